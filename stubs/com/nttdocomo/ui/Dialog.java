/* Stands in for the phone platform: a dialog, printed on the console and answered on standard input. */
package com.nttdocomo.ui;

import java.io.IOException;

public class Dialog {
    private final int style;
    private final String title;
    private String text = "";

    public Dialog(int style, String title) {
        this.style = style;
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Style 3 asks yes/no: "y" is yes (4), anything else or the end of input no (8); other styles return 1. */
    public int show() {
        System.out.println("[" + title + "] " + text + (style == 3 ? " (y/n)" : ""));
        StringBuilder answer = new StringBuilder();
        try {
            for (int c = System.in.read(); c != -1 && c != '\n'; c = System.in.read()) {
                answer.append((char) c);
            }
        } catch (IOException e) {
            // no more input: the answer so far
        }
        if (style != 3) {
            return 1;
        }
        return answer.toString().trim().equals("y") ? 4 : 8;
    }
}
