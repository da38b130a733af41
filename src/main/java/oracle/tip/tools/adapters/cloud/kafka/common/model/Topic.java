package oracle.tip.tools.adapters.cloud.kafka.common.model;

import java.util.List;

/**
 * A topic and the partitions chosen on it. Null partitions mean all of them.
 */
public class Topic {

    private String name;

    private List<Integer> partitions;

    public Topic() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getPartitions() {
        return partitions;
    }

    public void setPartitions(List<Integer> partitions) {
        this.partitions = partitions;
    }
}
