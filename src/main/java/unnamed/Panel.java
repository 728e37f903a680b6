/*
 * A list widget whose height is set in update. When it has no subtitle, paint draws one horizontal
 * line per colour, centred in its height. When it has a subtitle, update repeats that text and
 * wraps it to the panel width. paint moves the bounds into scrolled coordinates for drawing and
 * moves them back before returning.
 */
package unnamed;

public final class Panel extends BaseWidget {
    private int[] rowColors = null;
    private boolean dirty = false;

    public Panel(String title, int[] colors, int offsetY) {
        // The subtitle starts as null, so update takes the no-subtitle path and the height ends as
        // offsetY.
        this.subtitle = null;
        this.rowColors = colors;
        this.offsetY = offsetY;
        this.fontMetrics = new ObjectHolder(rawFont);
        setHidden(false);
    }

    @Override
    public final void update() {
        // Height is the larger of offsetY and Screen.rowHeight, but only on the subtitle path. The
        // no-subtitle path below resets it to offsetY, so offsetY 1 gives height 1 whatever
        // rowHeight is.
        if (this.offsetY > Screen.rowHeight) {
            this.bounds.height = this.offsetY;
        } else {
            this.bounds.height = Screen.rowHeight;
        }
        if (this.subtitle != null) {
            if (this.rawFont == null) {
                this.rawFont = Screen.defaultFont;
            }
            // repeat the text until it is at least as wide as the panel
            if (this.fontMetrics.stringWidth(this.subtitle) < this.bounds.width) {
                do {
                    // Each pass doubles the text, so "ab" becomes "abab" and then "abababab",
                    // until its width reaches bounds.width.
                    this.subtitle = new StringBuffer(String.valueOf(this.subtitle)).append(this.subtitle).toString();
                } while (this.fontMetrics.stringWidth(this.subtitle) < this.bounds.width);
            }
            this.subtitle = WidgetDrawer.wrapText(this.subtitle, this.fontMetrics, 0, this.bounds.width, false);
            return;
        }
        this.bounds.height = this.offsetY;
    }

    @Override
    public final void paint(GraphicsWrapper graphicsWrapper, int scrollY, int scrollX) {
        this.scrollOffset = scrollY;
        this.scrollOffsetX = scrollX;
        // The shift applies only for this call and is undone by the matching additions at the end.
        // Any new early return must undo it too.
        this.bounds.y -= scrollY;
        this.bounds.x -= scrollX;
        if (this.subtitle == null && this.rowColors != null) {
            // one horizontal line per color, centred vertically
            int top = (this.bounds.height - this.rowColors.length) >> 1;
            // Example: height 10 with 3 colours gives top (10-3)>>1 = 3, so lines are drawn at
            // rows 3 to 5. With more colours than rows, top goes negative and is clamped to 0, and
            // the loop stops at the last row.
            if (top < 0) {
                top = 0;
            }
            for (int line = 0; line < this.rowColors.length && top + line < this.bounds.height; line++) {
                WidgetDrawer.drawClippedLine(graphicsWrapper, this.bounds.x, this.bounds.y + top + line, this.bounds.x + this.bounds.width, this.bounds.y + top + line, this.rowColors[line], true, this.clipBounds);
            }
        }
        this.bounds.y += scrollY;
        this.bounds.x += scrollX;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final void release() {
    }
}
