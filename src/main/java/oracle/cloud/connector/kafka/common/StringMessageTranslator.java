/*
 * Handles Kafka records whose key and value are Strings, moving them into and out of a DOM tree.
 * Structured content is parsed into nodes, or serialised from nodes, through the base class
 * according to the payload type. Unstructured content travels as a CDATA section whose text is
 * read back unchanged. Keys use the same value-element translators as values, and keys read from
 * native are always stored unstructured.
 */
package oracle.cloud.connector.kafka.common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import oracle.tip.pc.services.translation.framework.TranslationException;
import oracle.tip.pc.services.translation.util.IOUtils;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * StringMessageTranslator translates message payload to string
 *
 */
public class StringMessageTranslator extends MessageTranslator<String, String> {

	public StringMessageTranslator(XMLSchema xmlSchema,
	    XSDElement xsdKeyElement, XSDElement xsdValueElement, Type type)
	    throws TranslationException {

		super(xmlSchema, xsdKeyElement, xsdValueElement, type);

	}

	@Override
	public void transformValueFromNative(String content, Node node,
	    boolean structured) throws TranslationException, Exception {

		transformDataFromNative(content, node, structured);
	}

	@Override
	public String transformValueToNative(Node node, boolean structured)
	    throws UnsupportedEncodingException, TranslationException, Exception {

		return transformDataToNative(node, structured);
	}

	@Override
	public void transformKeyFromNative(String content, Node node,
	    boolean structured) throws UnsupportedEncodingException,
	    TranslationException, Exception {

		// The structured flag is ignored here, so a key is always wrapped as CDATA and never
		// parsed.
		transformDataFromNative(content, node, false);
	}

	@Override
	public String transformKeyToNative(Node node, boolean structured)
	    throws TranslationException, Exception {

		return transformDataToNative(node, structured);
	}

	/**
	 * XML output is decoded with the charset declared for the value element, while JSON and Avro
	 * bytes are decoded as UTF-8.
	 */
	protected String translateToNative(Node node)
	    throws UnsupportedEncodingException, TranslationException, Exception {

		String data = null;
		switch (this.type) {
			case XML:
			{
				ByteArrayOutputStream stream = null;
				try {
					stream = new ByteArrayOutputStream();
					createXmlFromNode(node, stream);
					data = stream.toString(valueCharset);
				} catch (TranslationException | UnsupportedEncodingException e) {
					cloudAdapterLoggingService.logError("[MessageTranslator] Error while translating payload.", e);
					throw e;
				} finally {
					IOUtils.closeQuietly(stream);
				}
				break;
			}
			case JSON:
				data = new String(createJSONFromNode(node), StandardCharsets.UTF_8);
				break;
			case AVRO:
				data = new String(createAvroFromNode(node), StandardCharsets.UTF_8);
				break;
		}
		return data;
	}

	/**
	 * Appends the converted content as a child of node; null content leaves node untouched.
	 */
	private void transformDataFromNative(String content, Node node,
	    boolean structured) throws TranslationException, Exception {

		Document document = node.getOwnerDocument();
		Node cNode = null;
		if (null != content) {

			if (structured) {

				// Structured text is encoded as UTF-8 before parsing, whatever charset the schema
				// declares.
				cNode = translateFromNative(content
				    .getBytes(StandardCharsets.UTF_8));
				// Adopting moves the parsed node into node's document, since appendChild requires
				// both nodes to share one owner document.
				document.adoptNode(cNode);
				node.appendChild(cNode);
			} else {

				cNode = document.createCDATASection(content);
				document.adoptNode(cNode);
				node.appendChild(cNode);
			}
		}
	}

	/**
	 * For unstructured data, node must itself be the Text or CDATA node, not its parent; any other
	 * node type yields null.
	 */
	private String transformDataToNative(Node node, boolean structured)
	    throws UnsupportedEncodingException, TranslationException, Exception {

		String content = null;
		if (structured) {

			content = translateToNative(node);
		} else {

			switch (node.getNodeType()) {

			case org.w3c.dom.Node.TEXT_NODE:

				Text text = (Text) node;
				content = text.getData();
				break;

			case org.w3c.dom.Node.CDATA_SECTION_NODE:

				CDATASection cdata = (CDATASection) node;
				content = cdata.getData();
				break;
			default:
				break;
			}
		}
		return content;
	}

}
