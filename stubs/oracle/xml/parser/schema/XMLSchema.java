// Stand-in for the host platform's SDK: a compiled XML schema set, looked up by global element.
package oracle.xml.parser.schema;

import java.io.File;
import java.util.Arrays;

import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.impl.xs.util.StringListImpl;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;

import oracle.tip.pc.services.translation.framework.TranslationException;

public class XMLSchema {

    private final XSModel model;

    private XMLSchema(XSModel model) {
        this.model = model;
    }

    // Compiles every .xsd file of the folder (imports between them resolved by their schemaLocation)
    // into one Xerces XSModel.
    public static XMLSchema load(File schemaDir) {
        String[] uris = Arrays.stream(schemaDir.listFiles((d, name) -> name.endsWith(".xsd"))).sorted()
                .map(f -> f.toURI().toString()).toArray(String[]::new);
        return new XMLSchema(new XMLSchemaLoader().loadURIList(new StringListImpl(uris, uris.length)));
    }

    public XSModel getModel() {
        return model;
    }

    // The global element {namespace}localName, or null.
    public XSDElement getElement(String namespace, String localName) throws TranslationException {
        XSElementDeclaration declaration = model.getElementDeclaration(localName, namespace);
        return declaration == null ? null : new XSDElement(declaration);
    }
}
