import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import java.awt.event.KeyEvent;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class ErrorScreenTest {
    /** Starts a document with a fault, expects the error screen with the source position, and ends it with a key. */
    static void showsTheErrorUntilAKey(Doc doc, String position) throws Exception {
        FutureTask<Object> app = doc.play();
        // Waits for the error screen's prompt.
        Doc.until(() -> Doc.printed().contains("push any key"));
        assertTrue(Doc.printed().contains(position));
        // The error screen is black, with white text in its top-left quarter.
        assertTrue(Display.getPixel(200, 200) == 0 && Doc.count(0, 0, 120, 120, 0xFFFFFF) > 0);
        Thread.sleep(300);
        // The error screen waits for a key rather than ending.
        assertFalse(app.isDone());
        Doc.key(KeyEvent.VK_0);
        Doc.ended(app);
    }

    @Test
    public void aWrongVersionShowsTheErrorScreen() throws Exception {
        byte[] doc = Doc.header(240, 240, 10, 0xFFFFFF, 0, false).frame().end().bytes();
        // The first byte is the version: 2 instead of 3.
        doc[0] = 2;
        showsTheErrorUntilAKey(new Doc().data(doc), "src\\A.cpp(156)");
    }
}
