/*
 * Builds a message dialog styled as "warning" that always gets a standard close button; the
 * fullest constructor also sets a message and adds an optional element as an extra message.
 */
package com.pelletra.element.dialog;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;

public class WarningDialog extends StyledMessageDialog
{
	public WarningDialog(Helper helper)
	{
		super(helper, "", "warning");
		addButton(STANDARD_BUTTON_CLOSE);
	}

	public WarningDialog(Helper helper, String title)
	{
		super(helper, title, "warning");
		addButton(STANDARD_BUTTON_CLOSE);
	}

	public WarningDialog(Helper helper, String title, String message, Element contents)
	{
		// Chains to the titled constructor, so the close button is added before the message and
		// contents.
		this(helper, title);

		setMessage(message);
		if (contents != null)
		{
			setContents(contents);
		}
	}

	public void setContents(Element contents)
	{
		addMessage(contents);
	}

	protected String getDialogId()
	{
		return "WarningDialog";
	}
}
