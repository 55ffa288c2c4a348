package com.pelletra.tree;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileReader;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Builds a TreeNode tree from xml using a SAX parser.
 */
public class SaxTreeSerializerXML extends TreeSerializerXMLBase {
	private static final Log logger = LogFactory.getEasyLog(DomTreeSerializerXML.class);

	private TreeNode currentParent = null;


	/** Creates a new instance of TreeSerializerXML */
	public SaxTreeSerializerXML(String xmlDoc) {
		// Wraps the whole string in a reader so one parse path serves both constructors.
		this (new InputSource (new StringReader (xmlDoc)));
	}


	public SaxTreeSerializerXML (InputSource inputSource) {
		// The tree is filled in by the handler during parsing, so the base starts with no top
		// node.
		super (null);

		try {
			logger.debug ("Loading xml...");

			XMLReader	xmlReader	= XMLReaderFactory.createXMLReader ("org.apache.crimson.parser.XMLReaderImpl");
			DefaultHandler handler	= new MyHandler ();

			xmlReader.setContentHandler (handler);
			// Warnings and errors are rethrown by the handler, so any of them aborts the parse and
			// falls to the catch below.
			xmlReader.setErrorHandler (handler);
			// Every external entity resolves to empty input, so nothing outside the document is
			// read.
			xmlReader.setEntityResolver (handler);

			xmlReader.parse (inputSource);

			logger.debug ("Finished loading xml...");
		} catch (Exception ex) {
			// Any parse failure leaves an empty node as the top, so callers never see a null tree
			// after an exception.
			logger.error("SiteScope API: Exception", ex);
			topNode = new TreeNode("");
		}
	}


	/**
	 * Used to load a file to test it with
	 */
	public static void main (String [] argv) throws Exception {
		long time = new Date().getTime();
		FileReader tmpFileReader = new FileReader(argv [0]);
		InputSource tmpSource = new InputSource(tmpFileReader);
		TreeSerializerXML testTS = new SaxTreeSerializerXML(tmpSource);
		time = new Date().getTime() - time;
		System.out.println("It took " + time + " milliseconds");
		testTS.getTopLevelTreeObject();
	}


	/**
	 * Keeps a cursor in currentParent: each start element descends, each end element climbs back
	 * one level.
	 */
	class MyHandler extends DefaultHandler {
		private StringBuffer text = new StringBuffer();

		/** Parser calls this at the start of each element */
		public void startElement (String ns, String s, String raw, Attributes a) {
			text.setLength(0);
			// Elements with an empty local name create no node, yet endElement still climbs a
			// level for them.
			if (s.length() > 0) {
				HashMap props = new HashMap();

				for (int i = 0; i < a.getLength(); i++){
					String pname = a.getQName(i);
					String pvalue = a.getValue(i);
					props.put(pname, pvalue);
				}

				TreeNode tn = new TreeNode(s);
				tn.setProperties(props);
				// The name is cleared because character data, not the tag, supplies it.
				tn.setName("");
				// The first element becomes the root; later ones are attached under the current
				// cursor.
				if (topNode == null) {
					topNode = tn;
					currentParent = tn;
				} else
					currentParent = currentParent.add(tn);
			}
		}

		/** Parser calls this once after parsing a whole element */
		public void endElement (String ns, String s, String raw) {
			// Climbing from the root sets the cursor to the root's parent.
			text.setLength(0);
			currentParent = currentParent.parent;
		}

		/** Parser calls this for character data inside elements */
		public void characters (char[] buf, int offset, int len) throws SAXException {
			String s = new String(buf, offset, len);
			// Character data is gathered per element and lands on the current node; whitespace-only
			// text is not used as a name.
			text.append(s);
			TreeNode tn = currentParent;
			if (tn != null && text.toString().trim().length() > 0)
				tn.setName (text.toString());
		}

		/** External entities are never loaded */
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
			return new InputSource(new StringReader(""));
		}

		public void warning(SAXParseException exception) throws SAXException {
			throw exception;
		}
		public void error(SAXParseException exception) throws SAXException {
			throw exception;
		}
		public void fatalError(SAXParseException exception) throws SAXException {
			throw exception;
		}
	}
}
