// Stand-in for the host platform's SDK: an element declaration of the XSD model.
package oracle.xml.parser.schema;

public class XSDElement extends XSDNode {

    public XSDNode[] getChildElements() {
        throw new UnsupportedOperationException("XSDElement.getChildElements: XSD model (Xerces XSModel) not implemented yet");
    }

    public String getName() {
        throw new UnsupportedOperationException("XSDElement.getName: XSD model (Xerces XSModel) not implemented yet");
    }

    public Object getType() {
        throw new UnsupportedOperationException("XSDElement.getType: XSD model (Xerces XSModel) not implemented yet");
    }

    public String getTargetNS() {
        throw new UnsupportedOperationException("XSDElement.getTargetNS: XSD model (Xerces XSModel) not implemented yet");
    }
}
