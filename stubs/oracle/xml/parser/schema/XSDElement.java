// Stand-in for the host platform's SDK: an element declaration of the XSD model.
package oracle.xml.parser.schema;

import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;

public class XSDElement extends XSDNode {

    private final XSElementDeclaration declaration;

    public XSDElement(XSElementDeclaration declaration) {
        this.declaration = declaration;
    }

    public XSElementDeclaration getDeclaration() {
        return declaration;
    }

    // The element declarations of the type's content model, in order, through nested groups;
    // a ref is the referenced global declaration. Empty for a simple type or simple content.
    public XSDNode[] getChildElements() {
        List<XSDNode> children = new ArrayList<>();
        XSTypeDefinition type = declaration.getTypeDefinition();
        if (type instanceof XSComplexTypeDefinition) {
            collect(((XSComplexTypeDefinition) type).getParticle(), children);
        }
        return children.toArray(new XSDNode[0]);
    }

    private void collect(XSParticle particle, List<XSDNode> children) {
        if (particle == null) {
            return;
        }
        XSTerm term = particle.getTerm();
        if (term instanceof XSElementDeclaration) {
            children.add(new XSDElement((XSElementDeclaration) term));
        } else if (term instanceof XSModelGroup) {
            XSObjectList particles = ((XSModelGroup) term).getParticles();
            for (int i = 0; i < particles.getLength(); i++) {
                collect((XSParticle) particles.item(i), children);
            }
        }
    }

    public String getName() {
        return declaration.getName();
    }

    // The element's type definition (xs:anyType when the declaration names none).
    public XSTypeDefinition getType() {
        return declaration.getTypeDefinition();
    }

    public String getTargetNS() {
        return declaration.getNamespace();
    }
}
