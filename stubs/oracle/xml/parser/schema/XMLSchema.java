// Stand-in for the host platform's SDK: a compiled XML schema set, looked up by global element.
package oracle.xml.parser.schema;

import oracle.tip.pc.services.translation.framework.TranslationException;

public class XMLSchema {

    // The global element {namespace}localName, or null.
    public XSDElement getElement(String namespace, String localName) throws TranslationException {
        throw new UnsupportedOperationException("XMLSchema.getElement: XSD model (Xerces XSModel) not implemented yet");
    }
}
