// Stand-in for the host platform's SDK: wrapper around the xs:schema root of a schema DOM.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class SchemaSchemaElement extends BaseSchemaElement {

    public SchemaSchemaElement(Element schemaRoot) {
        super(schemaRoot, null);
    }

    @Override
    public SchemaSchemaElement getSchemaElement() {
        return this;
    }

    // The targetNamespace attribute ("" when absent).
    public String getTargetNamespaceURI() {
        return getDOMElement().getAttribute("targetNamespace");
    }

    // Declares the first free prefix ns0, ns1, ... for the namespace, unless a prefix is already in scope.
    public void addNamespaceDecl(String namespace) {
        if (findPrefixForNamespace(namespace) != null) {
            return;
        }
        int i = 0;
        while (getDOMElement().hasAttribute("xmlns:ns" + i)) {
            i++;
        }
        getDOMElement().setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:ns" + i, namespace);
    }
}
