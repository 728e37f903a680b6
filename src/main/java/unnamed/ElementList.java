package unnamed;

import java.util.Vector;

/**
 * A JSON array. Elements keep their order; the feeds only hold objects in arrays.
 */
public final class ElementList {
    private Vector items = new Vector();

    public ElementList() {
    }

    public final void add(Object value) {
        items.addElement(value);
    }

    public final int size() {
        return items.size();
    }

    /**
     * Throws ParseException when the element is not an object (a JSON null included).
     */
    public final DataPacket get(int index) throws ParseException {
        Object value = items.elementAt(index);
        if (!(value instanceof DataPacket)) {
            throw new ParseException("Element " + index + " is not an object");
        }
        return (DataPacket) value;
    }

    public String toString() {
        StringBuffer out = new StringBuffer("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            DataPacket.write(items.elementAt(i), out);
        }
        return out.append(']').toString();
    }
}
