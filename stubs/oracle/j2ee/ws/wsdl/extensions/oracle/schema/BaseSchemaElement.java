// Stand-in for the host platform's SDK: a wrapper around a live xs: element of a schema DOM.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.xml.namespace.QName;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BaseSchemaElement {

    private final Element element;
    private final SchemaSchemaElement schema;

    public BaseSchemaElement(Element element, SchemaSchemaElement schema) {
        this.element = element;
        this.schema = schema;
    }

    public Element getDOMElement() {
        return element;
    }

    public SchemaSchemaElement getSchemaElement() {
        return schema;
    }

    // The element children in document order, each wrapped by its local name.
    public Iterator<BaseSchemaElement> getChildElements() {
        List<BaseSchemaElement> children = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                switch (localName(e)) {
                    case "element":
                        children.add(new ElementSchemaElement(e, getSchemaElement()));
                        break;
                    case "complexType":
                        children.add(new ComplexTypeSchemaElement(e, getSchemaElement()));
                        break;
                    case "sequence":
                        children.add(new SequenceSchemaElement(e, getSchemaElement()));
                        break;
                    default:
                        children.add(new BaseSchemaElement(e, getSchemaElement()));
                }
            }
        }
        return children.iterator();
    }

    // The prefix declared (xmlns:prefix) for the namespace on this element or an ancestor, or null.
    public String findPrefixForNamespace(String namespace) {
        for (Node n = element; n instanceof Element; n = n.getParentNode()) {
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                if (a.getName().startsWith("xmlns:") && a.getValue().equals(namespace)) {
                    return a.getName().substring(6);
                }
            }
        }
        return null;
    }

    // The attribute's value as a QName, its prefix (or the default namespace) resolved in scope;
    // null when the attribute is absent or its prefix is not declared.
    public QName getAttributeValueAsQNameOrNull(String name) {
        if (!element.hasAttribute(name)) {
            return null;
        }
        String value = element.getAttribute(name).trim();
        int colon = value.indexOf(':');
        String prefix = colon < 0 ? "" : value.substring(0, colon);
        String namespace = findNamespaceForPrefix(prefix);
        if (namespace == null) {
            if (!prefix.isEmpty()) {
                return null;
            }
            namespace = "";
        }
        return new QName(namespace, value.substring(colon + 1), prefix);
    }

    private String findNamespaceForPrefix(String prefix) {
        String attrName = prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
        for (Node n = element; n instanceof Element; n = n.getParentNode()) {
            Attr a = ((Element) n).getAttributeNode(attrName);
            if (a != null) {
                return a.getValue();
            }
        }
        return null;
    }

    // Elements created with DOM Level 1 createElement have no local name.
    private static String localName(Element e) {
        String name = e.getLocalName();
        if (name == null) {
            name = e.getNodeName().substring(e.getNodeName().indexOf(':') + 1);
        }
        return name;
    }
}
