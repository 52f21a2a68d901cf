/*
 * Runs three launches in separate JVMs that share one scratchpad file, and counts server requests.
 * A launch-type-0 start downloads movie a. A type-1 start plays a without a download until its
 * go-to-movie fetches b. A later type-0 start downloads again.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class ScratchpadCacheTest {
    /** Launches A as the README does, in a JVM of its own like each start on the phone; returns what it printed. */
    private static String launch(String url, int launchType) throws Exception {
        Process phone = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), "-Dphone.launchType=" + launchType,
                "-Dphone.scratchpad=" + System.getProperty("phone.scratchpad"),
                "-Dphone.sourceURL=" + System.getProperty("phone.sourceURL"), "com.nttdocomo.ui.Launcher", "A", url,
                Doc.hex("Hi")).redirectErrorStream(true).start();
        // The child gets an empty standard input, so no dialog answer is waiting for it.
        phone.getOutputStream().close();
        // All output is read before waitFor, so a full pipe cannot block the child; the child must
        // exit with code 0.
        String printed = new String(phone.getInputStream().readAllBytes(), UTF_8);
        assertEquals(0, phone.waitFor());
        return printed;
    }

    @Test
    public void theNextLaunchPlaysFromTheScratchpadUntilAGoToMovie() throws Exception {
        AtomicInteger downloads = new AtomicInteger();
        // Action 23 with 1 and frame 2 jumps past frame 1's quit only on launch type 1, landing on
        // the frame that goes to movie b.
        byte[] a = Doc.header(240, 240, 10, 0xFF0000, 0, false).action(23, new Doc().b(1).u16(2)).frame()
                .action(7, new Doc()).frame().action(8, new Doc().str("b")).frame().parts(1)[0];
        byte[] b = Doc.header(240, 240, 10, 0x00FF00, 0, false).frame().action(7, new Doc()).parts(1)[0];
        String base = Doc.serve(path -> {
            downloads.incrementAndGet();
            return path.equals("/a") ? a : b;
        });
        System.setProperty("phone.sourceURL", base);
        launch(base + "a", 0);
        assertEquals(1, downloads.get());
        String fromCache = launch(base + "a", 1);
        assertEquals(2, downloads.get());
        // The cached launch prints the go-to-movie, b starting and showing frame 0, then its quit,
        // with no reconnect dialog.
        assertTrue(fromCache.contains("ACTIONID_GOTOMOVIE\nplay\n#0\nACTIONID_QUIT"));
        assertFalse(fromCache.contains("(y/n)"));
        launch(base + "a", 0);
        assertEquals(3, downloads.get());
    }
}
