// Stand-in for the host platform's SDK: stream helpers.
package oracle.tip.pc.services.translation.util;

import java.io.Closeable;

public class IOUtils {

    // Closes each non-null argument and ignores any failure.
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }
}
