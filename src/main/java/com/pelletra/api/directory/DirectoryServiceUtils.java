package com.pelletra.api.directory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;

/**
 * Static helpers for the distinguished names DirectoryServices composes and reads back.
 */
public class DirectoryServiceUtils {

	/**
	 * Attributes the directory keeps for itself: the object classes, the Java object that JNDI
	 * binds with every entry, the bind password and the ID counter of the base entry. They are
	 * never object properties.
	 */
	private static final String[] SYSTEM_ATTRIBUTES = { "objectclass", "javaclassname",
			"javaclassnames", "javaserializeddata", "javacodebase", "javafactory",
			"javareferenceaddress", "javaremotelocation", "userpassword",
			DirectoryServices.LAST_DS_ID_ATTRIB.toLowerCase(Locale.ENGLISH) };

	private DirectoryServiceUtils() {
	}

	/**
	 * Puts a relative name below its parent: "rn,parentDn". An empty parent gives the relative
	 * name alone, which is how the base entry gets its DN.
	 */
	public static String composeDN(String parentDn, String rn) {
		if (parentDn == null || parentDn.length() == 0) {
			return rn;
		}
		if (rn == null || rn.length() == 0) {
			return parentDn;
		}
		return rn + "," + parentDn;
	}

	/**
	 * Escapes an attribute value for use in an RDN, as RFC 4514 section 2.4 asks: the characters
	 * ",", "+", """, "\", "<", ">", ";" and NUL anywhere, a leading "#" or space and a trailing
	 * space.
	 */
	public static String encodeRN(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(value.length() + 8);
		int last = value.length() - 1;
		for (int i = 0; i <= last; i++) {
			char c = value.charAt(i);
			switch (c) {
			case ',':
			case '+':
			case '"':
			case '\\':
			case '<':
			case '>':
			case ';':
				buf.append('\\').append(c);
				break;
			case '\u0000':
				buf.append("\\00");
				break;
			case '#':
				if (i == 0) {
					buf.append('\\');
				}
				buf.append(c);
				break;
			case ' ':
				if (i == 0 || i == last) {
					buf.append('\\');
				}
				buf.append(c);
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * JNDI hands back the names of listed and found entries as composite names, in which a "/"
	 * of the DN is escaped or the whole name quoted. This turns such a name back into the plain
	 * LDAP name. A plain name comes back unchanged, so calling it twice does no harm.
	 */
	public static String postParseString(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		try {
			CompositeName composite = new CompositeName(name);
			if (composite.size() == 1) {
				return composite.get(0);
			}
		}
		catch (InvalidNameException e) {
			// not in composite syntax, so it is a plain name already
		}
		return name;
	}

	/**
	 * Removes the directory's own attributes (whatever their case) from the attributes read from
	 * an entry, so the map holds only the object's properties.
	 */
	public static void removeSystemAttributes(HashMap attributes) {
		Iterator keys = attributes.keySet().iterator();
		while (keys.hasNext()) {
			String key = ((String) keys.next()).toLowerCase(Locale.ENGLISH);
			for (int i = 0; i < SYSTEM_ATTRIBUTES.length; i++) {
				if (SYSTEM_ATTRIBUTES[i].equals(key)) {
					keys.remove();
					break;
				}
			}
		}
	}
}
