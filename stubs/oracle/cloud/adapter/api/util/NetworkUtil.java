// Stand-in for the host platform's SDK: opens a stream on a URL.
package oracle.cloud.adapter.api.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NetworkUtil {

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
