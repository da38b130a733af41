// Stand-in for the host platform's SDK: maps an encoding name to the Java charset name.
package oracle.i18n.util;

import java.nio.charset.Charset;

public class LocaleMapper {

    // The int tells the kind of name given; the one caller passes 2 with an IANA/XML encoding name,
    // which is the only kind handled. A null or blank name gives UTF-8.
    public static String getJavaCharacterSet(int nameType, String encoding) {
        if (encoding == null || encoding.isBlank()) {
            return "UTF-8";
        }
        return Charset.forName(encoding.trim()).name();
    }
}
