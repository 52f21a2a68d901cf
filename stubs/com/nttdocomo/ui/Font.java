/* Stands in for the phone platform: one plain font serves every font id. */
package com.nttdocomo.ui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    private static final Font PLAIN = new Font();
    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12);
    private final FontMetrics metrics =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(awtFont);

    public static Font getFont(int id) {
        return PLAIN;
    }

    public int getHeight() {
        return metrics.getHeight();
    }

    public int stringWidth(String s) {
        return metrics.stringWidth(s);
    }

    /** The end of the longest run of at most len characters from off that fits width; at least one character. */
    public int getLineBreak(String s, int off, int len, int width) {
        int end = off + 1;
        while (end < off + len && metrics.stringWidth(s.substring(off, end + 1)) <= width) {
            end++;
        }
        return end;
    }
}
