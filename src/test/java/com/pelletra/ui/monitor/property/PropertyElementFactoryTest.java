/*
 * Checks property rendering by reading plain HTML strings. helper() supplies a request with a
 * fixed form state and fixed values, type() builds four properties in one classification, and
 * renderForm adds each as a row of a PropertyTable. tag() cuts out the one start tag that holds a
 * marker, so each assertion looks only at that element's attributes. Further tests load two type
 * files from the source tree, toggle a check list table's delete button, and pass a render name
 * that has no class.
 */
package com.pelletra.ui.monitor.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

import com.pelletra.api.properties.BooleanProperty;
import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.MonitoringPropertiesLoader;
import com.pelletra.api.properties.NumericProperty;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.StaticResourceManager;
import com.pelletra.element.CheckListTable;
import com.pelletra.element.Helper;
import com.pelletra.element.StyledCheckListTable;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.util.StringSet;

/**
 * The add and view forms of a type draw each property as the element its type implies, through
 * PropertyTable.addRow3 and PropertyElementFactory as PropertyForm does for each classification.
 */
public class PropertyElementFactoryTest {

	private static Helper helper(String formState) {
		// Every URL is a fixed prefix plus the bare name, so image names such as
		// CheckboxChecked.gif appear verbatim in the HTML.
		StaticResourceManager resources = new StaticResourceManager() {
			public String getImageUrl(String product, String name) { return "/images/" + name; }
			public String getStyleSheetUrl(String product, String name) { return "/css/" + name; }
			public String getScriptUrl(String product, String name) { return "/js/" + name; }
			public String getScriptUrl(String product, String type, String name) { return "/js/" + name; }
		};
		ServletHelper helper = new ServletHelper(resources) {
			// clone returns the same instance, so any code that clones the helper still sees the
			// parameter values set below.
			public Object clone() { return this; }
		};
		helper.setParameterValue("propertyformstate", formState);
		// the values of an object being viewed, or submitted back to the add form
		helper.setParameterValue("pname", "web01");
		helper.setParameterValue("pport", "8080");
		// "high" is the item id; the view form is expected to show its label "High" instead.
		helper.setParameterValue("plevel", "high");
		// "on" is the submitted value of a ticked checkbox, so penabled should render checked.
		helper.setParameterValue("penabled", "on");
		return helper;
	}

	/** A type with a string, a numeric, an enumerated and a boolean property, none naming a render. */
	private static PropertyGroup type() {
		PropertyGroup type = new PropertyGroup("TestMonitor", PropertyManager.getInstance());
		StringProperty name = new StringProperty("pname");
		NumericProperty port = new NumericProperty("pport");
		// The bounds are given as strings and are expected back as the inputMinValue and
		// inputMaxValue attributes.
		port.setMinValue("1");
		port.setMaxValue("65535");
		EnumeratedProperty level = new EnumeratedProperty("plevel");
		// Labels and ids are added in the same order, so position 0 pairs Low with low and
		// position 1 pairs High with high.
		level.addItemLabel("Low");
		level.addItemId("low");
		level.addItemLabel("High");
		level.addItemId("high");
		BooleanProperty enabled = new BooleanProperty("penabled");
		PropertyBase[] props = { name, port, level, enabled };
		for (int i = 0; i < props.length; i++) {
			// All four share the classification "main", so renderForm, which asks for "main",
			// draws every one of them.
			props[i].setClassification("main");
			type.addProperty(props[i]);
		}
		return type;
	}

	private static String renderForm(Helper helper, PropertyGroup type, boolean readOnly) {
		PropertyTable table = new PropertyTable(helper);
		// helper() sets no "variants" parameter.
		StringSet variants = new StringSet(helper.getParameterValues("variants"));
		for (Iterator it = type.getEditableClassificationProperties(variants, "main").iterator(); it.hasNext();) {
			// addRow3 must report success for every row, or the test fails before any HTML is
			// read.
			assertTrue(table.addRow3((PropertyBase) it.next(), readOnly));
		}
		return table.getOuterHtml();
	}

	/** The start tag that holds the marker. */
	private static String tag(String html, String marker) {
		int at = html.indexOf(marker);
		assertTrue(html, at >= 0);
		// For `<input type="text" name="pname" value="web01">` and the marker name="pname",
		// lastIndexOf goes back to "<input" and indexOf reaches the first '>' after the marker; a
		// '>' inside an attribute value after the marker would cut the tag short.
		return html.substring(html.lastIndexOf('<', at), html.indexOf('>', at) + 1);
	}

