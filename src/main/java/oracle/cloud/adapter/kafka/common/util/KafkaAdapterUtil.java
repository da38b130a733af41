/*
 * Static helpers for a Kafka adapter's connection wizard, schema generation and payload handling.
 * Wizard values travel between these methods only as named entries in the AdapterPluginContext.
 * initializeArtifactGeneration loads a bundled request schema and patches it with the uploaded
 * payload element, the user's header names and base64 types for byte messages. It then builds data
 * object references from it and calls transferUIDataToModel, which records the settings as
 * operation properties through setOperationMappingsForGenerator. That method writes the
 * TopicMetadata string that parseTopicMetadata later reads back. The JSON, XML and Avro schema
 * generators share one namespace builder, and the remaining helpers cover caches, files, size
 * limits and CDATA wrapping.
 */
package oracle.cloud.adapter.kafka.common.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataSource;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.dom.DOMSource;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.adapter.kafka.common.plugin.IKafkaCloudConnection;
import oracle.cloud.adapter.kafka.common.plugin.KafkaMetadataBrowser;
import oracle.cloud.connectivity.services.util.VersionUtil;
import oracle.cloud.connector.api.PayloadThresholdExceededException;
import oracle.cloud.connector.impl.rest.RESTUtil;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.BaseSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ComplexTypeSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ElementSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaCollection;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SequenceSchemaElement;
import oracle.tip.pc.services.translation.tools.datasampler.DataSampler;
import oracle.tip.pc.services.translation.tools.datasampler.DataSamplerException;
import oracle.tip.pc.services.translation.tools.datasampler.DataSamplerFactory;
import oracle.tip.pc.services.translation.tools.datasampler.SampleDataFormat;
import oracle.tip.pc.services.translation.xlators.avro.AvroToXSDGenerator;
import oracle.tip.tools.adapters.cloud.api.CloudAdapterException;
import oracle.tip.tools.adapters.cloud.kafka.common.model.Topic;
import oracle.tip.tools.adapters.cloud.utils.CloudAdapterUtils;
import oracle.tip.tools.ide.adapters.cloud.api.connection.AbstractCloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.DefaultMetadataDataSource;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.MetadataParserException;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.OperationMapping;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.ZipMetadataDataSource;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudDataObjectReference;
import oracle.tip.tools.ide.adapters.cloud.api.model.CloudOperationNode;
import oracle.tip.tools.ide.adapters.cloud.api.plugin.AdapterPluginContext;
import oracle.tip.tools.ide.adapters.cloud.impl.generation.wsdl.SchemaUtil;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.CloudApplicationModelImpl;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.model.TransformationModelBuilder;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.SchemaToCAMBuilder;
import oracle.tip.tools.ide.adapters.cloud.impl.metadata.wsdl.XSDMetadataParser;
import oracle.tip.tools.ide.adapters.cloud.impl.plugin.AbstractCloudApplicationAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Every member is static and the only field is a constant, so callers keep their state in the
 * AdapterPluginContext they pass in.
 */
public class KafkaAdapterUtil {
	/**
	 * Base chunk size; extractFile copies through a buffer three times this size, 6144 bytes.
	 */
	private static final int BYTE_SIZE = 2048;

	/**
	 * Reads the connection stored under CA_UI_connection, which must implement
	 * IKafkaCloudConnection, and returns that connection's topic names as it lists them.
	 */
	public static List<String> getTopics(AdapterPluginContext context)
	throws Exception
	{
			IKafkaCloudConnection connection = (IKafkaCloudConnection) context.getContextObject("CA_UI_connection");
			return connection.getTopics();
	}

	/**
	 * Builds the partition choices for the wizard. A topic with partitions 0 and 1 yields
	 * ["--Default--", "0", "1"]. The list starts small and grows as entries are added.
	 */
	public static List<String> getPartitions(AdapterPluginContext context, String topic)
		throws Exception
		{
			IKafkaCloudConnection connection = (IKafkaCloudConnection) context.getContextObject("CA_UI_connection");
			List<String> partitions = new ArrayList<String>(1);
			// This sentinel comes first. setOperationMappingsForGenerator treats it like an empty
			// choice and writes no partition for it.
			partitions.add("--Default--");
			for (Integer partition : connection.getPartitions(topic)) {
				partitions.add(Integer.toString(partition));
			}
			return partitions;
		}

	/**
	 * Delegates to the connection stored under CA_UI_connection and returns its configuration map
	 * for the topic.
	 */
	public static Map<String, String> getTopicConfiguration(AdapterPluginContext context, String topic)
			throws Exception
			{
			IKafkaCloudConnection connection = (IKafkaCloudConnection) context.getContextObject("CA_UI_connection");
			return connection.fetchConfigurations(topic);
			}


