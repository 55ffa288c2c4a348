package com.pelletra.ui.form;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;

/**
 * Does the same thing as PropertyForm but with some different ui.
 * 
 * @see PropertyForm
 */
public class AuxPropertyForm extends PropertyForm {

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 */
	public AuxPropertyForm(Helper helper, String callingController) {
		super(helper, callingController);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param id String
	 */
	public AuxPropertyForm(Helper helper, String callingController, String id) {
		super(helper, callingController, id);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param props PropertyGroupBase
	 */
	public AuxPropertyForm(Helper helper, String callingController, PropertyGroupBase props) {
		super(helper, callingController, props);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param props PropertyGroupBase
	 * @param id String
	 */
	public AuxPropertyForm(Helper helper, String callingController, PropertyGroupBase props, String id) {
		super(helper, callingController, props, id);
	}

	/**
	 * 
	 * @param helper Helper
	 */
	public AuxPropertyForm(Helper helper) {
		super(helper);
	}

	/**
	 * Render the properties.
	 * @param props PropertyGroupBase
	 */
	protected void renderProperties(PropertyGroupBase props) {
		// No top button bar and no submit or cancel button: this form is embedded, not a dialog of
		// its own.
		addHiddenParameters(helper);
		addDiv(helper);
		if (props == null)
			return;

		addClassifications(props);
		addHelpStuff(props);
	}

	/**
	 * 
	 * @param firstClassification boolean
	 * @param pane FoldingPane
	 */
	protected void setFirstClassUnfolded(boolean firstClassification, FoldingPane pane) {
		return;
	}

	/**
	 * 
	 * @param pane FoldingPane
	 * @return PropertyTable
	 */
	protected PropertyTable addPropertiesTable(FoldingPane pane) {
		PropertyTable pTable = new PropertyTable(helper);
		// The viewAux mode gives the table its auxiliary presentation.
		pTable.setMode("viewAux");
		pane.addInlayElement(pTable);
		return pTable;
	}

	/**
	 * 
	 * @param arg PropertyBase
	 * @return boolean
	 */
	protected boolean getReadOnly(PropertyBase arg) {
		return false;
	}

	/**
	 * 
	 * @param p Property
	 * @param helper Helper
	 * @return boolean
	 */
	protected boolean unFoldPane(Property p, Helper helper) {
		// With no helper every pane unfolds; otherwise only panes whose property is listed in
		// selectedproperties.
		return (helper == null) ? true : helper.isParameterSet("selectedproperties", p.getName());
	}

	/**
	 * No submit button here. Method overridden to do nothing
	 * @param variants StringSet
	 */
	protected void addSubmitButton(StringSet variants) {
	}

	/**
	 * Keeps only filterable, single-valued, non-encrypted properties
	 * @param propList list containing {@link PropertyBase} objects
	 */
	protected void filterPropertyElements(List propList) {
		// The base filtering runs first; the extra filters are skipped for a null or empty list.
		super.filterPropertyElements(propList);

		if (propList == null || propList.isEmpty()) {
			return;
		}

		filterNotFilteredPropertyElements(propList);
		filterEncryptedPropertyElements(propList);

	}

	/**
	 * Removes properties that are not filterable or that hold multiple values.
	 */
	private void filterNotFilteredPropertyElements(List propList) {
		for (Iterator iterator = propList.iterator(); iterator.hasNext();) {
			PropertyBase property = (PropertyBase) iterator.next();

			if (!property.isFilterable() || property.isMultipleCardinality()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Removes LDAP-encrypted properties; only Property instances can carry that flag.
	 */
	private void filterEncryptedPropertyElements(List propList) {
		for (Iterator iterator = propList.iterator(); iterator.hasNext();) {
			PropertyBase property = (PropertyBase) iterator.next();

			if (property instanceof Property && ((Property) property).isLdapEncrypt()) {
				iterator.remove();
			}
		}
	}
}
