// Stand-in for the host platform's SDK: turns a schema collection into data object references of a model.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.BaseSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ElementSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaCollection;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectNode;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectReference;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.CloudDataObjectNodeImpl;

public class SchemaToCAMBuilder {

    public SchemaToCAMBuilder(AdapterPluginContext context) {
    }

    /**
     * Adds a reference for each global element of each schema, in order. Its data object is named by
     * the element; it is anonymous when the element declares its type inline, else it carries the
     * type's name as its data type.
     */
    public void build(SchemaCollection schemas, CloudApplicationModelImpl model, Map<String, Object> options) {
        for (Iterator<SchemaSchemaElement> it = schemas.getAllSchemaElements(); it.hasNext();) {
            SchemaSchemaElement schema = it.next();
            for (Iterator<BaseSchemaElement> children = schema.getChildElements(); children.hasNext();) {
                BaseSchemaElement child = children.next();
                if (child instanceof ElementSchemaElement && ((ElementSchemaElement) child).getName() != null) {
                    QName name = new QName(schema.getTargetNamespaceURI(), ((ElementSchemaElement) child).getName());
                    QName type = child.getAttributeValueAsQNameOrNull("type");
                    model.addDataObjectReference(reference(name,
                            new CloudDataObjectNodeImpl(null, name, null, type, type == null)));
                }
            }
        }
    }

    private static CloudDataObjectReference reference(QName name, CloudDataObjectNode dataObject) {
        return new CloudDataObjectReference() {
            public String getName() {
                return name.getLocalPart();
            }

            public QName getQualifiedName() {
                return name;
            }

            public CloudDataObjectNode getDataObject() {
                return dataObject;
            }
        };
    }
}
