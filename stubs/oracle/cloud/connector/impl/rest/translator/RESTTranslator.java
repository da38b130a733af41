// Stand-in for the host platform's SDK: translates between an XML node and JSON for one schema element.
package oracle.cloud.connector.impl.rest.translator;

import java.io.InputStream;

import oracle.tip.pc.services.translation.framework.TranslationContext;

import org.w3c.dom.Node;

public interface RESTTranslator {

    // XML node to JSON bytes.
    Object encodeXML(Node node, TranslationContext context);

    // JSON bytes to an XML node matching the schema element.
    Node decodeXML(InputStream json, TranslationContext context);
}
