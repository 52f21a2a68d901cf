/**
 * Affine transform read from one bitstream: an optional scale pair (default 256, i.e. 1.0 in 1/256
 * units), an optional rotate pair (default 0) and a translation, each with its own width field.
 * operatorX and operatorY add half of DRAW_WIDTH and DRAW_HEIGHT, so ScaleX=512, x=10, y=0 and
 * TranslateX=5 give 20+5+DRAW_WIDTH/2.
 */
class MATRIX {
    private int ScaleX; // scale
    private int ScaleY;
    private int RotateX;
    private int RotateY; // rotate
    private int TranslateX;
    private int TranslateY;

    public MATRIX() {
        int NBITS;

        SDPScreen.beginBitStream();
        if (SDPScreen.readBSUI(1) == 1) {
            NBITS = SDPScreen.readBSUI(5);
            this.ScaleX = SDPScreen.readBSSI(NBITS);
            this.ScaleY = SDPScreen.readBSSI(NBITS);
        } else {
            this.ScaleX = this.ScaleY = 256;
        }
        if (SDPScreen.readBSUI(1) == 1) {
            NBITS = SDPScreen.readBSUI(5);
            this.RotateX = SDPScreen.readBSSI(NBITS);
            this.RotateY = SDPScreen.readBSSI(NBITS);
        }
        NBITS = SDPScreen.readBSUI(5);
        this.TranslateX = SDPScreen.readBSSI(NBITS);
        this.TranslateY = SDPScreen.readBSSI(NBITS);
    }

    public int operatorX(final int x, final int y) {
        return (x * this.ScaleX + y * this.RotateX) / (1 << 8) + this.TranslateX + SDPScreen.DRAW_WIDTH / 2;
    }

    public int operatorY(final int x, final int y) {
        return (y * this.ScaleY + x * this.RotateY) / (1 << 8) + this.TranslateY + SDPScreen.DRAW_HEIGHT / 2;
    }
}
