/*
 * Draws one 40x8 two-colour rectangle class as two instances and samples pixels to check each
 * instance's matrix and colour transform.
 */
import static org.junit.Assert.assertEquals;

import com.nttdocomo.ui.Display;
import org.junit.Test;

public class ShapesTest {
    @Test
    public void drawsPolygonsThroughTheMatrixAndColourTransform() throws Exception {
        Doc.ended(Doc.header(240, 240, 10, 0xFFFFFF, 0, false)
                .chunk(32, new Doc().u16(1, 1).bits(1, 1, 1, 1, 5, 10, 1, 0).rgb(0x804020).rgb(0x000080).u16(4)
                        .bits(10, -20, 10, -4, 10, 20, 10, -4, 10, 20, 10, 4, 10, -20, 10, 4))
                .chunk(1, new Doc().b(0x11).bits(1, 1, 5, 11, 11, 512, 11, 512, 1, 0, 5, 8, 8, -60, 8, 0)
                        .bits(5, 11, 4, 7, 11, 512, 11, 256, 11, 256, 7, 0, 7, 32, 7, 0))
                .chunk(1, new Doc().b(0x12)
                        .bits(1, 1, 5, 2, 2, 0, 2, 0, 1, 1, 5, 10, 10, -256, 10, 256, 5, 8, 8, 60, 8, 0))
                .frame().end().play());
        assertEquals(0xFF6020, Display.getPixel(60, 120));
        assertEquals(0xFF6020, Display.getPixel(95, 120));
        assertEquals(0xFFFFFF, Display.getPixel(105, 120));
        assertEquals(0x002080, Display.getPixel(60, 112));
        // Instance 2's matrix of 0, 256, -256 and 0 turns the rectangle upright, 8x40 around (180,
        // 120), with no transform: y 135 is inside, x 195 outside.
        assertEquals(0x804020, Display.getPixel(180, 135));
        assertEquals(0xFFFFFF, Display.getPixel(195, 120));
    }
}
