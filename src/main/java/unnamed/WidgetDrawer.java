/*
 * Static helpers draw labels, frames, icons, menu items, gradients, lines and a pip indicator onto
 * a GraphicsWrapper, each limited to the caller's clipRect. With clipped false, a method saves the
 * canvas's current clip into a static scratch Rect, narrows the clip to the overlap of its target,
 * the saved clip and clipRect, draws, and then sets the saved clip back. With clipped true, it
 * only sets the clip to target ∩ clipRect and leaves it set. The scratch rectangles and metrics
 * holders are shared statics, so the methods assume one caller at a time. drawLabel keeps its
 * saved clip in boundsRect while its drawFrame calls save theirs in frameRect.
 */
package unnamed;

// Internal helper class used for drawing actual widgets during a paint sequence.

public final class WidgetDrawer {

  /**
   * Holds the saved canvas clip in drawLabel and drawBar, and the icon or item box in drawItems
   * and drawItem.
   */
  private static Rect boundsRect = new Rect(); 
  /**
   * Holds the text area in drawLabel and each gradient half in drawBar.
   */
  private static Rect textRect = new Rect(); 
  /**
   * Font wrapper used for stringWidth, charWidth and getHeight; each text method points it at its
   * font before measuring.
   */
  private static ObjectHolder textMetrics  = new ObjectHolder(null);
  /**
   * Wrapper giving the current icon's width and height; drawIcon and the item methods reset it to
   * the icon they lay out.
   */
  private static ValueBox iconMetrics = new ValueBox(null);
  /**
   * Holds the clip saved by drawFrame and drawClippedLine when they are called unclipped.
   */
  private static Rect frameRect = new Rect(); 
  /**
   * Bounding box of the line drawClippedLine is about to draw, used only for the clip test.
   */
  private static Rect lineRect = new Rect(); 
  /**
   * Holds the clip saved by drawIcon when it is called unclipped.
   */
  private static Rect iconRect = new Rect(); 
  /**
   * This field is the scratch result of clipToIntersection.
   */
  private static Rect overlapRect = new Rect(); 

