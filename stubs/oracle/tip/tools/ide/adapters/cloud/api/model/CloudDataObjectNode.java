// Stand-in for the host platform's SDK: a data type in the adapter's metadata model.
package oracle.tip.tools.ide.adapters.cloud.api.model;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.tip.tools.ide.adapters.cloud.api.plugin.CloudApplicationAdapterException;

public interface CloudDataObjectNode {

    /** The element (or type) the node stands for. */
    QName getName();

    boolean isAnonymous();

    CloudDataObjectNode getParent();

    String getObjectCategory();

    QName getDataType();

    List<CloudDataObjectNode> getFields();

    void addFields(List<CloudDataObjectNode> fields) throws CloudApplicationAdapterException;

    Map<String, Object> getNodeAttributes();
}
