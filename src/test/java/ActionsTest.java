import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;

public class ActionsTest {
    @Test
    public void runsEachActionAndAMovieStartsWithNoDelayedJump() throws Exception {
        // Frame 0 runs the actions without jumps; the jumps skip frames 1-2 (go to, past the class that frame 3
        // places), 3-4 (random), 5-6 (launch type) and 8 (delayed, on a stopped movie); frame 9 arms and cancels a
        // delayed jump back to frame 0, and the last arms one before going to movie b.
        Doc a = Doc.header(240, 240, 20, 0xFFFFFF, 0, false).chunk(34, new Doc().u16(1, 4).b(1, 2, 3, 4))
                .chunk(4, new Doc().b(8, 9, 0).str("Menu").b(9, 1).str("Back").b(11).u16(0).b(12).u16(1).b(5).u16(1)
                        .b(6, 14).str("117").b(13).str("http://example/")).frame()
                .action(1, new Doc().u16(3)).frame().rect(2, 0x00FF00, -9, -9, 9, 9).frame().place(2, 1)
                .action(22, new Doc().b(1, 255).u16(5)).frame().frame()
                .action(23, new Doc().b(0).u16(7)).frame().frame()
                .action(21, new Doc().u32(100).u16(9)).action(4, new Doc()).frame().frame()
                .chunk(4, new Doc().b(3, 3, 21).u32(50).u16(0).b(21).u32(0).u16(0)).frames(6)
                .chunk(4, new Doc().b(2, 21).u32(300).u16(0).b(8).str("b"));
        // Movie b sets a red background, shows frames 0-9, then action 7 ends the application.
        byte[] movieB = Doc.header(240, 240, 20, 0xFFFFFF, 0, false).bg(0xFF0000).frames(10).action(7, new Doc())
                .parts(1)[0];
        // Path /a gives movie a and every other path gives movie b. The start's relative "a" and
        // the go to "b" are both requested from this base.
        System.setProperty("phone.sourceURL", Doc.serve(path -> path.equals("/a") ? a.parts(1)[0] : movieB));
        Doc.ended(Doc.start("", "a", Doc.hex("Hi")));
        List<String> shown = Doc.printed().stream().filter(line -> line.startsWith("#")).collect(Collectors.toList());
        // There is one "#n" line per frame shown: 0, 7 and 9-14 of movie a (the jumps skip the
        // rest), then 0-9 of movie b.
        assertEquals(Arrays.asList("#0", "#7", "#9", "#10", "#11", "#12", "#13", "#14",
                "#0", "#1", "#2", "#3", "#4", "#5", "#6", "#7", "#8", "#9"), shown);
        assertTrue(Doc.printed().containsAll(Arrays.asList("soft label 0 Menu", "soft label 1 Back", "attribute 0 = 0",
                "attribute 1 = 1", "call 117", "launch 1 http://example/")));
        // The sound of chunk 34 is played and stopped from the scratchpad. The position after
        // "pos=" is not checked.
        assertTrue(Doc.printed().stream().anyMatch(line -> line.startsWith("sound play scratchpad:///0;pos=")));
        assertTrue(Doc.printed().stream().anyMatch(line -> line.startsWith("sound stop scratchpad:///0;pos=")));
        // Movie b's background stays on screen after it ends.
        assertEquals(0xFF0000, Display.getPixel(120, 200));
    }
}