  /**
   * Paints a label in up to three passes: a filled background through drawFrame, the text, and a
   * border through drawFrame again. The text is drawn static, as a horizontal marquee, or as
   * cycling wrapped lines, chosen by scroll, the text's width and wrap.
   */
  public static void drawLabel(GraphicsWrapper canvas, String text, int textColor, Object textFont, Rect rect,
    boolean rounded, boolean border, int frameArc, boolean fillDraw, int fillColor, int textOff, int scroll, int align,
    boolean wrap, boolean clipped, int inset, boolean underline, int underlineColor, Rect clipRect) {

    // Must come before any measurement below, since textMetrics is shared and may still hold
    // another call's font.
    textMetrics.setValue(textFont); 

    if (!clipped) {

      // These four canvas values are captured here and handed back to setClip through restoreClip
      // once the label is done.
      boundsRect.set(canvas.getClipX(),canvas.getClipY(),canvas.getClipWidth(),canvas.getClipHeight()); 

      // When rect misses the saved clip or clipRect, nothing is drawn at all, not even the frame.
      if (!clipToIntersection(canvas, rect, boundsRect, clipRect)) {
        return;
      }
    }

    // The label's fillDraw and fillColor feed drawFrame's fill flag and colour, with the same
    // inset. rounded chooses fillRoundRect over fillRect.
    drawFrame(canvas, rect, fillDraw, fillColor, false, 0, clipped, rounded, inset, clipRect); 

    // The label lets each text branch leave with break and still reach the border pass and the
    // clip restore at the end.
    textDraw:
    if (text != null) {

      canvas.setFont(textFont); 
      canvas.setColor(textColor);

      if (!clipped) {
        // The text box is rect narrowed by textOff on both sides, e.g. x 10 width 100 with textOff
        // 5 gives x 15 width 90. It is intersected with the saved original clip in boundsRect, not
        // with the clip the frame pass left behind.
        textRect.set(rect.x + textOff, rect.y, rect.width - (textOff << 1), rect.height); 
        if (!clipToIntersection(canvas, textRect, boundsRect, clipRect)) {
          break textDraw;
        }
      } else {
        textRect.set 
        (rect.x + textOff, rect.y, rect.width - (textOff << 1), rect.height); 
        // In clipped mode the clip becomes textRect ∩ clipRect and stays set after the text is
        // drawn.
        if (!clipIfIntersects(canvas, textRect, clipRect)) {
          break textDraw;
        }
      }

      // A positive scroll animates only when the text is wider than the inner box; text that fits
      // is drawn in place.
      if (scroll > 0) { // animated text

        if (textMetrics.stringWidth(text) > rect.width - (textOff << 1)) {

          if (wrap) {

            // With countBreaks true, wrapText returns the number of line breaks as a decimal
            // string, which is the index of the last line. Integer.MAX_VALUE places no limit on
            // the count.
            int lastLine = Integer.parseInt(wrapText(text, textMetrics, Integer.MAX_VALUE,
              rect.width - (textOff << 1), true).trim());

            // Each wrapped line is shown for 60 ticks, and the whole sequence repeats every 60 ×
            // (lastLine + 1) ticks. With lastLine 2 the cycle is 180, and scroll 130 gives line
            // 130 / 60 = 2 at phase 130 % 60 = 10.
            int totalCycle = scroll % (60 * (lastLine + 1));

            if (totalCycle % 60 > 60 - (rect.height / 2)) {

              // The base is the vertically centred y, minus twice the number of ticks since the
              // slide began.
              int firstLineY = rect.y + (rect.height - textMetrics.getHeight() >> 1)
                - ( (totalCycle % 60 - (60 - rect.height / 2)) << 1);

              String firstLine = wrapText(text, textMetrics, totalCycle/ 60,
                rect.width - (textOff << 1), false); 

              canvas.drawString(firstLine, rect.x + textOff, firstLineY);

              int nextLine = (totalCycle / 60) + 1 > lastLine ? 0 : (totalCycle / 60) + 1; 

              String secondLine = wrapText(text, textMetrics, nextLine,
                rect.width - (textOff << 1), false); 

              canvas.drawString(secondLine, rect.x + textOff, 
                (firstLineY + rect.height) < rect.y + (rect.height - textMetrics.getHeight() >> 1) 
                ? rect.y + (rect.height - textMetrics.getHeight() >> 1)
                : firstLineY + rect.height);

            } else { 

              String firstLine = wrapText(text, textMetrics, totalCycle / 60,
                rect.width - (textOff << 1), false); 

              // Subtraction binds tighter than >>, so this is (rect.height - getHeight()) / 2, which
              // centres the text vertically.
              canvas.drawString(firstLine, rect.x + textOff, rect.y + (rect.height - textMetrics.getHeight() >> 1));

            }

          } else { // no wrap

            // For the first 9 ticks the text is held still at its start, then the marquee begins
            // at cycle 0.
            if (scroll < 10) {

              canvas.drawString(text, rect.x + textOff, rect.y + (rect.height - textMetrics.getHeight() >> 1));

              if (underline) {

                canvas.setColor(underlineColor);

                // The underline sits one pixel below the vertical centre plus half the font
                // height, and spans the text's measured width.
                canvas.drawLine(rect.x + textOff, rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1,
                rect.x + textOff + textMetrics.stringWidth(text), rect.y + (rect.height >> 1) 
                + (textMetrics.getHeight() >> 1) + 1);
              }

              break textDraw;
            }

            // Subtracting the 10-tick hold makes the marquee start at offset 0.
            int cycle = (scroll - 10); 

            // The text moves 2 pixels per tick and repeats with a gap of half the inner width
            // after it. With text width 100 and inner width 80 the period is 140, and cycle 60 gives
            // offset 120.
            int scrollOff = (cycle << 1) % (textMetrics.stringWidth(text) 
              + ((rect.width - (textOff << 1)) >> 1)); 

            // A second copy starts one text width plus the gap after the first. With the example
            // above (offset 120, width 100, gap 40), it starts 20 pixels into the box.
            int nextStart = rect.x + textOff - scrollOff + textMetrics.stringWidth(text) 
              + ((rect.width - (textOff << 1)) >> 1); 

            // Once the offset exceeds the text's width, the first copy has left the box
            // and is skipped.
            if (scrollOff <= textMetrics.stringWidth(text)) {

              canvas.drawString(text, rect.x + textOff - scrollOff, 
                rect.y + (rect.height - textMetrics.getHeight() >> 1));

              if (underline) {

                canvas.setColor(underlineColor);

                canvas.drawLine(rect.x + textOff - scrollOff,
                rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1,
                rect.x + textOff - scrollOff + textMetrics.stringWidth(text), rect.y
                + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1);
              }
            }

            // The second copy is drawn only once its start has reached the box's right inner edge.
            if (nextStart <= rect.x + rect.width - textOff) {

              canvas.drawString(text, nextStart, rect.y + (rect.height - textMetrics.getHeight() >> 1));

              if (underline) {

                canvas.setColor(underlineColor);

                canvas.drawLine(nextStart, rect.y + (rect.height >> 1)
                + (textMetrics.getHeight() >> 1) + 1, nextStart + textMetrics.stringWidth(text),
                rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1);
              }
            }

          }

        } else { // text less than width only!

          // Text that fits is drawn the same as the static case, even when scroll is positive.
          canvas.drawString(text, rect.x + textOff, rect.y + (rect.height - textMetrics.getHeight() >> 1));

          if (underline) {

            canvas.setColor(underlineColor);

            canvas.drawLine(rect.x + textOff,
            rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1, rect.x + textOff
            + textMetrics.stringWidth(text), rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1);
          }
        }

      } else { // static text

        canvas.drawString(text, rect.x + textOff, rect.y + (rect.height - textMetrics.getHeight() >> 1));

        if (underline) {

          canvas.setColor(underlineColor);

          canvas.drawLine(rect.x + textOff,
          rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1, rect.x + textOff
          + textMetrics.stringWidth(text), rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1);
        }
      }
    }

    // The text pass left the clip narrowed to textRect, so in unclipped mode the clip is rebuilt
    // from rect, the saved clip and clipRect before the border is drawn.
    if (clipped || (clipToIntersection(canvas, rect, boundsRect, clipRect))) {

      // In this second pass, border switches on drawFrame's border with colour 0 and no inset.
      drawFrame(canvas, rect, false, 0, border, 0, clipped, rounded, 0, clipRect); 

      if (!clipped) {
        // Puts back the canvas clip captured at the start of drawLabel.
        restoreClip(canvas, boundsRect); 
      }
    }
  }

