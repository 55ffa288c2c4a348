package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.BooleanProperty;
import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.MultiSelectionEnumerationProperty;
import com.pelletra.api.properties.NumericProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.element.Helper;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Builds the property element that draws a property or property group. The render name is the
 * name of an element class in this package (for example "NumericElement") or a fully qualified
 * class name; the class is built with its (Helper, Property|PropertyGroupBase, boolean readOnly)
 * constructor. Without a render name the property's type picks the element.
 * A property that cannot be drawn gets an ErrorElement with the reason, and one whose element
 * has no content to show (NoContentException) gets an EmptyElement.
 */
public class PropertyElementFactory {

	private static Log logger = LogFactory.getEasyLog(PropertyElementFactory.class);

	/**
	 * A render name without a dot is looked up here: "NumericElement" becomes
	 * "com.pelletra.ui.monitor.property.NumericElement".
	 */
	private static final String ELEMENT_PACKAGE = PropertyElementFactory.class.getPackage().getName();

	private static final String MULTIPLE_CARDINALITY_RENDER = "MultipleCardinalityContainer";

	/**
	 * Builds the editable element of the property.
	 */
	public static PropertyElement propertyElementFactory(Helper helper, Property prop) {
		return propertyElementFactory(helper, prop, false);
	}

	/**
	 * Builds the element of the property with the render name the form state asks for: the
	 * global-replace render in a global replace form, the template render for a template object,
	 * the multiplex render of a multiplexed property in an add form, else the render. A property
	 * with multiple cardinality is drawn by a MultipleCardinalityContainer, which builds one
	 * element per instance.
	 */
	public static PropertyElement propertyElementFactory(Helper helper, PropertyBase propBase, boolean readOnly) {
		String renderName;
		// Multiple cardinality is tested before the form state, so it wins over the global
		// replace, template and multiplex renders.
		if (propBase != null && propBase.isMultipleCardinality()) {
			renderName = MULTIPLE_CARDINALITY_RENDER;
		} else {
			renderName = getRenderName(helper, propBase);
		}
		return propertyElementFactory(helper, propBase, readOnly, renderName);
	}

	/**
	 * Builds the element of the given render name for the property; an empty name means the
	 * default element of the property's type.
	 */
	public static PropertyElement propertyElementFactory(Helper helper, PropertyBase propBase, boolean readOnly,
			String renderName) {
		try {
			return createElement(helper, propBase, readOnly, renderName);
		} catch (NoContentException e) {
			// Not logged: a property with nothing to show is not an error. Neither catch returns
			// null, so the caller always gets an element.
			return new EmptyElement(helper, propBase, e.getMessage());
		} catch (PropertyElementException e) {
			// A null property is logged as "Cannot render null".
			logger.error("Cannot render " + (propBase == null ? null : propBase.getName()), e);
			return new ErrorElement(helper, propBase, e.getMessage());
		}
	}

	private static String getRenderName(Helper helper, PropertyBase propBase) {
		if (propBase == null) {
			return null;
		}
		String formState = helper.getParameterValue("propertyformstate");
		// The global replace render is taken even when empty, unlike the template and multiplex
		// renders below; an empty name then falls back to the type's default in createElement.
		if ("globalReplace".equals(formState)) {
			return propBase.getGlobalReplaceRender();
		}
		if (helper.isParameterTrue("SELECT_isTemplateObj") && !StringUtils.isEmpty(propBase.getTemplateRender())) {
			return propBase.getTemplateRender();
		}
		if ("add".equals(formState) && propBase.isMultiplex() && !StringUtils.isEmpty(propBase.getMultiplexRender())) {
			return propBase.getMultiplexRender();
		}
		return propBase.getRender();
	}

	/**
	 * The element a property of this type is drawn with when it names none, or null for a type
	 * without one (a property group must name its render).
	 */
	private static String getDefaultRenderName(PropertyBase propBase) {
		// MultiSelectionEnumerationProperty is tested before EnumeratedProperty, so a property
		// that is both gets the multi list; keep that order.
		if (propBase instanceof NumericProperty) {
			return "NumericElement";
		}
		if (propBase instanceof BooleanProperty) {
			return "CheckBoxElement";
		}
		if (propBase instanceof MultiSelectionEnumerationProperty) {
			return "EnumeratedMultiListElement";
		}
		if (propBase instanceof EnumeratedProperty) {
			return "EnumeratedListElement";
		}
		if (propBase instanceof StringProperty) {
			return "MediumStringElement";
		}
		return null;
	}

	private static PropertyElement createElement(Helper helper, PropertyBase propBase, boolean readOnly,
			String renderName) throws PropertyElementException, NoContentException {
		if (propBase == null) {
			throw new PropertyElementException("No property to render");
		}
		if (StringUtils.isEmpty(renderName)) {
			renderName = getDefaultRenderName(propBase);
			if (renderName == null) {
				throw new PropertyElementException("No render given for " + propBase.getClass().getName());
			}
		}
		// Any dot marks a fully qualified name, which is used as is.
		String className = renderName.indexOf('.') < 0 ? ELEMENT_PACKAGE + "." + renderName : renderName;

		Class elementClass;
		try {
			elementClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new PropertyElementException("No render class " + className, e);
		}
		// Checked before a constructor is looked up, so a class that is not a property element is
		// never built.
		if (!PropertyElement.class.isAssignableFrom(elementClass)) {
			throw new PropertyElementException("Render class " + className + " is not a property element");
		}

		// The constructor is matched against the actual classes of helper and property, so one
		// element class may offer constructors for several property types.
		Constructor constructor = getConstructor(elementClass, helper, propBase);
		if (constructor == null) {
			throw new PropertyElementException("Render class " + className + " has no constructor for ("
					+ "Helper, " + propBase.getClass().getName() + ", boolean)");
		}

		try {
			// readOnly is passed boxed, as reflection requires; the constructor still takes a
			// primitive boolean.
			return (PropertyElement) constructor.newInstance(new Object[] { helper, propBase, Boolean.valueOf(readOnly) });
		} catch (InvocationTargetException e) {
			// A constructor's own exception arrives wrapped. PropertyElementException and
			// NoContentException are rethrown as they are, so NoContentException still becomes an
			// EmptyElement; anything else, runtime exceptions included, becomes an ErrorElement.
			Throwable cause = e.getCause();
			if (cause instanceof PropertyElementException) {
				throw (PropertyElementException) cause;
			}
			if (cause instanceof NoContentException) {
				throw (NoContentException) cause;
			}
			throw new PropertyElementException("Render class " + className + " failed: " + cause, cause);
		} catch (InstantiationException e) {
			throw new PropertyElementException("Render class " + className + " cannot be built", e);
		} catch (IllegalAccessException e) {
			throw new PropertyElementException("Render class " + className + " cannot be built", e);
		}
	}

	/**
	 * The public (Helper, Property|PropertyGroupBase, boolean) constructor that takes this helper
	 * and property, or null.
	 */
	private static Constructor getConstructor(Class elementClass, Helper helper, PropertyBase propBase) {
		// Only public constructors are considered; the first one that matches is taken.
		Constructor[] constructors = elementClass.getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			Class[] params = constructors[i].getParameterTypes();
			// A constructor for a supertype of the property matches too, while a Boolean wrapper
			// as third parameter does not.
			if (params.length == 3 && params[0].isAssignableFrom(helper.getClass())
					&& params[1].isInstance(propBase) && params[2] == boolean.class) {
				return constructors[i];
			}
		}
		return null;
	}
}
