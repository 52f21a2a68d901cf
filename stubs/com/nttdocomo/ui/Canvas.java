/* Stands in for the phone platform: the 240x240 screen an application draws on. */
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public abstract class Canvas {
    static final int SIZE = 240;
    /** What is drawn, and what the screen shows of it since the last show(). */
    final BufferedImage buffer = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
    final BufferedImage screen = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
    final String[] softLabels = new String[2];
    int background;
    private final Graphics graphics = new Graphics(this);

    public Graphics getGraphics() {
        return graphics;
    }

    /**
     * Always 240 here; on the phone this is the device's screen width.
     */
    public int getWidth() {
        return SIZE;
    }

    public int getHeight() {
        return SIZE;
    }

    public void setBackground(int color) {
        background = color;
    }

    public void setSoftLabel(int key, String label) {
        softLabels[key] = label;
        System.out.println("soft label " + key + " " + label);
        Display.repaint();
    }

    public int getKeypadState() {
        return Display.keys;
    }

    public abstract void paint(Graphics g);

    void show() {
        synchronized (screen) {
            screen.setData(buffer.getRaster());
        }
        Display.repaint();
    }
}