  /**
   * Breaks text greedily into lines whose stringWidth fits width. With countBreaks it returns the
   * number of breaks as a string, or "0" for null text. Otherwise it returns line number lineIndex
   * counting from 0, null for null text, or the text unchanged when it already fits.
   */
  public static String wrapText(String text, ObjectHolder font, int lineIndex, int width, boolean countBreaks) {

    if (text == null) {
      return (countBreaks ? "0" : null);
    }

    // currentOff is where the current line starts, off is its trial end, and lineCount counts the
    // breaks made so far.
    int off = 0, currentOff = 0, lineCount = 0;

    String retVal = text;

    // Keeps breaking while the rest of the text is too wide, and stops early once line lineIndex
    // has been cut. With countBreaks, lineIndex is large, so the loop runs to the last break.
    while(font.stringWidth(text.substring(currentOff)) > width && lineCount <= lineIndex) {

      off++;

      // When adding one more character overflows, the line ends before it. With 10-pixel
      // characters and width 25, "abcdef" breaks into "ab", "cd" and "ef", so counting gives "2"
      // and lineIndex 1 gives "cd".
      if (font.stringWidth(text.substring(currentOff, off)) > width) {
        off--;
        // retVal always holds the most recently cut line; when the loop stops on lineCount >
        // lineIndex, that line is line lineIndex.
        if (!countBreaks) {retVal = text.substring(currentOff, off);}
        currentOff = off;
        lineCount++;
      }
    }

    if (countBreaks) {
      retVal = Integer.toString(lineCount);
    } else if (lineCount <= lineIndex && lineCount > 0) {
      // The loop ended because the rest fits, so the remainder after the last break is line
      // lineIndex.
      retVal = text.substring(off);
    }

    return retVal;
  }

  /**
   * Draws an icon and an array of menu items into rect. An icon with no items is centred inside a
   * 1-pixel surround. Otherwise the icon sits at rect's top-left and each item is placed at rect
   * plus the item's own x and y.
   */
  public static void drawItems(GraphicsWrapper canvas, Object icon, MenuItem[] items, Rect rect, int fillColor, 
    boolean drawLines, int frameColor, Rect clipRect) {

    if (items == null && icon == null) {
      return;
    }

    iconMetrics.setValue(icon); 

    int baseX = rect.x, baseY = rect.y;

    if (icon != null && items == null) {

      // The surround is the centred icon's box grown by one pixel on every side.
      boundsRect.set(baseX + ((rect.width - iconMetrics.getWidth()) >> 1) - 1, 
      baseY + ((rect.height - iconMetrics.getHeight()) >> 1) - 1, iconMetrics.getWidth() + 2, iconMetrics.getHeight() + 2);

      // drawLines decides whether the surround is filled with frameColor; the icon drawn over it
      // then leaves a 1-pixel edge of that colour.
      drawFrame(canvas, boundsRect, drawLines, frameColor, false, 0, true, false, 0, clipRect);

      boundsRect.set(baseX + ((rect.width - iconMetrics.getWidth()) >> 1), 
      baseY + ((rect.height - iconMetrics.getHeight()) >> 1), iconMetrics.getWidth(), iconMetrics.getHeight());

      // Style 9 is left plus top, and boundsRect is exactly the icon's size, so the icon fills it.
      drawIcon(canvas, icon, boundsRect, 9, true, false, 0, clipRect); // top-left

      return;
    } else if (icon != null) {
      drawIcon(canvas, icon, rect, 9, true, false, 0, clipRect);
    }

    if (items != null) {
      // First pass: every non-null, non-String item value is drawn as an image. Strings are left
      // to the second pass so that text lands on top of images.
      for (int i = 0; i < items.length; i++) {

        if (!(items[i] != null && items[i].getValue() instanceof String)) {

          if (items[i] != null) {
            // instanceof Object is true for any non-null value, so this test only excludes null
            // values.
            if (items[i].getValue() instanceof Object) {
              boundsRect.set((rect.x  + items[i].getX()), (rect.y + items[i].getY()), rect.width, rect.height);
              drawIcon(canvas, items[i].getValue(), boundsRect, 9, true, false, 0, clipRect);
            }
          }
        }
      }
    }

    if (items != null) {
      for (int i = 0; i < items.length; i++) {

        if (items[i] != null && items[i].getValue() instanceof String) {

          // Every item box has rect's full width and height, shifted by the item's offset;
          // drawWrappedText clips the box against clipRect.
          boundsRect.set(baseX + items[i].getX(), baseY + items[i].getY(), rect.width, rect.height);

          // Each string item is measured and drawn with its own font, wrapped in a new holder for
          // drawWrappedText.
          ObjectHolder itemFont = new ObjectHolder(items[i].getFont()); 

          drawWrappedText(canvas, boundsRect, (String)items[i].getValue(), items[i].getColor(), itemFont, false, 0, true, clipRect);
        }
      }
    }
  }

