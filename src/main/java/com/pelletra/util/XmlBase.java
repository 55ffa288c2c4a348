package com.pelletra.util;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the classes that keep a DOM document: builds nodes, reads child text, loads the
 * document from a file, saves it, and prints it.
 */
public abstract class XmlBase {

    protected Document doc = null;

    /**
     * Starts with an empty document (through the subclass's reset).
     */
    public XmlBase() {
        // An override of reset runs here, before the subclass's own field initializers, so it must
        // not depend on them.
        reset();
    }

    /**
     * Replaces the document with a new empty one.
     */
    protected void reset() {
        doc = newBuilder().newDocument();
    }

    /**
     * Adds an element; a null parent makes it the document's root.
     */
    public Node addNode(Node parent, String name) {
        Node n = doc.createElement(name);
        // A null parent appends to the document itself, which takes only one root element; a
        // second element added that way fails.
        addNode(parent, n);
        return n;
    }

    /**
     * Adds an element holding the given text (none when text is null).
     */
    public Node addNode(Node parent, String name, String text) {
        Node n = addNode(parent, name);
        if (text != null) {
            n.appendChild(doc.createTextNode(text));
        }
        return n;
    }

    public void addNode(Node parent, Node child) {
        (parent == null ? doc : parent).appendChild(child);
    }

    public Element getRootElement() {
        return doc.getDocumentElement();
    }

    /**
     * @return the text of the first child element of parent named childName, or null when there
     * is no such child
     */
    public String getNodeText(Element parent, String childName) {
        // Only direct children are searched, not deeper descendants.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && childName.equals(n.getNodeName())) {
                StringBuffer text = new StringBuffer();
                for (Node t = n.getFirstChild(); t != null; t = t.getNextSibling()) {
                    // Text and CDATA are joined and nested elements are skipped:
                    // <a>x<![CDATA[y]]><b>z</b></a> gives "xy". A child without text gives an
                    // empty string, a missing child null.
                    if (t.getNodeType() == Node.TEXT_NODE || t.getNodeType() == Node.CDATA_SECTION_NODE) {
                        text.append(t.getNodeValue());
                    }
                }
                return text.toString();
            }
        }
        return null;
    }

    /**
     * Reads the document from a file.
     * @return false if the file could not be read or parsed; the document is then left as it was
     */
    public boolean load(String path) {
        try {
            // doc is replaced only after the parse succeeds, so a failure leaves the previous
            // document in place.
            doc = newBuilder().parse(new File(path));
            return true;
        } catch (Exception e) {
            // Every failure, a missing file included, ends here and its cause is dropped.
            return false;
        }
    }

    /**
     * Writes the document to a file.
     * @return false if it could not be written
     */
    public boolean save(String path) {
        try {
            write(new StreamResult(new File(path)));
            return true;
        } catch (Exception e) {
            // As with load, the cause of a failed write is not kept.
            return false;
        }
    }

    /**
     * @return the document as xml text
     */
    public String toString() {
        StringWriter out = new StringWriter();
        try {
            write(new StreamResult(out));
        } catch (Exception e) {
            // toString cannot throw checked exceptions, so a failed write becomes an unchecked
            // one.
            throw new IllegalStateException("could not serialize xml: " + e.getMessage());
        }
        return out.toString();
    }

    private void write(Result result) throws Exception {
        // A new transformer per call; without output properties it writes the document as it is.
        Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
        t.transform(new DOMSource(doc), result);
    }

    // The JDK's own parser, not whichever one the classpath announces.
    private static DocumentBuilder newBuilder() {
        try {
            return DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder();
        } catch (Exception e) {
            // Unchecked so that the constructor, through reset, declares no exception.
            throw new IllegalStateException("no xml parser: " + e.getMessage());
        }
    }
}
