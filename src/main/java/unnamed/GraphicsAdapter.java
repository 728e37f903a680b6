/*
 * Defines the drawing back end as abstract operations on opaque image, font and context objects
 * that a platform subclass supplies. fillTriangle is built only on drawLine: for each row it
 * collects the x positions where the row crosses the outline, using scanEdge for edge interiors
 * and its own pass for vertices, then sorts them and draws the spans between pairs.
 */
package unnamed;

public abstract class GraphicsAdapter {
    public abstract Object createRgbImage(int[] rgb, int width, int height);

    public abstract Object createImage(int width, int height);

    public abstract Object loadImage(String path);

    public abstract Object decodeImage(byte[] data, int offset, int length);

    public abstract int getImageWidth(Object image);

    public abstract int getImageHeight(Object image);

    public abstract int stringWidth(Object font, String text);

    public abstract int charWidth(Object font, char c);

    public abstract int getFontHeight(Object font);

    public abstract Object createSmallFont();

    public abstract Object createDefaultFont();

    public abstract Object createLargeFont();

    public abstract Object createFont(int faceCode, int styleCode, int sizeCode);

    public abstract void setColor(Object graphicsContext, int rgb);

    public abstract void setColorRgb(Object graphicsContext, int red, int green, int blue);

    public abstract void setFont(Object graphicsContext, Object font);

    public abstract int getClipX(Object graphicsContext);

    public abstract int getClipY(Object graphicsContext);

    public abstract int getClipWidth(Object graphicsContext);

    public abstract int getClipHeight(Object graphicsContext);

    public abstract void setClip(Object graphicsContext, int x, int y, int width, int height);

    public abstract void drawRect(Object graphicsContext, int x, int y, int width, int height);

    public abstract void drawLine(Object graphicsContext, int x1, int y1, int x2, int y2);

    public abstract void fillRect(Object graphicsContext, int x, int y, int width, int height);

    public abstract void fillRoundRect(Object graphicsContext, int x, int y, int width, int height, int arcWidth, int arcHeight);

    public abstract void drawRoundRect(Object graphicsContext, int x, int y, int width, int height, int arcWidth, int arcHeight);

    public abstract void drawString(Object graphicsContext, String text, int x, int y);

    public abstract void drawImage(Object graphicsContext, Object image, int x, int y);

    // Scan-line fill of a triangle built on the line primitive.
    public final void fillTriangle(Object graphicsContext, int x1, int y1, int x2, int y2, int x3, int y3) {
        int[] xs = new int[]{x1, x2, x3};
        int[] ys = new int[]{y1, y2, y3};
        int count = 3;
        // Holds the x positions where the current row meets the outline before they are sorted and
        // paired.
        int[] crossings = new int[6];
        int maxY = ys[0];
        int minY = ys[0];

        for(int i = 0; i < count; ++i) {
            maxY = Math.max(maxY, ys[i]);
            minY = Math.min(minY, ys[i]);
        }

        // The range includes both ends, so a triangle whose three y values are equal still gets
        // one row.
        for(int y = minY; y <= maxY; ++y) {
            int found = 0;

            // Edges 0 to 1 and 1 to 2 are scanned here, and the closing edge from the last vertex
            // to the first follows.
            for(int i = 1; i < count; ++i) {
                if(this.scanEdge(graphicsContext, y, xs[i - 1], xs[i], ys[i - 1], ys[i], crossings, found)) {
                    ++found;
                }
            }

            if(this.scanEdge(graphicsContext, y, xs[count - 1], xs[0], ys[count - 1], ys[0], crossings, found)) {
                ++found;
            }

            for(int i = 0; i < count; ++i) {
                if(y == ys[i]) {
                    int added;
                    crossings[found] = xs[i];
                    // A product above zero means both neighbours lie on the same side of this row,
                    // a peak or a valley, so the vertex is added twice and forms a one-point span.
                    // Example: (0,0),(10,10),(-10,10) at y=0 gives (0-10)*(0-10)=100 for vertex 0.
                    if((ys[i] - ys[(i + 1) % count]) * (ys[i] - ys[(i + count - 1) % count]) > 0) {
                        crossings[found + 1] = xs[i];
                        added = 2;
                    } else if(ys[i] == ys[(i + 1) % count]) {
                        this.drawLine(graphicsContext, xs[i], ys[i], xs[(i + 1) % count], ys[(i + 1) % count]);
                        // In a triangle the vertex beyond the flat edge is the same on both sides,
                        // so the product is a square; only a wholly flat triangle, where it is 0,
                        // adds the vertex twice.
                        if((ys[(i + 1) % count] - ys[(i + 2) % count]) * (ys[i] - ys[(i + count - 1) % count]) <= 0) {
                            crossings[found + 1] = xs[i];
                            added = 2;
                        } else {
                            added = 1;
                        }
                    } else {
                        // An edge passes through this vertex, so one entry is enough to flip
                        // between outside and inside.
                        added = 1;
                    }

                    found += added;
                }
            }

            // Sorts the crossings left to right so that consecutive pairs bound the filled spans.
            for(int i = 0; i < found; ++i) {
                for(int j = i; j < found; ++j) {
                    if(crossings[j] < crossings[i]) {
                        int swap = crossings[i];
                        crossings[i] = crossings[j];
                        crossings[j] = swap;
                    }
                }
            }

            // Spans run from entry 0 to 1, then 2 to 3; an odd final entry draws nothing.
            for(int i = 1; i < found; i += 2) {
                this.drawLine(graphicsContext, crossings[i - 1], y, crossings[i], y);
            }
        }

    }

    /**
     * Returns true only when it stores a crossing at index, and fillTriangle then advances its
     * count.
     */
    private boolean scanEdge(Object graphicsContext, int y, int xStart, int xEnd, int yStart, int yEnd, int[] crossings, int index) {
        // The strict comparisons skip rows at an endpoint, which the vertex pass in fillTriangle
        // handles, so no vertex is counted twice.
        if(y > yStart && y < yEnd || y > yEnd && y < yStart) {
            if(yStart == yEnd) {
                this.drawLine(graphicsContext, xStart, y, xEnd, y);
                return false;
            }
            // Linear interpolation in integers, truncating toward zero: edge (0,0) to (10,4) at
            // y=1 gives 0 + 1*10/4 = 2.
            crossings[index] = xStart + (y - yStart) * (xEnd - xStart) / (yEnd - yStart);
            return true;
        } else {
            return false;
        }
    }
}
