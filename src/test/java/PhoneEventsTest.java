/*
 * Fires phone events through keys and checks that the matching chunk-35 entries run their actions
 * while the movie stays stopped.
 */
import static org.junit.Assert.assertFalse;

import com.nttdocomo.ui.Display;
import java.awt.event.KeyEvent;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class PhoneEventsTest {
    @Test
    public void foldingAndMailFireTheButtonsOfTheirEvents() throws Exception {
        // Both entries have no key and event masks 1 and 8: key F fires the first, whose action 10
        // paints the background red, and key M fires the second, whose action 7 quits.
        FutureTask<Object> app = Doc.header(240, 240, 10, 0xFFFFFF, 0, false)
                .chunk(35, new Doc().u16(1, 0, 0).u32(0).u16(1).b(1, 10).rgb(0xFF0000))
                .chunk(35, new Doc().u16(2, 0, 0).u32(0).u16(8).b(1, 7))
                .place(1, 1).place(2, 2).action(4, new Doc()).frame().end().play();
        Doc.until(() -> Doc.printed().contains("#0"));
        // The pause lets frame 0 finish before key F is pressed.
        Thread.sleep(500);
        Display.keyPressed(KeyEvent.VK_F);
        Doc.until(() -> Display.getPixel(120, 200) == 0xFF0000);
        Thread.sleep(300);
        assertFalse(app.isDone());
        Display.keyPressed(KeyEvent.VK_M);
        Doc.ended(app);
    }
}
