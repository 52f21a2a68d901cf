/*
 * Serves a two-part movie whose second part arrives 50 bytes short on the first request, and
 * answers the reconnect dialog first y, then n.
 */
import static org.junit.Assert.assertEquals;

import com.nttdocomo.ui.Display;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class DownloadFailureTest {
    @Test
    public void yesRetriesACutPartAndNoEnds() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        byte[][] parts = Doc.header(240, 240, 10, 0xFFFFFF, 0, false)
                .chunk(34, new Doc().u16(1, 500).data(new byte[500]))
                .bg(0x0000FF).frame().action(8, new Doc().str("gone")).parts(2);
        // Only /m and /m.1 are served and every other path gets the 404 page; tries counts the
        // requests for /m.1.
        System.setProperty("phone.sourceURL", Doc.serve(path -> path.equals("/m") ? parts[0]
                : !path.equals("/m.1") ? null
                : tries.getAndIncrement() == 0 ? Arrays.copyOf(parts[1], parts[1].length - 50) : parts[1]));
        // The movie "gone" that the last frame goes to is not found: its page is no document to read.
        Doc.ended(Doc.start("y\nn\n", "m", Doc.hex("Hi")));
        // Two requests for /m.1 and two dialogs: the retry after the cut part, answered y, and the
        // missing movie, answered n. The blue background set before it shows the movie played.
        assertEquals(2, tries.get());
        assertEquals(2, Doc.printed().stream().filter(line -> line.contains("電波断再接続？")).count());
        assertEquals(0x0000FF, Display.getPixel(120, 200));
    }
}
