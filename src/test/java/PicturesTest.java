/*
 * Checks where a picture class is drawn and that it comes back after being removed.
 */
import static org.junit.Assert.assertEquals;

import com.nttdocomo.ui.Display;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class PicturesTest {
    @Test
    public void drawsPicturesAtTheOriginLessTheOffsetsAgainAfterADelete() throws Exception {
        byte[] png = Doc.png(10, 20, 0xFF00FF);
        Doc place = new Doc().chunk(1, new Doc().b(0x11).bits(1, 0, 1, 0, 5, 8, 8, 0, 8, 60));
        // Chunk 33 gives class 1 a 20x10 magenta PNG with offsets 10 and 5. It is placed at (0,
        // 60) from the centre, removed in frame 1 by chunk 3, and placed again in frame 2.
        FutureTask<Object> app = Doc.header(240, 240, 4, 0xFFFFFF, 0, false)
                .chunk(33, new Doc().u16(1, 20, 10, 10, 5, png.length).data(png))
                .data(place.bytes()).frame().chunk(3, new Doc().u16(1)).frame().data(place.bytes()).frame().end()
                .play();
        Doc.until(() -> Display.getPixel(120, 180) == 0xFF00FF);
        Doc.until(() -> Display.getPixel(120, 180) == 0xFFFFFF);
        Doc.ended(app);
        // Origin (120, 180) less the offsets puts the picture at x 110 to 130 and y 175 to 185,
        // all 200 of its pixels. The wider window finds the same 200, so nothing is drawn outside
        // it.
        assertEquals(200, Doc.count(110, 175, 130, 185, 0xFF00FF));
        assertEquals(200, Doc.count(100, 165, 140, 195, 0xFF00FF));
    }
}
