package unnamed;

/**
 * Box drawn over the page. The message form is a wide box with an optional icon and the text,
 * wrapped when asked; anchor bit 16 puts it near the bottom of the screen, otherwise it is
 * centred. The tooltip form is a small box of one text line, centred on x with its top at y and
 * clipped to the given area.
 */
public final class Overlay {
    private String text;
    private Object font;
    private int anchor;
    private Object icon = null;
    private boolean wrap = false;
    private boolean tooltip = false;
    private int x;
    private int y;
    private Rect clip = null;
    private Rect rect = new Rect();

    public Overlay(String text, Object font, int anchor, Object icon, boolean wrap) {
        this.text = text;
        this.font = font;
        this.anchor = anchor;
        this.icon = icon;
        this.wrap = wrap;
    }

    public Overlay(String text, int x, int y, int height, Object font, Rect clip, int anchor) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.font = font;
        this.clip = clip;
        this.anchor = anchor;
        this.tooltip = true;
    }

    public final void paint(GraphicsWrapper g) {
        ObjectHolder metrics = new ObjectHolder(font);
        if (tooltip) {
            rect.set(x - ((metrics.stringWidth(text) + 8) >> 1), y, metrics.stringWidth(text) + 8, metrics.getHeight() + 4);
            WidgetDrawer.drawFrame(g, rect, true, 15132390, true, 0, true, false, 0, clip);
            WidgetDrawer.drawLabelAligned(g, rect, text, 0, font, 4 | 0x20, false, 0, false, 0, false, clip);
            return;
        }

        // Same width and margin as the loading box: a 240 wide screen gives x 15, width 210.
        int boxX = Screen.screenWidth >> 4;
        int boxWidth = (Screen.screenWidth * 7) >> 3;
        int iconWidth = 0;
        int iconHeight = 0;
        if (icon != null) {
            ValueBox box = new ValueBox(icon);
            iconWidth = box.getWidth() + 10;
            iconHeight = box.getHeight();
        }
        int textWidth = boxWidth - 20 - iconWidth;
        int lines = 1;
        if (wrap) {
            lines = Integer.parseInt(WidgetDrawer.wrapText(text, metrics, Integer.MAX_VALUE, textWidth, true).trim()) + 1;
        }
        int boxHeight = lines * metrics.getHeight();
        if (boxHeight < iconHeight) {
            boxHeight = iconHeight;
        }
        boxHeight += 20;
        // Near the bottom it stays clear of the touch bar, which is Screen.rowHeight tall.
        int boxY = (anchor & 16) != 0 ? Screen.screenHeight - Screen.rowHeight - boxHeight - boxX : (Screen.screenHeight - boxHeight) >> 1;

        g.setClip(boxX, boxY, boxWidth + 1, boxHeight + 1);
        g.setColor(15132390);
        g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 10, 10);
        g.setColor(0);
        g.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 10, 10);
        g.setFont(font);
        // The text block is centred vertically beside the icon.
        int textY = boxY + ((boxHeight - lines * metrics.getHeight()) >> 1);
        for (int i = 0; i < lines; i++) {
            String line = wrap ? WidgetDrawer.wrapText(text, metrics, i, textWidth, false) : text;
            if (line != null) {
                g.drawString(line, boxX + 10 + iconWidth, textY + i * metrics.getHeight());
            }
        }
        if (icon != null) {
            rect.set(boxX + 10, boxY, iconWidth - 10, boxHeight);
            WidgetDrawer.drawIcon(g, icon, rect, 1 | 0x20, true, false, 0, rect);
        }
    }
}