  /**
   * Wraps per character: each line takes as many characters as fit in rect.width by charWidth,
   * and lines step down by getHeight(). Null or blank text draws nothing.
   */
  private static void drawWrappedText(GraphicsWrapper canvas, Rect rect, String text, 
    int textColor, Object textFont, boolean frameDraw, int frameColor, boolean fillDraw, Rect clipRect) {

    if (text == null || text.trim().length() == 0) {
      return;
    }

    textMetrics.setValue(textFont); 

    // The clip is set to rect ∩ clipRect and left set; the canvas's earlier clip is not saved.
    if (!clipIfIntersects(canvas, rect, clipRect)) {
      return;
    }

    int baseX = rect.x, baseY = rect.y;

    if (text != null) {

      canvas.setColor(textColor);
      canvas.setFont(textFont); 

      int destOffX = baseX;
      int destOffY = baseY; 
      int destWidth = rect.width; 

      // The local class reads destOffX, destOffY and destWidth from the enclosing method, which it
      // can do because they are never reassigned.
      class WidgetDrawerTextRenderer {

        private String drawText;  
        private ObjectHolder textFont;  
        private GraphicsWrapper targetCanvas;

        private WidgetDrawerTextRenderer(String drawText, ObjectHolder textFont, GraphicsWrapper targetCanvas) {

          this.drawText = drawText;
          this.textFont = textFont;
          this.targetCanvas = targetCanvas;
        }

        private void renderText() {

          int fitCount = 0, currentStringOff = 0;
          int lineWidth = 0, i = 0, offY = 0, currentX = destOffX, currentY = destOffY;

          while (currentStringOff < drawText.length()) {

            lineWidth = 0;
            fitCount = 0;
            // count how many characters fit into the line width
            i = currentStringOff;
            // Adds character widths until the running total passes destWidth. fitCount is how many
            // characters fit; with 10-pixel characters and destWidth 25, "abcde" is drawn as "ab",
            // "cd" and "e".
            for (; i < drawText.length(); i++) {
              lineWidth += textFont.charWidth(drawText.charAt(i));
              if (lineWidth <= destWidth) {
                fitCount++;
              } else {
                break;
              }
            }
            // When everything left fits, the rest of the text is taken whole as the last line.
            if (currentStringOff + fitCount < drawText.length()) {
              i = fitCount;
            } else {
              i = drawText.length() - currentStringOff;
            }

            targetCanvas.drawString(drawText.substring(currentStringOff, currentStringOff + i), 
              currentX, currentY);

            currentStringOff += i;
            // Lines step down by one font height with no check against the box's bottom, so extra
            // lines are cut off only by the clip.
            currentY += textFont.getHeight();
            offY += textFont.getHeight();
          }
        }
      }

      WidgetDrawerTextRenderer renderer = new WidgetDrawerTextRenderer(text, new ObjectHolder(textFont), canvas);

      renderer.renderText();

    }
  }

