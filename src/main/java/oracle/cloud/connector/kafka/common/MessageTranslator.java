/*
 * Converts Kafka message payloads between native bytes and DOM nodes for three payload kinds,
 * which are chosen once by the type field. XML and Avro go through translators built from the XML
 * schema and the value element, and JSON goes through a REST translator for that same element.
 * Subclasses fix the key and value Java types and implement the four abstract transform methods.
 * They call translateFromNative to turn bytes into a node, and the createXxxFromNode helpers to
 * turn a node back into bytes. The logging service must be set through its setter before any
 * translation, because the error paths and the JSON parsing log through it.
 */
package oracle.cloud.connector.kafka.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.MediaType;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import oracle.cloud.adapter.common.api.util.CommonUtils;
import oracle.cloud.connector.api.CloudAdapterLoggingService;
import oracle.cloud.connector.impl.rest.translator.RESTTranslator;
import oracle.cloud.connector.impl.rest.translator.RESTTranslatorFactory;
import oracle.i18n.util.LocaleMapper;
import oracle.tip.pc.services.translation.framework.TranslationContext;
import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.pc.services.translation.framework.Translator;
import oracle.tip.pc.services.translation.framework.TranslatorFactory;
import oracle.tip.pc.services.translation.framework.TranslatorType;
import oracle.tip.pc.services.translation.framework.XlatorHelper;
import oracle.tip.pc.services.translation.util.IOUtils;
import oracle.tip.pc.services.translation.xlators.json.util.JsonUtil;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

import org.w3c.dom.Node;

/**
 * MessageTranslator is base class that holds reference to translators and also
 * consists of generic type translation methods
 * 
 * @param <K>
 * @param <V>
 */
public abstract class MessageTranslator<K, V> {

	private XMLSchema xmlSchema;

	private XSDElement xsdKeyElement;

	private XSDElement xsdValueElement;

	/**
	 * Set per instance and selects the branch in translateFromNative and in subclasses' conversion
	 * back to native, so one translator instance handles exactly one payload kind.
	 */
	protected Type type;

	/**
	 * Java charset name derived in the constructor from the encoding declared for the value
	 * element; it is used to decode XML output into text.
	 */
	protected final String valueCharset;

	/**
	 * Built once in the constructor and reused only by createXmlFromNode; the other helpers ask
	 * the factory for a translator on every call.
	 */
	private final Translator valueTranslator;

	/**
	 * Left null by the constructor; it is filled only through setCloudAdapterLoggingService.
	 */
	protected CloudAdapterLoggingService cloudAdapterLoggingService;
	
	public MessageTranslator(XMLSchema xmlSchema, XSDElement xsdKeyElement,
			XSDElement xsdValueElement, Type type) throws TranslationException {

		TranslatorFactory tFactory = TranslatorFactory.getInstance();
		this.xmlSchema = xmlSchema;
		this.xsdValueElement = xsdValueElement;
		this.xsdKeyElement = xsdKeyElement;
		this.type = type;
		this.valueTranslator = tFactory.createTranslator(xmlSchema,
		    this.xsdValueElement);
		this.valueCharset = LocaleMapper.getJavaCharacterSet(2, 
				XlatorHelper.getEncoding(xmlSchema,xsdValueElement, new TranslationContext()));
	}

	/**
	 * api to transform key data from native format
	 * 
	 * @param content
	 * @param node
	 * @param structured
	 * @throws UnsupportedEncodingException
	 * @throws TranslationException
	 * @throws Exception
	 */
	public abstract void transformKeyFromNative(K content, Node node,
	    boolean structured) throws UnsupportedEncodingException,
	    TranslationException, Exception;

	/**
	 * api to transform value data from native format
	 * 
	 * @param content
	 * @param node
	 * @param structured
	 * @throws UnsupportedEncodingException
	 * @throws TranslationException
	 * @throws Exception
	 */
	public abstract void transformValueFromNative(V content, Node node,
	    boolean structured) throws UnsupportedEncodingException,
	    TranslationException, Exception;

	/**
	 * api to transform native to key format
	 * 
	 * @param node
	 * @param structured
	 * @return
	 * @throws TranslationException
	 * @throws Exception
	 */
	public abstract K transformKeyToNative(Node node, boolean structured)
	    throws TranslationException, Exception;

	/**
	 * api to transform native to value format
	 * 
	 * @param node
	 * @param structured
	 * @return
	 * @throws TranslationException
	 * @throws Exception
	 */
	public abstract V transformValueToNative(Node node, boolean structured)
	    throws TranslationException, Exception;

