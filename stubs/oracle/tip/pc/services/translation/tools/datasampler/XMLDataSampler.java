// Stand-in for the host platform's SDK: the data sampler for XML samples (XMLBeans' instance-to-schema).
package oracle.tip.pc.services.translation.tools.datasampler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.inst2xsd.Inst2Xsd;
import org.apache.xmlbeans.impl.inst2xsd.Inst2XsdOptions;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class XMLDataSampler implements DataSampler {

    // The sample's elements are moved into targetNamespace, its root renamed to rootElement, and
    // XMLBeans infers the schema (one global element, local types) from that document.
    @Override
    public void generateSchemaFromSample(InputStream sample, OutputStream xsd, String targetNamespace,
            String rootElement, Map<String, Object> context) throws DataSamplerException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Element root = dbf.newDocumentBuilder().parse(sample).getDocumentElement();
            Document doc = dbf.newDocumentBuilder().newDocument();
            Element newRoot = doc.createElementNS(targetNamespace, rootElement);
            newRoot.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", targetNamespace);
            doc.appendChild(newRoot);
            copyContent(root, newRoot, targetNamespace);

            Inst2XsdOptions options = new Inst2XsdOptions();
            options.setDesign(Inst2XsdOptions.DESIGN_RUSSIAN_DOLL);
            options.setUseEnumerations(Inst2XsdOptions.ENUMERATION_NEVER);
            XmlObject instance = XmlObject.Factory.parse(doc);
            Inst2Xsd.inst2xsd(new XmlObject[] {instance}, options)[0]
                    .save(xsd, new XmlOptions().setSavePrettyPrint());
        } catch (Exception e) {
            throw new DataSamplerException("Unable to generate a schema from the XML sample", e);
        }
    }

    private static void copyContent(Element from, Element to, String targetNamespace) {
        Document doc = to.getOwnerDocument();
        NamedNodeMap attributes = from.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr a = (Attr) attributes.item(i);
            if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(a.getNamespaceURI())) {
                to.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
            }
        }
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element child = doc.createElementNS(targetNamespace, n.getLocalName());
                to.appendChild(child);
                copyContent((Element) n, child, targetNamespace);
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                to.appendChild(doc.createTextNode(n.getNodeValue()));
            }
        }
    }
}
