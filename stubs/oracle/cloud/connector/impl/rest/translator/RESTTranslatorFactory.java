// Stand-in for the host platform's SDK: gives the XML/JSON translator for a schema element and media type.
package oracle.cloud.connector.impl.rest.translator;

import javax.ws.rs.core.MediaType;

import oracle.xml.parser.schema.XSDElement;

public class RESTTranslatorFactory {

    // JSON is the only media type the code asks for.
    public static RESTTranslator getTranslator(XSDElement element, MediaType mediaType) {
        return new JSONTranslator(element.getDeclaration());
    }
}
