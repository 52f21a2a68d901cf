/*
 * Serves both as a class defined from the stream and as the instances made from it, told apart by
 * INST_CLASS. defineClass fills a class according to its type code, and newInst builds an instance
 * whose INST_CLASS points back to that class, with coordinates mapped through a MATRIX and colours
 * through a CTFORM. paintInst draws an instance, reading shared data such as the string, font
 * metrics or image from its class. Picture images are loaded at first paint and released when the
 * class's instance count in PI4 returns to zero. Buttons hold state child instances and run their
 * class's action list when polled.
 */
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;
import com.nttdocomo.ui.MediaSound;

/**
 * character.
 */
class Char {
    /** original character object. */
    private Char INST_CLASS;
    /** character type. */
    protected int CLASSTYPE;
    /**
     * Holds the string for text classes and the scratchpad URL of the image data for picture
     * classes.
     */
    private String PS0;
    /**
     * PI0–PI4 change meaning by type. Button class: key mask, event mask, normal and active state
     * class indices. Text class: colour, font id, line width. Text instance: colour, x, y. Font
     * class: first and last char code, glyph width, glyph height. Picture class: PI2 and PI3 are
     * origin offsets and PI4 is the live instance count. Picture instance: y in PI0, x in PI1.
     */
    private int PI0;
    private int PI1;
    private int PI2;
    private int PI3;
    private int PI4;
    /**
     * The media image and its decoded Image: font classes load them at definition, picture classes
     * at first paint.
     */
    private MediaImage PMI0;
    private Image PIG0;

    /**
     * The action list is kept on the button class and handed back to SDPScreen when the button
     * fires.
     */
    private int[] BTNCLASS_ACTIONS;
    private Object[] BTNCLASS_ACTIONPARAMS;
    /**
     * The state child instances, or null when the class index for that state is 0.
     */
    private Char BTNINST_NORMAL_STATE;
    private Char BTNINST_ACTIVE_STATE;

    /** sound. */
    public MediaSound SNDCLASS_MSOUND;

    /**
     * The class holds the points as read; each instance holds its own transformed copy.
     */
    private ShapePane[] SHAPE_PANES;

    /**
     * Set while a picture class has its image loaded; createPict and deletePict check and flip it.
     */
    private boolean m_bReallyCreated;

    public Char(final int aClassType) {
        this.CLASSTYPE = aClassType;
    }

    /**
     * Only shape, picture, button and text classes can be instanced; any other type calls termErr
     * and returns null.
     */
    public Char newInst(final MATRIX lmatrix, final CTFORM lctform) throws Exception {
        switch (this.CLASSTYPE) {
            case 0x20:
                return this.newShape(lmatrix, lctform);
            case 0x21:
                return this.newPict(lmatrix, lctform);
            case 0x23:
                return this.newBtn(lmatrix, lctform);
            case 0x24:
                return this.newText(lmatrix, lctform);
            }
        SDPScreen.termErr(null, "src\\A.cpp", 282);
        return null;
    }

    /**
     * Only pictures and buttons have something to release; shapes and text need nothing.
     */
    public void deleteInst() {
        switch (this.CLASSTYPE) {
            case 0x20:
            case 0x24:
                break;
            case 0x21:
                this.deletePict();
                break;
            case 0x23:
                this.deleteBtn();
                break;
            default:
                SDPScreen.termErr(null, "src\\A.cpp", 299);
            }
    }

    /**
     * Types with nothing to draw, such as sound or font, fall through silently.
     */
    public void paintInst(final Graphics graphics) {
        switch (this.CLASSTYPE) {
            case 0x20:
                this.paintShape(graphics);
                break;
            case 0x21:
                this.paintPict(graphics);
                break;
            case 0x23:
                this.paintBtn(graphics);
                break;
            case 0x24:
                this.paintText(graphics);
                break;
        }
    }

