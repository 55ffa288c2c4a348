package com.pelletra.ui.form;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Div;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;

/**
 * Add form for templates: seeds condition defaults and merges in the TemplateMonitor properties
 * before rendering.
 */
public class AddTemplatePropertyForm extends AddPropertyForm {

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 */
	public AddTemplatePropertyForm(Helper helper, String callingController) {
		super(helper, callingController);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param id String
	 */
	public AddTemplatePropertyForm(Helper helper, String callingController, String id) {
		super(helper, callingController, id);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param props PropertyGroupBase
	 */
	public AddTemplatePropertyForm(Helper helper, String callingController, PropertyGroupBase props) {
		super(helper, callingController, props);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param props PropertyGroupBase
	 * @param id String
	 */
	public AddTemplatePropertyForm(
		Helper helper,
		String callingController,
		PropertyGroupBase props,
		String id) {
		super(helper, callingController, props, id);
	}

	/**
	 * 
	 * @param helper Helper
	 */
	public AddTemplatePropertyForm(Helper helper) {
		super(helper);
	}

	/**
	 * 
	 * @param props PropertyGroupBase
	 */
	protected void renderProperties(PropertyGroupBase props) {
		createTopButtonBar(helper);
		addHiddenParameters(helper);
		addDiv(helper);

		if (props == null)
			return;

		StringSet variants = new StringSet(helper.getParameterValues("variants"));

		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		// The three condition properties have their defaults copied into request parameters;
		// missing properties and empty or null defaults leave the parameter untouched.
		String[] pnames =
			new String[] { "error-condition0", "warning-condition0", "good-condition0" };
		for (int i = 0; i < pnames.length; i++) {
			Property p = props.getProperty(variants, pnames[i]);
			if (p != null) {
				String def = p.getDefault();
				if (def != null && !def.equals(""))
					helper.setParameter(pnames[i], def);
			}
		}

		// Template monitor properties are looked up with the same variants and merged into the
		// group before classifications are laid out, so they show up in the panes.
		PropertyGroupBase tprops = sses.getPropertiesFor(variants, "TemplateMonitor");

		props = mergeProperties(props, tprops.getAllProperties());

		addClassifications(props);

		Div auxProps = new Div(helper);
		auxProps.setId("auxiliaryproperties");
		addInlayElement(auxProps);
		addSubmitButton(variants);
		addCancelButton();
		addHelpStuff(props);
	}

	/**
	 * Merges into a copy of the type's group, so the loaded type stays as loaded.
	 * @param props PropertyGroupBase
	 * @param allProperties List
	 * @return the copy with the properties added
	 */
	static PropertyGroupBase mergeProperties(PropertyGroupBase props, List allProperties) {
		PropertyGroupBase merged;
		try {
			merged = (PropertyGroupBase) props.clonePropertyGroup();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e.getMessage());
		}
		for (Iterator it = allProperties.iterator(); it.hasNext();) {
			PropertyBase pb = (PropertyBase) it.next();
			merged.addProperty(pb);
		}
		return merged;
	}

	/**
	 * 
	 * @param props PropertyGroupBase
	 */
	protected void addTemplateClassification(PropertyGroupBase props) {
		StringSet variants = new StringSet(helper.getParameterValues("variants"));
		List classifications = props.getRegisteredClassifications(variants);

		for (Iterator iterator = classifications.iterator(); iterator.hasNext();) {
			String classification = (String) iterator.next();
			String title = UCFResourcesManager.getInstance().getString(classification);
			FoldingPane pane = new FoldingPane(helper, title, true);
			pane.setId(classification);
			// Each pane gets the classification name as id, which must stay unique on the page.
			addPropertyElements(props, variants, classification, false, pane);
		}
	}

	/*
	 * Overridden to do nothing: no properties are filtered out.
	 */
	protected void filterPropertyElements(List propList) {
	}

}
