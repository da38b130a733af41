// Stand-in for the host platform's SDK: JSON helpers.
package oracle.tip.pc.services.translation.xlators.json.util;

import java.io.IOException;
import java.io.Reader;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public class JsonUtil {

    // True when the JSON text starts with an array; reads only the first token.
    public static boolean containsTopLevelArray(Reader json) throws IOException {
        try (JsonParser parser = new JsonFactory().createParser(json)) {
            return parser.nextToken() == JsonToken.START_ARRAY;
        }
    }
}