    public void defineClass() throws Exception {
        switch (this.CLASSTYPE) {
            case 0x20:
                this.defineShape();
                break;
            case 0x21:
                this.definePict();
                break;
            case 0x22:
                this.defineSnd();
                break;
            case 0x23:
                this.defineBtn();
                break;
            case 0x24:
                this.defineText();
                break;
            case 0x25:
                this.defineOrgFont();
                break;
            default:
                SDPScreen.termErr(null, "src\\A.cpp", 344);
                break;
        }
    }

    /**
     * The fields are read in stream order: normal state index, active state index, 32-bit key
     * mask, 16-bit event mask, then the action list.
     */
    private void defineBtn() {
        this.PI2 = SDPScreen.readUI16();
        this.PI3 = SDPScreen.readUI16();
        this.PI0 = SDPScreen.readUI32();
        this.PI1 = SDPScreen.readUI16();

        // readActionList leaves its result in SDPScreen.ACTIONS and ACTIONPARAMS, so they are
        // copied here right after the call.
        SDPScreen.readActionList();
        this.BTNCLASS_ACTIONS = SDPScreen.ACTIONS;
        this.BTNCLASS_ACTIONPARAMS = SDPScreen.ACTIONPARAMS;
    }

    private void paintBtn(final Graphics graphics) {
        if (this.BTNINST_NORMAL_STATE != null) {
            this.BTNINST_NORMAL_STATE.paintInst(graphics);
        }
    }

    private void paintActiveBtn(final Graphics graphics) {
        if (this.BTNINST_ACTIVE_STATE != null) {
            this.BTNINST_ACTIVE_STATE.paintInst(graphics);
        }
    }

    private Char newBtn(final MATRIX lmatrix, final CTFORM lctform) throws Exception {
        final Char lc = new Char(0x23);
        lc.INST_CLASS = this;
        // Both state children use the button's matrix and colour transform, so they share its
        // placement.
        if (this.PI2 != 0) {
            lc.BTNINST_NORMAL_STATE = SDPScreen.LIST_CLASS[this.PI2].newInst(lmatrix, lctform);
        }
        if (this.PI3 != 0) {
            lc.BTNINST_ACTIVE_STATE = SDPScreen.LIST_CLASS[this.PI3].newInst(lmatrix, lctform);
        }
        return lc;
    }

    private void deleteBtn() {
        if (this.BTNINST_NORMAL_STATE != null) {
            this.BTNINST_NORMAL_STATE.deleteInst();
        }
        if (this.BTNINST_ACTIVE_STATE != null) {
            this.BTNINST_ACTIVE_STATE.deleteInst();
        }
    }

    /**
     * Fires when any bit of the class key mask matches the current keypad state, or any bit of its
     * event mask matches the current event state; for example, mask 0x10 with keypad state 0x30
     * fires.
     */
    public boolean pollingEvent() {
        if ((this.INST_CLASS.PI0 & SDPScreen.CURRENT_KEYPAD_STATE) == 0
                && (this.INST_CLASS.PI1 & SDPScreen.CURRENT_EVENT_STATE) == 0) {
            return false;
        }

        // The active state is drawn first; runActionList works from SDPScreen's current list, so
        // the button's list is installed before the keypad wait and the run.
        this.paintActiveBtn(SDPScreen.GRAPHICS);
        SDPScreen.ACTIONS = this.INST_CLASS.BTNCLASS_ACTIONS;
        SDPScreen.ACTIONPARAMS = this.INST_CLASS.BTNCLASS_ACTIONPARAMS;
        SDPScreen.waitKeypadClear();
        SDPScreen.runActionList();

        return true;
    }

    /**
     * The sound data goes through the scratchpad buffer and is fetched back by its URL; use() is
     * called at definition time.
     */
    private void defineSnd() throws Exception {
        final int DATA_SIZE = SDPScreen.readUI16();
        SDPScreen.loadBuffer(DATA_SIZE);

        this.SNDCLASS_MSOUND = MediaManager.getSound(SDPScreen.URL_SCRATCHPAD_BUFFER);
        this.SNDCLASS_MSOUND.use();
    }

    // shape.

