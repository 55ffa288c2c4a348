package com.pelletra.api.directory;

import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * This class is responsible for upgrading a system object type stored in the 4.5 FP2 format
 * to the current type name.
 * 
 */
public class TypeUpgrader {

	private static final String[] typeAttributes = { "monitoringFrameworkType",
			"pclass", };

	private DirectoryServices directoryServices = null;

	TypeUpgrader(DirectoryServices ds) {
		directoryServices = ds;
	}

	/**
	 * Reads the stored object, converts it if it is in the old format and writes the resulting
	 * type back, always, even when it was already current. Returns the saved type.
	 */
	public String upgradeContext(String context) throws Exception {
		String typeFromContextLookup = getContextObjectAsString(context);

		String upgradedType = objectToType(context, typeFromContextLookup);
		
		saveType(context,upgradedType);

		return upgradedType;
	}

	private String getContextObjectAsString(String ctx) throws Exception {
		return (String) directoryServices.lookup(ctx);
	}

	private void saveType(String context, String type) throws Exception {
		Attribute typeAttrib = new BasicAttribute("monitoringFrameworkType", type);
		// REPLACE_ATTRIBUTE replaces any stored type with the new value.
		ModificationItem typeItem = new ModificationItem(
				DirContext.REPLACE_ATTRIBUTE, typeAttrib);
		directoryServices.update(context,new ModificationItem[] { typeItem });		
	}

	private String objectToType(String context, String dsObjectAsString)throws Exception {
		// Old-format values are mapped to a new type, and some mappings also write attributes to
		// the entry before the type itself is saved.
		if(is45Fp2(dsObjectAsString))
		{
			return fp2TypeToUpdatedType(context, dsObjectAsString);
		}
		return dsObjectAsString;
	}

	private boolean is45Fp2(String type) {
		// Any '.' in the stored value marks the old format; values that contain no dot are
		// returned unchanged.
		return type.indexOf('.') > -1;
	}

	/*
	 * Types in 4.5 FP2 are fully qualified class names; the simple name after
	 * the last '.' is mapped to the current type.
	 */
	private String fp2TypeToUpdatedType(String context, String fp2Type) throws Exception {
		// Only the text after the last '.' is compared, so "a.b.LContainer" becomes "LContainer";
		// the preference check below still looks at the whole fully qualified name.
		String type = fp2Type.substring(fp2Type.lastIndexOf('.') + 1);
		if ("LContainer".equals(type) || "OContainer".equals(type)
				|| "OUContainer".equals(type)) {
			updateLocationAttribute(context);
			return "MContainer";
		} else if ("SSMonitor".equals(type)) {
			return getClassAttribute(context);
		} else if (fp2Type.toLowerCase().indexOf("pref") > -1) {
			return getTypeForPreferences(context,type);
		} else {
			return type;
		}
	}

	private String getClassAttribute(String context) throws Exception {
		Attributes attrib = directoryServices.getAttributes(context, typeAttributes);
		// Both attributes in typeAttributes are requested, but only "pclass" is read; if it is
		// absent, get returns null and the call throws.
		return (String) attrib.get("pclass").get();
	}
	
	private String getTypeForPreferences(String context, String fp2Type) throws Exception {
		int firstIndexOfEquals = context.indexOf('=');
		// The attribute id is the text before the first '='; a context holding no '=' gives an end
		// index of -1, and substring throws.
		String name = context.substring(0, firstIndexOfEquals);
		
		if("pref".equals(name)) {
			return getClassAttribute(context);
		} else {
			return fp2Type;
		}
	}


	/*
	 * Stores the container name (the first RDN value of the context) under the
	 * MContainer tag attribute.
	 */
	private void updateLocationAttribute(String context) throws Exception {
		int firstIndexOfEquals = context.indexOf('=');
		int firstIndexOfComma = context.indexOf(',');
		// The name lies between the first '=' and the first ','; a context holding no ',' makes
		// the end index -1, and substring then throws.
		String name = context.substring(firstIndexOfEquals + 1, firstIndexOfComma);
		Attribute typeAttrib = new BasicAttribute(ObjectPropertyManagerUtils.typeToTag("MContainer"), name);
		ModificationItem typeItem = new ModificationItem(
				DirContext.ADD_ATTRIBUTE, typeAttrib);
		directoryServices.update(context,new ModificationItem[] { typeItem });
	}

}
