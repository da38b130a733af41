/*
 * Converts Kafka messages between the integration's XML payloads and a native Message<K, V> model,
 * for subclasses that send or receive. The constructor copies operation and connection properties
 * from the invocation context into fields. A subclass then calls initialize with a connection
 * type, which builds the connection handler and lets the subclass pick a translator through
 * setupTranslatorType. constructMessageFromXML turns a request tree into Message objects.
 * constructXMLFromMessage builds a response tree from messages against outSchema, and
 * constructReceiveXMLFromMessage builds a request-shaped tree against inSchema. In both builders,
 * failures are recorded on each message and rolled up into a status attribute on the collection
 * element.
 */
package oracle.cloud.connector.kafka.common.process;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cloud.adapter.kafka.common.util.ConnectionType;
import oracle.cloud.adapter.kafka.common.util.KafkaAdapterUtil;
import oracle.cloud.adapter.kafka.common.util.MessageType;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.api.CloudInvocationContext;
import oracle.cloud.connector.api.CloudInvocationException;
import oracle.cloud.connector.kafka.common.KafkaConnectionHandler;
import oracle.cloud.connector.kafka.common.MessageTranslator;
import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Message;
import oracle.tip.tools.adapters.cloud.kafka.common.model.MessageHeader;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;
import oracle.xml.parser.schema.XSDNode;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract base class for message processors.
 * All common processes coming from and out to invocation context is handled here.
 * 
 *
 * @param <K> the type of native Key
 * @param <V> the type of native Value
 */
public abstract class AbstractMessageProcessor<K, V> implements IMessageProcessor {
	
	/**
	 * The execution context for an adapter to perform any operation that operates on external system.
	 */
	protected CloudInvocationContext cloudInvocationContext;
	/**
	 * The logging service of the container.
	 */
	protected CloudAdapterLoggingService cloudAdapterLoggingService;
	//Cloud operation properties.
	protected String operation;
	/**
	 * Filled in baseInitialize straight from the operation property of the same purpose; each is
	 * null when the property is absent.
	 */
	protected String topicMetadata;
	protected String maxBytes;
	/**
	 * Chooses the translator type in getTranslatorType. It also decides whether the whole
	 * request-wrapper child or only its content child goes to the translator: null or empty
	 * selects the content path.
	 */
	protected String payloadType; 
	/**
	 * The null initialiser is replaced in baseInitialize, which the constructor runs, so
	 * subclasses see the operation property value.
	 */
	protected String payloadElement = null;
	protected String payloadElementNS = null;
	/**
	 * Name and namespace that constructXMLFromMessage uses to look up the root element in
	 * outSchema.
	 */
	protected String responseElement;
	protected String responseElementNS;
	/**
	 * Name and namespace that constructReceiveXMLFromMessage uses to look up the root element in
	 * inSchema.
	 */
	protected String requestElement;
	protected String requestElementNS;
	/**
	 * Always set to KEY_ELEMENT_NAME in baseInitialize; the methods here compare against the
	 * constant rather than this field.
	 */
	protected String keyElement;
	/**
	 * Adapter name connected through.
	 */
	protected String pluginId;
	/**
	 * Connection Id of the connection.
	 */
	protected String connectionId;
	/**
	 * This holds to the connection details.
	 */
	protected KafkaConnectionHandler connectionHandler;
	/**
	 * Translator class that handles transformations.
	 */
	protected MessageTranslator translator;
	/**
	 * Schema for out payload.
	 */
	protected XMLSchema outSchema;
	/**
	 * Schema for in payload.
	 */
	protected XMLSchema inSchema;
	/**
	 * Message type of the operation.
	 */
	protected MessageType messageType;
	/**
	 * Transaction awareness.
	 */
	protected boolean transactionAware;
	/**
	 * Local name of the key child under config-parameters. It is matched when parsing requests,
	 * when finding the key schema element and when writing keys back out.
	 */
	protected final String KEY_ELEMENT_NAME = "key";
	/**
	 * Local name of the request-wrapper child that holds the value when no payload type is
	 * configured.
	 */
	protected final String CONTENT_ELEMENT_NAME = "content";
	
	/**
	 * Status of transformation.
	 *
	 */
	enum STATUS {
		/**
		 * Per message, written when no error was recorded. For the collection, written when there
		 * are no failures at all, including an empty list.
		 */
		SUCCESS,
		/**
		 * Collection status when the failure count equals the list size, so every message failed.
		 */
		FAILED,
		/**
		 * Per-message status for any message that carries an error after all conversion steps.
		 */
		REJECTED,
		/**
		 * Collection status when at least one message failed but not all of them.
		 */
		PARTIAL
	}

	/**
	 * Parameterized constructor.
	 * 
	 * @param cloudInvocationContext
	 * @throws CloudInvocationException
	 */
	public AbstractMessageProcessor(CloudInvocationContext cloudInvocationContext) throws CloudInvocationException {
		// The context must be stored before baseInitialize, which reads every property through it;
		// a null context throws NullPointerException on the next line.
		this.cloudInvocationContext = cloudInvocationContext;
		this.cloudAdapterLoggingService = cloudInvocationContext.getLoggingService();
		// Only fields are filled here. connectionHandler and translator stay null until a subclass
		// calls initialize.
		baseInitialize();
	}
	
	/** 
	 * Get the connection parameters that have the handle to the connection config
	 * @return connectionHandler
	 */
	protected KafkaConnectionHandler getConnectionHandler() {
		// Null until initialize has run.
		return connectionHandler;
	}
	
