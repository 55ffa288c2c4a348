/*
 * Lays out a select and a free-text input as two rows of a table, so a user can pick a listed
 * value or type one under an "other" choice. The asserts require addSelect to run before
 * addTextInput, and addTextInput to run before rendering. The two elements get ids with a shared
 * suffix, and the script handlers receive both ids. The "other" option is appended only in
 * getInnerHtml, and setValue decides whether a value matches a listed option or goes into the text
 * input.
 */
package com.pelletra.element.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.AttributeValueTable;
import com.pelletra.util.JavaScript;

/**
 * A select with an additional "other" option and a text input to enter a free value.
 */
public class SelectWithOther extends AttributeValueTable {

	protected String		_selectName		= null;
	protected String		_otherName		= UCFResourcesManager.getInstance().getString("OTHER");
	protected String		_otherValue		= "0";
	/**
	 * Held as an Element, so every select-specific call first checks that it is a Select and
	 * otherwise does nothing.
	 */
	protected Element		_select			= null;
	protected Table.Cell	_selectCell		= null;
	protected Element		_ti				= null;
	private String			_idSuffix		= null;
	/**
	 * Set by setValue when no option matches, so that getInnerHtml selects the other option.
	 */
	private boolean			_selectOther	= false;

	static long _ID = 0L;

	/**
	 * Each call takes the next counter value: the first gives "_0_ID" and the next "_1_ID", so a
	 * select named "color" gets the id "selectcolor_0_ID".
	 */
	private static String getUniqueIDSuffix () {
		return "_" + Long.toString(_ID++) + "_ID";
	}

	public SelectWithOther (Helper helper) {
		super (helper);
		setClass ("innertable");
		addScriptFile (helper.getStaticResourceManager()
		                     .getScriptUrl (FlipperStaticResourceManager.getPrivateContext(), "selectwithother.js"));
	}

	public SelectWithOther (Helper helper, String name, int size, boolean multiple, boolean readOnly) {
		this (helper);
		// Computed before addSelect, which builds the select id from it.
		_idSuffix = name + getUniqueIDSuffix();
		addSelect (name, size, multiple, readOnly);
	}

	protected void addSelect (String name, int size, boolean multiple, boolean readOnly) {
		_selectName = name;
		_select = new Select (helper, name, size, multiple, readOnly);
		_select.setId ("select" + _idSuffix);
		Table.Row row = addRow1 (_select);
		_selectCell = row.getCell (0);
		// Resets the other option to its defaults, replacing the label and value from any earlier
		// setOtherOption call.
		setOtherOption();
	}

	protected void addTextInput (String name, boolean readOnly) {
		assert (_selectName != null);
		_ti = new TextInput (helper, name, readOnly);
		_ti.setId ("input" + _idSuffix);
		if (_select instanceof Select) {
			// Both script calls receive the select and input ids; the select's handler is set with
			// further handling turned off.
			_ti.setAttribute ("onchange", getTextInputChangeFunction());
			((Select)_select).setOnChange (getSelectChangeFunction(), false);
		}
		addRow1 (_ti);
	}

	protected String getSelectChangeFunction () {
		return JavaScript.getFunctionCall ("doOnSelectChange", JavaScript.String2JavaScriptString (_select.getId()),
				JavaScript.String2JavaScriptString (_ti.getId()));
	}

	protected String getTextInputChangeFunction () {
		return JavaScript.getFunctionCall ("doOnTextInputChange", JavaScript.String2JavaScriptString (_select.getId()),
				JavaScript.String2JavaScriptString (_ti.getId()));
	}

	/**
	 * Only the cell content changes; _select still refers to the earlier element, so the
	 * forwarding methods keep acting on that one.
	 */
	protected void replaceSelect (Element elem) {
		_selectCell.setInlayElement (elem);
	}

	public void setSize (int size) {
		if (_select instanceof Select) {
			((Select)_select).setSize (size);
		}
	}

	public void setName (String name) {
		_selectName = name;
		if (_select instanceof Select) {
			_select.setName (name);
		}
	}

	public String getName () {
		return _selectName;
	}

	public void setMultiple (boolean multiple) {
		if (_select instanceof Select) {
			((Select)_select).setMultiple (multiple);
		}
	}

	public boolean isMultiple () {
		if (_select instanceof Select) {
			return ((Select)_select).isMultiple();
		}
		return false;
	}

	public void setOtherOption () {
		setOtherOption (UCFResourcesManager.getInstance().getString("OTHER"), "0");
	}

	public void setOtherOption (String name, String value) {
		_otherName = name;
		_otherValue = value;
	}

	public String getInnerHtml () {
		assert (_ti != null);
		if (_select instanceof Select) {
			Select s = (Select)_select;
			// sort before appending the "other" option so that it stays last
			if (s.isSort()) {
				s.sort();
				// Clearing the flag stops the Select's own getInnerHtml from sorting again and
				// moving the other option out of last place.
				s.setSort (false);
			}
			// Select.addOption checks the helper, so the other option also comes out selected when
			// the request carries the other value under this name.
			s.addOption (_otherName, _otherValue);
			if (_selectOther) {
				s.setSelected (_otherValue);
			}
		}
		return super.getInnerHtml();
	}

	public void addOption (String label, String value, String group) {
		if (_select instanceof Select) {
			((Select)_select).addOption (label, value, group);
		}
	}

	public void addOption (String label, String value) {
		if (_select instanceof Select) {
			((Select)_select).addOption (label, value, null);
		}
	}

	public void addOption (String label) {
		if (_select instanceof Select) {
			((Select)_select).addOption (label, null, null);
		}
	}

	public void setSelected (String value) {
		if (_select instanceof Select) {
			((Select)_select).setSelected (value);
		}
	}

	protected boolean isSelected (String value) {
		if (_select instanceof Select) {
			return ((Select)_select).isSelected (value);
		}
		return false;
	}

	/**
	 * Selects the matching option, or the "other" option with the value in the text input.
	 */
	protected void setValue (String value) {
		// With options "red" and "blue", setValue("red") selects red, stores it under the select
		// name and empties the text input. setValue("green") matches nothing, so "green" goes into
		// the text input and the other option is selected at render.
		if (_select instanceof Select) {
			if (((Select)_select).setSelected (value)) {
				_selectOther = false;
				helper.setParameterValue (_select.getName(), value);
				if (_ti instanceof TextInput) {
					helper.setParameterValue (_ti.getName(), "");
					((TextInput)_ti).setValue (null);
				}
			} else if (_ti instanceof TextInput) {
				_selectOther = true;
				((TextInput)_ti).setValue (value);
			}
		}
	}
}
