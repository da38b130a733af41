// Stand-in for the host platform's SDK: a node of the XSD model.
package oracle.xml.parser.schema;

public class XSDNode {
}
