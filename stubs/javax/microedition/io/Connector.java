/* Stands in for the phone platform: HTTP through java.net, the application's resources, and the scratchpad,
 * one file (setting phone.scratchpad) that reads as zeros where it was never written. */
package javax.microedition.io;

import com.nttdocomo.io.HttpConnection;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Routes HTTP to HttpURLConnection, resource reads to the classpath, and scratchpad reads and
 * writes to the pos= offset in one file.
 */
public class Connector {
    public static final int READ = 1;

    /**
     * Mode and timeouts are ignored and any URL is opened as HTTP, unlike the real Connector,
     * which picks the connection by the URL's scheme.
     */
    public static Object open(String url, int mode, boolean timeouts) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        return new HttpConnection() {
            public void setRequestMethod(String method) throws IOException {
                http.setRequestMethod(method);
            }

            public void connect() throws IOException {
                http.connect();
            }

            public int getResponseCode() throws IOException {
                return http.getResponseCode();
            }

            /** The response body, whatever the status. */
            public InputStream openInputStream() throws IOException {
                return http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
            }

            public void close() {
                http.disconnect();
            }
        };
    }

    /** resource:///name or scratchpad:///0;pos=N */
    public static InputStream openInputStream(String url) throws IOException {
        if (url.startsWith("resource:///")) {
            InputStream in = Connector.class.getResourceAsStream("/" + url.substring(12));
            if (in == null) {
                throw new IOException("no resource " + url);
            }
            return in;
        }
        File file = scratchpad();
        byte[] data = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
        InputStream zeros = new InputStream() {
            public int read() {
                return 0;
            }
        };
        return new SequenceInputStream(new ByteArrayInputStream(data, position(url), data.length), zeros);
    }

    /** scratchpad:///0;pos=N */
    public static OutputStream openOutputStream(String url) throws IOException {
        RandomAccessFile file = new RandomAccessFile(scratchpad(), "rw");
        file.seek(position(url));
        return new OutputStream() {
            public void write(int b) throws IOException {
                file.write(b);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                file.write(b, off, len);
            }

            public void close() throws IOException {
                file.close();
            }
        };
    }

    private static File scratchpad() {
        return new File(System.getProperty("phone.scratchpad", "scratchpad.bin"));
    }

    private static int position(String url) {
        return Integer.parseInt(url.substring(url.indexOf("pos=") + 4));
    }
}
