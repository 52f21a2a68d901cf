/*
 * Holds back the third of three parts so the download screen stays up, checks its progress bar,
 * then lets the movie finish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import org.junit.Test;

public class HttpDownloadTest {
    @Test
    public void downloadsThePartsWithTheProgressBar() throws Exception {
        Semaphore hold = new Semaphore(0);
        // The 1500 filler bytes in chunk 34 give each of the three parts about a third of the
        // document; the parts are requested as /m, /m.1 and /m.2.
        byte[][] parts = Doc.header(240, 240, 10, 0x00FF00, 0, false)
                .chunk(34, new Doc().u16(1, 1500).data(new byte[1500])).frame().action(7, new Doc()).parts(3);
        String base = Doc.serve(path -> {
            if (path.equals("/m.2")) {
                hold.acquireUninterruptibly();
            }
            return path.equals("/m") ? parts[0] : path.equals("/m.1") ? parts[1] : parts[2];
        });
        FutureTask<Object> app = Doc.start("", base + "m", Doc.hex("Hi"));
        // With two parts in, the bar's left end at (25, 218) is filled while (200, 218) still
        // shows the unfilled grey.
        Doc.until(() -> Display.getPixel(25, 218) == 0x2040A0);
        assertEquals(0xC0C0C0, Display.getPixel(200, 218));
        assertTrue(Doc.count(20, 195, 220, 213, 0) > 0);
        hold.release();
        Doc.ended(app);
        assertEquals(0x00FF00, Display.getPixel(120, 200));
    }
}
