import static org.junit.Assert.assertEquals;

import com.nttdocomo.ui.Display;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class ResourceDocumentTest {
    @Test
    public void playsADocumentFromTheResources() throws Exception {
        byte[] doc = Doc.header(240, 240, 10, 0x0000FF, 0, false).frame().action(7, new Doc()).parts(1)[0];
        // Doc.class.getResource("/") is the directory the test classes load from, so the written
        // file is reachable as a resource.
        Files.write(new File(new File(Doc.class.getResource("/").toURI()), "movie").toPath(), doc);
        Doc.ended(Doc.start("", "resource:///movie", Doc.hex("Hi")));
        assertEquals(0x0000FF, Display.getPixel(120, 200));
    }
}
