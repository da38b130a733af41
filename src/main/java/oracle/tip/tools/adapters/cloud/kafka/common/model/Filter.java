package oracle.tip.tools.adapters.cloud.kafka.common.model;

/**
 * What a consume poll is limited to: the poll delay, the record count, and the partition and offset
 * to read from. Null means not set.
 */
public class Filter {

    private Long delay;

    private Integer maxPollRecords;

    private Long beginningOffset;

    private Integer partition;

    public Filter() {
    }

    public Long getDelay() {
        return delay;
    }

    public void setDelay(Long delay) {
        this.delay = delay;
    }

    public Integer getMaxPollRecords() {
        return maxPollRecords;
    }

    public void setMaxPollRecords(Integer maxPollRecords) {
        this.maxPollRecords = maxPollRecords;
    }

    public Long getBeginningOffset() {
        return beginningOffset;
    }

    public void setBeginningOffset(Long beginningOffset) {
        this.beginningOffset = beginningOffset;
    }

    public Integer getPartition() {
        return partition;
    }

    public void setPartition(Integer partition) {
        this.partition = partition;
    }
}
