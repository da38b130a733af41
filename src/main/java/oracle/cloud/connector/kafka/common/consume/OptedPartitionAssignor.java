/*
 * Implements a consumer-group partition assignor that hands out only an opted set of partitions.
 * configure parses the opted.topic.partition setting into the field list of allowed
 * TopicPartitions. During a rebalance, assign groups members by the topics they subscribe to and
 * keeps only that topic's partitions found in the list. It then splits them into contiguous ranges
 * over the sorted members. Partitions not in the list are given to no member, and configure must
 * run before assign, or nothing is assigned.
 */
package oracle.cloud.connector.kafka.common.consume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerPartitionAssignor;
import org.apache.kafka.clients.consumer.internals.AbstractPartitionAssignor;
import org.apache.kafka.common.Configurable;
import org.apache.kafka.common.TopicPartition;

public class OptedPartitionAssignor extends AbstractPartitionAssignor implements Configurable{
	
	/**
	 * Built in configure; constructing it checks the map against the ConfigDef, while the
	 * partition list below is parsed straight from the raw map.
	 */
	private OptedPartitionAssignorConfig config;
	/**
	 * Filled by configure with addAll, so each further configure call appends rather than
	 * replaces, and duplicates are kept.
	 */
	private List<TopicPartition> topicPartitions = new ArrayList<TopicPartition>(0);
	
	/**
     * Custom assignment
     */
    @Override
    public Map<String, List<TopicPartition>> assign(Map<String, Integer> topicPartitions,
                                                    Map<String, ConsumerPartitionAssignor.Subscription> subscriptions) {
        // Every member starts with an empty list, so members that match no opted partition still
        // appear in the result.
        Map<String, List<TopicPartition>> assignments = new HashMap<>();
        for (String memberId : subscriptions.keySet())
            assignments.put(memberId, new ArrayList<TopicPartition>());
        
        // Maps each topic name to the members subscribed to it.
        Map<String, List<MemberInfo>> topicConsumers = new HashMap<>();
        for (Map.Entry<String, ConsumerPartitionAssignor.Subscription> subscriptionEntry : subscriptions.entrySet()) {
            MemberInfo membersInfo = new MemberInfo(subscriptionEntry.getKey(), subscriptionEntry.getValue().groupInstanceId());
            for (String topic: subscriptionEntry.getValue().topics())
                put(topicConsumers, topic, membersInfo);
        }
        
        for (Map.Entry<String, List<MemberInfo>> topicEntry : topicConsumers.entrySet()) {
            String topicName = topicEntry.getKey();
            List<MemberInfo> consumers = topicEntry.getValue();
            // Topics missing from the cluster metadata are skipped, and their subscribers receive
            // nothing for them.
            if (consumers == null || topicPartitions == null || topicPartitions.get(topicName) == null)
                continue;
             
            // Sorting gives the members a fixed order, so the ranges handed out depend only on the
            // member set and not on map iteration.
            Collections.sort(consumers);
             
            //We’ll get all partitions for a given topic name, next keep only the opted partitions
            List<TopicPartition> partitions = AbstractPartitionAssignor.partitions(topicName, topicPartitions.get(topicName));
            List<TopicPartition> optedPartitions = new ArrayList<TopicPartition>();
            if(null != partitions && !partitions.isEmpty()) {
            	optedPartitions = getOptedTopicPartition(partitions);
            	if(null != optedPartitions && !optedPartitions.isEmpty()) {
            		// Split the opted partitions into contiguous ranges, one per consumer; the first consumers get one extra if not evenly divisible
		           int allocationSize = optedPartitions.size() / consumers.size();
		           int leftOvers = optedPartitions.size() % consumers.size();
		           int consumerIndex = 0;
		           int slicerStart = 0;
		           int slicerEnd = 0;
		           MemberInfo memberInfo;
		           
		           while(consumerIndex < consumers.size()) {
		        	   // Worked example: 5 opted partitions and 2 members give size 2 and one
		        	   // leftover. The first member gets [0,3) and the second gets [3,5). With 1
		        	   // partition and 3 members, only the first gets it and the rest get empty
		        	   // sublists. Math.min keeps the end within bounds.
		        	   slicerEnd = Math.min(slicerStart + allocationSize + ((leftOvers-- > 0) ? 1 : 0), optedPartitions.size());
		        	   memberInfo = consumers.get(consumerIndex);
		        	   // A null member is skipped, but the slice start still advances, so its
		        	   // range stays unassigned.
		        	   if(null != memberInfo) {
		        		   assignments.get(memberInfo.memberId).addAll(optedPartitions.subList(slicerStart, slicerEnd));
		        	   }
		        	   consumerIndex++;
		        	   slicerStart = slicerEnd;
		           }
            	}
            }
        }
        return assignments;
    }
    
