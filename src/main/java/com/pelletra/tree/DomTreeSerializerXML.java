/*
 * Parses an XML document with the JDK DOM parser and mirrors it into a TreeNode hierarchy. Each
 * element becomes a node whose type is the tag name, whose properties are its attributes and whose
 * name is its first non-blank text or CDATA value, and child elements become child nodes
 * recursively. The string and InputSource constructors parse at once and fill topNode from the
 * root element; the TreeNode constructor wraps an existing tree without parsing. Subclasses
 * override processNode to change how elements map to nodes.
 */
package com.pelletra.tree;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DomTreeSerializerXML extends TreeSerializerXMLBase {

    private static final Log logger = LogFactory.getEasyLog(DomTreeSerializerXML.class);

    public DomTreeSerializerXML(String xmlDoc) {
        this(new InputSource(new StringReader(xmlDoc)));
    }

    /**
     * Parse and processing errors are logged rather than thrown, so the caller still gets an
     * object, whose tree may then be empty or only partly built.
     */
    public DomTreeSerializerXML(InputSource inputSource) {
        super(new TreeNode(""));
        try {

            logger.debug("Loading xml...");

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newDefaultInstance();
            // keep external entities and DTDs from being resolved
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document document = docBuilder.parse(inputSource);
            // normalize merges adjacent text nodes, so a run of text reaches processNode as one
            // child rather than in fragments.
            document.normalize();

            logger.debug("Finished loading xml...");

            if (document.getDocumentElement() != null) {
                processNode(document.getDocumentElement(), topNode);

            } else {
                logger.warn("TreeSerializerXML: Document element is null");
            }
        } catch (Exception ex) {
            logger.error("SiteScope API: Exception", ex);
        }
    }

    public DomTreeSerializerXML(TreeNode treeObject) {
        super(treeObject);
    }

    /**
     * Example: <monitor id="3">cpu<counter/></monitor> gives a node of type monitor with
     * properties {id=3}, name cpu and one child node of type counter. Nodes that are not elements
     * are ignored.
     */
    protected void processNode(Node node, TreeNode apiObject) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            String nodeName = node.getNodeName();
            String nodeValue = "";
            if (nodeName != null && nodeName.length() > 0) {
                HashMap myProperties = new HashMap();

                // loop through the attributes
                NamedNodeMap nMap = node.getAttributes();
                for (int j = 0; j < nMap.getLength(); j++) {
                    Attr attr = (Attr) nMap.item(j);
                    myProperties.put(attr.getName(), attr.getValue());
                }

                // loop through the children
                NodeList children = node.getChildNodes();
                int nChildren = children.getLength();
                for (int i = 0; i < nChildren; i++) {

                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (children.item(i).getNodeValue() != null) {
                            // Only text and CDATA children name the node, and only while the name
                            // is still blank, so whitespace after a child element keeps the text.
                            short childType = children.item(i).getNodeType();
                            if ((childType == Node.TEXT_NODE || childType == Node.CDATA_SECTION_NODE)
                                    && nodeValue.trim().length() == 0) {
                                nodeValue = children.item(i).getNodeValue();
                            }
                        } else {

                            // Elements have a null node value and land here; the node returned by
                            // apiObject.add() is filled by the recursive call.
                            processNode(children.item(i), apiObject.add());
                        }
                    }
                }

                // set the appropriate properties
                apiObject.setType(nodeName);
                apiObject.setProperties(myProperties);
                apiObject.setName(nodeValue);

            }
        }
    }

    /**
     * Times the parsing of the file named by the first argument and prints the milliseconds; the
     * top-level object it fetches is not used.
     */
    public static void main(String[] argv) throws Exception {
        long time = new Date().getTime();
        FileReader reader = new FileReader(argv[0]);
        org.xml.sax.InputSource source = new org.xml.sax.InputSource(reader);
        TreeSerializerXML serializer = new DomTreeSerializerXML(source);
        time = new Date().getTime() - time;
        System.out.println("It took " + time + " milliseconds");

        serializer.getTopLevelTreeObject();
    }
}
