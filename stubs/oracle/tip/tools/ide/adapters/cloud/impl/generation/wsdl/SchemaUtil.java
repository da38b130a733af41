// Stand-in for the host platform's SDK: lookups in the editable schema model.
package oracle.tip.tools.ide.adapters.cloud.impl.generation.wsdl;

import javax.xml.namespace.QName;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.BaseSchemaElement;

public class SchemaUtil {

    /** The descendant element declaration with this name, looking through complexType/sequence. */
    public static BaseSchemaElement findElementByName(BaseSchemaElement parent, QName name) {
        throw new UnsupportedOperationException("schema element lookup by name");
    }
}
