/*
 * A chunk byte 0xC0 asks for a size length of three, which brings up the error screen.
 */
import org.junit.Test;

public class ChunkHeaderTest {
    @Test
    public void sizeLengthThreeIsAnError() throws Exception {
        ErrorScreenTest.showsTheErrorUntilAKey(Doc.header(240, 240, 10, 0xFFFFFF, 0, false).frame().b(0xC0),
                "src\\A.cpp(1573)");
    }
}
