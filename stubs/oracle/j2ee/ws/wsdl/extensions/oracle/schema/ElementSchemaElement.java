// Stand-in for the host platform's SDK: wrapper around an xs:element of a schema DOM.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class ElementSchemaElement extends BaseSchemaElement {

    public ElementSchemaElement(Element element, SchemaSchemaElement schema) {
        super(element, schema);
    }

    // The name attribute, or null for a reference (ref=) declaration.
    public String getName() {
        return getDOMElement().hasAttribute("name") ? getDOMElement().getAttribute("name") : null;
    }
}