    private void paintShape(final Graphics graphics) {
        // Each pane is filled before its outline is drawn, so the outline lies on top; a colour of
        // -1 skips that step.
        final int num = this.SHAPE_PANES.length;
        for (int i = 0; i < num; i++) {
            final ShapePane shapePane = this.SHAPE_PANES[i];
            final int LEN = shapePane.X.length;

            if (shapePane.FillColor != -1) {
                graphics.setColor(shapePane.FillColor);
                graphics.fillPolygon(shapePane.X, shapePane.Y, LEN);
            }

            if (shapePane.FrameColor != -1) {
                graphics.setColor(shapePane.FrameColor);
                graphics.drawPolyline(shapePane.X, shapePane.Y, LEN);
            }
        }
    }

    /**
     * Each pane starts with a bit header (fill flag, line flag, coordinate width, one padding
     * bit), then any colours, a 16-bit point count and, in a new bitstream, the point pairs.
     */
    private void defineShape() {
        final int num = SDPScreen.readUI16();
        this.SHAPE_PANES = new ShapePane[num];
        for (int i = 0; i < num; i++) {
            final ShapePane shapePane = new ShapePane();
            this.SHAPE_PANES[i] = shapePane;

            SDPScreen.beginBitStream();

            final boolean bFill = SDPScreen.readBSUI(1) == 1;
            final boolean bLine = SDPScreen.readBSUI(1) == 1;
            final int Num_of_Bits = SDPScreen.readBSUI(5);
            // skip one unused bit
            SDPScreen.readBSUI(1);

            if (bFill) {
                shapePane.FillColor = SDPScreen.readRGB();
            } else {
                shapePane.FillColor = -1;
            }
            if (bLine) {
                shapePane.FrameColor = SDPScreen.readRGB();
            } else {
                shapePane.FrameColor = -1;
            }

            final int cnt = SDPScreen.readUI16();
            final int[] X = shapePane.X = new int[cnt];
            final int[] Y = shapePane.Y = new int[cnt];
            SDPScreen.beginBitStream();
            for (int j = 0; j < cnt; j++) {
                X[j] = SDPScreen.readBSSI(Num_of_Bits);
                Y[j] = SDPScreen.readBSSI(Num_of_Bits);
            }
        }
    }

    /**
     * Copies each pane with colours realised and every point mapped, leaving the class panes
     * unchanged, so one class can be placed many times.
     */
    private Char newShape(final MATRIX lmatrix, final CTFORM lctform) {
        final Char lc = new Char(this.CLASSTYPE);
        lc.INST_CLASS = this;
        final int num = this.SHAPE_PANES.length;
        lc.SHAPE_PANES = new ShapePane[num];
        for (int i = 0; i < num; i++) {
            final ShapePane orgPane = this.SHAPE_PANES[i];
            final ShapePane instPane = lc.SHAPE_PANES[i] = new ShapePane();
            instPane.FillColor = lctform.realizeColor(orgPane.FillColor);
            instPane.FrameColor = lctform.realizeColor(orgPane.FrameColor);
            final int pointCount = orgPane.X.length;
            final int[] x_array = instPane.X = new int[pointCount];
            final int[] y_array = instPane.Y = new int[pointCount];
            for (int j = 0; j < pointCount; j++) {
                final int org_x = orgPane.X[j];
                final int org_y = orgPane.Y[j];
                x_array[j] = lmatrix.operatorX(org_x, org_y);
                y_array[j] = lmatrix.operatorY(org_x, org_y);
            }
        }
        return lc;
    }

    /**
     * Bitmap font: first and last char code, glyph width and height, then one image that holds all
     * the glyphs side by side.
     */
    private void defineOrgFont() throws Exception {
        this.PI0 = SDPScreen.readUI8();
        this.PI1 = SDPScreen.readUI8();
        this.PI2 = SDPScreen.readUI8();
        this.PI3 = SDPScreen.readUI8();

        final int DATA_SIZE = SDPScreen.readUI16();
        SDPScreen.loadBuffer(DATA_SIZE);

        // Decoded at once and kept for the class, because paintText reads PIG0 directly.
        this.PMI0 = MediaManager.getImage(SDPScreen.URL_SCRATCHPAD_BUFFER);
        this.PMI0.use();
        this.PIG0 = this.PMI0.getImage();
    }

