// Stand-in for the host platform's SDK: turns a URL text, or a plain file path, into a URL.
package oracle.cloud.adapter.wsdl.localizer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlFactory {

    public static URL getUrl(String location) throws MalformedURLException {
        try {
            return new URL(location);
        } catch (MalformedURLException e) {
            return new File(location).toURI().toURL();
        }
    }
}
