package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;

import java.util.List;

/**
 * Represents a button that can be included in an html page.
 */
public class Button extends Element
{
	/**
	 * Internal class used to represent the different possible button types.
	 */
	protected static class ButtonType
	{
		/**
		 * Button type values are shared constants compared by identity; the name is what gets
		 * written to the type attribute.
		 */
		private final String name;

		public ButtonType(String name)
		{
			this.name = name;
		}

		public String toString()
		{
			return name;
		}
	}

	public static final ButtonType BUTTON_TYPE_BUTTON = new ButtonType("button");
	public static final ButtonType BUTTON_TYPE_SUBMIT = new ButtonType("submit");
	public static final ButtonType BUTTON_TYPE_RESET = new ButtonType("reset");

	private static final String ATTR_VALUE = "value";
	private static final String ATTR_FWNAME = "fwname";
	private static final String ATTR_FWVALUE = "fwvalue";

	/**
	 * Must be set before setName, setValue and setOnClick are called, because each of them checks
	 * it; the constructors therefore set it first.
	 */
	private boolean workaroundIEBug = false;

	/**
	 * Creates a button with no type and no label.
	 * @param helper the web site helper
	 */
	public Button(Helper helper)
	{
		super(helper);
	}

	/**
	 * Creates a button with the specified type and label.
	 * @param helper the web site helper
	 * @param type the button type
	 * @param label the button label
	 */
	public Button(Helper helper, ButtonType type, String label)
	{
		this(helper);

		setType(type);
		setLabel(label);
	}

	/**
	 * Creates a button with the specified type, name, value, and label.
	 * With the IE workaround enabled, this uses the fwname and fwvalue
	 * attributes instead of name and value.
	 * @param helper the web site helper.
	 * @param type the button type.
	 * @param name the button name.
	 * @param value the button value.
	 * @param label the button label.
	 * @param workaroundIEBug <code>true</code> if the fwname and fwvalue attributes
	 * should be used and copied into the form on click.
	 */
	public Button(Helper helper, ButtonType type, String name, String value, String label, boolean workaroundIEBug)
	{
		this(helper);

		setWorkaroundIEBug(workaroundIEBug);

		setType(type);
		setName(name);
		setValue(value);
		setLabel(label);

		if (workaroundIEBug)
		{
			// With a null script, only the copy script added in setOnClick(String, boolean) is
			// left on the button.
			setOnClick(null); // Installs only the script that copies name and value into the form.
		}
	}

	/**
	 * Creates a button with the specified type, name, value, and label element.
	 * With the IE workaround enabled, this uses the fwname and fwvalue
	 * attributes instead of name and value.
	 * @param helper the web site helper.
	 * @param type the button type.
	 * @param name the button name.
	 * @param value the button value.
	 * @param labelElement the button label element.
	 * @param workaroundIEBug <code>true</code> if the fwname and fwvalue attributes
	 * should be used and copied into the form on click.
	 */
	public Button(Helper helper, ButtonType type, String name, String value, Element labelElement, boolean workaroundIEBug)
	{
		this(helper);

		setWorkaroundIEBug(workaroundIEBug);

		setType(type);
		setName(name);
		setValue(value);
		setLabel(labelElement);

		if (workaroundIEBug)
		{
			setOnClick(null); // Installs only the script that copies name and value into the form.
		}
	}

	/**
	 * Sets the text label of the button, replacing whatever
	 * was there.
	 * @param label the new label.
	 */
	public void setLabel(String label)
	{
		setInlayElement(label);
	}

	/**
	 * Sets the element of the button, replacing whatever the button
	 * had inside of it.
	 * @param labelElement the element to place inside the button.
	 */
	public void setLabel(Element labelElement)
	{
		setInlayElement(labelElement);
	}

	/**
	 * Sets the value of this button.
	 * This uses the fwvalue attribute instead of the value
	 * attribute when the IE workaround is enabled.
	 * @param value the value to set.
	 */
	public void setValue(String value)
	{
		if (workaroundIEBug)
		{
			// With the workaround on, the value goes in fwvalue, so the browser does not submit it
			// directly; the onclick script copies it into the form instead.
			setAttribute(ATTR_FWVALUE, value, true);
		}
		else
		{
			setAttribute(ATTR_VALUE, value, true);
		}
	}

	/**
	 * Sets the name of the button.
	 * This uses the fwname attribute instead of the name attribute
	 * when the IE workaround is enabled.
	 * @param name the name to set.
	 */
	public void setName(String name)
	{
		if (workaroundIEBug)
		{
			setAttribute(ATTR_FWNAME, name, true);
		}
		else
		{
			super.setName(name);
		}
	}

	/**
	 * Sets the type of the button. If <code>null</code> is specified, the
	 * button will be of type {@link #BUTTON_TYPE_BUTTON}
	 * @param type the type to set or <code>null</code>.
	 */
	public void setType(ButtonType type)
	{
		setAttribute("type", type == null ? BUTTON_TYPE_BUTTON.toString() : type.toString());
	}

	/**
	 * Sets the script that should be run when this button is clicked.
	 * @param script the script to set.
	 * @param allowFurtherHandling <code>true</code> if other handlers
	 * should be invoked, <code>false</code> if this
	 * handling should kill the propagation of any other onclick
	 * events.
	 */
	public void setOnClick(String script, boolean allowFurtherHandling)
	{
		// setScriptHandler replaces any existing onclick handler. The copy script is then put back
		// in front of it, so setting a new handler keeps the name and value copy.
		setScriptHandler("onclick", script, allowFurtherHandling);

		if (workaroundIEBug)
		{
			// The copy script reads fwname and fwvalue at this moment, so a later setName or
			// setValue does not update it until setOnClick is called again.
			addToScriptHandler("onclick", Form.getFormSetElementValueScript(getAttribute(ATTR_FWNAME),
					getAttribute(ATTR_FWVALUE)), allowFurtherHandling, true);
		}
	}

	/**
	 * Sets the script that should be run when this button is clicked.
	 * Further handling of the event is allowed.
	 */
	public void setOnClick(String script)
	{
		setOnClick(script, true);
	}

	/**
	 * Adds the script to the existing onclick handler.
	 * @param script the script to add.
	 * @param allowFurtherHandling <code>true</code> if additional onclick events
	 * can be triggered, <code>false</code> if the event
	 * propagation should be stopped at this point.
	 * @param putBeforeCurrent <code>true</code> if this script should be
	 * executed before any existing onclick handler, <code>false</code> if
	 * this script should be executed after the existing onclick handler.
	 */
	public void addToOnClick(String script, boolean allowFurtherHandling, boolean putBeforeCurrent)
	{
		super.addToScriptHandler("onclick", script, allowFurtherHandling, putBeforeCurrent);
	}

	/**
	 * Sets whether this button can be submitted through a form using javascript.
	 * @param workaroundIEBug <code>true</code> if a script to add this button
	 * to the form using hidden fields should be added to onclick.
	 */
	private void setWorkaroundIEBug(boolean workaroundIEBug)
	{
		this.workaroundIEBug = workaroundIEBug;
	}

	public void addInlayElement(Element element)
	{
		super.addInlayElement(element);
	}

	public void addInlayElement(String element)
	{
		super.addInlayElement(element);
	}

	public void addInlayElements(List elements)
	{
		super.addInlayElements(elements);
	}

	public void setInlayElement(Element element)
	{
		super.setInlayElement(element);
	}

	public void setInlayElements(List elements)
	{
		super.setInlayElements(elements);
	}

	public void setInlayElement(String element)
	{
		super.setInlayElement(element);
	}

	protected final String getTagName()
	{
		return "button";
	}
}
