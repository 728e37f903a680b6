/*
 * Holds a cell's bounds with either a text or a content object; the owner argument is not stored.
 */
package unnamed;

public final class LayoutCell {
    public Rect bounds;
    public String text;
    public Object content;

    public LayoutCell(CommentItem owner, String text, int x, int y, int w, int h) {
        this.bounds = new Rect();
        this.text = text;
        this.bounds.set(x, y, w, h);
    }

    public LayoutCell(CommentItem owner, Object content, String label, int x, int y, int w, int h) {
        this.bounds = new Rect();
        this.bounds.set(x, y, w, h);
        this.content = content;
        this.text = null;
        // Both ValueBox measurements are computed and their results discarded.
        new ValueBox(content).getWidth();
        new ValueBox(content).getHeight();
    }
}
