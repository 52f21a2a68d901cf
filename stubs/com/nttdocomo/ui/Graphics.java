/* Stands in for the phone platform: drawing on a canvas, shown at once or, between lock and unlock, at unlock. */
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Graphics2D;

public class Graphics {
    private final Canvas canvas;
    private final Graphics2D g;
    private int locks;

    Graphics(Canvas canvas) {
        this.canvas = canvas;
        g = canvas.buffer.createGraphics();
    }

    /** 0xRRGGBB with no alpha bits, so that no colour equals -1. */
    public static int getColorOfRGB(int r, int g, int b) {
        return (r & 255) << 16 | (g & 255) << 8 | b & 255;
    }

    /** 0 is black and 7 white, the only names used. */
    public static int getColorOfName(int name) {
        return name == 7 ? 0xFFFFFF : 0;
    }

    public void setColor(int color) {
        g.setColor(new Color(color));
    }

    public void setFont(Font font) {
        g.setFont(font.awtFont);
    }

    public void lock() {
        locks++;
    }

    public void unlock(boolean force) {
        locks = force ? 0 : Math.max(0, locks - 1);
        drawn();
    }

    public void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
        drawn();
    }

    /** Fills with the canvas's background colour. */
    public void clearRect(int x, int y, int w, int h) {
        Color color = g.getColor();
        g.setColor(new Color(canvas.background));
        g.fillRect(x, y, w, h);
        g.setColor(color);
        drawn();
    }

    public void fillPolygon(int[] x, int[] y, int n) {
        g.fillPolygon(x, y, n);
        drawn();
    }

    public void drawPolyline(int[] x, int[] y, int n) {
        g.drawPolyline(x, y, n);
        drawn();
    }

    public void drawImage(Image image, int x, int y) {
        g.drawImage(image.image, x, y, null);
        drawn();
    }

    /** Draws the w x h part of the image at (sx, sy) at (dx, dy). */
    public void drawImage(Image image, int dx, int dy, int sx, int sy, int w, int h) {
        g.drawImage(image.image, dx, dy, dx + w, dy + h, sx, sy, sx + w, sy + h, null);
        drawn();
    }

    /** y is the baseline. */
    public void drawString(String s, int x, int y) {
        g.drawString(s, x, y);
        drawn();
    }

    public void drawChars(char[] chars, int x, int y, int off, int len) {
        g.drawChars(chars, off, len, x, y);
        drawn();
    }

    private void drawn() {
        if (locks == 0) {
            canvas.show();
        }
    }
}
