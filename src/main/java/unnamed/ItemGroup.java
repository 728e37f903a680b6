package unnamed;

import java.util.Vector;

/**
 * One chain of an ItemSelector list: the path of indexes that leads to it and the events it
 * holds.
 */
public final class ItemGroup {
    private byte[] path;
    private int count;
    private Vector items = new Vector();

    public ItemGroup(int pathLen) {
        path = new byte[pathLen];
        count = 0;
    }

    public final void addByte(byte b) {
        path[count++] = b;
    }

    public final byte[] getBytes() {
        return path;
    }

    /**
     * The number of path bytes added.
     */
    public final int getCount() {
        return count;
    }

    public final void addItem(GameEvent event) {
        items.addElement(event);
    }

    public final Vector getItems() {
        return items;
    }
}