    /**
     * Keeps each partition from allPartitions whose topic and number match an opted entry,
     * preserving the order of allPartitions. A partition listed twice in the opted list is added
     * twice. An empty or null input returns an empty list.
     */
    public List<TopicPartition> getOptedTopicPartition(List<TopicPartition> allPartitions) {
    	List<TopicPartition> topicList = new ArrayList<TopicPartition>(0);
    	
    	if(null != allPartitions && !allPartitions.isEmpty()) {
    		// Iterate Over All Partitions and match with the opted partition
    		for(TopicPartition topicPartition : allPartitions) {
    			// Iterate over the the opted partitions
    			for(TopicPartition optedTopicPartition : topicPartitions) {
    				if(optedTopicPartition.topic().equals(topicPartition.topic()) && optedTopicPartition.partition() == topicPartition.partition()) {
    					topicList.add(topicPartition);
    				}
    			}
    		}
    	}
    	
    	return topicList;
    }

    @Override
    public void configure(Map<String, ?> map) {
        if(null != map) {
        	 config = new OptedPartitionAssignorConfig(map);
        	 // The value is cast directly, so a non-String setting throws ClassCastException.
        	 String preferredTopicPartition = (String) map.get(OptedPartitionAssignorConfig.OPTED_TOPIC_PARTITION_CONFIG);
        	 if(null != preferredTopicPartition) {
        		 topicPartitions.addAll(parseTopicMetadata(preferredTopicPartition));
        	 }
        }
    }
    
    /**
     * Parses text such as "[TopicName=orders,{0,2}]" into orders-0 and orders-2. Each bracketed
     * block yields its name from the text between the first '=' and the first ','. Partition
     * numbers come from the first {...} in that block. A block without a comma throws
     * StringIndexOutOfBoundsException. Numbers are not trimmed, so "{0, 2}" throws
     * NumberFormatException. Empty braces add nothing.
     */
    public List<TopicPartition> parseTopicMetadata(String topicsMetadata) {
    	Pattern topicPattern = Pattern.compile("\\[(TopicName=.*?)\\]");
    	Pattern partitionPattern = Pattern.compile("\\{(.*?)\\}");
    	Matcher topicMatcher = topicPattern.matcher(topicsMetadata);
    	Matcher partitionMatcher = null;
    	String topicResult;
    	String name = null;
    	String partitionResult;
    	String[] partitions;
    	List<TopicPartition> topicList = new ArrayList<TopicPartition>(0);
    	while(topicMatcher.find()) {
    		topicResult = topicsMetadata.substring( topicMatcher.start()+1,  topicMatcher.end()-1);
    		name = topicResult.substring(topicResult.indexOf("=")+1, topicResult.indexOf(","));
    		
    		partitionMatcher = partitionPattern.matcher(topicResult);
    		if(partitionMatcher.find()) {
    			partitionResult = topicResult.substring( partitionMatcher.start()+1,  partitionMatcher.end()-1);
    			if(null != partitionResult && !"".equals(partitionResult)) {
    				partitions = partitionResult.split(",");
    				if(null != partitions && partitions.length > 0) {
    					for(String partition : partitions) {
    						topicList.add(new TopicPartition(name, Integer.valueOf(partition)));
    					}
    				}
    			}
    		}
    	}
    	
    	return topicList;
    	
    }

    @Override
    public String name() {
        // The protocol name this assignor reports to the group coordinator.
        return "optedtopicpartition";
    }
}
