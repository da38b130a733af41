// Stand-in for the host platform's SDK: a DOM document with settable XML version and encoding.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;

public class XMLDocument extends DocumentImpl {

    public XMLDocument() {
        super();
    }

    @Override
    public void setVersion(String version) {
        setXmlVersion(version);
    }

    @Override
    public void setEncoding(String encoding) {
        setXmlEncoding(encoding);
    }
}
