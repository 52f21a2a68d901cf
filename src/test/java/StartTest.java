/*
 * Holds the server's reply so the start screen stays up. Checks the splash colour and the decoded
 * name, printed and drawn in black outline, then releases the reply and expects the relative URL
 * movie to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import org.junit.Test;

public class StartTest {
    @Test
    public void showsTheOutlinedNameAndTheSplashThenPlaysTheRelativeUrl() throws Exception {
        Semaphore hold = new Semaphore(0);
        byte[] doc = Doc.header(240, 240, 10, 0xFF0000, 0, false).frame().action(7, new Doc()).parts(1)[0];
        // Every request waits here; movie is resolved against phone.sourceURL and requested as
        // /movie.
        System.setProperty("phone.sourceURL", Doc.serve(path -> {
            hold.acquireUninterruptibly();
            return path.equals("/movie") ? doc : null;
        }));
        FutureTask<Object> app = Doc.start("", "movie", Doc.hex("Hi"));
        Doc.until(() -> Display.getPixel(120, 72) == 0x3080C0);
        assertTrue(Doc.printed().contains("name=Hi"));
        assertTrue(Doc.count(100, 20, 140, 41, 0) > 0);
        hold.release();
        Doc.ended(app);
        assertEquals(0xFF0000, Display.getPixel(120, 200));
    }
}