  /**
   * Single-item form of drawItems: the caller gives the font, and only a String value is drawn, as
   * wrapped text at rect plus the item's offset.
   */
  public static void drawItem(GraphicsWrapper canvas, ObjectHolder itemFont, Object icon, MenuItem item, Rect rect, int fillColor, 
    boolean drawLines, int frameColor, Rect clipRect) {

    if (item == null && icon == null) {
      return;
    }

    iconMetrics.setValue(icon); 

    int baseX = rect.x, baseY = rect.y;

    // Same centred icon with a 1-pixel surround as drawItems uses when there are no items.
    if (icon != null && item == null) {

      boundsRect.set(baseX + ((rect.width - iconMetrics.getWidth()) >> 1) - 1, 
      baseY + ((rect.height - iconMetrics.getHeight()) >> 1) - 1, iconMetrics.getWidth() + 2, iconMetrics.getHeight() + 2);

      drawFrame(canvas, boundsRect, drawLines, frameColor, false, 0, true, false, 0, clipRect);

      boundsRect.set(baseX + ((rect.width - iconMetrics.getWidth()) >> 1), 
      baseY + ((rect.height - iconMetrics.getHeight()) >> 1), iconMetrics.getWidth(), iconMetrics.getHeight());

      drawIcon(canvas, icon, boundsRect, 9, true, false, 0, clipRect); // top-left

      return;
    } else if (icon != null) {
      drawIcon(canvas, icon, rect, 9, true, false, 0, clipRect);
    }

    if (item != null) {
      if (item.getValue() instanceof String) {
        boundsRect.set(baseX + item.getX(), baseY + item.getY(), rect.width, rect.height);
        drawWrappedText(canvas, boundsRect, (String)item.getValue(), 
        item.getColor(), itemFont, false, 0, true, clipRect);
      }
    }
  }

  /**
   * Fills rect shrunk by inset on every side when fill is set, then outlines the full rect when
   * border is set. rounded switches both to 8-pixel corner arcs.
   */
  public static void drawFrame(GraphicsWrapper canvas, Rect rect, boolean fill, int fillColor, boolean border,
    int borderColor, boolean clipped, boolean rounded, int inset, Rect clipRect) {

    if (!clipped) {
      // Saves the clip in force on entry; the matching restore is at the end of the method.
      frameRect.set(canvas.getClipX(),canvas.getClipY(),canvas.getClipWidth(),canvas.getClipHeight()); 
      if (!clipToIntersection(canvas, rect, frameRect, clipRect)) {
        return;
      }
    } else if (!clipIfIntersects(canvas, rect, clipRect)) {
      return;
    }

    if (fill) {

      canvas.setColor(fillColor);

      if (rounded) { 
        canvas.fillRoundRect(rect.x + inset, rect.y + inset, rect.width - (inset << 1), 
          rect.height - (inset << 1), 8, 8);
      } else { 
        canvas.fillRect(rect.x + inset, rect.y + inset, rect.width - (inset << 1), 
          rect.height - (inset << 1));
      }
    }

    if (border) {
      canvas.setColor(borderColor);
      if (rounded) {
        // The width and height passed are one less than rect's, so the outline is drawn one pixel
        // smaller than rect in each direction.
        canvas.drawRoundRect(rect.x, rect.y, rect.width - 1, rect.height - 1, 8, 8);
      } else {
        canvas.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
      }
    }

    if (!clipped) {
      restoreClip(canvas, frameRect);
    }
  }

  /**
   * Draws a line in color, clipped to clipRect and, in unclipped mode, also to the canvas clip in
   * force on entry.
   */
  public static void drawClippedLine(GraphicsWrapper canvas, int startX, int startY, int endX, int endY,
    int color, boolean clipped, Rect clipRect) {

    // The box spans both endpoints inclusively: (5,2) to (1,8) gives x 1, y 2, width 5, height 7.
    lineRect.set(startX > endX ? endX : startX, startY > endY ? endY : startY, 
    (startX > endX ? startX - endX : endX - startX) + 1, (startY > endY ? startY - endY : endY - startY) + 1);

    if (!clipped) {
      frameRect.set(canvas.getClipX(),canvas.getClipY(),canvas.getClipWidth(),canvas.getClipHeight()); 
      if (!clipToIntersection(canvas, lineRect, frameRect, clipRect)) {
        return;
      }
    } else if (!clipIfIntersects(canvas, lineRect, clipRect)) {
      return;
    }

    canvas.setColor(color);
    canvas.drawLine(startX, startY, endX, endY);

    if (!clipped) {
      restoreClip(canvas, frameRect);
    }
  }

  /**
   * Fills the triangle in color; it sets no clip and does not read background.
   */
  public static void drawMarker(GraphicsWrapper canvas, int color, int x1, int y1, int x2, int y2,
    int x3, int y3, boolean background) {

    canvas.setColor(color);
    canvas.fillTriangle(x1, y1, x2, y2, x3, y3);
  }

