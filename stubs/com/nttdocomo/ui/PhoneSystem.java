/* Stands in for the phone platform: the phone's attributes (0 backlight, 1 vibrator, 2 folding, 3 mail). */
package com.nttdocomo.ui;

public class PhoneSystem {
    /** Folding 1 is open, 0 folded; mail 0 none, 1 received, 2 waiting at the centre. */
    private static final int[] attributes = {0, 0, 1, 0};

    public static synchronized int getAttribute(int id) {
        return attributes[id];
    }

    public static synchronized void setAttribute(int id, int value) {
        attributes[id] = value;
        System.out.println("attribute " + id + " = " + value);
    }
}
