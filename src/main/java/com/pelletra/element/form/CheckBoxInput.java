/*
 * Renders an HTML checkbox input whose checked state follows the request: it is checked when the
 * helper reports a parameter with the box's name set to the box's value. A label, when given, is
 * shown as the inner content and in the read-only view, which swaps the box for a checked or
 * unchecked image.
 */
package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Image;
import com.pelletra.element.Span;

public class CheckBoxInput extends Input
{
	public static final String DEFAULT_VALUE_CHECKED = "on";

	protected String getType()
	{
		return "checkbox";
	}

	public CheckBoxInput(Helper helper)
	{
		super(helper);
	}

	public CheckBoxInput(Helper helper, String name)
	{
		this(helper, name, false);
	}

	public CheckBoxInput(Helper helper, String name, boolean readOnly)
	{
		this(helper);
		setName(name);
		// Must come after setName, since the lookup uses the name; with no value set, getValue
		// gives "on", so a request with name=on checks the box.
		updateChecked();
		setReadOnly(readOnly);
	}

	private void updateChecked()
	{
		if (helper.isParameterSet(getName(), getValue()))
		{
			setAttribute("checked");
		}
		else
		{
			// The unchecked branch resets the checked attribute, so a later recheck can clear an
			// earlier check.
			setAttribute("checked", null, true);
		}
	}

	public boolean isChecked()
	{
		return isAttributeSet("checked");
	}

	public CheckBoxInput(Helper helper, String name, String label)
	{
		this(helper, name, label, false);
	}

	public CheckBoxInput(Helper helper, String name, String label, boolean readOnly)
	{
		this(helper, name, readOnly);
		setLabel(label);
	}

	/**
	 * Sets the label for this element and shows it as the inner element.
	 * @param label label for this element
	 */
	public void setLabel(String label)
	{
		_label = label;

		setInlayElement(label);
	}

	public void setOnClick(String script)
	{
		setScriptHandler("onclick", script);
	}

	public void addOnClick(String script, boolean allowFurtherHandling, boolean putBeforeCurrent)
	{
		addToScriptHandler("onclick", script, allowFurtherHandling, putBeforeCurrent);
	}

	public Element getReadOnlyValue()
	{
		Span sp = new Span(helper);
		if (isChecked())
		{
			sp.addInlayElement(new Image(helper.getStaticResourceManager().getImageUrl("CheckboxChecked.gif")));
		}
		else
		{
			sp.addInlayElement(new Image(helper.getStaticResourceManager().getImageUrl("CheckboxUnchecked.gif")));
		}
		if (_label != null)
		{
			sp.addInlayElement(" ");
			sp.addInlayElement(new Label(helper, _label));
		}
		return sp;
	}

	public void setValue(String value)
	{
		super.setValue(value);

		// Rechecks the request, because the value decides which parameter value marks the box as
		// checked.
		updateChecked();
	}

	public String getValue()
	{
		String value = super.getValue();
		// A null or empty value falls back to "on", the value browsers submit for a checkbox that
		// has none.
		if ((value == null) || (value.length() == 0))
		{
			value = DEFAULT_VALUE_CHECKED;
		}
		return value;
	}

	public String getLabel()
	{
		return _label;
	}

	private String _label = null;

}