  /**
   * Draws an image placed in rect by the anchor bits of iconStyle, with an optional 1-pixel
   * outline the size of the image.
   */
  public static void drawIcon(GraphicsWrapper canvas, Object iconData, Rect rect, int iconStyle, boolean clipped, 
    boolean border, int borderColor, Rect clipRect) {

    if (iconData == null) {
      return;
    }

    iconMetrics.setValue(iconData); 

    int xOff = 0, yOff = 0;

    if (!clipped) {
      iconRect.set(canvas.getClipX(),canvas.getClipY(),canvas.getClipWidth(),canvas.getClipHeight()); 
      if (!clipToIntersection(canvas, rect, iconRect, clipRect)) {
        return;
      }
    } else if (!clipIfIntersects(canvas, rect, clipRect)) {
      return;
    }

    // horizontal anchor: 1 left, 2 right, 4 center
    if ((iconStyle & 1) != 0) { 
      xOff = rect.x; 
    } else if ((iconStyle & 2) != 0) { 
      xOff = rect.x + rect.width - iconMetrics.getWidth(); 
    } else if ((iconStyle & 4) != 0) { 
      // Centring: rect x 10 width 40 and image width 16 give 10 + 20 - 8 = 22.
      xOff = rect.x + (rect.width >> 1) - (iconMetrics.getWidth() >> 1); 
    }

    // vertical anchor: 8 top, 0x10 bottom, 0x20 center
    if ((iconStyle & 8) != 0) { 
      yOff = rect.y; 
    } else if ((iconStyle & 0x10) != 0) { 
      yOff = rect.y + rect.height - iconMetrics.getHeight(); 
    } else if ((iconStyle & 0x20) != 0) { 
      yOff = rect.y + (rect.height >> 1) - (iconMetrics.getHeight() >> 1); 
    }

    canvas.drawImage(iconData, xOff, yOff);

    if (border) {
      canvas.setColor(borderColor);
      // The outline is sized by the image, not by rect, so it frames the image wherever it was
      // anchored.
      canvas.drawRect(xOff, yOff, iconMetrics.getWidth() - 1, iconMetrics.getHeight() - 1);
    }

    if (!clipped) {
      restoreClip(canvas, iconRect);
    }
  }

  /**
   * Computes the overlap of rect and canvasClip into the scratch overlapRect, then passes its
   * overlap with the caller's clipRect to setClip. Returns false, having drawn nothing, when
   * either overlap is empty. For example, x 10 width 50 against x 30 width 100 gives x 30 width
   * 30.
   */
  private static boolean clipToIntersection(GraphicsWrapper canvas, Rect rect, 
    Rect canvasClip, Rect clipRect) {

    if (!intersects(rect, canvasClip)) {
      return false;
    }

    overlapRect.set
    (canvasClip.x > rect.x ? canvasClip.x : rect.x, canvasClip.y > rect.y ? canvasClip.y : rect.y, 
    (canvasClip.x > rect.x ? (((rect.x + rect.width) - canvasClip.x) > canvasClip.width  
    ? canvasClip.width : ((rect.x + rect.width) - canvasClip.x)) 
    : (((canvasClip.x + canvasClip.width) - rect.x)) > rect.width 
    ? rect.width : ((canvasClip.x + canvasClip.width) - rect.x)), 
    canvasClip.y > rect.y 
    ? (((rect.y + rect.height) - canvasClip.y) > canvasClip.height 
      ? canvasClip.height : ((rect.y + rect.height) - canvasClip.y)) 
    : (((canvasClip.y + canvasClip.height) - rect.y)) > rect.height 
    ? rect.height : ((canvasClip.y + canvasClip.height) - rect.y)); 

    // The overlap already lies inside the canvas clip; this second test rejects it when it misses
    // clipRect as well.
    if (!intersects(overlapRect, clipRect)) {
      return false; 
    }

    clipToOverlap(canvas, overlapRect, clipRect); 

    return true;
  }

  /**
   * Sets the clip to rect ∩ clipRect when they overlap and returns true, otherwise returns false
   * with the clip unchanged. It ignores the clip already in force.
   */
  private static boolean clipIfIntersects(GraphicsWrapper canvas, Rect rect, 
    Rect clipRect) {

    if (!intersects(rect, clipRect)) {
      return false;
    }

    clipToOverlap(canvas, rect, clipRect); 

    return true;
  }

  /**
   * Passes the overlap of the two rectangles to setClip. Callers test intersects first, so the
   * width and height are positive.
   */
  private static void clipToOverlap(GraphicsWrapper canvas, Rect rect, 
    Rect clipRect) {

    canvas.setClip(clipRect.x > rect.x ? clipRect.x : rect.x, 
      clipRect.y > rect.y ? clipRect.y : rect.y, clipRect.x > rect.x ? 
      (((rect.x + rect.width) - clipRect.x) > clipRect.width  
      ? clipRect.width : ((rect.x + rect.width) - clipRect.x)) 
      : (((clipRect.x + clipRect.width) - rect.x)) > rect.width 
      ? rect.width : ((clipRect.x + clipRect.width) - rect.x),
      clipRect.y > rect.y 
      ? (((rect.y + rect.height) - clipRect.y) > clipRect.height 
        ? clipRect.height : ((rect.y + rect.height) - clipRect.y)) 
      : (((clipRect.y + clipRect.height) - rect.y)) > rect.height 
      ? rect.height : ((clipRect.y + clipRect.height) - rect.y));
  }

