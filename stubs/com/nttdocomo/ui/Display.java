/* Stands in for the phone platform: the phone's display and keys, shown in a window unless headless. */
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class Display {
    /** Bit n is set while phone key n is held. */
    static volatile int keys;
    private static final int[] OTHER_KEYS = {KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN,
        KeyEvent.VK_ENTER, KeyEvent.VK_F1, KeyEvent.VK_F2};
    private static volatile Canvas current;
    private static JFrame window;

    /** Shows the canvas and has it paint itself once, as the phone does when a screen becomes current. */
    public static void setCurrent(Canvas canvas) {
        current = canvas;
        if (window == null && !GraphicsEnvironment.isHeadless()) {
            open();
        }
        canvas.paint(canvas.getGraphics());
    }

    /** A key of the window goes down: F folds or unfolds the phone, M steps the mail state, others are phone keys. */
    public static void keyPressed(int keyCode) {
        if (keyCode == KeyEvent.VK_F) {
            PhoneSystem.setAttribute(2, 1 - PhoneSystem.getAttribute(2));
        } else if (keyCode == KeyEvent.VK_M) {
            PhoneSystem.setAttribute(3, (PhoneSystem.getAttribute(3) + 1) % 3);
        } else {
            keys |= phoneKey(keyCode);
        }
    }

    public static void keyReleased(int keyCode) {
        keys &= ~phoneKey(keyCode);
    }

    /** The colour 0xRRGGBB that the screen shows at (x, y); black before any canvas is shown. */
    public static int getPixel(int x, int y) {
        Canvas canvas = current;
        if (canvas == null) {
            return 0;
        }
        synchronized (canvas.screen) {
            return canvas.screen.getRGB(x, y) & 0xFFFFFF;
        }
    }

    /** Digits 0-9 are phone keys 0-9; left, up, right, down, Enter (select), F1 and F2 (soft keys) are 16-22. */
    private static int phoneKey(int keyCode) {
        if (KeyEvent.VK_0 <= keyCode && keyCode <= KeyEvent.VK_9) {
            return 1 << keyCode - KeyEvent.VK_0;
        }
        for (int n = 0; n < OTHER_KEYS.length; n++) {
            if (OTHER_KEYS[n] == keyCode) {
                return 1 << 16 + n;
            }
        }
        return 0;
    }

    private static void open() {
        JComponent view = new JComponent() {
            @Override
            protected void paintComponent(java.awt.Graphics g) {
                synchronized (current.screen) {
                    g.drawImage(current.screen, 0, 0, null);
                }
                g.setColor(Color.LIGHT_GRAY);
                g.fillRect(0, Canvas.SIZE, Canvas.SIZE, 20);
                g.setColor(Color.BLACK);
                for (int i = 0; i < 2; i++) {
                    if (current.softLabels[i] != null) {
                        g.drawString(current.softLabels[i], 4 + i * Canvas.SIZE / 2, Canvas.SIZE + 15);
                    }
                }
            }
        };
        view.setPreferredSize(new Dimension(Canvas.SIZE, Canvas.SIZE + 20));
        window = new JFrame("phone");
        window.add(view);
        window.pack();
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                Display.keyPressed(e.getKeyCode());
            }

            @Override
            public void keyReleased(KeyEvent e) {
                Display.keyReleased(e.getKeyCode());
            }
        });
        window.setVisible(true);
    }

    static void repaint() {
        if (window != null) {
            window.repaint();
        }
    }

    static void close() {
        if (window != null) {
            window.dispose();
        }
    }
}