	/**
	 * Builds the request/response schema model for the chosen OPERATION. It reads the wizard
	 * choices from the context and registers the operation node. It then loads the bundled schema
	 * for the operation and locates the uploaded payload element in it. Next it adds header
	 * elements and, for byte messages or an uploaded payload, rewrites the content and key types.
	 * It stores the resulting data object references under cloudDataObjectReferences.
	 * RequestElementName and ResponseElementName must be set before transferUIDataToModel runs,
	 * because that method reads them back.
	 */
	public static void initializeArtifactGeneration(
			AdapterPluginContext adapterPluginContext) throws Exception {
		String operation = (String) adapterPluginContext.getContextObject("OPERATION");
		String messageType = (String) adapterPluginContext.getContextObject("MessageType");
		String payloadElementName = (String) adapterPluginContext.getContextObject("PayloadElementName");
		String payloadFileName = (String) adapterPluginContext.getContextObject("PayloadFileName");
		initializeOperationNode(adapterPluginContext, operation);
		Boolean fileUploadObject = (Boolean) adapterPluginContext.getContextObject("FileUploaded");
		// An upload counts only when FileUploaded is Boolean true and a non-empty
		// PayloadElementName was chosen. A true flag with a blank element name is treated as no
		// upload.
		boolean fileUploaded = (null != fileUploadObject && fileUploadObject && (null != payloadElementName && !"".equals(payloadElementName)));
		// A .zip upload is matched by namespace-qualified names, so names are compared in the
		// QName string form "{ns}local".
		boolean zipUpload = (null != payloadFileName && payloadFileName.endsWith(".zip"));
		String requestElementName = null;
		String requestXsd = null;
		// Each operation has its own bundled schema and request root. Produce uses
		// MessageInCollection, Receive uses MessageCollection, and Consume and ConsumeByOffset use
		// RequestDetails, while the response root is MessageOutCollection in every case.
		switch (operation) {
		case "Produce":
			requestElementName = "MessageInCollection";
			requestXsd = getBaseFile("ProduceSchema.xsd");
			break;
		case "Consume":
			requestElementName = "RequestDetails";
			requestXsd = getBaseFile("ConsumeSchema.xsd");
			break;
		case "ConsumeByOffset":
			requestElementName = "RequestDetails";
			requestXsd = getBaseFile("ConsumeByOffsetSchema.xsd");
			break;
		case "Receive":
			requestElementName = "MessageCollection";
			requestXsd = getBaseFile("ReceiveSchema.xsd");
			break;

		default:
			break;
		}

		adapterPluginContext.setContextObject("RequestElementName",requestElementName);
		String responseElementName = "MessageOutCollection";
		adapterPluginContext.setContextObject("ResponseElementName",responseElementName);

		// No file name is passed, so parseSchema reads the bytes as a single schema rather than a
		// zip, and its returned list is not used here. The collection is then read back from the
		// schemaCollection context entry, and all patching below runs only when that entry is
		// present.
		parseSchema(adapterPluginContext, requestXsd.getBytes(), null);
		SchemaCollection schemaCollection = (SchemaCollection) adapterPluginContext.getContextObject("schemaCollection");
		ElementSchemaElement element = null;
		String parsedElementLocalName = null;
		if (null != schemaCollection) {
			Iterator schemas = schemaCollection.getAllSchemaElements();
			if (null != schemas) {
				while (schemas.hasNext()) {
					SchemaSchemaElement schema = (SchemaSchemaElement) schemas.next();
					Iterator childElements = schema.getChildElements();
					if (null != childElements) {
						while (childElements.hasNext()) {
							Object childElement = childElements.next();
							if (childElement instanceof ElementSchemaElement) {
								ElementSchemaElement elmn = (ElementSchemaElement) childElement;
								QName qn = new QName(elmn.getSchemaElement().getTargetNamespaceURI() , elmn.getName());
								// a zip upload is matched by the qualified name, a single schema by the local name
								String cname = zipUpload ? qn.toString() : elmn.getName();
								// For a zip, an element Order in namespace urn:a matches only
								// "{urn:a}Order". For a single schema it matches plain "Order".
								if (null != cname && cname.equals(payloadElementName)) {
									element = (ElementSchemaElement) childElement;
									parsedElementLocalName = qn.getLocalPart();
									// This break leaves only the child loop, so later schemas are
									// still scanned and a later match replaces this one.
									break;
								}
							}
						}
					}
				}
			}
			schemas = schemaCollection.getAllSchemaElements();

			ElementSchemaElement collectionElement;
			// Only Produce and Receive have their own collection roots. Every other operation,
			// including Consume and ConsumeByOffset, looks for the Message element under
			// MessageOutCollection.
			if (operation.equals("Produce")) {
				collectionElement = schemaCollection.findElement(new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "MessageInCollection"));
			}
			else if(operation.equals("Receive"))
			{
				collectionElement = schemaCollection.findElement(new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "MessageCollection"));
			}
			else
			{
				collectionElement = schemaCollection.findElement(new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "MessageOutCollection"));
			}

			BaseSchemaElement messageElement = SchemaUtil.findElementByName(collectionElement,new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "Message"));

			BaseSchemaElement headersElement = SchemaUtil.findElementByName(
					messageElement, new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "headers"));
			// findSequenceSchemaElement follows the first child only, so this assumes headers
			// holds a complex type whose first child is the sequence that receives the new header
			// elements.
			BaseSchemaElement headerSequenceSchemaElement = findSequenceSchemaElement(headersElement.getChildElements());
			String typePrefix = headerSequenceSchemaElement.findPrefixForNamespace("http://www.w3.org/2001/XMLSchema");
			Object headersObj = adapterPluginContext.getContextObject("Headers");
			if(headersObj instanceof List<?>)
			{
				// Each Headers entry is a String array whose first item is the header name. With
				// prefix p bound to the XML Schema namespace, {"traceId"} appends <p:element
				// name="traceId" type="p:string"/>. Null or empty arrays are skipped.
				for (Iterator iter = ((List<?>) headersObj).iterator(); iter.hasNext();) {
					String[] header = (String[]) iter.next();
					if (null != header && header.length > 0) {
						 Node node = headersElement.getDOMElement().getOwnerDocument().createElement(new StringBuilder().append(typePrefix).append(":").append("element").toString());
						 Node attr = node.getOwnerDocument().createAttribute("name");
						 attr.setNodeValue(header[0]);
						 node.getAttributes().setNamedItem(attr);
						 attr = node.getOwnerDocument().createAttribute("type");
						 attr.setNodeValue(new StringBuilder().append(typePrefix).append(":").append("string").toString());
						 node.getAttributes().setNamedItem(attr);
						 headerSequenceSchemaElement.getDOMElement().appendChild(node);
					}
				}
			}

			BaseSchemaElement wrapperElement = SchemaUtil.findElementByName(messageElement,
					new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "request-wrapper"));

			BaseSchemaElement contentElement = SchemaUtil.findElementByName(wrapperElement,
					new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "content"));
			// Replaces the generic content element with a reference to the uploaded root element.
			// The element keeps its position in the wrapper sequence but takes its type from the
			// user's schema. The payload namespace is also stored under PayloadElementNS, where
			// setOperationMappingsForGenerator picks it up.
			if (fileUploaded && null != element) {
				Iterator iter = wrapperElement.getChildElements();
				BaseSchemaElement wrapperSequenceSchemaElement = findSequenceSchemaElement(iter);
				Node childNode = contentElement.getDOMElement();
				String nsUri = ((BaseSchemaElement) element).getSchemaElement().getTargetNamespaceURI();
				String prefix = (String) wrapperSequenceSchemaElement.getSchemaElement().findPrefixForNamespace(nsUri);
				adapterPluginContext.setContextObject("PayloadElementNS",nsUri);
				// When the wrapper's schema has no prefix for the payload namespace, one is
				// declared and looked up again, so the ref below is always written in prefix:local
				// form.
				if (null == prefix || "".equals(prefix)) {

					wrapperSequenceSchemaElement.getSchemaElement().addNamespaceDecl(nsUri);
					prefix = (String) wrapperSequenceSchemaElement.getSchemaElement().findPrefixForNamespace(nsUri);
				}
				wrapperSequenceSchemaElement.getSchemaElement().addNamespaceDecl(nsUri);
				// For example, with prefix ns0 and element Order, name/type/nillable are dropped
				// and the node becomes <... ref="ns0:Order"/>.
				childNode.getAttributes().removeNamedItem("name");
				childNode.getAttributes().removeNamedItem("type");
				childNode.getAttributes().removeNamedItem("nillable");
				 Node attr = childNode.getOwnerDocument().createAttribute("ref");
				 attr.setNodeValue(prefix + ":"+parsedElementLocalName);
				 childNode.setPrefix(wrapperSequenceSchemaElement.getDOMElement().getPrefix());
				 childNode.getAttributes().setNamedItem(attr);
			}
			 else if(MessageType.BYTE.name().equals(messageType))
			 {
				// Without an upload, a BYTE message keeps the generic content element but retypes
				// it from its schema type to base64Binary, so binary payloads travel as base64
				// text.
				String prefix = contentElement.findPrefixForNamespace("http://www.w3.org/2001/XMLSchema");
				Node contentNode = contentElement.getDOMElement();
				Node attribute = contentNode.getAttributes().getNamedItem("type");
				attribute.setNodeValue(new StringBuilder().append(prefix).append(":").append("base64Binary").toString());
			 }

			// This runs for BYTE messages whether or not a payload was uploaded, so the record key
			// is always base64Binary in that case.
			if(MessageType.BYTE.name().equals(messageType))
			{
			   BaseSchemaElement configElement = SchemaUtil.findElementByName(messageElement,
								new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "config-parameters"));
					BaseSchemaElement keyElement = SchemaUtil.findElementByName(configElement, new QName("http://xmlns.oracle.com/cloud/adapter/kafka/types", "key"));
					String prefix = keyElement.findPrefixForNamespace("http://www.w3.org/2001/XMLSchema");
					Node keyNode =  keyElement.getDOMElement();
					Node attribute = keyNode.getAttributes().getNamedItem("type");
					attribute.setNodeValue(new StringBuilder().append(prefix).append(":").append("base64Binary").toString());
			 }

			// The patched collection is converted into a fresh model, and only its data object
			// references are kept in the context.
			SchemaToCAMBuilder builder = new SchemaToCAMBuilder(adapterPluginContext);
			CloudApplicationModelImpl model = new CloudApplicationModelImpl();
			builder.build(schemaCollection, model, new HashMap());
			List<CloudDataObjectReference> parsedReferenceList = model.getDataObjectReferences();
			adapterPluginContext.setContextObject("cloudDataObjectReferences",parsedReferenceList);
		}
		// This runs even when no schemaCollection was found, so the operation mapping is still
		// written.
		transferUIDataToModel(adapterPluginContext);
	}


	/**
	 * Pushes the wizard settings into the model builder kept under _ui_ModelBuilder. It then
	 * updates the operation node with the request and response element names that
	 * initializeArtifactGeneration stored. The browser must be a KafkaMetadataBrowser.
	 */
	private static void transferUIDataToModel(AdapterPluginContext adapterPluginContext) throws Exception {

			CloudMetadataBrowser browser = CloudAdapterUtils.getMetadataBrowser(adapterPluginContext);
			TransformationModelBuilder modelBuilder = (TransformationModelBuilder) adapterPluginContext
					.getContextObject("_ui_ModelBuilder");
			AbstractCloudConnection connection = (AbstractCloudConnection) adapterPluginContext.getContextObject("CA_UI_connection");
			setOperationMappingsForGenerator(modelBuilder, connection, adapterPluginContext);
			CloudOperationNode operationNode = ((KafkaMetadataBrowser)browser).getOperationNode();
			String requestElementName = (String) adapterPluginContext.getContextObject("RequestElementName");
			String responseElementName = (String) adapterPluginContext.getContextObject("ResponseElementName");
			((KafkaMetadataBrowser)browser).updateOperationNode(operationNode,requestElementName,responseElementName);

	}

	/**
	 * Looks up the browser's node for the named operation and adds it to the context's cloud
	 * application model.
	 */
	public static void initializeOperationNode(AdapterPluginContext adapterPluginContext, String operation) {
		CloudMetadataBrowser browser = CloudAdapterUtils
				.getMetadataBrowser(adapterPluginContext);
		CloudOperationNode cloudOpName = browser.getOperation(operation);
		adapterPluginContext.getCloudApplicationModel().addOperation(cloudOpName);

	}

	/**
	 * Reads the wizard entries from the context and stores them as properties on the operation
	 * mapping for the generator. Blank or missing optional values are left out rather than stored
	 * empty.
	 */
	public static void setOperationMappingsForGenerator(
			TransformationModelBuilder modelBuilder,
			AbstractCloudConnection connection, AdapterPluginContext context)
					throws Exception {
		Properties props = new Properties();
		Object editMode = context
				.getContextObject("UIReEntrantMode");
		// In re-entrant (edit) mode a fresh application model replaces the one in the context
		// before the mapping is rebuilt.
		if (editMode != null && (Boolean) editMode) {
			context.setContextObject("cloudApplicationModel",new CloudApplicationModelImpl());
		}
		CloudMetadataBrowser browser = getMetadataBrowser(context);
		String operation = (String) context.getContextObject("OPERATION");
		CloudOperationNode opNode = browser.getOperation(operation);
		OperationMapping opMapping = ((KafkaMetadataBrowser)browser).getExistingOperationMapping(modelBuilder);
		// An existing mapping is retargeted to the current operation instead of adding a second
		// mapping.
		if (opMapping == null) {
			opMapping = new OperationMapping(opNode);
			modelBuilder.addOperationMapping(opMapping);
		} else {
			opMapping.setTargetOperation(opNode);
			opMapping.setNewOperationName(opNode.getName());
		}
		StringBuilder sb = new StringBuilder();
		String topic = (String) context.getContextObject("Topic");
		// The format is read back by parseTopicMetadata. Topic orders with partition 2 gives
		// "[TopicName=orders,Partitions={2}]", and "--Default--" gives "{}". With no topic, the
		// property is an empty string.
		if (null != topic && !"".equals(topic)) {
			sb.append("[");
			sb.append("TopicName").append("=").append(topic);
			sb.append(",").append("Partitions").append("=").append("{");
			String partition = (String) context.getContextObject("Partition");
			if( null != partition && !"".equals(partition) && !"--Default--".equals(partition) ) {
				sb.append(partition);
		 	}
			sb.append("}");
			sb.append("]");
		}
		//set topic metadata
		props.setProperty("TopicMetadata", sb.toString());

		String groupId = (String) context.getContextObject("GroupId");
		if( null != groupId && !"".equals(groupId) )
		props.setProperty("GroupId", groupId);

		String consumeStrategy = (String) context.getContextObject("ConsumeStrategy");
		if( null != consumeStrategy && !"".equals(consumeStrategy) )
		props.setProperty("ConsumeStrategy", consumeStrategy);

		String strategyTimestamp = (String) context.getContextObject("StrategyTimestamp");
		if( null != strategyTimestamp && !"".equals(strategyTimestamp) )
		props.setProperty("StrategyTimestamp", strategyTimestamp);

		String clientId = (String) context.getContextObject("ClientId");
		if( null != clientId && !"".equals(clientId) )
		props.setProperty("ClientId", clientId);

		String connectionId = (String) context.getContextObject("connectionID");
		// connectionID must be present. A null id makes the formatted name null, and Properties
		// rejects a null value with a NullPointerException.
		props.setProperty("ConnectionId", getFormattedLocationName(connectionId));

		String maxPollRecords = (String) context.getContextObject("MaxRecords");
		if( null != maxPollRecords && !"".equals(maxPollRecords) )
		props.setProperty("MaxPollRecords", maxPollRecords);

		// The wizard value is in seconds and is stored in milliseconds, so "5" becomes "5000". A
		// non-numeric value throws NumberFormatException.
		String  pollingFrequency = (String)context.getContextObject("PollFrequency");
		if( null != pollingFrequency && !"".equals(pollingFrequency) )
		props.setProperty("PollFrequency", String.valueOf(Integer.parseInt(pollingFrequency) * 1000));

		String numberOfJobs = (String) context.getContextObject("NumberOfJobs");
		if(  null != numberOfJobs && !"".equals(numberOfJobs) )
		props.setProperty("NumberOfJobs", numberOfJobs);

		String payloadFileName = (String) context.getContextObject("PayloadFileName");
		if( null != payloadFileName && !"".equals(payloadFileName) )
		props.setProperty("PayloadFileName", payloadFileName);

		// Only the local part is stored: "{urn:a}Order" and "Order" both give "Order". The
		// namespace goes separately into PayloadElementNS.
		String payloadElement = (String) context.getContextObject("PayloadElementName");
		if( null != payloadElement && !"".equals(payloadElement) )
		props.setProperty("PayloadElement", QName.valueOf(payloadElement).getLocalPart());

		String payloadElementNS = (String) context.getContextObject("PayloadElementNS");
		if( null != payloadElementNS  && !"".equals(payloadElementNS) )
		props.setProperty("PayloadElementNS", payloadElementNS);

		String payloadType = (String) context.getContextObject("PayloadType");
		if( null != payloadType && !"".equals(payloadType) ){	
		props.setProperty("PayloadType", payloadType);
		}	

		//for resp wrap-el
		props.setProperty("ResponseElementNS",
				nameSpaceForGeneratedSchema(context.getPluginID(),
						context.getReferenceBindingName() + "_REQUEST"));
		props.setProperty("ResponseElement", operation + "Response");

		props.setProperty("RequestElementNS",
				nameSpaceForGeneratedSchema(
						context.getPluginID(),
						context.getReferenceBindingName() + "_REQUEST"));
		props.setProperty("RequestElement", operation);
		// An Avro (AVSC) payload always forces BYTE. Otherwise the default is STRING, which the
		// MessageType context entry can override.
		if (null != payloadType && !"".equals(payloadType) && "AVSC".equals(payloadType)){
		props.setProperty("MessageType",MessageType.BYTE.name());
		}
		else
		{
		//default
		props.setProperty("MessageType",MessageType.STRING.name());
		
		// Only a value that MessageType.forName maps to STRING or BYTE changes the default. Any
		// other value leaves STRING in place.
		String messageType = (String) context.getContextObject("MessageType");
		if( null != messageType && !"".equals(messageType) ) {
			MessageType type = MessageType.forName(messageType);

			if(null != type) {
				switch (type) {
				case STRING:
					props.setProperty("MessageType",MessageType.STRING.name());
					break;
				case BYTE:
					props.setProperty("MessageType",MessageType.BYTE.name());
					break;
				default:
					break;
				}//switch ends..
			}
		}
		}
		
		// Only the apachekafka plugin records this flag. Boolean.valueOf gives "true" only for
		// "true" in any letter case, and any other non-empty value is stored as "false".
		if("apachekafka".equals(context.getPluginID())) {
			String transactionalProducer = (String) context.getContextObject("TransactionalProducer");
			if( null != transactionalProducer && !"".equals(transactionalProducer) ){
			props.setProperty("TransactionalProducer", (Boolean.valueOf(transactionalProducer).booleanValue()) ? "true" : "false" );
			}
		}
		opMapping.setOperationProperties(props);
		// The operation path is cleared after the properties are attached.
		opMapping.getTargetOperation().setOperationPath(null);
	}

	/**
	 * Returns the browser cached under UIMetadataBrowser. On first use it creates one from the
	 * applicationAdapter for the CA_UI_connection connection, loads its metadata and caches it, so
	 * later calls reuse it.
	 */
	public static CloudMetadataBrowser getMetadataBrowser(
			AdapterPluginContext context) throws Exception {
		CloudMetadataBrowser browser = null;
		try {
			browser = (CloudMetadataBrowser) context
					.getContextObject("UIMetadataBrowser");
			if (browser != null) {
				return browser;
			}
			AbstractCloudApplicationAdapter cloudApplicationAdapter = (AbstractCloudApplicationAdapter) context
					.getContextObject("applicationAdapter");
			browser = cloudApplicationAdapter
					.getMetadataBrowser((AbstractCloudConnection) context
							.getContextObject("CA_UI_connection"));
			browser.loadMetadata(false);
			context.setContextObject("UIMetadataBrowser", browser);
			return browser;

		} catch (Exception ex) {
			throw ex;

		}

	}

	
	/**
	 * Generates an XSD from a JSON sample with getGeneratedSchema and parses it into data object
	 * references. The JSON text is encoded with the platform default charset.
	 */
	public static List<CloudDataObjectReference> generateSchemaFromJson(String json,
			String elementName, AdapterPluginContext context)
			throws Exception {
		byte[] value = json.getBytes();
		byte schemaBytes[] = null;
		List<CloudDataObjectReference> elementList = null;
		try {
			schemaBytes = getGeneratedSchema(value, elementName, context);
			DefaultMetadataDataSource source = new DefaultMetadataDataSource(schemaBytes);
			XSDMetadataParser parser = new XSDMetadataParser(context);
			CloudApplicationModelImpl m = new CloudApplicationModelImpl();
			parser.parse(source, m, null);
			elementList = m.getDataObjectReferences();
			return elementList;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Converts an Avro schema into an XSD whose namespace comes from nameSpaceForGeneratedSchema.
	 * Any failure is rethrown as CloudAdapterException with the original message. The input stream
	 * is always closed, and a failure on close is ignored.
	 */
	public static byte[] getGeneratedSchemaFromAVSC(byte value[], String rootElementName, AdapterPluginContext adapterPluginContext) throws CloudAdapterException {
		byte schemaBytes[] = null;
		InputStream inputStream = null;
	 try {
			AvroToXSDGenerator generator = new AvroToXSDGenerator();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			String ns = nameSpaceForGeneratedSchema(adapterPluginContext);
			inputStream = new ByteArrayInputStream(value);
			generator.generateXSDFromAVSC(inputStream, bos, ns, rootElementName);
			schemaBytes = bos.toByteArray();
	 } catch (Exception e) { 
		 String properCause = e.getMessage(); 
		 throw new CloudAdapterException(properCause,e); 
	 } finally {
		 if(null != inputStream) {
			 try{
					inputStream.close();
			 }
			 catch(IOException e){}
		 }
	 }
		return schemaBytes;
	}

	/**
	 * Produces an XSD from a JSON sample through the JSON DataSampler in design-time mode. A
	 * DataSamplerException is rethrown carrying its root cause's message.
	 */
	public static byte[] getGeneratedSchema(byte value[], String rootElementName, AdapterPluginContext adapterPluginContext) throws CloudAdapterException {
			String generatedSchema = null;
			try {
				Map<String, Object> context = new HashMap();
				context.put("isDesignTime", Boolean.valueOf(true));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Empty or near-empty samples are replaced first; see preProcessJSON.
				value = preProcessJSON(value);
				DataSampler dataSampler = DataSamplerFactory.getInstance().createDataSampler(SampleDataFormat.JSON);
				String ns = nameSpaceForGeneratedSchema(adapterPluginContext);
				dataSampler.generateSchemaFromSample(new ByteArrayInputStream(value), bos, ns, rootElementName, context);
				byte schemaBytes[] = bos.toByteArray();
				generatedSchema = new String(schemaBytes);
				// The sampler may report through its context map that the sample is not
				// badgerFishComplient. That is copied into the plugin context only when it reports
				// the string "false".
				Object val = context.get("badgerFishComplient");
				if( val instanceof String  && "false".equals(val) )
					adapterPluginContext.setContextObject("badgerFishComplient", "false");
			} catch (DataSamplerException e) {
				String properCause = e.getRootCause().getMessage();
				throw new CloudAdapterException(properCause, e);
			}
			return generatedSchema.getBytes();
	}
	

	/**
	 * Produces an XSD from an XML sample after rejecting samples with mixed namespaces or XSD
	 * content. For example, two messages are joined as "m1,m2,".
	 */
	public static byte[] generateSchemaFromXml(byte[] xmlData, String rootElementName, AdapterPluginContext adapterPluginContext) throws CloudAdapterException
		{
			byte schemaBytes[] = null;
			try{
				List<String> errorMsg = new ArrayList<String>();
				if (!isValidXml(xmlData,errorMsg)){
				StringBuilder error = new StringBuilder();
					for (String s : errorMsg) {
						error.append(s);
						error.append(",");
					}
					// This exception is caught by the general handler below and rethrown as a new
					// CloudAdapterException with the same message.
					throw new CloudAdapterException(error.toString());
				}
				Map<String, Object> context = new HashMap();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataSampler dataSampler = DataSamplerFactory.getInstance().createDataSampler(SampleDataFormat.XML);
				String ns = nameSpaceForGeneratedSchema(adapterPluginContext);
				dataSampler.generateSchemaFromSample(new ByteArrayInputStream(xmlData), bos, ns, rootElementName, context);
				schemaBytes = bos.toByteArray();
			}catch(DataSamplerException e){
				// This catch must stay before the general one. It reports the root cause's message
				// rather than the wrapper's.
				String properCause = e.getRootCause().getMessage();
				throw new CloudAdapterException(properCause,e);
			}
			catch (Exception e) {
				String properCause = e.getMessage();
				throw new CloudAdapterException(properCause,e);
			}
			return schemaBytes;
		}
		
		/**
		 * The || short-circuits: when the namespace rule fails, the schema check is skipped, so
		 * errorMsg then holds only the namespace message. Each check parses the bytes afresh.
		 */
		public static boolean isValidXml(byte[] xmlData, List<String> errorMsg)throws XMLStreamException
		{
			boolean isValid = true;
			if (multiNameSpaceRule(xmlData,errorMsg) || isXSD(xmlData,errorMsg))	
				isValid = false;
			return isValid;
		}
		
		/**
		 * Flags any element, at any depth and in any namespace, whose local name is "schema" in
		 * any letter case, so <Schema> also counts. Scanning continues, adding one message per
		 * such element.
		 */
		private static boolean isXSD(byte[] xmlData,List<String> errorMsg) throws XMLStreamException
		{
			boolean isXSD = false;
			XMLStreamReader reader = getXMLStreamReader(xmlData);
			while (reader.hasNext()) 
			{
				int evt = reader.next();
				if (evt == XMLStreamConstants.START_ELEMENT)
				{
					QName qName = reader.getName();
					if (qName.getLocalPart().equalsIgnoreCase("schema")) { 
						isXSD = true;
						errorMsg.add("Provided XML is a schema file. please use XSD option for these kind of xml.");
					}
				}
			}
			return isXSD;
		}
		/**
		 * Records the root's namespace and stops at the first element whose namespace differs. An
		 * element with no namespace adds the empty URI, so a root in urn:a with an unqualified
		 * child is flagged.
		 */
		private static boolean multiNameSpaceRule(byte[] xmlData,List<String> errorMsg) throws XMLStreamException
		{
			boolean isMultiNameSpace = false;
			QName rootElement = null;
			XMLStreamReader reader = getXMLStreamReader(xmlData);
			Set<String> namespaces = new HashSet<String>();    
			while (reader.hasNext()) 
			{
				int evt = reader.next();
				if (evt != XMLStreamConstants.START_ELEMENT) 
					continue;
				QName qName = reader.getName();
				if (qName == null) 
					continue;
				if (rootElement == null) 
					rootElement = qName;
				// The set holds at most two URIs here, because the loop breaks as soon as a second
				// one appears.
				namespaces.add(qName.getNamespaceURI());
				if (namespaces.size() > 1) {
					isMultiNameSpace = true;
					String elementName = qName.getLocalPart();
					String errorMessage = "Multiple namespaces found in xml document. Please remove the namespace \""+  qName.getNamespaceURI() + "\" from element \"" + elementName + "\"" +
											" as this is not the same as the namespace \"" + rootElement.getNamespaceURI() + "\" of the root element \"" + rootElement.getLocalPart() +"\"";
					errorMsg.add(errorMessage);
					break;
				}
			}
			return isMultiNameSpace;
		}
		
		private static XMLStreamReader getXMLStreamReader(byte[] xmlData) throws XMLStreamException
		{
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// external entities are not resolved for uploaded samples
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			XMLStreamReader reader = inputFactory.createXMLStreamReader(new ByteArrayInputStream(xmlData));
			return reader;
		}


	private static String nameSpaceForGeneratedSchema(String plugId, String referenceName){
		return new StringBuilder().append("http://xmlns.oracle.com/cloud/adapter/").append(plugId).append("/").append(referenceName).append("/types").toString();
	}

	/**
	 * Namespace for generated sample schemas. Outbound plugin kafka and binding MyRef give
	 * ".../kafka/MyRef/types", and inbound operation Receive gives
	 * ".../kafka/MyRef/Receive/types".
	 */
	private static String nameSpaceForGeneratedSchema(AdapterPluginContext context) {
		return refBindingNS(context) + getOpNamePrefix(context) + "/types";
	}

	private static String refBindingNS(AdapterPluginContext context) {
		return new StringBuilder().append("http://xmlns.oracle.com/cloud/adapter/").append(context.getPluginID()).append("/")
				.append(context.getReferenceBindingName()).toString();
	}

	private static String getDynamicNameSpace(AdapterPluginContext context, String inputNS) {
		StringBuilder bld = new StringBuilder();
		if (!RESTUtil.isNull(inputNS)) {
			if (inputNS.endsWith("/")) {
				bld.append(inputNS);
			} else {
				bld.append(inputNS).append("/");
			}
		}
		bld.append(context.getPluginID()).append("/").append(context.getNormalizedReferenceName());
		bld.append("_").append("REQUEST");
		bld.append(getOpNamePrefix(context));

		String s = bld.toString();
		s = s.replaceAll(" ", "_");
		return s;
	}

	/**
	 * Adds a "/operation" segment only for inbound flows, so outbound namespaces carry no
	 * operation name.
	 */
	private static String getOpNamePrefix(AdapterPluginContext context) {
		if (!isInbound(context)) {
			return "";
		} else {
			return "/" + getOperationName(context);
		}
	}

	private static String getOperationName(AdapterPluginContext context) {
		return ((String) context.getContextObject("OPERATION"));
	}


	/**
	 * A missing UIIsInbound entry means outbound. A present entry must be a Boolean.
	 */
	public static boolean isInbound(AdapterPluginContext context) {
		boolean isInBound = ((context.getContextObject("UIIsInbound")!=null)?((Boolean) context.getContextObject("UIIsInbound")).booleanValue():false);
		return isInBound;
	}

	/**
	 * Anything other than a Boolean under UIReEntrantMode, including absence, counts as not
	 * editing.
	 */
	private static Boolean isEditMode(AdapterPluginContext context) {
		Object editMode = context.getContextObject("UIReEntrantMode");
		if (editMode instanceof Boolean) {
			return (Boolean) editMode;
		}
		return Boolean.FALSE;
	}


	/**
	 * Inputs longer than two bytes pass through untouched. Null, empty, blank or "{}" input
	 * becomes the JSON empty string literal (two quote characters), so the sampler always gets
	 * parseable JSON. For example, "{}" is replaced, while " {}" (three bytes) is returned as is.
	 */
	private static byte[] preProcessJSON(byte[] value) {
		if (value != null && value.length > 2) {
			return value;
		}

		try {
			if (value == null || value.length == 0 || new String(value, "UTF-8").trim().equals("{}") || new String(value, "UTF-8").trim().equals("")) {
				return "\"\"".getBytes();
			}
		} catch (UnsupportedEncodingException e) {

			return value;
		}

		return value;
	}

	/**
	 * In edit mode without a refresh request, the versions saved with the connection are kept.
	 * Otherwise the current SDK and plugin versions are written.
	 */
	public static void stampVersion(AdapterPluginContext context, boolean refreshVersionInEditMode){
		 if(isEditMode(context) && !refreshVersionInEditMode){
			 retainVersion(context);
		 }else{
			 stampLatestVersion(context);
		 }
	 }

	/**
	 * Writes the current SDK and plugin versions into the adapterConnection's connection
	 * properties. A version that CommonUtils.isNull rejects is not written.
	 */
	private static void stampLatestVersion(AdapterPluginContext context) {
		CloudConnection cloudConnection = (CloudConnection)context.getContextObject("adapterConnection");
		Properties connProps = cloudConnection.getConnectionProperties();
		final String sdkVersion = VersionUtil.getSDKVersion(context);

		if (!CommonUtils.isNull(sdkVersion)) {
			connProps.put("cloud.adapter.sdk.version", sdkVersion);
		}
		final String pluginVersion = VersionUtil.getPluginVersion(context);
		if (!CommonUtils.isNull(pluginVersion)) {
			connProps.put("cloud.adapter.plugin.version", pluginVersion);
		}
	}

	/**
	 * Copies the previously saved versions from the connectionProperties entry onto the live
	 * connection. Nothing changes when that entry is absent.
	 */
	@SuppressWarnings("null")
	private static void retainVersion(AdapterPluginContext context) {
		final Properties existingProps = (Properties) context.getContextObject("connectionProperties");
		if (existingProps != null) {
		CloudConnection cloudConnection = (CloudConnection)context.getContextObject("adapterConnection");
		Properties connProps = cloudConnection.getConnectionProperties();
		final String sdkVersion = (String) existingProps.get("cloud.adapter.sdk.version");

		if (!CommonUtils.isNull(sdkVersion)) {
			connProps.put("cloud.adapter.sdk.version", sdkVersion);
		}
		final String pluginVersion = (String) existingProps.get("cloud.adapter.plugin.version");
		if (!CommonUtils.isNull(pluginVersion)) {
			connProps.put("cloud.adapter.plugin.version", pluginVersion);
		}

		}
	}

	/**
	 * A .zip file name selects the zip data source, which can hold several schemas. Any other
	 * name, or null, treats the bytes as one schema. Each call parses into a fresh model and
	 * returns its data object references.
	 */
	public static List<CloudDataObjectReference> parseSchema(AdapterPluginContext adapterPluginContext, byte[] fileData, String fileName) throws MetadataParserException {
		boolean includeNamespace = false;
		List<CloudDataObjectReference> elementList = null;
		Object source;
	
		if (null != fileName && fileName.endsWith(".zip")) {
			source = new ZipMetadataDataSource(fileData, fileName);
			includeNamespace = true;
		} else {
			source = new DefaultMetadataDataSource(fileData);
		}
	
		XSDMetadataParser parser = new XSDMetadataParser(adapterPluginContext);
		 CloudApplicationModelImpl m = new CloudApplicationModelImpl(); 
			parser.parse((DataSource) source, m, null);
			elementList = m.getDataObjectReferences();
		return elementList;
	}


	/**
	 * Returns names in the same order as the list. With includeNamespace each name is the QName
	 * string "{ns}local", the form initializeArtifactGeneration matches for zip uploads.
	 */
	public static String[] parseNames(List<CloudDataObjectReference> elementList, boolean includeNamespace) throws MetadataParserException {
			String[] elementNames = null;
			int elementIndex = 0;
			elementNames = new String[elementList.size()];
			for (CloudDataObjectReference o : elementList) {
				if (includeNamespace) {
					elementNames[elementIndex] = o.getQualifiedName().toString();
				} else {
					elementNames[elementIndex] = o.getName();
				}
					
					elementIndex++;
				}
			
			return elementNames;
	}
	

	/**
	 * Reads a bundled file under schema/ on this class's classpath, decoded with the default
	 * charset. Lines are joined with no separators, so the text comes back as one line.
	 */
	public static String getBaseFile(String fileName)
			throws Exception {
		String resource = "schema/" + fileName;
		ClassLoader classLoader = KafkaAdapterUtil.class.getClassLoader();
		InputStream inStream = null;
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			// A missing resource yields a null stream, and building the reader on it throws
			// NullPointerException.
			inStream = classLoader.getResourceAsStream(resource);
			reader = new BufferedReader(new InputStreamReader(inStream));
			String line = null;
			while((line = reader.readLine()) != null) {
			sb.append(line);
			}
		}
		 finally{
			if(null != inStream) {
				try {
					inStream.close();
				}catch(Exception e){}
			}
		}
		
		return sb.toString();
	}

	/**
	 * True only for a non-empty string of ASCII digits: "0123" passes, while "-1" and "1.5" fail.
	 * Null and empty return false.
	 */
	public static boolean isNumeric(String str) {
		if(null != str && !"".equals(str)) {
			Pattern p = Pattern.compile("([0-9]*)");
			Matcher m = p.matcher(str);
			return m.matches();
		}

		return false;
	}

	/**
	 * Looks only at the first child. A complex type is followed into its own first child, a
	 * sequence is returned, and anything else, or no children, gives null.
	 */
	public static BaseSchemaElement findSequenceSchemaElement(Iterator itr){
		if (itr == null)
			return null;
		if (itr.hasNext()) {
			final Object o = itr.next();
			if (o instanceof ComplexTypeSchemaElement)
				return findSequenceSchemaElement(((ComplexTypeSchemaElement) o).getChildElements());
			else if (o instanceof SequenceSchemaElement) {
				return (SequenceSchemaElement) o;
			} else
				return null;

		} else {
			return null;
		}
	}

	/**
	 * Searches ctse's children with getChildElement. initializeArtifactGeneration uses
	 * SchemaUtil's lookup instead.
	 */
	public static BaseSchemaElement findElementByName(
					BaseSchemaElement ctse, QName childElementToFind) {
		Iterator it = ctse.getChildElements();
		return getChildElement(it, childElementToFind);
	}


	/**
	 * Matches an element or complex type whose name attribute, read as a QName, equals the target.
	 * A non-matching complex type, or any other node, ends the scan: the search descends into its
	 * children and returns that result, so later siblings are not examined.
	 */
	public static BaseSchemaElement getChildElement(Iterator it, QName childElementToFind){
		if (it == null)
			return null;
		while(it.hasNext())
		{
			Object obj = it.next();
			if ((obj instanceof ElementSchemaElement) || (obj instanceof ComplexTypeSchemaElement))
			{
				final QName attributeValue = ((BaseSchemaElement) obj).getAttributeValueAsQNameOrNull("name");
				if (childElementToFind.equals(attributeValue)){
					return (BaseSchemaElement)obj;
				}
				else if (obj instanceof ComplexTypeSchemaElement) {
					return getChildElement(((BaseSchemaElement) obj).getChildElements(), childElementToFind);
				}
			}
			else {
				return getChildElement(((BaseSchemaElement) obj).getChildElements(), childElementToFind);
			}
		}
		return null;
	}

	/**
	 * Trims the id, then replaces each character in the class (whitespace, dot and the listed
	 * punctuation) with an underscore. For example, "my conn.1" becomes "my_conn_1". Null or empty
	 * input returns null.
	 */
	public static String getFormattedLocationName(String connectionId) {
		String connectionName = null;
		if (connectionId != null && !"".equals(connectionId)) {
			connectionName= connectionId.trim().replaceAll("[\\x2e\\s\\n\\r!\"#$%&'()*+,-./:;<=>?@[\\\\]^_`{|}~]", "_");
		}
		return connectionName;
	}

	/**
	 * Deletes depth-first, because File.delete cannot remove a non-empty directory. The result
	 * reports only whether dir itself was removed.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (String aChildren : children) {
				deleteDir(new File(dir, aChildren));
			}
		}
		return dir.delete();
	}

	/**
	 * Creates the directory with any missing parents. It returns true when the path exists or was
	 * created, and otherwise throws IOException.
	 */
	public static boolean createDir(String path) throws IOException {
	   Path filepath = Paths.get(path);
	   if(!Files.exists(filepath)){
	     Files.createDirectories(filepath);
	   }
	  return true;
	}

	/**
	 * Calls the static CommonUtils.getICSCacheDir through reflection, hence the null receiver, and
	 * returns the absolute path of the folder it gives back.
	 */
	public static String getRuntimeCacheLocation(String folderName) throws Exception {
		
		Class clazz = Class.forName("oracle.cloud.adapter.common.api.util.CommonUtils");
		Method method = clazz.getMethod("getICSCacheDir",new Class[] { String.class });
		File fileLoc = (File) method.invoke(null, new Object[] {folderName});
		String cacheLocation = fileLoc.getAbsolutePath();
		return cacheLocation;
	}
	
	
	/**
	 * Same reflective pattern as getRuntimeCacheLocation, but using CommonUtils.getICSTmpDir.
	 */
	public static String getCacheLocation(String folderName) throws Exception {
		
		Class clazz = Class.forName("oracle.cloud.adapter.common.api.util.CommonUtils");
		Method method = clazz.getMethod("getICSTmpDir",new Class[] { String.class });
		File fileLoc = (File) method.invoke(null, new Object[] {folderName});
		String cacheLocation = fileLoc.getAbsolutePath();
		return cacheLocation;
	}

	/**
	 * Copies the whole stream into filePath, replacing any existing file. The caller keeps
	 * ownership of inStream, which is not closed here.
	 */
	public static void extractFile(InputStream inStream, String filePath)
			throws IOException {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
			byte bytesIn[] = new byte[BYTE_SIZE*3];
			int read = 0;
			while ((read = inStream.read(bytesIn)) != -1)
				bos.write(bytesIn, 0, read);
			bos.close();
	}


	// parse topic metadata
	public static List<Topic> parseTopicMetadata(String topicMetadata) {
			// Reads the format that setOperationMappingsForGenerator writes.
			// "[TopicName=orders,Partitions={0,2}]" yields topic orders with partitions [0, 2].
			// Each bracket group becomes one Topic, and the reluctant match ends at the first "]".
			Pattern topicPattern = Pattern.compile("\\[(TopicName=.*?)\\]");
			Pattern partitionPattern = Pattern.compile("\\{(.*?)\\}");
			Matcher topicMatcher = topicPattern.matcher(topicMetadata);
			Matcher partitionMatcher = null;
			Topic topic = null;
			List<Topic> topicList = new ArrayList<Topic>(1);
			List<Integer> partitionList = null;
			while (topicMatcher.find()) {
					topic = new Topic();
					String topicResult = topicMetadata.substring(topicMatcher.start() + 1, topicMatcher.end() -1);
					// The name runs from the first "=" to the first ",", so it must not itself
					// contain a comma.
					topic.setName(topicResult.substring(topicResult.indexOf("=") + 1, topicResult.indexOf(",")));
					partitionMatcher = partitionPattern.matcher(topicResult);
					// A topic is added only when a {...} group is present. Empty braces add the
					// topic with no partitions set.
					if (partitionMatcher.find()) {
						String partitionResult = topicResult.substring(partitionMatcher.start() + 1, partitionMatcher.end() - 1);
						if (null != partitionResult
								&& !"".equals(partitionResult)) {
							String[] partitions = partitionResult.split(",");
							if( null != partitions && partitions.length > 0 ) {
								partitionList = new ArrayList<Integer>(
										partitions.length);
								for (String partition : partitions) {
									// Entries must be plain integers. "0, 2" fails on " 2" with
									// NumberFormatException.
									partitionList.add(Integer
											.parseInt(partition));
								}
								topic.setPartitions(partitionList);
							}
						}
						topicList.add(topic);
                    }
				}
			return topicList;
	}

	/**
	 * Fails only when the size is strictly above the topic limit, so a payload exactly at
	 * maxByteSize passes.
	 */
	public static void validateMaxMessageSize(long payloadMessageSize, long maxByteSize) throws Exception {
			if (payloadMessageSize > maxByteSize) {
					StringBuilder sb = new StringBuilder();
					sb.append("The record payload exceeded the max allowed bytes configured for the topic ").append(maxByteSize).append("(bytes).").append("Recomendation - 1. Reduce the message content size . 2. Review the MAX_MESSAGE_BYTES_CONFIG configuration on Kafka Server.");
					throw new PayloadThresholdExceededException(sb.toString());
			}
	}

	/**
	 * Same strict comparison as validateMaxMessageSize, applied to the whole received content
	 * against the threshold.
	 */
	public static void validateMaxThresholdSize(long payloadSize, long thresholdSize) throws Exception {
			if (payloadSize > thresholdSize) {
					StringBuilder sb = new StringBuilder();
					sb.append("Content received of length ").append(payloadSize).append(" bytes exceeds the maximum allowed threshold of ").append(thresholdSize).append(" bytes. Recomendation - 1. Consider reducing the number of records/messages sent per payload.");
					throw new PayloadThresholdExceededException(sb.toString());
			}
	}

	/**
	 * s is inserted unescaped, so callers must not pass text containing "]]>".
	 */
	public static String encloseCDATA(String s) {
			StringBuilder sb = new StringBuilder();
			sb.append("<![CDATA[").append(s).append("]]>");
			return sb.toString();
	}


	/**
	 * Parses the document and returns the text content of its first child, decoded with the
	 * default charset. For wrapXml output this is the original text inside the CDATA section.
	 */
	public static byte[] extractBytes(byte[] xmlBytes) throws Exception
	{
			try {
					DocumentBuilderFactory domFact = DocumentBuilderFactory.newInstance();
					// external entities are not resolved
					domFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
					domFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					domFact.setExpandEntityReferences(false);
					DocumentBuilder builder = domFact.newDocumentBuilder();
					ByteArrayInputStream stream = new ByteArrayInputStream(xmlBytes);
					Document doc = builder.parse(stream);
					DOMSource domSource = new DOMSource(doc);
					Node node = domSource.getNode();
					// The root element's text content merges its text and CDATA children.
					String data = node.getFirstChild().getTextContent();
					System.out.println(data);
					return data.getBytes();
				} catch (Exception e) {
					throw e;
				}
	}

	/**
	 * Decodes the bytes as UTF-8 and wraps them in a CDATA section under a schema root.
	 * extractBytes reverses this.
	 */
	public static byte[] wrapXml(byte[] bytes) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><schema><![CDATA[" + new String(bytes, StandardCharsets.UTF_8) + "]]></schema>").getBytes();
	}

	
}