	/**
	 * enum represents supported message types
	 * 
	 *
	 */
	public enum Type {
		XML, JSON, AVRO
	}

	/**
	 * enum represent message parameters
	 *
	 */
	public enum MessageParameterType {
		KEY, VALUE
	}

	/**
	 * Sends raw bytes to the parser that matches type and returns the resulting DOM node. Each
	 * branch logs a hint about schema compliance and then rethrows, so callers still receive the
	 * original exception.
	 */
	protected Node translateFromNative(byte[] data)
	    throws TranslationException, Exception {

		Node node = null;
		switch (type) {
		case XML:
			// Only TranslationException is caught here, so any other exception from XML parsing
			// propagates without the hint, whereas the JSON and Avro branches log every exception.
			try {
			node = createNodeFromXml(data);
			} catch (TranslationException e) {
				cloudAdapterLoggingService.logError("[MessageTranslator] Error while translating message content. Make sure the message content complies to the XSD schema provided", e);
				throw e;
			}	
			break;
		case JSON:
			try {
				node = createNodeFromJSON(data);
			} catch (Exception e) {
				cloudAdapterLoggingService.logError("[MessageTranslator] Error while translating message content. Make sure the message content complies to the JSON schema provided", e);
				throw e;
			}
			break;
		case AVRO:
			try {
				node = createNodeFromAvro(data);
			} catch (Exception e) {
				cloudAdapterLoggingService.logError("[MessageTranslator] Error while translating message content. Make sure the message content complies to the Avro schema provided", e);
				throw e;
			}
			break;
		}
		return node;
	}

	/**
	 * utility method to create xml data from node
	 * 
	 * @param node
	 * @param stream
	 * @throws TranslationException
	 * @throws UnsupportedEncodingException
	 */
	protected void createXmlFromNode(Node node, ByteArrayOutputStream stream)
	    throws TranslationException, UnsupportedEncodingException {

		// Writes into the caller's stream, which the caller must create and close; the cached
		// value translator is used with a fresh context for each call.
		TranslationContext tCtx = new TranslationContext();
		DOMSource source = new DOMSource(node);
		this.valueTranslator.translateToNative(source, stream, tCtx);
	}

	/**
	 * utility method to create json data from node
	 * 
	 * @param node
	 * @return
	 * @throws Exception
	 */
	protected byte[] createJSONFromNode(Node node) throws Exception {

		byte[] data = null;
		TranslationContext tContext = new TranslationContext();
		tContext.setProperty("-1","10");
		RESTTranslator translator = RESTTranslatorFactory
				.getTranslator(this.xsdValueElement,
						javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE);
		// encodeXML returns Object, and only a byte[] result is accepted, so a null or non-byte
		// result makes this method return null.
		Object resData = translator.encodeXML(node, tContext);
		if (resData != null && resData instanceof byte[]) {
			
			// The encoded output is passed through postProcessJson only when CommonUtils reports
			// that the value element has no children; output for elements with children is
			// returned as encoded.
			if(!CommonUtils.elementHasChildren(xsdValueElement)) {
				resData = postProcessJson((byte[]) resData);
			}
			
			
			data = (byte[]) resData;
		}
		return data;
	}

	protected byte[] createAvroFromNode(Node node) throws TranslationException,
	    UnsupportedEncodingException {

		byte[] avroData = null;

		// An Avro translator is requested from the factory on every call, and the output stream is
		// closed in finally even when translation throws.
		TranslatorFactory tFactory = TranslatorFactory.getInstance();
		TranslationContext tCtx = new TranslationContext();
		Translator payloadTxtor = tFactory.createTranslator(xmlSchema,
		    xsdValueElement, TranslatorType.AVRO);

		ByteArrayOutputStream stream = null;

		try {

			DOMSource source = new DOMSource(node);
			stream = new ByteArrayOutputStream();

			payloadTxtor.translateToNative(source, stream, tCtx);

			avroData = stream.toByteArray();

		} finally {

			IOUtils.closeQuietly(stream);
		}
		return avroData;
	}

