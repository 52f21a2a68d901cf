/*
 * Places three device-font texts and one bitmap-font text, then checks wrapping, the colour
 * transform and glyph order by pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import org.junit.Test;

public class TextTest {
    private static Doc text(int cls, String s, int color, int font, int width) {
        return new Doc().chunk(36, new Doc().u16(cls).str(s).rgb(color).u32(font).u16(width, 100));
    }

    @Test
    public void wrapsDeviceTextAndCutsBitmapText() throws Exception {
        // The strip is 16x8, red then blue; chunk 37 gives class 3 the characters A and B, 8x8
        // each, so A is red and B blue.
        byte[] strip = Doc.png(8, 8, 0xFF0000, 8, 0x0000FF);
        Doc.ended(Doc.header(240, 240, 10, 0xFFFFFF, 0, false)
                .data(text(1, "WWWWWWWWWW", 0x000080, 0x71100100, 40).bytes())
                .data(text(2, "W\r\nW", 0x000080, 0x71100100, 200).bytes())
                .chunk(37, new Doc().u16(3).b('A', 'B', 8, 8).u16(strip.length).data(strip))
                .data(text(4, "BA", 0, 0xF0000003, 100).bytes())
                .chunk(1, new Doc().b(0x11).bits(1, 0, 1, 0, 5, 8, 8, -100, 8, 0).bits(5, 0, 4, 8, 8, 100, 8, 0, 8, 0))
                .chunk(1, new Doc().b(0x22).bits(1, 0, 1, 0, 5, 8, 8, 60, 8, 0))
                .chunk(1, new Doc().b(0x43).bits(1, 0, 1, 0, 5, 8, 8, 0, 8, 60)).frame().end().play());
        // Instance 1 sits at x 20, y 120 with 100 added to red, so 0x000080 shows as 0x640080. Its
        // ten Ws wrap within the 40-pixel width, and the second line stays left of x 60.
        int h = Font.getFont(0).getHeight();
        assertTrue(Doc.count(20, 120 + h, 60, 120 + 2 * h, 0x640080) > 0);
        assertEquals(0, Doc.count(60, 120, 240, 120 + 2 * h, 0x640080));
        // Instance 2 breaks at \r\n, putting its second W on the line below at x 180.
        assertTrue(Doc.count(180, 120 + h, 200, 120 + 2 * h, 0x000080) > 0);
        // Text BA in the bitmap font starts at (120, 180): B covers x 120 to 128 and shows blue, A
        // covers 128 to 136 and shows red.
        assertEquals(0xFF0000, Display.getPixel(131, 183));
        assertEquals(0x0000FF, Display.getPixel(123, 183));
    }
}
