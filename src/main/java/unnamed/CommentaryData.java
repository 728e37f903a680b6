/*
 * Parses a reply packet into one LapComment per element of its f1CommentaryDatas list, after
 * requiring its clazz and raceType entries.
 */
package unnamed;

// The lap comments of the F1Commentary reply
public final class CommentaryData {
    private LapComment[] items;
    
    public CommentaryData(DataPacket data) throws ParseException {
        ElementList list;
        data.require("clazz");
        data.require("raceType");
        
        // Without that list, items stays null, so callers of getItems must handle null as well as
        // an array.
        if((list = data.getList("f1CommentaryDatas")) != null) {
            this.items = new LapComment[list.size()];
            int i = 0;
            
            while(i < list.size()) {
                this.items[i] = new LapComment(list.get(i));
                i = i + 1;
            }
        }
    }
    
    public final LapComment[] getItems() {
        return this.items;
    }
}
