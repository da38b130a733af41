/*
 * Converts Kafka key and value bytes to and from DOM nodes, with keys and values sharing the same
 * two private helpers. Coming in, structured content is parsed by the inherited
 * translateFromNative and attached under the given node, while unstructured bytes become a Base64
 * text child. Going out, structured nodes are serialized according to the configured type, and
 * unstructured text is Base64-decoded back into bytes. The structured flag must match in both
 * directions for a round trip to return the original bytes.
 */
package oracle.cloud.connector.kafka.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.pc.services.translation.framework.XlatorHelper;
import oracle.tip.pc.services.translation.util.IOUtils;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * The class <code>ByteMessageTranslator</code> is used to translate message content in byte format
 * 
 */
public class ByteMessageTranslator extends MessageTranslator<byte[],byte[]> {

	public ByteMessageTranslator(XMLSchema xmlSchema, XSDElement xsdKeyElement,
			XSDElement xsdValueElement, MessageTranslator.Type type) throws TranslationException {
		super(xmlSchema, xsdKeyElement, xsdValueElement, type);
	}
	

	@Override
	public void transformValueFromNative(byte[] content, Node node, boolean structured)
			throws UnsupportedEncodingException, TranslationException, Exception {
		transformDataFromNative(content, node, structured);

	}

	@Override
	public byte[] transformValueToNative(Node node, boolean structured)
			throws TranslationException, Exception {
		return transformDataToNative(node, structured);
	}


	@Override
	public void transformKeyFromNative(byte[] content, Node node, boolean structured)
			throws UnsupportedEncodingException, TranslationException, Exception {
		transformDataFromNative(content, node, structured);

	}

	@Override
	public byte[] transformKeyToNative(Node node, boolean structured)
			throws TranslationException, Exception {
		return transformDataToNative(node, structured);
	}
	

	/**
	 * Translates the node into bytes according to the configured type.
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws TranslationException
	 * @throws Exception
	 */
	protected byte[] translateToNative(Node node) throws UnsupportedEncodingException,
			TranslationException, Exception {
		ByteArrayOutputStream stream = null;
		byte[] data = null;
		//Key or value is structured (Avro, Json or XML)
		switch (type) {
		case XML:
			try {
				stream = new ByteArrayOutputStream();
				createXmlFromNode(node, stream);
				data = stream.toByteArray();
			} catch (TranslationException | UnsupportedEncodingException e) {
				cloudAdapterLoggingService.logError(
						"[MessageTranslator] Error while translating payload.", e);
				throw e;
			} finally {
				IOUtils.closeQuietly(stream);
			}
			data = stream.toByteArray();
			break;
		case JSON:
			try {
				data = createJSONFromNode(node);
			} catch (Exception e) {
				cloudAdapterLoggingService.logError(
						"[MessageTranslator] Error while translating payload.", e);
				throw e;
			}
			break;
		case AVRO:
			try {
				data = createAvroFromNode(node);
			} catch (Exception e) {
				cloudAdapterLoggingService.logError(
						"[MessageTranslator] Error while translating payload.", e);
				throw e;
			}
			break;
		}
		return data;
	}
	
	private void transformDataFromNative(byte[] content, Node node, boolean structured)
			throws UnsupportedEncodingException, TranslationException, Exception{
		Document document = node.getOwnerDocument();
		Node cNode = null;
		// Null content appends nothing and leaves the target node empty.
		if(null != content){
			if(structured){
				cNode = translateFromNative(content);
				// adoptNode moves the parsed node into this node's document, which appendChild
				// needs when the parse produced it under a different document.
				document.adoptNode(cNode);
				node.appendChild(cNode);
			}else{
				//If key or value is unstructured, Base64-encode content and build the Node with it
				String strEncoded = XlatorHelper.encodeAsBase64String(content, "UTF-8");
				cNode = document.createTextNode(strEncoded);
				document.adoptNode(cNode);
				node.appendChild(cNode);
			}
		}
	}
	
	private byte[] transformDataToNative(Node node, boolean structured)
			throws TranslationException, Exception {
		byte[] bytes = null;
		String content = null;
		if (structured) {
			bytes = translateToNative(node);
		} else{
			// Only text and CDATA nodes are read; any other node type leaves content null, and the
			// method then returns null.
			switch (node.getNodeType()) {
				case Node.TEXT_NODE:
					Text text = (Text) node;
					content = text.getData();
					break;
	
				case Node.CDATA_SECTION_NODE:
					CDATASection cdata = (CDATASection) node;
					content = cdata.getData();
					break;
				}
				if(null != content){
					ByteArrayInputStream byteArrayInputStream = null;
					try{
						// Taking the Base64 text as UTF-8 bytes and decoding them reverses
						// transformDataFromNative, so "QUI=" yields 0x41 0x42 again.
						byteArrayInputStream = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
						bytes = XlatorHelper.decodeBase64Stream(byteArrayInputStream);
					}finally{
						if(null != byteArrayInputStream){
							try {
								byteArrayInputStream.close();
							} catch (Exception e) {
								//Do nothing
							}
						}
					}
				}
		}
		return bytes;
	}

}
