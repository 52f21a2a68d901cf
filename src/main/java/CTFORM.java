/*
 * Reads an optional colour transform from the bitstream and applies it to packed RGB colours: each
 * channel is scaled in 1/256 units, then offset and clamped to 0..255.
 */
import com.nttdocomo.ui.Graphics;

/**
 * color transform form.
 */
class CTFORM {
    private int MulR; // RED multiplier
    private int MulG; // GREEN multiplier
    private int MulB; // BLUE multiplier
    private int AddR; // RED addend
    private int AddG; // GREEN addend
    private int AddB; // BLUE addend

    /**
     * Without transform data the multipliers stay 256 (factor 1.0) and the addends stay 0, so
     * colours pass unchanged; a zero width field likewise keeps that group's defaults.
     */
    public CTFORM(boolean has_ctform) {
        MulB = MulG = MulR = 256;

        if (!has_ctform) {
            return;
        }

        SDPScreen.beginBitStream();
        int NBITS = SDPScreen.readBSUI(5);
        int ABITS = SDPScreen.readBSUI(4);
        if (NBITS != 0) {
            MulR = SDPScreen.readBSSI(NBITS);
            MulG = SDPScreen.readBSSI(NBITS);
            MulB = SDPScreen.readBSSI(NBITS);
        }
        if (ABITS != 0) {
            AddR = SDPScreen.readBSSI(ABITS);
            AddG = SDPScreen.readBSSI(ABITS);
            AddB = SDPScreen.readBSSI(ABITS);
        }
    }

    public int realizeColor(int given_color) {
        // -1 means no colour, as in ShapePane, and passes through untouched.
        if (given_color == -1) {
            return -1;
        }

        int r = given_color >> 16 & 0xFF;
        int g = given_color >> 8 & 0xFF;
        int b = given_color >> 0 & 0xFF;
        // Example: r=200, MulR=128, AddR=10 gives 200*128/256+10 = 110; AddR=200 would give 300,
        // which is clamped to 255.
        r = CTFORM.saturate(r * this.MulR / (1 << 8) + this.AddR, 0, 255);
        g = CTFORM.saturate(g * this.MulG / (1 << 8) + this.AddG, 0, 255);
        b = CTFORM.saturate(b * this.MulB / (1 << 8) + this.AddB, 0, 255);
        return Graphics.getColorOfRGB(r, g, b);
    }

    private static int saturate(final int value, final int min, final int max) {
        if (value < min) {
            return min;
        }
        if (max < value) {
            return max;
        }
        return value;
    }
}