  /**
   * Sets the clip to the stored rectangle as it is, no intersection.
   */
  private static void restoreClip(GraphicsWrapper canvas, Rect clip) {
    canvas.setClip(clip.x, clip.y, clip.width, clip.height);
  }

  /**
   * Strict comparisons mean rectangles that only share an edge do not intersect (x 0 width 10
   * against x 10), and a zero width or height never intersects.
   */
  private static boolean intersects(Rect rectA, Rect rectB) {
    return (rectB.x < rectA.x + rectA.width) && (rectA.x < rectB.x + rectB.width)
    && (rectA.y < rectB.y + rectB.height) && (rectB.y < rectA.y + rectA.height);
  }

  /**
   * True when inner lies inside outer, edges included.
   */
  public static boolean contains (Rect inner, Rect outer) {
    return (inner.x >= outer.x) && (inner.x + inner.width
    <= outer.x + outer.width) && (inner.y >= outer.y)
    && (inner.y + inner.height <= outer.y + outer.height);
  }

  /**
   * Like contains, but checks only the vertical range.
   */
  public static boolean containsVertically(Rect inner, Rect outer) {
    return (inner.y >= outer.y)
    && (inner.y + inner.height <= outer.y + outer.height);
  }

  /**
   * Vertical half of intersects: the y ranges overlap, shared edges excluded.
   */
  public static boolean overlapsVertically(Rect rectA, Rect rectB) {
    return (rectA.y < rectB.y + rectB.height) && (rectB.y < rectA.y + rectA.height);
  }

  /**
   * Draws one line of text anchored in rect with the same style bits as drawIcon, with an optional
   * filled band behind it and a horizontal line across rect. Blank text draws nothing, and the
   * clip is left set to rect ∩ clipRect.
   */
  public static void drawLabelAligned(GraphicsWrapper canvas, Rect rect, String text, int textColor, Object textFont, 
    int style, boolean drawLine, int lineColor, boolean drawFrame, int frameColor, boolean fillDraw, Rect clipRect) {

    if (text == null || text.trim().length() == 0) {
      return;
    }

    textMetrics.setValue(textFont); 

    if (!clipIfIntersects(canvas, rect, clipRect)) {
      return;
    }

    int xOff = 0, yOff = 0;

    if ((style & 1) != 0) { 
      xOff = rect.x;
    } else if ((style & 2) != 0) {
      // Right-aligned text ends at rect's right edge; text wider than rect starts left of rect.x.
      xOff = rect.x + rect.width - textMetrics.stringWidth(text);
    } else if ((style & 4) != 0) {
      xOff = rect.x + (rect.width >> 1) - (textMetrics.stringWidth(text) >> 1); 
    }

    if ((style & 8) != 0) {
      yOff = rect.y;
    } else if ((style & 0x10) != 0) {
      yOff = rect.y + rect.height - textMetrics.getHeight();
    } else if ((style & 0x20) != 0) {
      yOff = rect.y + (rect.height >> 1) - (textMetrics.getHeight() >> 1); 
    }

    if (drawFrame) {

      canvas.setColor(frameColor);
      // The frame runs from one pixel above the text to two below it, height getHeight() + 3.
      canvas.fillRect(rect.x, yOff - 1, rect.width, textMetrics.getHeight() + 3); 
    }

    if (text != null) {

      canvas.setColor(textColor);
      canvas.setFont(textFont); 
      canvas.drawString(text, xOff, yOff); 
    }

    if (drawLine) {

      canvas.setColor(lineColor);
      // The line spans rect's full width at drawLabel's underline height, which is worked out from
      // rect's centre and not from yOff.
      canvas.drawLine(rect.x, rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1,
        rect.x + rect.width, rect.y + (rect.height >> 1) + (textMetrics.getHeight() >> 1) + 1); 
    }
  }

