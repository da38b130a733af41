// Stand-in for the host platform's SDK: wrapper around an xs:sequence of a schema DOM.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class SequenceSchemaElement extends BaseSchemaElement {

    public SequenceSchemaElement(Element element, SchemaSchemaElement schema) {
        super(element, schema);
    }
}
