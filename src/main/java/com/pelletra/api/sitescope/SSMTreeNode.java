package com.pelletra.api.sitescope;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One node of a SiteScope XML API request or answer: an element name, its attributes as
 * properties and its child nodes. A property holds a String, or a String[] for a property with
 * several values.
 */
public class SSMTreeNode
{
	private String name;
	private HashMap properties = new HashMap();
	private Vector children = new Vector();

	/**
	 * Null keys and values are left out. A value may be a String, a String[] or a Collection.
	 */
	public SSMTreeNode(String name, Map props)
	{
		this.name = name;
		if (props != null)
		{
			Iterator i = props.entrySet().iterator();
			while (i.hasNext())
			{
				Map.Entry entry = (Map.Entry) i.next();
				if (entry.getKey() != null && entry.getValue() != null)
				{
					// Keys are stored as their toString. Values are kept as they are, so a
					// non-String scalar is turned into text only when read.
					properties.put(entry.getKey().toString(), entry.getValue());
				}
			}
		}
	}

	/**
	 * Adds a child node and returns it.
	 */
	public SSMTreeNode add(String name, Map props)
	{
		SSMTreeNode child = new SSMTreeNode(name, props);
		children.add(child);
		return child;
	}

	public String getName()
	{
		return name;
	}

	public List getChildren()
	{
		// The live list; adding to it adds children to this node.
		return children;
	}

	/**
	 * Null when there is no such child.
	 */
	public SSMTreeNode getIthChild(int i)
	{
		// A negative index still throws.
		return i < children.size() ? (SSMTreeNode) children.get(i) : null;
	}

	public Map getProperties()
	{
		// The live map; the xml reader puts multi-valued properties straight into it.
		return properties;
	}

	/**
	 * An empty string when the property is not set; the first value of a multi-valued one.
	 */
	public String getProperty(String key)
	{
		String[] values = getProperties(key);
		// An empty String[] also reads as "".
		return values == null || values.length == 0 ? "" : values[0];
	}

	/**
	 * True when the property holds several values (a String[] or a Collection).
	 */
	public boolean isMultiValued(String key)
	{
		Object value = properties.get(key);
		// An empty String[] or Collection still counts as multi-valued and is written as a _values
		// element.
		return value instanceof String[] || value instanceof Collection;
	}

	/**
	 * All values of a multi-valued property, or null when it is not set.
	 */
	public String[] getProperties(String key)
	{
		Object value = properties.get(key);
		if (value == null)
		{
			return null;
		}
		if (value instanceof String[])
		{
			return (String[]) value;
		}
		if (value instanceof Collection)
		{
			Collection values = (Collection) value;
			String[] result = new String[values.size()];
			int n = 0;
			for (Iterator i = values.iterator(); i.hasNext(); )
			{
				// String.valueOf turns a null element into "null".
				result[n++] = String.valueOf(i.next());
			}
			return result;
		}
		return new String[] { value.toString() };
	}
}
