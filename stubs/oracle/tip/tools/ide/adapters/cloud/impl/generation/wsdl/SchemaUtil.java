// Stand-in for the host platform's SDK: lookups in the editable schema model.
package oracle.tip.tools.ide.adapters.cloud.impl.generation.wsdl;

import java.util.Iterator;

import javax.xml.namespace.QName;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.BaseSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ElementSchemaElement;

public class SchemaUtil {

    /**
     * The first element declaration with this name in the parent's content, looking through its
     * complexType and model groups but not into the content of other element declarations; null if none.
     */
    public static BaseSchemaElement findElementByName(BaseSchemaElement parent, QName name) {
        for (Iterator<BaseSchemaElement> it = parent.getChildElements(); it.hasNext();) {
            BaseSchemaElement child = it.next();
            if (child instanceof ElementSchemaElement) {
                if (name.equals(qualifiedName((ElementSchemaElement) child))) {
                    return child;
                }
            } else {
                BaseSchemaElement found = findElementByName(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // A local element is in the target namespace when its form (or the schema's elementFormDefault)
    // is qualified; a reference (ref=) has no name.
    private static QName qualifiedName(ElementSchemaElement element) {
        if (element.getName() == null) {
            return null;
        }
        String form = element.getDOMElement().getAttribute("form");
        if (form.isEmpty()) {
            form = element.getSchemaElement().getDOMElement().getAttribute("elementFormDefault");
        }
        String namespace = "qualified".equals(form) ? element.getSchemaElement().getTargetNamespaceURI() : "";
        return new QName(namespace, element.getName());
    }
}
