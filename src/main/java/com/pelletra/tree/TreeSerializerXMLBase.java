package com.pelletra.tree;

import com.pelletra.util.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Writes the tree back to xml as the type tags, attributes and name text of each node.
 */
public abstract class TreeSerializerXMLBase implements TreeSerializerXML {
	protected TreeNode topNode;


	public TreeSerializerXMLBase (TreeNode topNode) {
		this.topNode = topNode;
	}


	public TreeNode getTopLevelTreeObject () {
		return topNode;
	}


	public String serializeTree() {
		StringBuffer xmlBuffer = new StringBuffer ();
		// A null top node fails here.
		serializeTree(xmlBuffer, topNode);
		return xmlBuffer.toString();
	}


	private static void serializeTree (StringBuffer xmlBuffer, TreeNode cObject) {
		addXmlElement(xmlBuffer, cObject);
		endXmlElement(xmlBuffer, cObject);
	}


	private static void addXmlElement (StringBuffer xmlBuffer, TreeNode cObject) {
		startXmlElement(xmlBuffer, cObject.getType(), cObject.getProperties(), false);
		// The name is written as escaped text.
		if (cObject.getName().length() > 0) {
			xmlBuffer.append(TextUtils.escapeXML(cObject.getName()) + "\r\n");
		}
		Collection children = cObject.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			TreeNode next = (TreeNode) iterator.next();
			addXmlElement(xmlBuffer, next);
			endXmlElement(xmlBuffer, next);
		}
	}


	/**
	 *	Put in the xml "starting element" tag, including the closing ">" and a line break
	 *
	 * @param xmlBuffer
	 * @param name - the element tag name
	 * @param attrs - map of attributes/values
	 * @param endElement - if true end the element (put a "/" before the ">" of this element
	 */
	private static void startXmlElement (StringBuffer xmlBuffer, String name, Map attrs, boolean endElement) {
		xmlBuffer.append("<" + name);
		if (attrs != null) {
			Set keySet = attrs.keySet();
			Iterator keyi = keySet.iterator();
			while (keyi.hasNext()) {
				String key = keyi.next().toString();
				// A null attribute value fails on toString.
				xmlBuffer.append(" " + key + "=\"" + TextUtils.escapeXML(attrs.get(key).toString()) + "\"");
			}
		}

		if (endElement) {
			xmlBuffer.append("/");
		}

		// Every tag ends with CRLF, so the output is one tag or text per line.
		xmlBuffer.append(">\r\n");
	}

	private static void endXmlElement (StringBuffer xmlBuffer, TreeNode cObject) {
		xmlBuffer.append("</" + cObject.getType() + ">\r\n");
	}
}