	protected Node createNodeFromXml(byte[] data) throws TranslationException {

		TranslatorFactory tFactory = TranslatorFactory.getInstance();
		TranslationContext tCtx = new TranslationContext();
		// Built for each call from the same schema and value element as the cached
		// valueTranslator, using the factory's default translator type.
		Translator payloadTxtor = tFactory.createTranslator(xmlSchema,
		    xsdValueElement);

		Node node = null;
		InputStream payloadStream = null;

		try {

			// The translator fills this DOMResult; wrapping its node in a DOMSource and reading it
			// back yields that same node.
			DOMResult txResult = new DOMResult();
			payloadStream = new ByteArrayInputStream(data);

			payloadTxtor.translateFromNative(payloadStream, txResult, tCtx);
			DOMSource asSource = new DOMSource(txResult.getNode());
			node = asSource.getNode();

		} finally {

			IOUtils.closeQuietly(payloadStream);
		}

		return node;
	}

	protected Node createNodeFromJSON(byte[] data) throws Exception {

		InputStream stream = null;
		Reader sampleDataReader = null;
		Reader reader = null;
		Node resDataNode = null;
		try {
			stream = new ByteArrayInputStream(data);
			// No charset is given, so this first pass reads with the platform default charset; it
			// only feeds the detection of a top-level array, and the outcome of that check is only
			// logged.
			sampleDataReader = new InputStreamReader(stream);
			reader = new BufferedReader(sampleDataReader);

			boolean isJsonTopLevelArray = JsonUtil
			    .containsTopLevelArray(reader);

			if(isJsonTopLevelArray) {
				cloudAdapterLoggingService.logInfo("[MessageTranslator] The json sample used in the adapter endpoint configuration doesn't match the"
						+ "actual payload from the target service. Please review the endpoint configuration and ensure that the actual payload is used in"
						+ "the adapter configuration.");
			}
			
			
		} catch (Exception e) {
			cloudAdapterLoggingService.logDebug("[MessageTranslator] Error occured in toplevel array detection." + e.getMessage() );
			// Rethrowing here means decoding is never attempted when the detection fails.
			throw e;
			
		} finally {

			// The reader has consumed the first stream, so a new stream over the same bytes is
			// opened below before decoding.
			IOUtils.closeQuietly(sampleDataReader, stream, reader);
		}

		try {
			RESTTranslator translator = RESTTranslatorFactory
			    .getTranslator(xsdValueElement,
			        javax.ws.rs.core.MediaType.APPLICATION_JSON_TYPE);

			stream = new ByteArrayInputStream(data);

			TranslationContext tContext = new TranslationContext();
			resDataNode = translator.decodeXML(stream, tContext);

		} finally {

			IOUtils.closeQuietly(stream);
		}
		return resDataNode;
	}

	protected Node createNodeFromAvro(byte[] avroData)
	    throws TranslationException {

		TranslatorFactory tFactory = TranslatorFactory.getInstance();
		TranslationContext tCtx = new TranslationContext();
		Translator payloadTxtor = tFactory.createTranslator(xmlSchema,xsdValueElement,
		    TranslatorType.AVRO);

		Node node = null;
		InputStream payloadStream = null;

		try {

			DOMResult txResult = new DOMResult();
			payloadStream = new ByteArrayInputStream(avroData);

			payloadTxtor.translateFromNative(payloadStream, txResult, tCtx);
			DOMSource asSource = new DOMSource(txResult.getNode());
			node = asSource.getNode();

		} finally {

			IOUtils.closeQuietly(payloadStream);
		}

		return node;
	}
	
	/**
	 * Unwraps a few tiny JSON string literals: a quoted {} becomes the object {}, an empty string
	 * literal becomes zero bytes, and an escaped empty string becomes an empty string literal.
	 * Null input, empty input, anything else and any failure all return the input unchanged.
	 */
	private static byte[] postProcessJson(byte[] jsonData){
		if(jsonData == null || jsonData.length == 0){
			return jsonData;
		}
		
		//quick check for length
		if(jsonData.length > 6){
			return jsonData;
		}
		try{
		String json = new String(jsonData,StandardCharsets.UTF_8).trim();
		

		// Example: the four characters quote, brace, brace, quote match here and come back as the
		// two bytes of {}.
		if(json.equals("\"{}\""))
			return "{}".getBytes();
		else if(json.equals("\"\""))
			return "".getBytes();
		else if(json.equals("\"\\\"\\\"\"")){
			return "\"\"".getBytes();
		}
		else
			return jsonData;
		} catch (Exception e) {
			return jsonData;
		}
	}

	/**
	 * @param cloudAdapterLoggingService the cloudAdapterLoggingService to set
	 */
	public void setCloudAdapterLoggingService(
			CloudAdapterLoggingService cloudAdapterLoggingService) {
		// Must be called before translation, because translateFromNative and createNodeFromJSON
		// log through this field.
		this.cloudAdapterLoggingService = cloudAdapterLoggingService;
	}

	
	
}
