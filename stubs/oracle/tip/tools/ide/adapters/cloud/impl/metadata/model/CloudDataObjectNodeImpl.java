// Stand-in for the host platform's SDK: a data type node of the metadata model.
package oracle.tip.tools.ide.adapters.cloud.impl.metadata.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectNode;

public class CloudDataObjectNodeImpl implements CloudDataObjectNode {

    private final CloudDataObjectNode parent;
    private final QName name;
    private final String objectCategory;
    private final QName dataType;
    private final boolean anonymous;
    private final List<CloudDataObjectNode> fields = new ArrayList<>();
    private final Map<String, Object> nodeAttributes = new HashMap<>();

    public CloudDataObjectNodeImpl(CloudDataObjectNode parent, QName name, String objectCategory,
            QName dataType, boolean anonymous) {
        this.parent = parent;
        this.name = name;
        this.objectCategory = objectCategory;
        this.dataType = dataType;
        this.anonymous = anonymous;
    }

    @Override
    public QName getName() {
        return name;
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    @Override
    public CloudDataObjectNode getParent() {
        return parent;
    }

    @Override
    public String getObjectCategory() {
        return objectCategory;
    }

    @Override
    public QName getDataType() {
        return dataType;
    }

    @Override
    public List<CloudDataObjectNode> getFields() {
        return fields;
    }

    @Override
    public void addFields(List<CloudDataObjectNode> newFields) {
        fields.addAll(newFields);
    }

    @Override
    public Map<String, Object> getNodeAttributes() {
        return nodeAttributes;
    }
}