    private void defineText() throws Exception {
        this.PS0 = SDPScreen.readString();
        this.PI0 = SDPScreen.readRGB();
        // Two 16-bit reads joined high then low; for example 0xF000 and 0x0005 give 0xF0000005,
        // which paintText treats as bitmap font class 5.
        this.PI1 = (SDPScreen.readUI16() << 16) + SDPScreen.readUI16();
        this.PI2 = SDPScreen.readUI16();
        this.PI3 = SDPScreen.readUI16();
    }

    /**
     * Only the colour and origin are per instance; the string, font id and width stay on the
     * class.
     */
    private Char newText(final MATRIX lmatrix, final CTFORM lctform) {
        final Char lc = new Char(this.CLASSTYPE);
        lc.INST_CLASS = this;
        lc.PI0 = lctform.realizeColor(this.PI0);
        lc.PI1 = lmatrix.operatorX(0, 0);
        lc.PI2 = lmatrix.operatorY(0, 0);
        return lc;
    }

    private void paintText(final Graphics graphics) {
        final String CSTR = this.INST_CLASS.PS0;
        int CLEN = CSTR.length();
        final char[] CSTRCHR = new char[CLEN];
        CSTR.getChars(0, CLEN, CSTRCHR, 0);

        final int FORMID = this.INST_CLASS.PI1;
        // When the top four bits are all set, the low 16 bits index a bitmap font class; otherwise
        // the value is a platform Font id.
        if ((FORMID & 0xF0000000) == 0xF0000000) {
            final Char fontClass = SDPScreen.LIST_CLASS[FORMID & 0xFFFF];
            final int LineStartX = this.PI1;
            int cartX = LineStartX;
            int cartY = this.PI2;
            final int LimitX = cartX + this.INST_CLASS.PI2;
            final int WCHAR = fontClass.PI2;
            final int HCHAR = fontClass.PI3;
            final int CSTART = fontClass.PI0;
            final int CEND = fontClass.PI1;
            final Image FG = fontClass.PIG0;

            // '\r' starts a new line and skips the next char. Chars outside CSTART..CEND draw
            // nothing but still advance the cursor. With a width of 40 and WCHAR=8, the line wraps
            // after five glyphs.
            for (int i = 0; i < CLEN; i++) {
                char c;
                boolean ENL = false;
                if ((c = CSTRCHR[i]) == '\r') {
                    i++;
                    ENL = true;
                } else if (CSTART <= c && c <= CEND) {
                    // The glyph is cut from the strip at WCHAR*(c-CSTART); with CSTART=32, c='A'
                    // (65) and WCHAR=8 the source x is 264.
                    graphics.drawImage(FG, cartX, cartY, WCHAR * (c - CSTART), 0, WCHAR, HCHAR);
                }
                if (ENL || LimitX <= (cartX += WCHAR)) {
                    cartX = LineStartX;
                    cartY += HCHAR;
                }
            }

            return;
        }

        final Font font = Font.getFont(FORMID);
        graphics.setFont(font);
        graphics.setColor(this.PI0);
        final int HCHARS = font.getHeight();
        int startX = 0;
        // The first line is placed one font height below PI2, and each later line one more height
        // down.
        int drawY = this.PI2 + HCHARS;
        int maxWidth = this.INST_CLASS.PI2;
        // CLEN counts the characters still to be drawn
        while (0 < CLEN) {
            // pos is the end index that getLineBreak gives for maxWidth. A CRLF before pos ends
            // the line there and both of its chars are skipped: "AB\r\nCD" draws "AB", leaves CLEN
            // at 2 and sets startX to 4.
            int pos = font.getLineBreak(CSTR, startX, CLEN, maxWidth);
            final int lfPos = CSTR.indexOf("\r\n", startX);
            final boolean bEnd = (lfPos != -1) && (lfPos < pos);
            if (bEnd) {
                pos = lfPos;
            }
            final int DRAW_LEN = pos - startX;
            graphics.drawChars(CSTRCHR, this.PI1, drawY, startX, DRAW_LEN);
            CLEN -= DRAW_LEN;
            if (bEnd) {
                CLEN -= 2;
                startX = pos + 2;
            } else {
                startX = pos;
            }
            drawY += HCHARS;
        }
    }

