/*
 * A mutable bean that carries one Kafka record, filled in step by step by whoever builds or reads
 * it. Key and value take their types from the generic parameters. Partition, offset and size are
 * boxed, so they stay null until set. The two serialized sizes are primitives, so they read as 0
 * until set. The header list is made only when the first header is added. The send Future, the
 * exception and the error code are set separately, so any one of them can be present without the
 * others.
 */
package oracle.tip.tools.adapters.cloud.kafka.common.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * One record as the processors see it: key, value, headers and where it lies on the topic, with
 * the pending send and the error that stopped it, if any.
 */
public class Message<K, V> {

    private K key;

    private V value;

    /**
     * Null until set; a record whose partition has not been assigned keeps it null.
     */
    private Integer partition;

    private Long offset;

    private Integer size;

    /**
     * Primitive: 0 until a setter is called, so 0 cannot be told apart from never set.
     */
    private int serializedKeySize;

    private int serializedValueSize;

    private List<MessageHeader> messageHeaders;

    /**
     * Calling get on it blocks until the send's metadata is available, or throws what made the
     * send fail.
     */
    private Future<RecordMetadata> future;

    private Exception error;

    private String errorCode;

    public Message() {
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    public Integer getPartition() {
        return partition;
    }

    public void setPartition(Integer partition) {
        this.partition = partition;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSerializedKeySize(int serializedKeySize) {
        this.serializedKeySize = serializedKeySize;
    }

    public void setSerializedValueSize(int serializedValueSize) {
        this.serializedValueSize = serializedValueSize;
    }

    /**
     * Returns null, not an empty list, when no header was ever added, and otherwise the live
     * internal list.
     */
    public List<MessageHeader> getMessageHeaders() {
        return messageHeaders;
    }

    /**
     * The list keeps headers in the order they are added and holds repeated keys as separate
     * entries.
     */
    public void addMessageHeader(MessageHeader messageHeader) {
        if (null == messageHeaders) {
            messageHeaders = new ArrayList<>();
        }
        messageHeaders.add(messageHeader);
    }

    public Future<RecordMetadata> getFuture() {
        return future;
    }

    public void setFuture(Future<RecordMetadata> future) {
        this.future = future;
    }

    public Exception getError() {
        return error;
    }

    /**
     * Setting the exception leaves the error code unchanged; the two are kept independently.
     */
    public void setError(Exception error) {
        this.error = error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
