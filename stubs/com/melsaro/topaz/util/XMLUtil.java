/*
 * Stand-in for the hosting platform's XML helper (com.melsaro.topaz.util.XMLUtil), on the JDK parser.
 */
package com.melsaro.topaz.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLUtil {

	public static Document parseXMLFile(String fileName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder().parse(new File(fileName));
	}
}