    /**
     * PI0–PI3 come from the stream; newPict uses PI2 and PI3 as offsets, and the image data is
     * only decoded at first paint.
     */
    private void definePict() throws Exception {
        this.PI0 = SDPScreen.readUI16();
        this.PI1 = SDPScreen.readUI16();
        this.PI2 = SDPScreen.readUI16();
        this.PI3 = SDPScreen.readUI16();

        final int DATA_SIZE = SDPScreen.readUI16();
        SDPScreen.loadBuffer(DATA_SIZE);
        // The URL of the loaded data is kept so createPict can fetch it later.
        this.PS0 = SDPScreen.URL_SCRATCHPAD_BUFFER;

        this.m_bReallyCreated = false;
    }

    private Char newPict(final MATRIX lmatrix, final CTFORM lctform) throws Exception {
        final Char lc = new Char(this.CLASSTYPE);
        lc.INST_CLASS = this;
        // Origin (120,90) with PI2=16 and PI3=8 gives x 104 in PI1 and y 82 in PI0.
        lc.PI1 = lmatrix.operatorX(0, 0) - this.PI2;
        lc.PI0 = lmatrix.operatorY(0, 0) - this.PI3;
        // The class counts its live instances; deletePict decrements this count.
        this.PI4++;
        return lc;
    }

    private void deletePict() {
        if (this.INST_CLASS == null) {
            SDPScreen.termErr(null, "src\\A.cpp", 700);
        }
        // The image is released only when the last instance goes and it was actually loaded; with
        // two instances, the second delete releases it.
        if (--this.INST_CLASS.PI4 == 0) {
            if (this.INST_CLASS.m_bReallyCreated) {
                this.INST_CLASS.m_bReallyCreated = false;
                if (this.INST_CLASS.PIG0 == null) {
                    SDPScreen.termErr(null, "src\\A.cpp", 704);
                }
                if (this.INST_CLASS.PMI0 == null) {
                    SDPScreen.termErr(null, "src\\A.cpp", 705);
                }
                this.destroyPict();
            }
        }
    }

    /**
     * Releases on the class rather than the instance and nulls both references, so createPict's
     * null checks pass when the image is next needed.
     */
    private void destroyPict() {
        final Char lClass = this.INST_CLASS;
        lClass.PMI0.unuse();
        lClass.PMI0.dispose();
        lClass.PIG0 = null;
        lClass.PMI0 = null;
        System.gc();
    }

    /**
     * Requires that the class has nothing loaded; the image is cached on the class so every
     * instance shares it.
     */
    private Image createPict() {
        final Char lClass = this.INST_CLASS;
        if (lClass.PIG0 != null) {
            SDPScreen.termErr(null, "src\\A.cpp", 732);
        }
        if (lClass.PMI0 != null) {
            SDPScreen.termErr(null, "src\\A.cpp", 733);
        }
        try {
            if (lClass.m_bReallyCreated) {
                SDPScreen.termErr(null, "src\\A.cpp", 735);
            }
            lClass.PMI0 = MediaManager.getImage(lClass.PS0);
            lClass.PMI0.use();
            lClass.m_bReallyCreated = true;
        } catch (final Exception e) {
            SDPScreen.termErr(e, "src\\A.cpp", 740);
        }
        return lClass.PIG0 = lClass.PMI0.getImage();
    }

    public void paintPict(final Graphics graphics) {
        // Painting while the class count is zero calls termErr; the image is created lazily on the
        // first paint.
        if (this.INST_CLASS.PI4 == 0) {
            SDPScreen.termErr(null, "src\\A.cpp", 746);
        }
        Image image = this.INST_CLASS.PIG0;
        if (image == null) {
            image = this.createPict();
        }
        if (image != null) {
            graphics.drawImage(image, this.PI1, this.PI0);
        }
    }
}