	@Test
	public void addFormDrawsEachPropertyAsTheElementOfItsType() {
		Helper helper = helper("add");
		PropertyGroup type = type();

		// With no render named, the factory picks the element from the property's class alone.
		assertTrue(PropertyElementFactory.propertyElementFactory(helper, type.getPropertyBase("pname"), false) instanceof MediumStringElement);
		assertTrue(PropertyElementFactory.propertyElementFactory(helper, type.getPropertyBase("pport"), false) instanceof NumericElement);
		assertTrue(PropertyElementFactory.propertyElementFactory(helper, type.getPropertyBase("plevel"), false) instanceof EnumeratedListElement);
		assertTrue(PropertyElementFactory.propertyElementFactory(helper, type.getPropertyBase("penabled"), false) instanceof CheckBoxElement);

		String html = renderForm(helper, type, false);
		String name = tag(html, "name=\"pname\"");
		assertTrue(name, name.contains("type=\"text\"") && name.contains("value=\"web01\""));
		String port = tag(html, "name=\"pport\"");
		assertTrue(port, port.contains("class=\"numeric\"") && port.contains("value=\"8080\"")
				&& port.contains("inputMinValue=\"1\"") && port.contains("inputMaxValue=\"65535\""));
		assertTrue(html, tag(html, "name=\"plevel\"").startsWith("<select"));
		// Only the option whose id equals the plevel parameter may be marked selected.
		assertTrue(html, tag(html, "value=\"high\"").contains("selected"));
		assertFalse(html, tag(html, "value=\"low\"").contains("selected"));
		// The checkbox is found by its id, penabled_handler, not by the property name.
		String enabled = tag(html, "id=\"penabled_handler\"");
		assertTrue(enabled, enabled.contains("type=\"checkbox\"") && enabled.contains("checked"));
		// An error_box would mean some property fell back to an error element.
		assertFalse(html, html.contains("error_box"));
	}

	@Test
	public void viewFormShowsTheValuesReadOnly() {
		String html = renderForm(helper("view"), type(), true);
		assertTrue(html, html.contains("web01"));
		assertTrue(html, html.contains("8080"));
		assertTrue(html, html.contains("High"));
		// In read-only mode the boolean is drawn as an image rather than an input.
		assertTrue(html, html.contains("CheckboxChecked.gif"));
		assertFalse(html, html.contains("<input type=\"text\""));
		assertFalse(html, html.contains("<select"));
	}

	/** The counter monitors' threshold fields as their type files declare them: a select each. */
	@Test
	public void counterThresholdsOfTheShippedTypesRenderAsSelects() {
		// Each pair gives a type file and the render its condition field must name.
		String[][] types = { { "NTCounterBase", "NTCounterThresholdListElement" }, { "BrowsableBase", "BrowsableCounterThresholdListElement" } };
		for (int t = 0; t < types.length; t++) {
			// The path is relative, so the test must run with the module root as its working
			// directory.
			PropertyGroup type = (PropertyGroup) new MonitoringPropertiesLoader().load(null,
					"src/main/webapp/WEB-INF/config/properties/" + types[t][0] + ".xml");
			for (String name : new String[] { "error", "warning", "good" }) {
				// the condition, comparison and value group the add handlers and the server mapping read
				PropertyGroupBase threshold = (PropertyGroupBase) type.getPropertyBase(name);
				// Each threshold is a group whose first condition is named like
				// "error-condition0".
				assertEquals(types[t][1], threshold.getProperty(null, name + "-condition0").getRender());
				PropertyElement element = PropertyElementFactory.propertyElementFactory(helper("add"), threshold, false);
				assertTrue(types[t][0] + " " + name + ": " + element, element instanceof ThresholdElement);
				String html = ((com.pelletra.element.Element) element).getOuterHtml();
				assertTrue(html, tag(html, "name=\"" + name + "-condition0\"").startsWith("<select"));
			}
		}
	}

	/** A check list table whose delete button is made available again, as a RUM URL list does. */
	@Test
	public void checkListMadeAvailableDrawsItsDeleteButtonWithoutDisabled() {
		StyledCheckListTable table = new StyledCheckListTable(helper("add"), "urls_table", CheckListTable.DELETE_ROW, false) {
			{
				setDeleteButtonId("db_urls");
				// The initializer runs after the superclass constructor; disabling and then
				// enabling must leave no disabled attribute.
				setDeleteAvailability(false);
				setDeleteAvailability(true);
			}
		};
		String html = table.getOuterHtml();
		// The leading space keeps the check from matching attribute names that merely end in
		// "disabled".
		assertFalse(html, tag(html, "id=\"db_urls\"").contains(" disabled="));
	}

	@Test
	public void renderNameWithoutClassEndsInErrorElement() {
		StringProperty prop = new StringProperty("pcolour");
		// A bare render name is looked up in this package, as the expected message below shows.
		prop.setRender("ColourWheelElement");
		PropertyElement element = PropertyElementFactory.propertyElementFactory(helper("add"), prop, false);
		assertTrue(element instanceof ErrorElement);
		String html = ((ErrorElement) element).getOuterHtml();
		// The error element must still name the property it failed to draw.
		assertTrue(html, html.contains("pcolour"));
		assertTrue(html, html.contains("No render class com.pelletra.ui.monitor.property.ColourWheelElement"));
	}
}
