/*
 * A looping movie alternates red and green until key 1 goes to a second movie; that movie's end,
 * without the loop flag, completes the application.
 */
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import java.awt.event.KeyEvent;
import java.util.concurrent.FutureTask;
import org.junit.Test;

public class EndOfDocumentTest {
    @Test
    public void aLoopStartsAgainAtTheFirstChunkAndAnEndWithoutLoopCompletes() throws Exception {
        String base = Doc.serve(path -> path.equals("/b")
                ? Doc.header(240, 240, 4, 0xFFFFFF, 0, false).frame().end().parts(1)[0] : null);
        // The class-1 entry (no look classes, key 1) carries action 8 with an absolute URL. The
        // header's loop flag sends playback from the end chunk back to the first chunk, so red
        // follows green again.
        byte[] loop = Doc.header(240, 240, 4, 0xFFFFFF, 0, true).bg(0xFF0000)
                .chunk(35, new Doc().u16(1, 0, 0).u32(1 << 1).u16(0).b(1, 8).str(base + "b")).place(1, 1).frame()
                .bg(0x00FF00).frame().end().parts(1)[0];
        FutureTask<Object> app = Doc.start("", Doc.serve(path -> loop) + "a", Doc.hex("Hi"));
        for (int color : new int[] {0xFF0000, 0x00FF00, 0xFF0000}) {
            Doc.until(() -> Display.getPixel(120, 200) == color);
        }
        Doc.key(KeyEvent.VK_1);
        Doc.ended(app);
        assertTrue(Doc.printed().stream().anyMatch(line -> line.endsWith("アプリの実行完了")));
    }
}