	/**
	 * Initialize common operation, connection properties.
	 * @throws CloudInvocationException
	 */
	private void baseInitialize() throws CloudInvocationException {
		// Every value below comes through getOperationProperty or getConnectionProperty, so a
		// missing key leaves the field null rather than failing.
		this.operation = cloudInvocationContext.getTargetOperationName();
		this.topicMetadata = getOperationProperty("TopicMetadata");
		// Parsed from its string form; what a missing or unknown name yields is decided by
		// MessageType.forName.
		this.messageType = MessageType.forName(getOperationProperty("MessageType"));
		this.maxBytes = getOperationProperty("MessageMaxBytes");
		this.payloadType = getOperationProperty("PayloadType");
		this.payloadElement = getOperationProperty("PayloadElement");
		this.payloadElementNS = getOperationProperty("PayloadElementNS");
		this.responseElement = getOperationProperty("ResponseElement");
		this.responseElementNS = getOperationProperty("ResponseElementNS");
		this.requestElement = getOperationProperty("RequestElement");
		this.requestElementNS = getOperationProperty("RequestElementNS");
		this.keyElement = KEY_ELEMENT_NAME;
		// The adapter name is the one value read from connection properties; connectionId on the
		// next line comes from operation properties.
		this.pluginId = getConnectionProperty("cloudAdapterName");
		this.connectionId = getOperationProperty("ConnectionId");
		// Both schemas are context objects cast to XMLSchema; another stored type throws
		// ClassCastException. constructXMLFromMessage reads outSchema and
		// constructReceiveXMLFromMessage reads inSchema.
		this.outSchema = (XMLSchema) cloudInvocationContext.getContextObject("outputSchema");
		this.inSchema = (XMLSchema) cloudInvocationContext.getContextObject("inputSchema");
		
		//Only the Apache Kafka adapter is transaction aware.
		if ("apachekafka".equals(this.pluginId)) {
			// For every other adapter name, including null, the field keeps its default false,
			// which isTransactionAware then reports.
			this.transactionAware = true;
		}
	}
	
	
	/**
	 * Initialize connection given the message type.
	 * Based on the type of data format a translator implementation will be returned for conversion.
	 * @param type - ConnectionType (Sender or Receiver)
	 * @throws Exception
	 */
	protected void initialize(ConnectionType type) throws Exception {			
		// The handler gets the resolved message type, adapter name, connection id and operation
		// name plus both raw property maps, so it can build its own configuration.
		this.connectionHandler = new KafkaConnectionHandler(type, this.messageType, pluginId, connectionId, operation, 
				cloudInvocationContext.getCloudConnectionProperties(), cloudInvocationContext.getCloudOperationProperties());
		// The logging service is attached before initializeConfig so the handler has it from the
		// first configuration step.
		connectionHandler.setCloudAdapterLoggingService(this.cloudAdapterLoggingService);
		connectionHandler.initializeConfig();
		// The translator is set up last, after the handler is configured. If initializeConfig
		// throws, setupTranslatorType is not reached and the exception goes to the caller.
		setupTranslatorType();
	}

	/**
	 * variables for key and content schema elements
	 */
	protected XSDElement keyXSDElement = null, contentXSDElement = null;

	/**
	 * This method will drill down to key and content schema element which are
	 * complex elements and store them in fields.
	 *
	 */
	protected void initializeTypes(XSDElement messageCollectionXSDElement) {
		// Walks MessageCollection to Message, then config-parameters to key and request-wrapper to
		// content, and stores the last two in keyXSDElement and contentXSDElement. A null argument
		// leaves both fields unchanged.
		if(null != messageCollectionXSDElement){
			
			// The first child named Message is used; children without a name or type are skipped
			// by every search here.
			XSDElement messageXSDElement = null;
			XSDNode messageCollectionChildXsdElement[] = messageCollectionXSDElement.getChildElements();
			for(int i = 0; i<messageCollectionChildXsdElement.length; i++){
				XSDElement messageXsdElement = (XSDElement)messageCollectionChildXsdElement[i];
				if(messageXsdElement != null && messageXsdElement.getName() != null && messageXsdElement.getType() != null){
					if(messageXsdElement.getName().equals("Message")){
						messageXSDElement = messageXsdElement;
						break;
					}
				}
			}

			XSDElement wrapperXSDElement = null;
			XSDElement configParametersXSDElement = null;
			// Message must have both request-wrapper and config-parameters children, because the
			// loops below read their children directly.
			XSDNode messageChildXsdElement[] = messageXSDElement.getChildElements();
			for(int i = 0; i<messageChildXsdElement.length; i++){
				XSDElement wrapperXsdElement = (XSDElement)messageChildXsdElement[i];
				if(wrapperXsdElement != null && wrapperXsdElement.getName() != null && wrapperXsdElement.getType() != null){
					// This loop has no break, so if a name occurs twice, the later schema child is
					// kept.
					if("request-wrapper".equals(wrapperXsdElement.getName())) {
						wrapperXSDElement = wrapperXsdElement;
					}
					else if("config-parameters".equals(wrapperXsdElement.getName())) {
						configParametersXSDElement = wrapperXsdElement;
					}
				}
			}

			XSDNode configParametersChildXsdElement[] = configParametersXSDElement.getChildElements();
			for(int i = 0; i<configParametersChildXsdElement.length; i++){
				XSDElement configParametersXsdElement = (XSDElement)configParametersChildXsdElement[i];
				if(configParametersXsdElement != null && configParametersXsdElement.getName() != null && configParametersXsdElement.getType() != null){
					// The first key child is kept; if none exists, keyXSDElement keeps its
					// previous value.
					if(KEY_ELEMENT_NAME.equals(configParametersXsdElement.getName())){
						keyXSDElement = configParametersXsdElement;
						break;
					}
				}
			}

			XSDNode wrapperChildXsdElement[] = wrapperXSDElement.getChildElements();
			for(int i = 0; i<wrapperChildXsdElement.length; i++){
				// This local variable shadows the payloadElement field, which this method never
				// changes.
				XSDElement payloadElement = (XSDElement)wrapperChildXsdElement[i];
				if(payloadElement != null && payloadElement.getName() != null && payloadElement.getType() != null){
					// The first content child is kept; if none exists, contentXSDElement keeps its
					// previous value.
					if(CONTENT_ELEMENT_NAME.equals(payloadElement.getName())){
						contentXSDElement = payloadElement;
						break;
					}
				}
			}
		}
	}

