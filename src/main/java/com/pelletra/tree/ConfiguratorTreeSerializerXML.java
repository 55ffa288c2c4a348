/*
 * Builds a tree node hierarchy from XML like its parent, except that configuratorCounter children
 * of an element never become child nodes. Each such child with both a name and an id attribute is
 * turned into a name-delimiter-id string, and the strings are stored as a String array property on
 * the element's node. The node's name comes from the last non-blank text child that is not a
 * comment.
 */
package com.pelletra.tree;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfiguratorTreeSerializerXML extends DomTreeSerializerXML {

	private static final String CONFIGURATOR_COUNTER = "configuratorCounter";
	private static final String BROWSE_DELIMITER = "BrowseDelimiter=";
	public static final String CONFIGURATOR_COUNTERS = "configuratorCounters";

	public ConfiguratorTreeSerializerXML(String xmlDoc) {
		super(xmlDoc);
	}

	protected void processNode(Node node, TreeNode apiObject) {
		
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			String nodeName = node.getNodeName();
			String nodeValue = "";
			if (nodeName != null && nodeName.length() > 0) {

				// loop through the attributes
				HashMap myProperties = new HashMap();
				ArrayList myConfiguratorCounterIDs = new ArrayList();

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
						if (children.item(i).getNodeName().equals(
								CONFIGURATOR_COUNTER)) {
							Node idAttr = children.item(i).getAttributes()
									.getNamedItem("id");
							Node nameAttr = children.item(i).getAttributes()
									.getNamedItem("name");
							if (idAttr != null && nameAttr != null) {
								// For name="cpu" id="7" this adds "cpuBrowseDelimiter=7"; a
								// counter missing either attribute is dropped.
								myConfiguratorCounterIDs.add(nameAttr
										.getNodeValue()
										+ BROWSE_DELIMITER
										+ idAttr.getNodeValue());
							}
						} else {
							if (children.item(i).getNodeValue() != null) {
								// When there are several non-blank text children, only the last
								// one's value becomes the name.
								if (children.item(i).getNodeType() != Node.COMMENT_NODE
										&& children.item(i).getNodeValue().trim().length() > 0) {
									nodeValue = children.item(i).getNodeValue();
								}
							} else {
								// Other child elements have a null node value and land here; the
								// node returned by apiObject.add() is filled by the recursive
								// call, in document order.
								processNode(children.item(i), apiObject.add());
							}
						}
					}
				}

				// set the appropriate properties
				apiObject.setType(nodeName);
				// Set only when at least one counter was found, so nodes without counters have no
				// configuratorCounters key.
				if (myConfiguratorCounterIDs.size() > 0) {
					String[] configuratorCounters = new String[myConfiguratorCounterIDs
							.size()];
					configuratorCounters = (String[]) myConfiguratorCounterIDs
							.toArray(configuratorCounters);
					myProperties.put(CONFIGURATOR_COUNTERS, configuratorCounters);
				}
				// The map holds the element's attributes plus the counter array, if there is one.
				apiObject.setProperties(myProperties);
				apiObject.setName(nodeValue);
			}
		}
	}
}