  private static void drawGradient(GraphicsWrapper canvas, int fg, int bg, Rect rect, boolean horizontal) {

    // Splits a 0xRRGGBB colour into channels for linear blending.
    int fgRed = fg >>> 16,
    fgGreen = (fg >>> 8) & 0xff,
    fgBlue = fg & 0xff;

    int bgRed = bg >>> 16,
    bgGreen = (bg >>> 8) & 0xff,
    bgBlue = bg & 0xff;

    if (horizontal) {

      // Step i blends by i / width: fg red 0, bg red 200, width 100 gives red 100 at i = 50.
      // Integer division rounds each channel toward the fg value.
      for (int i = 0; i < rect.width; i++) {

        canvas.setColorRgb 
        (fgRed + i * (bgRed - fgRed) / rect.width,
        fgGreen + i * (bgGreen - fgGreen) / rect.width,
        fgBlue + i * (bgBlue - fgBlue) / rect.width);

        // Each step outlines from column i to the right edge, so the left edge at column i keeps
        // step i's colour. The shared top, bottom and right edges are redrawn every step and keep
        // the last step's colour.
        canvas.drawRect(rect.x + i, rect.y, rect.width - i, rect.height);
      }

    } else {

      for (int i = 0; i < rect.height; i++) {

        canvas.setColorRgb
        (fgRed + i * (bgRed - fgRed) / rect.height,
        fgGreen + i * (bgGreen - fgGreen) / rect.height,
        fgBlue + i * (bgBlue - fgBlue) / rect.height);

        canvas.drawRect(rect.x, rect.y + i, rect.width, rect.height - i);
      }
    }
    return;
  }

  /**
   * Fills rect with a gradient from fg to bg, or when mirrored with two half-size gradients fg→bg
   * and bg→fg that meet at bg in the middle, then adds an optional 1-pixel frame.
   */
  public static void drawBar(GraphicsWrapper canvas, int fg, int bg, Rect rect, 
    boolean horizontal, boolean mirrored, boolean drawLines, int frameColor, boolean clipped, Rect clipRect) {

    if (!clipped) {
      boundsRect.set(canvas.getClipX(),canvas.getClipY(),canvas.getClipWidth(),canvas.getClipHeight()); 
      if (!clipToIntersection(canvas, rect, boundsRect, clipRect)) {
        return;
      }
    } else if (!clipIfIntersects(canvas, rect, clipRect)) {
      return;
    }

    if (mirrored) {

      // Halves are split along the gradient's direction: horizontal width 100 gives x..x+50 and
      // x+50..x+100.
      textRect.set(rect.x, rect.y, horizontal ? rect.width >> 1 : rect.width, 
      horizontal ? rect.height : rect.height >> 1);
      drawGradient(canvas, fg, bg, textRect, horizontal);
      textRect.set(rect.x + (horizontal ? rect.width >> 1 : 0), rect.y + 
      ((horizontal ? 0: rect.height >> 1)), horizontal ? rect.width >> 1 : rect.width, 
      horizontal ? rect.height : rect.height >> 1);
      drawGradient(canvas, bg, fg, textRect, horizontal);

    } else {
      drawGradient(canvas, fg, bg, rect, horizontal);
    }

    if (drawLines) {
      canvas.setColor(frameColor);
      canvas.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
    }

    if (!clipped) {
      restoreClip(canvas, boundsRect);
    }

  }

  /**
   * Pip offsets in (dx, dy) pairs: even indexes are dx, odd indexes are dy, each -1, 0 or 1 and
   * scaled by 6 pixels around the indicator centre. There are ten pairs.
   */
  private static int[] PIP_OFFSETS = new int[20];

  static {
    PIP_OFFSETS[2] = PIP_OFFSETS[4] = PIP_OFFSETS[5] = PIP_OFFSETS[7] = -1;
    PIP_OFFSETS[8] = PIP_OFFSETS[10] = PIP_OFFSETS[12] = PIP_OFFSETS[13] = PIP_OFFSETS[15] = PIP_OFFSETS[17] = 1;
    PIP_OFFSETS[9] = PIP_OFFSETS[16] = PIP_OFFSETS[18] = -1;
  }

  /**
   * A count of 5 or less draws no pips; each unit above 5 adds one pip, up to the ten in
   * PIP_OFFSETS.
   */
  public static void drawIndicator(GraphicsWrapper canvas, int count, int x, int y) {

    if (count < 5) {
      return;
    }

    count -= 5;

    canvas.drawLine(x - 10, y - 10, 20, 20);

    for (int i = 0; i < count; i++) {
      // i << 1 stays within the table only for i up to 9, so any count past 15 draws no further
      // pips.
      if ((i<<1) < PIP_OFFSETS.length) {
        canvas.setColor(0xa0e8cf);
        // Each pip is a 4-by-4 square centred on its offset point, filled first and then outlined
        // in a second colour.
        canvas.fillRect(x + PIP_OFFSETS[i<<1] * 6 - 2,y + PIP_OFFSETS[(i<<1)+1] * 6 - 2, 4, 4);
        canvas.setColor(0x36b086);
        canvas.drawRect(x + PIP_OFFSETS[i<<1] * 6 - 2,y + PIP_OFFSETS[(i<<1)+1] * 6 - 2, 4, 4);
      }
    }
  }
}