	/**
	 * Setup the translator type based on the Payload type.
	 * 
	 * @throws TranslationException
	 */
	protected abstract void setupTranslatorType() throws TranslationException;

	/**
	 * Get operation property of the given property name.
	 * @param property
	 * @return string property
	 */
	protected String getOperationProperty(String property) {
		// Null or empty names return null without touching the context. Otherwise the map value is
		// cast to String, so a stored non-String value throws ClassCastException.
		if(null == property || "".equals(property)) {
			return null;
		}
		return (String) cloudInvocationContext.getCloudOperationProperties().get(property);
	}

	/**
	 * Get connection property of the given property name.
	 * @param property
	 * @return string property
	 */
	protected String getConnectionProperty(String property) {
		if(null == property || "".equals(property)) {
			return null;
		}
		// Same contract as getOperationProperty, but reads the connection property map.
		return (String) cloudInvocationContext.getCloudConnectionProperties().get(property);
	}

	/**
	 * Return the translator type.
	 * @return type
	 */
	protected MessageTranslator.Type getTranslatorType() {
		// Matching is exact and case-sensitive: "XSD" maps to XML and "AVSC" to AVRO, while "json"
		// falls through to null.
		if("XML".equals(payloadType) || "XSD".equals(payloadType)) {
			return MessageTranslator.Type.XML;
		} else if("JSON".equals(payloadType)) {
			return MessageTranslator.Type.JSON;
		} else if("AVSC".equals(payloadType)) {
			return MessageTranslator.Type.AVRO;
		}
		// Returned for any other value, including null or empty payloadType; callers must handle a
		// null type.
		return null;
	}
	
