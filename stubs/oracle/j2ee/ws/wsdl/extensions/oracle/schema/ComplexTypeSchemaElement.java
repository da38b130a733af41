// Stand-in for the host platform's SDK: wrapper around an xs:complexType of a schema DOM.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class ComplexTypeSchemaElement extends BaseSchemaElement {

    public ComplexTypeSchemaElement(Element element, SchemaSchemaElement schema) {
        super(element, schema);
    }
}
