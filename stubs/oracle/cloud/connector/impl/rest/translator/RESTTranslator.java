// Stand-in for the host platform's SDK: translates between an XML node and JSON for one schema element.
package oracle.cloud.connector.impl.rest.translator;

import java.io.InputStream;

import oracle.tip.pc.services.translation.framework.TranslationContext;
import oracle.tip.pc.services.translation.framework.TranslationException;

import org.w3c.dom.Node;

public interface RESTTranslator {

    // The element node to JSON bytes (a byte[]).
    Object encodeXML(Node node, TranslationContext context) throws TranslationException;

    // JSON bytes to the element (a DOM Element of a new document) matching the schema element.
    Node decodeXML(InputStream json, TranslationContext context) throws TranslationException;
}
