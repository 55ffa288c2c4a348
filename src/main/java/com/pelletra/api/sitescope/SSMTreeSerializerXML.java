package com.pelletra.api.sitescope;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Writes an SSMTreeNode tree as xml and reads one back: node names become element names,
 * properties become attributes, children become child elements. A property with several values is
 * written as a child element &lt;_values name="key"&gt; holding one &lt;_value v="..."/&gt; per
 * value. Text content is ignored.
 */
public class SSMTreeSerializerXML
{
	private static final String VALUES = "_values";
	private static final String VALUE = "_value";

	private SSMTreeNode topNode;

	public SSMTreeSerializerXML(SSMTreeNode root)
	{
		topNode = root;
	}

	/**
	 * Parses the xml; a document that is not well formed throws.
	 */
	public SSMTreeSerializerXML(String xml) throws Exception
	{
		DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// every external entity or DTD reads as empty, so nothing outside the document is loaded
		docBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		Element root = docBuilder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		topNode = new SSMTreeNode(root.getTagName(), attributes(root));
		addChildren(root, topNode);
	}

	public SSMTreeNode getTopLevelTreeObject()
	{
		return topNode;
	}

	public String serializeTree()
	{
		// Every line ends in "\r\n".
		StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		write(xml, topNode);
		return xml.toString();
	}

	private static void write(StringBuffer xml, SSMTreeNode node)
	{
		xml.append('<').append(node.getName());
		StringBuffer multi = new StringBuffer();
		// HashMap order, so the attribute order can change between runs.
		Iterator keys = node.getProperties().keySet().iterator();
		while (keys.hasNext())
		{
			String key = (String) keys.next();
			if (!node.isMultiValued(key))
			{
				// Single values become attributes; getProperty never returns null here.
				xml.append(' ').append(key).append("=\"").append(escape(node.getProperty(key))).append('"');
				continue;
			}
			// Multi-valued properties are buffered so they can be written after the start tag
			// closes and before the real children.
			multi.append('<').append(VALUES).append(" name=\"").append(escape(key)).append("\">\r\n");
			String[] values = node.getProperties(key);
			for (int i = 0; i < values.length; i++)
			{
				multi.append('<').append(VALUE).append(" v=\"").append(escape(values[i])).append("\"/>\r\n");
			}
			multi.append("</").append(VALUES).append(">\r\n");
		}
		// Self-closing only when there are neither children nor _values elements.
		if (node.getChildren().isEmpty() && multi.length() == 0)
		{
			xml.append("/>\r\n");
			return;
		}
		xml.append(">\r\n").append(multi);
		Iterator children = node.getChildren().iterator();
		while (children.hasNext())
		{
			write(xml, (SSMTreeNode) children.next());
		}
		xml.append("</").append(node.getName()).append(">\r\n");
	}

	/**
	 * Escapes the markup characters and the white space that attribute parsing would fold; other
	 * control characters cannot be carried by xml 1.0 and are dropped.
	 */
	private static String escape(String value)
	{
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\n': out.append("&#10;"); break;
				case '\r': out.append("&#13;"); break;
				case '\t': out.append("&#9;"); break;
				default:
					// Other control characters are dropped, so such values do not survive a round
					// trip. Example: "a\tb<" becomes "a&#9;b&lt;".
					if (c >= 0x20)
					{
						out.append(c);
					}
			}
		}
		return out.toString();
	}

	private static Map attributes(Element element)
	{
		Map props = new HashMap();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			props.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return props;
	}

	private static void addChildren(Element element, SSMTreeNode node)
	{
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			Element child = (Element) children.item(i);
			// Any child element named _values is read back as a property, so no node may use that
			// name.
			if (VALUES.equals(child.getTagName()))
			{
				// Searches all descendants in document order, not only direct children.
				NodeList valueNodes = child.getElementsByTagName(VALUE);
				String[] values = new String[valueNodes.getLength()];
				for (int v = 0; v < values.length; v++)
				{
					values[v] = ((Element) valueNodes.item(v)).getAttribute("v");
				}
				// getAttribute gives "" when the name is absent, so such values land under the
				// empty key.
				node.getProperties().put(child.getAttribute("name"), values);
			}
			else
			{
				// Recurses first, so nested elements keep their place in the tree.
				addChildren(child, node.add(child.getTagName(), attributes(child)));
			}
		}
	}
}
