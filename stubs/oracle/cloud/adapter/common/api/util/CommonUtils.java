// Stand-in for the host platform's SDK: common helpers (blank test, schema element test, work folders).
package oracle.cloud.adapter.common.api.util;

import java.io.File;

import oracle.xml.parser.schema.XSDElement;

public class CommonUtils {

    // True for null or blank text.
    public static boolean isNull(String value) {
        return value == null || value.isBlank();
    }

    // True when the element's type declares child elements (a complex value).
    public static boolean elementHasChildren(XSDElement element) {
        return element.getChildElements().length > 0;
    }

    // Called by reflection: the runtime's cache folder under java.io.tmpdir, created if absent.
    public static File getICSCacheDir(String folderName) {
        return tmpFolder("cache", folderName);
    }

    // Called by reflection: the design time's work folder under java.io.tmpdir, created if absent.
    public static File getICSTmpDir(String folderName) {
        return tmpFolder("tmp", folderName);
    }

    private static File tmpFolder(String kind, String folderName) {
        File dir = new File(System.getProperty("java.io.tmpdir"), kind + File.separator + folderName);
        dir.mkdirs();
        return dir;
    }
}
