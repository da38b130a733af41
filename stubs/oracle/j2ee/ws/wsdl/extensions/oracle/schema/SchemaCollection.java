// Stand-in for the host platform's SDK: the set of schemas parsed for an endpoint.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.xml.namespace.QName;
import org.w3c.dom.Element;

public class SchemaCollection {

    private final List<SchemaSchemaElement> schemas = new ArrayList<>();

    public void addSchema(Element schemaRoot) {
        schemas.add(new SchemaSchemaElement(schemaRoot));
    }

    public Iterator<SchemaSchemaElement> getAllSchemaElements() {
        return schemas.iterator();
    }

    // The global element declaration with this qualified name, or null.
    public ElementSchemaElement findElement(QName name) {
        for (SchemaSchemaElement schema : schemas) {
            if (!schema.getTargetNamespaceURI().equals(name.getNamespaceURI())) {
                continue;
            }
            for (Iterator<BaseSchemaElement> it = schema.getChildElements(); it.hasNext();) {
                BaseSchemaElement child = it.next();
                if (child instanceof ElementSchemaElement
                        && name.getLocalPart().equals(((ElementSchemaElement) child).getName())) {
                    return (ElementSchemaElement) child;
                }
            }
        }
        return null;
    }
}
