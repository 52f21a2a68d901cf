import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Launcher;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import javax.imageio.ImageIO;

/** Builds documents in the format SDPScreen reads, serves them from 127.0.0.1 and starts A as the launcher does. */
class Doc {
    /**
     * Holds everything printed since this class loaded, across all tests of the JVM, so printed()
     * also holds earlier tests' lines.
     */
    private static final ByteArrayOutputStream CONSOLE = new ByteArrayOutputStream();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    static {
        PrintStream echo = System.out;
        // Every byte also reaches the real console.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                CONSOLE.write(b);
                echo.write(b);
            }
        }, true, UTF_8));
        try {
            // A new scratchpad file for each JVM, so no cached document is left from an earlier
            // run.
            System.setProperty("phone.scratchpad", File.createTempFile("scratchpad", ".bin").getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Version 3, draw area, frame rate, background and border colours, 16 classes and instances, loop flag. */
    static Doc header(int width, int height, int fps, int bg, int border, boolean loop) {
        // Width, height and frame rate are one byte each, so values above 255 keep only their low
        // eight bits.
        return new Doc().b(3, width, height, fps).rgb(bg).rgb(border).u16(16, 16).b(loop ? 1 : 0).b(new int[17]);
    }

    /**
     * ByteArrayOutputStream keeps only the low eight bits, so -60 is written as 0xC4.
     */
    Doc b(int... bytes) {
        for (int v : bytes) {
            out.write(v);
        }
        return this;
    }

    /**
     * Big-endian: 300 gives 01 2C.
     */
    Doc u16(int... values) {
        for (int v : values) {
            b(v >> 8, v);
        }
        return this;
    }

    Doc u32(int v) {
        // High half first: 0x00010002 gives 00 01 00 02.
        return u16(v >>> 16, v);
    }

    Doc rgb(int color) {
        return b(color >> 16, color >> 8, color);
    }

    Doc str(String s) {
        // The length counts UTF-8 bytes, not characters: "é" gives 00 02 C3 A9.
        return u16(s.getBytes(UTF_8).length).data(s.getBytes(UTF_8));
    }

    Doc data(byte[] data) {
        out.write(data, 0, data.length);
        return this;
    }

    /** Pairs of (width, value) as a bit stream, most significant bit first, padded to whole bytes. */
    Doc bits(int... pairs) {
        int acc = 0;
        int n = 0;
        for (int i = 0; i < pairs.length; i += 2) {
            for (int bit = pairs[i] - 1; bit >= 0; bit--) {
                // Each value gives its low width bits, so a negative one comes out in two's
                // complement. Width 7 of -3 is 1111101, and width 0 writes nothing.
                acc = acc << 1 | pairs[i + 1] >> bit & 1;
                if (++n == 8) {
                    b(acc);
                    acc = n = 0;
                }
            }
        }
        // The shift binds looser than the minus, so a leftover 101 is written as 10100000.
        return n == 0 ? this : b(acc << 8 - n);
    }

    /** A chunk: its type with the size length its body needs (none, one byte or two), then the body. */
    Doc chunk(int type, Doc body) {
        int size = body.out.size();
        if (size == 0) {
            b(type);
        } else if (size < 256) {
            // The type sits in the low six bits, and 0x40 marks a one-byte size. A type above 63
            // would set the size flags.
            b(0x40 | type, size);
        } else {
            // 0x80 marks a two-byte size. A body above 65535 bytes would lose the size's upper
            // bits.
            b(0x80 | type).u16(size);
        }
        return data(body.bytes());
    }

    Doc frame() {
        // Type 0 with no body ends a frame.
        return b(0);
    }

    Doc frames(int n) {
        return b(new int[n]);
    }

    Doc end() {
        // Type 63 with no body marks the end of the document.
        return b(63);
    }

    /** An action chunk with one action: its id, then its parameters. */
    Doc action(int id, Doc params) {
        // The leading 1 is the action count.
        return chunk(4, new Doc().b(1, id).data(params.bytes()));
    }

    Doc bg(int color) {
        return action(10, new Doc().rgb(color));
    }

    /** Class cls: a rectangle filled with color, coordinates from the draw area's centre. */
    Doc rect(int cls, int color, int x0, int y0, int x1, int y1) {
        // u16(4) is the corner count. The corners, in signed 10-bit fields, go round (x0, y0),
        // (x1, y0), (x1, y1), (x0, y1).
        return chunk(32, new Doc().u16(cls, 1).bits(1, 1, 1, 0, 5, 10, 1, 0).rgb(color).u16(4)
                .bits(10, x0, 10, y0, 10, x1, 10, y0, 10, x1, 10, y1, 10, x0, 10, y1));
    }

    /** Places class cls (below 8) as instance inst (below 16) with no matrix. */
    Doc place(int cls, int inst) {
        // cls << 4 | inst fits one byte only below class 8, since a set high bit makes the reader
        // take two bytes.
        return chunk(1, new Doc().b(cls << 4 | inst, 0));
    }

    byte[] bytes() {
        return out.toByteArray();
    }

    /** The document as n parts, each behind its 16-byte part header. */
    byte[][] parts(int n) {
        byte[] doc = bytes();
        byte[][] parts = new byte[n][];
        // Part size is rounded up: 10 bytes in 3 parts gives 4, 4 and 2.
        int size = (doc.length + n - 1) / n;
        for (int i = 0; i < n; i++) {
            byte[] part = Arrays.copyOfRange(doc, i * size, Math.min(doc.length, i * size + size));
            // The 16-byte header holds the size including the header, the part count and index,
            // the whole length, this part's length, and four zero bytes.
            parts[i] = new Doc().u32(16 + part.length).b(n, i).u32(doc.length).u16(part.length).b(0, 0, 0, 0)
                    .data(part).bytes();
        }
        return parts;
    }

    /** Serves what files gives for a path (for null, 404 and a page saying so) from 127.0.0.1 in 200-byte pieces;
     * returns the base URL. */
    static String serve(Function<String, byte[]> files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request gets its own pool thread, so a handler a test blocks does not hold up the
        // others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            byte[] found = files.apply(exchange.getRequestURI().getPath());
            byte[] body = found == null ? "Not Found".getBytes(UTF_8) : found;
            // Length 0 sends the body chunked, with no length known ahead.
            exchange.sendResponseHeaders(found == null ? 404 : 200, 0);
            try (OutputStream o = exchange.getResponseBody()) {
                for (int i = 0; i < body.length; i += 200) {
                    o.write(body, i, Math.min(200, body.length - i));
                    o.flush();
                    // A 1 ms pause after each 200 bytes makes the body arrive over several reads.
                    LockSupport.parkNanos(1000000);
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts A with its launch parameters as the launcher does, with the dialogs' answers on standard input. */
    static FutureTask<Object> start(String answers, String... params) {
        // A's dialogs read their answers from here, one line per question.
        System.setIn(new ByteArrayInputStream(answers.getBytes(UTF_8)));
        FutureTask<Object> app = new FutureTask<>(() -> {
            Launcher.start("A", params);
            return null;
        });
        // A runs on its own thread so the test can watch the screen. The task keeps whatever A
        // throws for ended().
        new Thread(app).start();
        return app;
    }

    /** Serves this document as one part from 127.0.0.1 and starts A on it. */
    FutureTask<Object> play() throws IOException {
        byte[] part = parts(1)[0];
        // Every path gives this same part, whatever name A asks for.
        return start("", serve(path -> part) + "m", hex("Hi"));
    }

    /** Waits for the application to end by itself, failing on anything thrown out of it. */
    static void ended(FutureTask<Object> app) throws Exception {
        // Throws TimeoutException after 20 s, or ExecutionException wrapping what A threw.
        app.get(20, TimeUnit.SECONDS);
    }

    /** A PNG of the given height made of stripes: pairs of (width, colour) from left to right. */
    static byte[] png(int height, int... stripes) throws IOException {
        int width = 0;
        for (int i = 0; i < stripes.length; i += 2) {
            // The width is the sum of the stripe widths: png(10, 20, 0xFF00FF) is a 20x10 magenta
            // image.
            width += stripes[i];
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0, x = 0; i < stripes.length; x += stripes[i], i += 2) {
            g.setColor(new Color(stripes[i + 1]));
            g.fillRect(x, 0, stripes[i], height);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static String hex(String s) {
        StringBuilder hex = new StringBuilder();
        // Each UTF-16 char becomes four hex digits: "Hi" gives "00480069".
        s.chars().forEach(c -> hex.append(String.format("%04x", c)));
        return hex.toString();
    }

    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Busy-waits up to 20 s, then fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.onSpinWait();
        }
    }

    /** How many pixels of the screen in [x0, x1) x [y0, y1) show color. */
    static int count(int x0, int y0, int x1, int y1, int color) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                n += Display.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /** Lines printed on the console so far. */
    static List<String> printed() {
        // Splits on "\n". The lines are never cleared.
        return Arrays.asList(CONSOLE.toString(UTF_8).split("\n"));
    }

    /** Presses and releases a key of the window. */
    static void key(int keyCode) {
        Display.keyPressed(keyCode);
        // The key stays down for 300 ms before its release.
        LockSupport.parkNanos(300000000);
        Display.keyReleased(keyCode);
    }
}
