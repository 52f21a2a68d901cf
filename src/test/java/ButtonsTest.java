/*
 * Plays a movie with two key-driven chunk-35 entries and checks, by screen pixels and console
 * lines, three things: holding key 1 swaps in the second look, releasing it runs its actions, and
 * key 2 quits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import java.awt.event.KeyEvent;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class ButtonsTest {
    private static Doc place(int cls, int inst, int x) {
        // The bit fields are a clear matrix flag, a clear colour-transform flag, a 5-bit width of
        // 8, then x and 60 as the offset from the draw area's centre; x = -60 puts the instance
        // around pixel (60, 180).
        return new Doc().chunk(1, new Doc().b(cls << 4 | inst).bits(1, 0, 1, 0, 5, 8, 8, x, 8, 60));
    }

    @Test
    public void aHeldKeyShowsTheActiveStateAndItsReleaseRunsTheActions() throws Exception {
        FutureTask<Object> app = Doc.header(240, 240, 10, 0xFFFFFF, 0, false).rect(1, 0xFF0000, -10, -10, 10, 10)
                .rect(2, 0x0000FF, -10, -10, 10, 10)
                .chunk(35, new Doc().u16(3, 1, 2).u32(1 << 1).u16(0).b(2, 10).rgb(0x00FF00).b(1).u16(1))
                .chunk(35, new Doc().u16(4, 1, 2).u32(1 << 2).u16(0).b(1, 7))
                .data(place(3, 1, -60).bytes()).data(place(4, 2, 60).bytes()).action(4, new Doc()).frame()
                .data(place(4, 2, 60).bytes()).frame().end().play();
        Doc.until(() -> Display.getPixel(60, 180) == 0xFF0000);
        Display.keyPressed(KeyEvent.VK_1);
        Doc.until(() -> Display.getPixel(60, 180) == 0x0000FF);
        // The key-2 entry at x 180 keeps its red look, and the gap between the two entries is
        // background white.
        assertEquals(0xFF0000, Display.getPixel(180, 180));
        assertEquals(0xFFFFFF, Display.getPixel(120, 150));
        Display.keyReleased(KeyEvent.VK_1);
        Doc.until(() -> Display.getPixel(60, 180) == 0x00FF00);
        // #1 shows that the go-to-frame action ran after the colour change.
        assertTrue(Doc.printed().contains("#1"));
        assertFalse(app.isDone());
        Doc.key(KeyEvent.VK_2);
        Doc.ended(app);
        assertTrue(Doc.printed().contains("ACTIONID_QUIT"));
    }
}
