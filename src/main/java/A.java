/*
 * Initialises SDPScreen with this application and calls play with the first launch argument and
 * the second decoded from hex; exceptions and play's return both reach termErr.
 */
import com.nttdocomo.ui.IApplication;

public class A extends IApplication {
    @Override
    public void start() {
        try {
            SDPScreen.initApp(this);

            final String[] pArgs = this.getArgs();
            SDPScreen.play(pArgs[0], hex2String(pArgs[1]));
        } catch (final Exception e) {
            SDPScreen.termErr(e, "src\\A.cpp", 156);
        }
        SDPScreen.termErr(null, "src\\A.cpp", 158);
    }

    /** convert ASCII string to UTF-16 string. */
    private static String hex2String(final String aASCII16) {
        // Four hex digits make one UTF-16 char, so "0041" gives 'A'; digits past a multiple of
        // four are dropped.
        final int len = aASCII16.length() / 4;
        final char[] buf = new char[len];
        for (int i = 0; i < len; ++i) {
            final int start = i * 4;
            final String hexStr = aASCII16.substring(start, start + 4);
            buf[i] = (char) Integer.parseInt(hexStr, 16); // 16進数文字列を整数値に変換
        }
        return new String(buf, 0, len);
    }
}