	/**
	 * Constructs a Message collection from a Input Message payload (XML) which is part of a request.
	 * A Message can have headers, {@link MessageHeader}. 
	 * Message, MessageHeader model can be found at, {@link Message}, {@link MessageHeader}.
	 * 
	 * @param messagePayload - XML
	 * @return messages - collection of Message
	 * @throws UnsupportedEncodingException
	 * @throws TranslationException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected List<Message<K, V>> constructMessageFromXML(Node messagePayload) throws UnsupportedEncodingException, TranslationException, Exception {
		// Needs translator, so initialize must have run. Each Message element becomes one Message
		// whose headers, value, key and partition come from its headers, request-wrapper and
		// config-parameters children.
		cloudAdapterLoggingService.logInfo("[AbstractMessageProcessor] constructMessageFromXML : Processing payload");
		List<Message<K, V>> messages = new ArrayList<Message<K, V>>(0);
		Node requestNode = null;
		// For a non-null Node this test is always true, so only a null payload skips parsing and
		// returns the empty list. The cast below assumes the payload is an Element.
		if(messagePayload instanceof Node) {
			requestNode = messagePayload;
			// Matches Message elements by tag name at any depth below the request node, in
			// document order.
			NodeList nodeList = ((Element) requestNode).getElementsByTagName("Message");
			for(int i = 0; i < nodeList.getLength(); i++) { 
				Node pNode = nodeList.item(i);
				if(pNode.getNodeType() == Node.ELEMENT_NODE) {
					NodeList clist = pNode.getChildNodes();
					// A Message is added for every Message element, even one with no recognised
					// children; it then has no value, key or headers.
					Message<K, V> message = new Message<K, V>();
					for(int j = 0; j < clist.getLength(); j++) { 
						Node cNode = clist.item(j);
						if(cNode.getNodeType() == Node.ELEMENT_NODE) {
							// Children are matched by local name, so namespace prefixes do not
							// matter. Nodes created without namespace support have a null local
							// name and are ignored.
							String localName = cNode.getLocalName();
							if(null != localName) {
								if("headers".equals(localName)) {
									NodeList slist = cNode.getChildNodes();
									for(int k = 0; k < slist.getLength(); k++) { 
										Node sNode = slist.item(k);
										String sLocalName = sNode.getLocalName();
										String content = sNode.getTextContent();
										// Headers with null or empty text are dropped. Example:
										// <traceId>abc</traceId> becomes header key traceId with
										// the UTF-8 bytes of "abc", three bytes.
										if(null != sLocalName && null != content && !"".equals(content)) {
											message.addMessageHeader(new MessageHeader(sLocalName, content.getBytes(StandardCharsets.UTF_8)));
										}
									}
								} else if("request-wrapper".equals(localName)) {
									NodeList slist = cNode.getChildNodes();
									for(int k = 0; k < slist.getLength(); k++) { 
										Node sNode = slist.item(k);
										String sLocalName = sNode.getLocalName();
										if(null != sLocalName) {
											// With a payload type, each named child of
											// request-wrapper is passed whole to the translator
											// with true. Each call replaces the value, so the last
											// named child wins.
											if(null != this.payloadType && !"".equals(this.payloadType)) {
												message.setValue((V) translator.transformValueToNative(sNode, true));
											} else if(CONTENT_ELEMENT_NAME.equals(sLocalName)) {
												NodeList sNodeList = sNode.getChildNodes();		
												if(null != sNodeList) {
													for(int l = 0; l < sNodeList.getLength(); l++) {
														Node node = sNodeList.item(l);
														if(null!= node) {
															message.setValue((V) translator.transformValueToNative(node, false));
														}
													}
												}
											}
										}
									}
								} else if("config-parameters".equals(localName)) {
									NodeList slist = cNode.getChildNodes();
									for(int k = 0; k < slist.getLength(); k++) { 
										Node sNode = slist.item(k);
										String sLocalName = sNode.getLocalName();
										if(null != sLocalName) {
											if(KEY_ELEMENT_NAME.equals(sLocalName)) {
												NodeList sNodeList = sNode.getChildNodes();		
												if(null != sNodeList) {
													for(int l = 0; l < sNodeList.getLength(); l++) {
														Node node = sNodeList.item(l);
														// Every child node of key, text or element, is
														// translated and replaces the key, so the last child
														// decides the final key.
														message.setKey((K) translator.transformKeyToNative(node, false));
													}
												}
											} else if("partition".equals(sLocalName)) {
												String partition = sNode.getTextContent();
												// Text that KafkaAdapterUtil.isNumeric rejects
												// leaves the partition unset; for example, "3" sets
												// partition 3.
												if(null != partition && KafkaAdapterUtil.isNumeric(partition)) {
													message.setPartition(Integer.valueOf(partition));
												}
											}
										}
									}
								}
							}
						}
					}
					// Messages keep the document order of their Message elements.
					messages.add(message);
				}
			}
		}
		cloudAdapterLoggingService.logInfo("[AbstractMessageProcessor] constructMessageFromXML : Processing payload completed");
		return messages;
	}

	/**
	 * This will update response XML with MessageOutCollection.
	 * Each Message collection will have information about key, value, status and error if any.
	 * @param messageList
	 * @return The root XML node
	 * @throws TranslationException
	 * @throws Exception
	 */
	protected Element constructXMLFromMessage(List<Message<K, V>> messageList) throws TranslationException, Exception {
		// Needs outSchema and translator. Builds the response root holding one Message element per
		// list entry, each with the sections the schema defines, then sets the collection status.
		cloudAdapterLoggingService.logInfo("[AbstractMessageProcessor] constructXMLFromMessage : Constructing response payload");
		Element element = null;
		// A fresh document creates every node below. The returned root is built from it but is
		// never appended to it.
		XMLDocument document = new XMLDocument();
		document.setVersion("1.0");
		document.setEncoding("UTF-8");
		// The root comes from the configured response name and namespace. The collection element
		// uses a fixed namespace and the name MessageOutCollection from the same schema.
		XSDElement responseXSDElement = outSchema.getElement(this.responseElementNS, this.responseElement);
		
		XSDElement messageOutCollectionXSDElement = outSchema.getElement("http://xmlns.oracle.com/cloud/adapter/kafka/types", "MessageOutCollection");
		Element responseElement = document.createElementNS(responseXSDElement.getTargetNS(), responseXSDElement.getName());
		Element messageOutCollectionElement = document.createElementNS(messageOutCollectionXSDElement.getTargetNS(), messageOutCollectionXSDElement.getName());

		XSDElement xsdElement = null;
		// Counts messages that still carry an error after all steps; this decides the collection
		// status at the end.
		int failuresCount = 0;
		
		// An empty list skips all per-message work, leaving an empty collection whose status is
		// SUCCESS.
		if(!messageList.isEmpty()) {

			XSDElement messageXSDElement = null;
			XSDElement headersXSDElement = null;
			XSDElement wrapperXSDElement = null;
			XSDElement configParametersXSDElement = null;
			XSDElement errorXSDElement = null;
			XSDElement statusXSDElement = null;
			// The same first-match search for Message as in initializeTypes, here under
			// MessageOutCollection.
			XSDNode messageOutCollectionChildXsdElement[] = messageOutCollectionXSDElement.getChildElements();
			for(int i = 0; i<messageOutCollectionChildXsdElement.length; i++){
				XSDElement messageXsdElement = (XSDElement)messageOutCollectionChildXsdElement[i];
				if(messageXsdElement != null && messageXsdElement.getName() != null && messageXsdElement.getType() != null){
					if(messageXsdElement.getName().equals("Message")){
						messageXSDElement = messageXsdElement;
						break;
					}
				}
			}

			// Each section of Message is optional. A section missing from the schema stays null
			// and is left out of every output message.
			XSDNode messageChildXsdElement[] = messageXSDElement.getChildElements();
			for(int i = 0; i<messageChildXsdElement.length; i++){
				XSDElement wrapperXsdElement = (XSDElement)messageChildXsdElement[i];
				if(wrapperXsdElement != null && wrapperXsdElement.getName() != null && wrapperXsdElement.getType() != null){
					if("headers".equals(wrapperXsdElement.getName())) {
						headersXSDElement = wrapperXsdElement;
					}
					else if("request-wrapper".equals(wrapperXsdElement.getName())) {
						wrapperXSDElement = wrapperXsdElement;
					}
					else if("config-parameters".equals(wrapperXsdElement.getName())) {
						configParametersXSDElement = wrapperXsdElement;
					}
					else if("error-details".equals(wrapperXsdElement.getName())) {
						errorXSDElement = wrapperXsdElement;
					}
					else if("status".equals(wrapperXsdElement.getName())) {
						statusXSDElement = wrapperXsdElement;
					}
				}
			}
			
			// Flat lookup from child local name to schema element across headers, request-wrapper,
			// config-parameters and error-details, filled in that order. On a name clash the later
			// section wins; for example, a header named partition would be replaced by the
			// config-parameters entry.
			Map<String, XSDElement> xsdElementMap = new HashMap<>(0);
			
			if(null != headersXSDElement) {
				
				XSDNode headersChildXsdElements[] = headersXSDElement.getChildElements();
				
				if(null != headersChildXsdElements) {

					for(int i = 0; i<headersChildXsdElements.length; i++){
						XSDElement headersChildXsdElement = (XSDElement)headersChildXsdElements[i];
						if(headersChildXsdElement != null && headersChildXsdElement.getName() != null && headersChildXsdElement.getType() != null){
							xsdElementMap.put(headersChildXsdElement.getName(), headersChildXsdElement);
						}
					}
					
				}
			}

			if(null != wrapperXSDElement) {
				
				XSDNode requestWrapperChildXsdElements[] = wrapperXSDElement.getChildElements();
				
				if(null != wrapperXSDElement) {

					for(int i = 0; i<requestWrapperChildXsdElements.length; i++){
						XSDElement requestWrapperChildXsdElement = (XSDElement)requestWrapperChildXsdElements[i];
						if(requestWrapperChildXsdElement != null && requestWrapperChildXsdElement.getName() != null && requestWrapperChildXsdElement.getType() != null){
							xsdElementMap.put(requestWrapperChildXsdElement.getName(), requestWrapperChildXsdElement);
						}
					}
					
				}
			}
			
			if(null != configParametersXSDElement) {
				
				XSDNode configParametersChildXsdElements[] = configParametersXSDElement.getChildElements();
				
				if(null != configParametersXSDElement) {

					for(int i = 0; i<configParametersChildXsdElements.length; i++){
						XSDElement configParametersChildXsdElement = (XSDElement)configParametersChildXsdElements[i];
						if(configParametersChildXsdElement != null && configParametersChildXsdElement.getName() != null && configParametersChildXsdElement.getType() != null){
							xsdElementMap.put(configParametersChildXsdElement.getName(), configParametersChildXsdElement);
						}
					}
					
				}
			}			
			if(null != errorXSDElement) {
				
				XSDNode errorChildXsdElements[] = errorXSDElement.getChildElements();
				
				if(null != errorXSDElement) {

					for(int i = 0; i<errorChildXsdElements.length; i++){
						XSDElement errorChildXsdElement = (XSDElement)errorChildXsdElements[i];
						if(errorChildXsdElement != null && errorChildXsdElement.getName() != null && errorChildXsdElement.getType() != null){
							xsdElementMap.put(errorChildXsdElement.getName(), errorChildXsdElement);
						}
					}
					
				}
			}
			
			// Section elements are declared outside the loop. A section missing from the schema
			// leaves its variable null for every message, which the steps below use to skip that
			// section.
			if(null != messageList) {
				
				Element messageElement = null;
				Element headersElement = null;
				Element wrapperElement = null;
				Element configParametersElement = null;
				Element errorElement = null;
				Element statusElement = null;
				
				for(Message<K, V> message : messageList) {
					
					// A new Message element and fresh section children are created per message
					// before any content is written.
					messageElement = document.createElementNS(messageXSDElement.getTargetNS(), messageXSDElement.getName());
					
					if(null != headersXSDElement) {
						headersElement = document.createElementNS(headersXSDElement.getTargetNS(), headersXSDElement.getName());
						messageElement.appendChild(headersElement);
					}
					
					if(null != wrapperXSDElement) {
						wrapperElement = document.createElementNS(wrapperXSDElement.getTargetNS(), wrapperXSDElement.getName());
						messageElement.appendChild(wrapperElement);
					}
					
					if(null != configParametersXSDElement) {
						configParametersElement = document.createElementNS(configParametersXSDElement.getTargetNS(), configParametersXSDElement.getName());
						messageElement.appendChild(configParametersElement);
					}
					
					if(null != errorXSDElement) {
						errorElement = document.createElementNS(errorXSDElement.getTargetNS(), errorXSDElement.getName());
						messageElement.appendChild(errorElement);
					}
					
					if(null != statusXSDElement) {
						statusElement = document.createElementNS(statusXSDElement.getTargetNS(), statusXSDElement.getName());
						messageElement.appendChild(statusElement);
					}
					
					// The value step runs first. A translation failure records TE001 and any other
					// failure GE001, and a recorded error then stops headers from being written.
					if(null != wrapperElement) {
						try {
						// With a payload type, the translator writes directly into
						// request-wrapper. Otherwise a content element is created and appended
						// only for a non-null value other than the empty String.
						if(null != this.payloadType && !"".equals(this.payloadType)) {
							translator.transformValueFromNative(message.getValue(), wrapperElement, true);
						} else {
							// If the schema has no content child, the lookup is null; the
							// resulting exception is caught below and recorded as GE001.
							xsdElement = xsdElementMap.get(CONTENT_ELEMENT_NAME);
							element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
							if(null != element && null != message && null != message.getValue() && !"".equals(message.getValue())) {
								translator.transformValueFromNative(message.getValue(), element, false);
								wrapperElement.appendChild(element);
							}
						}
						} catch (TranslationException e) {
							message.setErrorCode("TE001");
							message.setError(e);
						} catch (Exception e) {
							message.setErrorCode("GE001");
							message.setError(e);
						}
					}

					try {
						// Headers are written only when no error has been recorded so far. Headers
						// whose key has no schema child in the map are silently left out.
						if(null != headersElement && null == message.getError()) {
							List<MessageHeader> headers = message.getMessageHeaders();
							if( null !=headers && !headers.isEmpty()) {
								for(MessageHeader header : headers) {
									xsdElement = xsdElementMap.get(header.getKey());
									if(null != xsdElement) {
										element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
										if(null != message && null != message.getPartition()) {
											element.setTextContent(new String(header.getValue(),StandardCharsets.UTF_8));
										}
										headersElement.appendChild(element);
									}
								}
							}
						}
					} catch (Exception e) {
						// A failure in the header step records HE001, so the message will be
						// counted as a failure and marked REJECTED.
						message.setErrorCode("HE001");
						message.setError(e);
					}

					try{
						// Config children are appended in the fixed order partition, key, offset.
						// Each is written only when the schema defines it and the message has that
						// value.
						if(null != configParametersElement) {
							xsdElement = xsdElementMap.get("partition");
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message && null != message.getPartition()) {
									element.setTextContent(String.valueOf(message.getPartition()));
									configParametersElement.appendChild(element);
								}
							}

							xsdElement = xsdElementMap.get(KEY_ELEMENT_NAME);
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message && null != message.getKey()) {
									// The key goes through the translator with false, mirroring
									// how keys are read in constructMessageFromXML.
									translator.transformKeyFromNative(message.getKey(), element, false);
									configParametersElement.appendChild(element);
								}
							}

							xsdElement = xsdElementMap.get("offset");
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message && null != message.getOffset()) {
									element.setTextContent(String.valueOf(message.getOffset()));
									configParametersElement.appendChild(element);
								}
							}
						}
					} catch (Exception e) {
						// Any exception in this block stops the remaining config children for this
						// message and records CE001.
						message.setErrorCode("CE001");
						message.setError(e);
					}

					if(null != statusElement) {
						// Read after every step, so an error from the value, header or config step
						// marks this message REJECTED.
						statusElement.setTextContent(null != message.getError() ? STATUS.REJECTED.name() : STATUS.SUCCESS.name());
					}

					// Error details are written only for failed messages: code first, then detail,
					// each only when the schema defines it and the value is non-null.
					if(null != message.getError()) {
						failuresCount++;
						if(null != errorElement) {
							xsdElement = xsdElementMap.get("code");
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message.getErrorCode()) {
									element.setTextContent(message.getErrorCode());								
									errorElement.appendChild(element);
								}								
							}

							xsdElement = xsdElementMap.get("detail");
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message.getError().getMessage()) {
									// The exception's message text is passed through
									// KafkaAdapterUtil.encloseCDATA before being set as the detail
									// text.
									element.setTextContent(KafkaAdapterUtil.encloseCDATA(message.getError().getMessage()));
									errorElement.appendChild(element);
								}
							}
						}						
					}

					// Failed messages are still appended, so the output has one Message element
					// per input message, in list order.
					messageOutCollectionElement.appendChild(messageElement);
				}
			}
		}

		// Example: 3 messages with 1 failure give PARTIAL, 3 failures give FAILED, and 0 failures
		// or an empty list give SUCCESS.
		String status = (failuresCount > 0) ? (((null != messageList) && (failuresCount == messageList.size())) ? STATUS.FAILED.name() : STATUS.PARTIAL.name()) : STATUS.SUCCESS.name();
		cloudAdapterLoggingService.logInfo("[AbstractMessageProcessor] constructXMLFromMessage : Consume Read Status " + status );
		// The status attribute uses the collection element's target namespace, not the root's.
		Attr collectionStatusAttr = document.createAttributeNS(messageOutCollectionXSDElement.getTargetNS(), "status");
		collectionStatusAttr.setValue(status);
		messageOutCollectionElement.setAttributeNode(collectionStatusAttr);
		responseElement.appendChild(messageOutCollectionElement);
		
		cloudAdapterLoggingService.logInfo("[AbstractMessageProcessor] constructXMLFromMessage : Constructing response payload completed");
		// The root is returned detached, with the collection as its only child.
		return responseElement;
	}
	
	/**
	 * This will update request message XML with MessageCollection.
	 * @param messageList
	 * @return The root XML node
	 * @throws TranslationException
	 * @throws Exception
	 */
	protected Element constructReceiveXMLFromMessage(List<Message<K, V>> messageList) throws TranslationException, Exception {
		// Same construction as constructXMLFromMessage, but against inSchema, rooted at the
		// configured request element and holding a MessageCollection.
		cloudAdapterLoggingService.logInfo("[AbstractMessageProcessor] constructReceiveXMLFromStringMessage : Constructing response payload");
		Element element = null;
		XMLDocument document = new XMLDocument();
		document.setVersion("1.0");
		document.setEncoding("UTF-8");
		// Root name and namespace come from requestElement and requestElementNS, so those
		// operation properties must name an element in inSchema.
		XSDElement requestXSDElement = inSchema.getElement(this.requestElementNS, this.requestElement);
		
		// The collection element is MessageCollection under the fixed types namespace;
		// initializeTypes walks this same schema element.
		XSDElement messageCollectionXSDElement = inSchema.getElement("http://xmlns.oracle.com/cloud/adapter/kafka/types", "MessageCollection");
		Element requestElement = document.createElementNS(requestXSDElement.getTargetNS(), requestXSDElement.getName());
		Element messageCollectionElement = document.createElementNS(messageCollectionXSDElement.getTargetNS(), messageCollectionXSDElement.getName());

		XSDElement xsdElement = null;
		int failuresCount = 0;
		
		// An empty list leaves an empty MessageCollection with status SUCCESS.
		if(!messageList.isEmpty()) {

			XSDElement messageXSDElement = null;
			XSDElement headersXSDElement = null;
			XSDElement wrapperXSDElement = null;
			XSDElement configParametersXSDElement = null;
			XSDElement errorXSDElement = null;
			XSDElement statusXSDElement = null;
			XSDNode messageCollectionChildXsdElement[] = messageCollectionXSDElement.getChildElements();
			for(int i = 0; i<messageCollectionChildXsdElement.length; i++){
				XSDElement messageXsdElement = (XSDElement)messageCollectionChildXsdElement[i];
				if(messageXsdElement != null && messageXsdElement.getName() != null && messageXsdElement.getType() != null){
					if(messageXsdElement.getName().equals("Message")){
						messageXSDElement = messageXsdElement;
						break;
					}
				}
			}

			XSDNode messageChildXsdElement[] = messageXSDElement.getChildElements();
			for(int i = 0; i<messageChildXsdElement.length; i++){
				XSDElement wrapperXsdElement = (XSDElement)messageChildXsdElement[i];
				if(wrapperXsdElement != null && wrapperXsdElement.getName() != null && wrapperXsdElement.getType() != null){
					if("headers".equals(wrapperXsdElement.getName())) {
						headersXSDElement = wrapperXsdElement;
					}
					else if("request-wrapper".equals(wrapperXsdElement.getName())) {
						wrapperXSDElement = wrapperXsdElement;
					}
					else if("config-parameters".equals(wrapperXsdElement.getName())) {
						configParametersXSDElement = wrapperXsdElement;
					}
					else if("error-details".equals(wrapperXsdElement.getName())) {
						errorXSDElement = wrapperXsdElement;
					}
					else if("status".equals(wrapperXsdElement.getName())) {
						statusXSDElement = wrapperXsdElement;
					}
				}
			}
			
			// Same name-to-schema map as the response builder; later sections replace earlier
			// entries with the same name.
			Map<String, XSDElement> xsdElementMap = new HashMap<>(0);
			
			if(null != headersXSDElement) {
				
				XSDNode headersChildXsdElements[] = headersXSDElement.getChildElements();
				
				if(null != headersChildXsdElements) {

					for(int i = 0; i<headersChildXsdElements.length; i++){
						XSDElement headersChildXsdElement = (XSDElement)headersChildXsdElements[i];
						if(headersChildXsdElement != null && headersChildXsdElement.getName() != null && headersChildXsdElement.getType() != null){
							xsdElementMap.put(headersChildXsdElement.getName(), headersChildXsdElement);
						}
					}
					
				}
			}

			if(null != wrapperXSDElement) {
				
				XSDNode requestWrapperChildXsdElements[] = wrapperXSDElement.getChildElements();
				
				if(null != wrapperXSDElement) {

					for(int i = 0; i<requestWrapperChildXsdElements.length; i++){
						XSDElement requestWrapperChildXsdElement = (XSDElement)requestWrapperChildXsdElements[i];
						if(requestWrapperChildXsdElement != null && requestWrapperChildXsdElement.getName() != null && requestWrapperChildXsdElement.getType() != null){
							xsdElementMap.put(requestWrapperChildXsdElement.getName(), requestWrapperChildXsdElement);
						}
					}
					
				}
			}
			
			if(null != configParametersXSDElement) {
				
				XSDNode configParametersChildXsdElements[] = configParametersXSDElement.getChildElements();
				
				if(null != configParametersXSDElement) {

					for(int i = 0; i<configParametersChildXsdElements.length; i++){
						XSDElement configParametersChildXsdElement = (XSDElement)configParametersChildXsdElements[i];
						if(configParametersChildXsdElement != null && configParametersChildXsdElement.getName() != null && configParametersChildXsdElement.getType() != null){
							xsdElementMap.put(configParametersChildXsdElement.getName(), configParametersChildXsdElement);
						}
					}
					
				}
			}			
			if(null != errorXSDElement) {
				
				XSDNode errorChildXsdElements[] = errorXSDElement.getChildElements();
				
				if(null != errorXSDElement) {

					for(int i = 0; i<errorChildXsdElements.length; i++){
						XSDElement errorChildXsdElement = (XSDElement)errorChildXsdElements[i];
						if(errorChildXsdElement != null && errorChildXsdElement.getName() != null && errorChildXsdElement.getType() != null){
							xsdElementMap.put(errorChildXsdElement.getName(), errorChildXsdElement);
						}
					}
					
				}
			}
			
			if(null != messageList) {
				
				Element messageElement = null;
				Element headersElement = null;
				Element wrapperElement = null;
				Element configParametersElement = null;
				Element errorElement = null;
				Element statusElement = null;
				
				for(Message<K, V> message : messageList) {
					
					messageElement = document.createElementNS(messageXSDElement.getTargetNS(), messageXSDElement.getName());
					
					if(null != headersXSDElement) {
						headersElement = document.createElementNS(headersXSDElement.getTargetNS(), headersXSDElement.getName());
						messageElement.appendChild(headersElement);
					}
					
					if(null != wrapperXSDElement) {
						wrapperElement = document.createElementNS(wrapperXSDElement.getTargetNS(), wrapperXSDElement.getName());
						messageElement.appendChild(wrapperElement);
					}
					
					if(null != configParametersXSDElement) {
						configParametersElement = document.createElementNS(configParametersXSDElement.getTargetNS(), configParametersXSDElement.getName());
						messageElement.appendChild(configParametersElement);
					}
					
					if(null != errorXSDElement) {
						errorElement = document.createElementNS(errorXSDElement.getTargetNS(), errorXSDElement.getName());
						messageElement.appendChild(errorElement);
					}
					
					if(null != statusXSDElement) {
						statusElement = document.createElementNS(statusXSDElement.getTargetNS(), statusXSDElement.getName());
						messageElement.appendChild(statusElement);
					}
					
					// Value first, with TE001 for translation failures and GE001 for others; a
					// recorded error stops the header step.
					if(null != wrapperElement) {
						try {
						if(null != this.payloadType && !"".equals(this.payloadType)) {
							translator.transformValueFromNative(message.getValue(), wrapperElement, true);
						} else {
							xsdElement = xsdElementMap.get(CONTENT_ELEMENT_NAME);
							element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
							if(null != element && null != message && null != message.getValue() && !"".equals(message.getValue())) {
								translator.transformValueFromNative(message.getValue(), element, false);
								wrapperElement.appendChild(element);
							}
						}
						} catch (TranslationException e) {
							message.setErrorCode("TE001");
							message.setError(e);
						} catch (Exception e) {
							message.setErrorCode("GE001");
							message.setError(e);
						}
					}

					// Headers are written only for messages without an error so far, and only for
					// keys the schema defines.
					try {
						if(null != headersElement && null == message.getError()) {
							List<MessageHeader> headers = message.getMessageHeaders();
							if( null !=headers && !headers.isEmpty()) {
								for(MessageHeader header : headers) {
									xsdElement = xsdElementMap.get(header.getKey());
									if(null != xsdElement) {
										element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
										if(null != message && null != message.getPartition()) {
											element.setTextContent(new String(header.getValue(),StandardCharsets.UTF_8));
										}
										headersElement.appendChild(element);
									}
								}
							}
						}
					} catch (Exception e) {
						message.setErrorCode("HE001");
						message.setError(e);
					}

					// Partition, key and offset are appended in that order when present in both
					// the schema and the message; any failure records CE001.
					try{
						if(null != configParametersElement) {
							xsdElement = xsdElementMap.get("partition");
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message && null != message.getPartition()) {
									element.setTextContent(String.valueOf(message.getPartition()));
									configParametersElement.appendChild(element);
								}
							}

							xsdElement = xsdElementMap.get(KEY_ELEMENT_NAME);
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message && null != message.getKey()) {
									translator.transformKeyFromNative(message.getKey(), element, false);
									configParametersElement.appendChild(element);
								}
							}

							xsdElement = xsdElementMap.get("offset");
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message && null != message.getOffset()) {
									element.setTextContent(String.valueOf(message.getOffset()));
									configParametersElement.appendChild(element);
								}
							}
						}
					} catch (Exception e) {
						message.setErrorCode("CE001");
						message.setError(e);
					}

					if(null != statusElement) {
						statusElement.setTextContent(null != message.getError() ? STATUS.REJECTED.name() : STATUS.SUCCESS.name());
					}

					// Failed messages add to failuresCount and get code and detail children when
					// the schema defines error-details.
					if(null != message.getError()) {
						failuresCount++;
						if(null != errorElement) {
							xsdElement = xsdElementMap.get("code");
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message.getErrorCode()) {
									element.setTextContent(message.getErrorCode());								
									errorElement.appendChild(element);
								}								
							}

							xsdElement = xsdElementMap.get("detail");
							if(null != xsdElement) {
								element = document.createElementNS(xsdElement.getTargetNS(), xsdElement.getName());
								if(null != element && null != message.getError().getMessage()) {
									element.setTextContent(KafkaAdapterUtil.encloseCDATA(message.getError().getMessage()));
									errorElement.appendChild(element);
								}
							}
						}						
					}

					// Every message is appended whether or not it failed, keeping list order.
					messageCollectionElement.appendChild(messageElement);
				}
			}
		}

		// Same roll-up as the response builder: all failed gives FAILED, some gives PARTIAL, none
		// gives SUCCESS.
		String status = (failuresCount > 0) ? (((null != messageList) && (failuresCount == messageList.size())) ? STATUS.FAILED.name() : STATUS.PARTIAL.name()) : STATUS.SUCCESS.name();
		cloudAdapterLoggingService.logInfo("[AbstractMessageProcessor] constructXMLFromMessage : Consume Read Status " + status );
		Attr collectionStatusAttr = document.createAttributeNS(messageCollectionXSDElement.getTargetNS(), "status");
		collectionStatusAttr.setValue(status);
		messageCollectionElement.setAttributeNode(collectionStatusAttr);
		requestElement.appendChild(messageCollectionElement);
		
		cloudAdapterLoggingService.logInfo("[AbstractMessageProcessor] constructXMLFromMessage : Constructing response payload completed");
		// Returns the request root, detached from the document, with the collection as its child.
		return requestElement;
	}
	
	/**
	 * Whether this processor is transaction aware.
	 * @return transactionAware
	 */
	public boolean isTransactionAware() {
		// Set only in baseInitialize from the adapter name, so it cannot change after
		// construction.
		return transactionAware;
	}
}
