/*
 * Checks a 200x200 draw area inside a green border on the 240x240 screen, a key-5 jump past
 * stopped frames, and the frame rate of the frames after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import java.awt.event.KeyEvent;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class PlaybackTest {
    @Test
    public void playsFramesAtTheFrameRateInsideTheBorder() throws Exception {
        // Stopped on frame 0 until key 5 jumps to frame 41 over 40 frames, then plays 10 frames and quits.
        FutureTask<Object> app = Doc.header(200, 200, 10, 0xFFFF00, 0x00FF00, false)
                .rect(1, 0x0000FF, -20, -20, 20, 20).place(1, 1)
                .chunk(35, new Doc().u16(2, 0, 0).u32(1 << 5).u16(0).b(1, 1).u16(41)).place(2, 2)
                .action(4, new Doc()).frames(41).action(3, new Doc()).frames(10).action(7, new Doc()).play();
        // The draw area starts at (20, 20), so the 40x40 rectangle around its centre covers 100 to
        // 140 on both axes. x 220 and y 220 fall in the border.
        Doc.until(() -> Display.getPixel(100, 110) == 0x0000FF);
        assertEquals(0xFFFF00, Display.getPixel(100, 150));
        assertEquals(0x00FF00, Display.getPixel(220, 150));
        assertEquals(0x00FF00, Display.getPixel(100, 220));
        assertTrue(Doc.count(0, 20, 100, 100, 0xFFFFFF) > 0);
        Display.keyPressed(KeyEvent.VK_5);
        Thread.sleep(300);
        Display.keyReleased(KeyEvent.VK_5);
        // After the jump, 10 frames run at 10 per second before action 7 quits, about one second;
        // 900 ms leaves a margin.
        long jumped = System.currentTimeMillis();
        Doc.until(() -> Doc.count(0, 0, 16, 16, 0xFF8000) > 100);
        Doc.until(() -> Display.getPixel(100, 110) == 0xFFFF00);
        Doc.ended(app);
        assertTrue(System.currentTimeMillis() - jumped >= 900);
    }
}
