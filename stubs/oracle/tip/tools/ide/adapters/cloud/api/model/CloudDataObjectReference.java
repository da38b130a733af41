// Stand-in for the host platform's SDK: a named reference to a data type (a global schema element).
package oracle.tip.tools.ide.adapters.cloud.api.model;

import javax.xml.namespace.QName;

public interface CloudDataObjectReference {

    String getName();

    QName getQualifiedName();

    CloudDataObjectNode getDataObject();
}
