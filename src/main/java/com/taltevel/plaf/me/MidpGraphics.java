/*
 * Implements the engine's drawing back end with MIDP classes. Graphics contexts, images and fonts
 * cross the engine as Object, and each method casts them back to Graphics, Image or Font. Fonts
 * pass through resolveFont, which accepts a Font, an ObjectHolder wrapping one, or null.
 */
package com.taltevel.plaf.me;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsAdapter;
import unnamed.ObjectHolder;

public final class MidpGraphics extends GraphicsAdapter {
    // Falls back to the default font for null or unsupported font objects.
    private Font resolveFont(Object font) {
        if (font == null) {
            return Font.getDefaultFont();
        } else if (font instanceof Font) {
            return (Font)font;
        } else {
            // The holder's value is cast without a check, so it must be a Font; other objects fall
            // back to the default font.
            return font instanceof ObjectHolder ? (Font)((ObjectHolder)font).getValue() : Font.getDefaultFont();
        }
    }

    public final int charWidth(Object font, char c) {
        return this.resolveFont(font).charWidth(c);
    }

    public final Object createFont(int faceCode, int styleCode, int sizeCode) {
        // The codes go straight to Font.getFont, so they must be MIDP Font face, style and size
        // constants.
        return Font.getFont(faceCode, styleCode, sizeCode);
    }

    public final Object createRgbImage(int[] rgb, int width, int height) {
        // Alpha processing is on, so the top byte of each ARGB int is kept; rgb must hold at least
        // width times height values.
        return Image.createRGBImage(rgb, width, height, true);
    }

    public final Object createImage(int width, int height) {
        // Returns a mutable image whose pixels start white, so it can be drawn on.
        return Image.createImage(width, height);
    }

    public final Object loadImage(String path) {
        // A missing or unreadable resource yields null instead of an exception, so callers must
        // check the result.
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    public final Object decodeImage(byte[] data, int offset, int length) {
        // This call has no catch, so invalid image data throws IllegalArgumentException to the
        // caller.
        return Image.createImage(data, offset, length);
    }

    /**
     * The anchor is TOP | LEFT, so x and y give the image's top-left corner.
     */
    public final void drawImage(Object graphicsContext, Object image, int x, int y) {
        ((Graphics)graphicsContext).drawImage((Image)image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawLine(Object graphicsContext, int x1, int y1, int x2, int y2) {
        ((Graphics)graphicsContext).drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(Object graphicsContext, int x, int y, int width, int height) {
        ((Graphics)graphicsContext).drawRect(x, y, width, height);
    }

    public final void drawRoundRect(Object graphicsContext, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        ((Graphics)graphicsContext).drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Text uses the same anchor, TOP | LEFT, so y is the top of the text, not its baseline.
     */
    public final void drawString(Object graphicsContext, String text, int x, int y) {
        ((Graphics)graphicsContext).drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void fillRect(Object graphicsContext, int x, int y, int width, int height) {
        ((Graphics)graphicsContext).fillRect(x, y, width, height);
    }

    public final void fillRoundRect(Object graphicsContext, int x, int y, int width, int height, int arcWidth, int arcHeight) {
        ((Graphics)graphicsContext).fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final int getClipHeight(Object graphicsContext) {
        return ((Graphics)graphicsContext).getClipHeight();
    }

    public final int getClipWidth(Object graphicsContext) {
        return ((Graphics)graphicsContext).getClipWidth();
    }

    public final int getClipX(Object graphicsContext) {
        return ((Graphics)graphicsContext).getClipX();
    }

    public final int getClipY(Object graphicsContext) {
        return ((Graphics)graphicsContext).getClipY();
    }

    public final Object createSmallFont() {
        // Small uses the plain system face, while the large font below is also bold.
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public final Object createDefaultFont() {
        return Font.getDefaultFont();
    }

    public final Object createLargeFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    public final int getFontHeight(Object font) {
        return this.resolveFont(font).getHeight();
    }

    public final int getImageHeight(Object image) {
        return ((Image)image).getHeight();
    }

    public final int getImageWidth(Object image) {
        return ((Image)image).getWidth();
    }

    public final void setClip(Object graphicsContext, int x, int y, int width, int height) {
        ((Graphics)graphicsContext).setClip(x, y, width, height);
    }

    public final void setColor(Object graphicsContext, int rgb) {
        ((Graphics)graphicsContext).setColor(rgb);
    }

    public final void setFont(Object graphicsContext, Object font) {
        ((Graphics)graphicsContext).setFont(this.resolveFont(font));
    }

    public final int stringWidth(Object font, String text) {
        return this.resolveFont(font).stringWidth(text);
    }

    public final void setColorRgb(Object graphicsContext, int red, int green, int blue) {
        ((Graphics)graphicsContext).setColor(red, green, blue);
    }
}
