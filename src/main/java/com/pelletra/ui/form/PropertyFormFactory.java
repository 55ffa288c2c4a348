/*
 * Picks and builds the form object for a request. The request's propertyformstate, itemtype and
 * templateType parameters form a key into a fixed table of class names; the named class is then
 * loaded and one of its public constructors is called by reflection. Each getPropertyForm overload
 * differs only in the constructor signature it looks up and the arguments it passes, so the chosen
 * class must declare a public constructor with exactly those parameter types. Each checked
 * reflective failure, including a key with no table entry, is logged and turned into a null
 * return, so callers must handle null.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PropertyFormFactory {

	private static Log logger = LogFactory.getEasyLog(PropertyFormFactory.class);
	/**
	 * Maps a lookup key to a fully qualified form class name; the static block below fills it once
	 * and it is only read afterwards. A key is either an operation alone, such as add, or an
	 * operation joined to an item or template type, such as addTemplateMonitor; two keys may name
	 * the same class, as addReportQuick and addReportMonitor do.
	 */
	private static Map propertyFormClasses = new HashMap();
	static {
		propertyFormClasses.put("add", "com.pelletra.ui.form.AddPropertyForm");
		propertyFormClasses.put("edit", "com.pelletra.ui.form.EditPropertyForm");
		propertyFormClasses.put("view", "com.pelletra.ui.form.ViewPropertyForm");		
		propertyFormClasses.put("globalReplace", "com.pelletra.ui.form.GlobalReplacePropertyForm");		
		propertyFormClasses.put("viewAux", "com.pelletra.ui.form.AuxPropertyForm");
		propertyFormClasses.put("runTool","com.pelletra.ui.form.ToolPropertyForm");
		propertyFormClasses.put("addSSSiteScope", "com.pelletra.ui.form.AddSitescopePropertyForm");
		propertyFormClasses.put("addTemplateMonitor", "com.pelletra.ui.form.AddTemplatePropertyForm");
		propertyFormClasses.put("editTemplateMonitor", "com.pelletra.ui.form.EditTemplatePropertyForm");
		propertyFormClasses.put("addReportQuick", "com.pelletra.ui.form.ReportQuickAddPropertyForm");
		propertyFormClasses.put("addReportMonitor", "com.pelletra.ui.form.ReportQuickAddPropertyForm");
		propertyFormClasses.put("test", "com.pelletra.ui.form.TestPropertyForm");
		propertyFormClasses.put("browsable", "com.pelletra.ui.form.CounterPropertyForm");
		propertyFormClasses.put("browsableConfigurator", "com.pelletra.ui.form.ConfiguratorBrowsablePropertyForm");
		propertyFormClasses.put("disableMonitor", "com.pelletra.ui.form.DialogbasePropertyForm");		
		// A new client-monitor script's file goes up with its form, as a multipart POST.
		propertyFormClasses.put("addClientMonitorScript", "com.pelletra.ui.AddFilesPropertyForm");
	}

	public static PropertyForm getPropertyForm(Helper helper) {
		try {
			Class propertyFormClass = getPropertyFormClass(helper);
			// getConstructor matches parameter types exactly, so this finds only a public
			// one-argument constructor whose parameter is the class loaded by name as
			// com.pelletra.servlet.ServletHelper; any other shape ends in the
			// NoSuchMethodException branch.
			Constructor propertyFormConstructor = propertyFormClass.getConstructor(new Class[]{ServletHelperClass == null ? (ServletHelperClass = loadClass("com.pelletra.servlet.ServletHelper")) : ServletHelperClass});
			return (PropertyForm)propertyFormConstructor.newInstance(new Object[]{helper});
		} catch (NoSuchMethodException e) {
			logger.error("should not happen", e);			
		} catch (IllegalAccessException e) {
			logger.error("should not happen", e);						
		} catch (InvocationTargetException e) {
			logger.error("should not happen", e);						
		} catch (InstantiationException e) {
			logger.error("should not happen", e);						
		} catch (ClassNotFoundException e) {
			logger.error("should not happen", e);			
		}
		// Reached only after a caught failure; a NoClassDefFoundError from loadClass is an Error,
		// is not caught above, and propagates to the caller instead.
		return null;
	}

	public static PropertyForm getPropertyForm(Helper helper, String action) {
		try {
			Class propertyFormClass = getPropertyFormClass(helper);
			// Each cached Class field is filled by loadClass on first use and reused on later
			// calls; here the target constructor must take (Helper, String).
			Constructor propertyFormConstructor = propertyFormClass.getConstructor(new Class[]{HelperClass == null ? (HelperClass = loadClass("com.pelletra.element.Helper")) : HelperClass, StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass});
			return (PropertyForm)propertyFormConstructor.newInstance(new Object[]{helper, action});
		} catch (NoSuchMethodException e) {
			logger.error("should not happen", e);			
		} catch (IllegalAccessException e) {
			logger.error("should not happen", e);						
		} catch (InvocationTargetException e) {
			logger.error("should not happen", e);						
		} catch (InstantiationException e) {
			logger.error("should not happen", e);						
		} catch (ClassNotFoundException e) {
			logger.error("should not happen", e);			
		}		
		return null;
	}
	
	public static PropertyForm getPropertyForm(Helper helper, String action, String formId) {
		try {
			Class propertyFormClass = getPropertyFormClass(helper);
			// The cached String class fills both trailing slots, matching a (Helper, String,
			// String) constructor such as TestPropertyForm's.
			Constructor propertyFormConstructor = propertyFormClass.getConstructor(new Class[]{HelperClass == null ? (HelperClass = loadClass("com.pelletra.element.Helper")) : HelperClass, StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass, StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass});
			return (PropertyForm)propertyFormConstructor.newInstance(new Object[]{helper, action, formId});
		} catch (NoSuchMethodException e) {
			logger.error("should not happen", e);			
		} catch (IllegalAccessException e) {
			logger.error("should not happen", e);						
		} catch (InvocationTargetException e) {
			logger.error("should not happen", e);						
		} catch (InstantiationException e) {
			logger.error("should not happen", e);						
		} catch (ClassNotFoundException e) {
			logger.error("should not happen", e);			
		}		
		return null;
	}
	
	public static PropertyForm getPropertyForm(Helper helper, String action, PropertyGroupBase props) {
		try {
			Class propertyFormClass = getPropertyFormClass(helper);
			Constructor propertyFormConstructor = propertyFormClass.getConstructor(new Class[]{HelperClass == null ? (HelperClass = loadClass("com.pelletra.element.Helper")) : HelperClass, StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass, propertyGroupBaseClass == null ? (propertyGroupBaseClass = loadClass("com.pelletra.api.properties.PropertyGroupBase")) : propertyGroupBaseClass});
			return (PropertyForm)propertyFormConstructor.newInstance(new Object[]{helper, action, props});
		} catch (NoSuchMethodException e) {
			logger.error("should not happen", e);			
		} catch (IllegalAccessException e) {
			logger.error("should not happen", e);						
		} catch (InvocationTargetException e) {
			logger.error("should not happen", e);						
		} catch (InstantiationException e) {
			logger.error("should not happen", e);						
		} catch (ClassNotFoundException e) {
			logger.error("should not happen", e);			
		}		
		return null;
	}

	public static PropertyForm getPropertyForm(Helper helper, String action, PropertyGroupBase props, String formId) {
		try {
			Class propertyFormClass = getPropertyFormClass(helper);
			// Matches the widest constructor shape, (Helper, String, PropertyGroupBase, String),
			// with props placed before formId.
			Constructor propertyFormConstructor = propertyFormClass.getConstructor(new Class[]{HelperClass == null ? (HelperClass = loadClass("com.pelletra.element.Helper")) : HelperClass, StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass, propertyGroupBaseClass == null ? (propertyGroupBaseClass = loadClass("com.pelletra.api.properties.PropertyGroupBase")) : propertyGroupBaseClass, StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass});
			return (PropertyForm)propertyFormConstructor.newInstance(new Object[]{helper, action, props, formId});
		} catch (NoSuchMethodException e) {
			logger.error("should not happen", e);			
		} catch (IllegalAccessException e) {
			logger.error("should not happen", e);						
		} catch (InvocationTargetException e) {
			logger.error("should not happen", e);						
		} catch (InstantiationException e) {
			logger.error("should not happen", e);						
		} catch (ClassNotFoundException e) {
			logger.error("should not happen", e);			
		}		
		return null;
	}

	/**
	 * examines helper's itemtype parameter and sees if we have a particular PropertyForm class for this particular class
	 */
	private static Class getPropertyFormClass(Helper helper) throws ClassNotFoundException {
		String className = helper.getParameterValue("itemtype");
		String templateType = helper.getParameterValue("templateType");
		String operation = helper.getParameterValue("propertyformstate");
		
		// StringBuffer.append writes a null as the text null, so propertyformstate add with no
		// itemtype first tries the key addnull. With itemtype TemplateMonitor, the key is
		// addTemplateMonitor, which resolves directly.
		String propertyFormClassName = (String)propertyFormClasses.get(new StringBuffer().append(operation).append(className).toString());
		// Used when operation plus itemtype has no entry. Without templateType, the operation
		// alone is tried, e.g. add gives AddPropertyForm. With templateType, operation plus
		// templateType is tried and there is no further fallback.
		if (propertyFormClassName == null) {
			if (templateType == null) {
				propertyFormClassName = (String)propertyFormClasses.get(operation);
			} else {
				propertyFormClassName = (String)propertyFormClasses.get(new StringBuffer().append(operation).append(templateType).toString());
			}
		}
		// An unmatched key leaves the name null, which is reported as a ClassNotFoundException.
		if (propertyFormClassName == null) {
			throw new ClassNotFoundException("no property form class for " + operation + className);
		}
		// A table name with no loadable class also surfaces here as ClassNotFoundException, which
		// the callers log and turn into null.
		return Class.forName(propertyFormClassName);
	}
	// Loads a class by name, turning a missing class into a NoClassDefFoundError.
	static Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * Caches of constructor parameter types shared by every getPropertyForm overload; they start
	 * null and are set on first use.
	 */
	static Class ServletHelperClass; // com.pelletra.servlet.ServletHelper
	static Class HelperClass; // com.pelletra.element.Helper
	static Class StringClass; // java.lang.String
	static Class propertyGroupBaseClass; // com.pelletra.api.properties.PropertyGroupBase
}
