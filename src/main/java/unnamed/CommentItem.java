package unnamed;

import java.util.Vector;

/**
 * Full-width text row, such as a column header or a commentary line. update wraps the text at the
 * row width into one LayoutCell per line, plus a cell for the content image when there is one, and
 * sizes the row to fit. A background colour fills the row; without one the row is not filled.
 */
public final class CommentItem extends BaseWidget {
    // gap around the text, in pixels
    private static final int MARGIN = 2;
    private Object content = null;
    private Vector cells = new Vector();
    private boolean filled = false;
    private int fillColor = 0;
    private Rect rect = new Rect();

    public CommentItem(BasePage owner, String label, Object content, String text, String url, String tooltip, Object font) {
        this.owner = owner;
        this.label = label;
        this.content = content;
        this.text = text;
        this.url = url;

        if (font != null) {
            rawFont = font instanceof ObjectHolder ? ((ObjectHolder) font).getValue() : font;
        }

        fontMetrics = new ObjectHolder(rawFont);
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setBackgroundColor(int rgb) {
        filled = true;
        fillColor = rgb;
    }

    /**
     * The row takes the screen width. A content image sits at the left and the text wraps in the
     * space to its right.
     */
    public final void update() {
        cells.removeAllElements();
        bounds.width = Screen.screenWidth;
        int x = MARGIN;
        int height = 0;
        if (content != null) {
            ValueBox box = new ValueBox(content);
            cells.addElement(new LayoutCell(this, content, label, x, MARGIN, box.getWidth(), box.getHeight()));
            x += box.getWidth() + MARGIN;
            height = box.getHeight();
        }

        int width = bounds.width - x - MARGIN;
        int lineHeight = fontMetrics.getHeight();
        // With centering true, wrapText returns the number of breaks, one less than the lines.
        int lines = Integer.parseInt(WidgetDrawer.wrapText(text, fontMetrics, Integer.MAX_VALUE, width, true).trim()) + 1;
        for (int i = 0; i < lines; i++) {
            cells.addElement(new LayoutCell(this, WidgetDrawer.wrapText(text, fontMetrics, i, width, false), x, MARGIN + i * lineHeight, width, lineHeight));
        }

        if (lines * lineHeight > height) {
            height = lines * lineHeight;
        }
        bounds.height = height + (MARGIN << 1);
    }

    public final void paint(GraphicsWrapper g, int sy, int sx) {
        scrollOffset = sy;
        scrollOffsetX = sx;
        // sy shifts y and sx shifts x, as in Panel; both are undone at the end.
        bounds.y -= sy;
        bounds.x -= sx;
        if (filled) {
            WidgetDrawer.drawFrame(g, bounds, true, fillColor, false, 0, true, false, 0, clipBounds);
        }

        // Black text on a filled row, white on the dark page background.
        for (int i = 0; i < cells.size(); i++) {
            LayoutCell cell = (LayoutCell) cells.elementAt(i);
            rect.set(bounds.x + cell.bounds.x, bounds.y + cell.bounds.y, cell.bounds.width, cell.bounds.height);
            if (cell.text != null) {
                WidgetDrawer.drawLabelAligned(g, rect, cell.text, filled ? 0x000000 : 0xFFFFFF, rawFont, 9, false, 0, false, 0, false, clipBounds);
            } else {
                WidgetDrawer.drawIcon(g, cell.content, rect, 9, true, false, 0, clipBounds);
            }
        }

        bounds.y += sy;
        bounds.x += sx;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean isVisible() {
        return true;
    }

    public final void release() {
    }
}
