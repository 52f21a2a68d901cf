/*
 * Loads hand-built bytes into SDPScreen's document buffer through reflection and checks its
 * low-level readers: bit fields, UTF-8 strings, one- or two-byte class and instance, the colour
 * transform, and A's hex name decoder.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;

public class ReadersTest {
    /** Puts the bytes in the document buffer and reads from their start. */
    private static void read(Doc bytes) throws Exception {
        Field buffer = SDPScreen.class.getDeclaredField("BUFFER");
        buffer.setAccessible(true);
        buffer.set(null, bytes.bytes());
        SDPScreen.setPos(0);
    }

    @Test
    public void bitStreamFieldsCrossBytesAreSignedAndMayBeEmpty() throws Exception {
        // The fields add up to 32 bits, so the bit stream ends on a byte boundary and readUI8 gets
        // 0xCD. The 10-bit 700 crosses a byte, and a zero-width signed read returns 0 without
        // using any bits.
        read(new Doc().bits(3, 5, 7, -3, 10, 700, 4, 5, 8, 0xAB).b(0xCD));
        SDPScreen.beginBitStream();
        assertEquals(5, SDPScreen.readBSUI(3));
        assertEquals(-3, SDPScreen.readBSSI(7));
        assertEquals(700, SDPScreen.readBSUI(10));
        assertEquals(5, SDPScreen.readBSSI(4));
        assertEquals(0xAB, SDPScreen.readBSUI(8));
        assertEquals(0, SDPScreen.readBSSI(0));
        assertEquals(0xCD, SDPScreen.readUI8());
    }

    @Test
    public void stringsAreUtf8OfOneTwoAndThreeBytes() throws Exception {
        // The characters a, é and € take one, two and three UTF-8 bytes, six in all behind the
        // length.
        read(new Doc().str("aé€"));
        assertEquals("aé€", SDPScreen.readString());
    }

    @Test
    public void classAndInstanceComeInOneOrTwoBytes() throws Exception {
        // 0x35 is one byte, class 3 and instance 5 as Doc.place packs them. 0x85 has its top bit
        // set and takes 0x81 with it, read as class 11 and instance 1.
        read(new Doc().b(0x35, 0x85, 0x81));
        SDPScreen.readDBUI16();
        assertEquals(3, SDPScreen.F);
        assertEquals(5, SDPScreen.S);
        SDPScreen.readDBUI16();
        assertEquals(11, SDPScreen.F);
        assertEquals(1, SDPScreen.S);
    }

    @Test
    public void colourTransformClampsAndPassesNoColourThrough() throws Exception {
        // The multipliers are 512, 256 and 256 and the additions 0, 0 and -20. Red 0x80 doubles to
        // 0x100 and clamps at 0xFF, green 0xC0 is kept, and blue 0x10 - 20 clamps at 0, giving
        // 0xFFC000.
        read(new Doc().bits(5, 11, 4, 6, 11, 512, 11, 256, 11, 256, 6, 0, 6, 0, 6, -20));
        CTFORM form = new CTFORM(true);
        assertEquals(0xFFC000, form.realizeColor(0x80C010));
        assertEquals(-1, form.realizeColor(-1));
    }

    @Test
    public void hexNameDropsAShortTrailingGroup() throws Exception {
        Method hex2String = A.class.getDeclaredMethod("hex2String", String.class);
        hex2String.setAccessible(true);
        // Each character is four hex digits, as Doc.hex writes them; the last three digits make no
        // group and are dropped.
        assertEquals("A", hex2String.invoke(null, "0041004"));
    }
}
