// Stand-in for the host platform's SDK: JSON helpers.
package oracle.tip.pc.services.translation.xlators.json.util;

import java.io.IOException;
import java.io.Reader;

public class JsonUtil {

    public static boolean containsTopLevelArray(Reader json) throws IOException {
        throw new UnsupportedOperationException("JsonUtil.containsTopLevelArray: JSON top-level array detection not implemented yet");
    }
}
