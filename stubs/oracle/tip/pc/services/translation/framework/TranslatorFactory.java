// Stand-in for the host platform's SDK: creates translators (XML text, or the given type) for a schema element.
package oracle.tip.pc.services.translation.framework;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

public class TranslatorFactory {

    public static TranslatorFactory getInstance() {
        throw new UnsupportedOperationException("TranslatorFactory.getInstance: translator factory not implemented yet");
    }

    public Translator createTranslator(XMLSchema schema, XSDElement element) throws TranslationException {
        throw new UnsupportedOperationException("TranslatorFactory.createTranslator: XML translator not implemented yet");
    }

    public Translator createTranslator(XMLSchema schema, XSDElement element, TranslatorType type)
            throws TranslationException {
        throw new UnsupportedOperationException("TranslatorFactory.createTranslator: " + type + " translator not implemented yet");
    }
}
