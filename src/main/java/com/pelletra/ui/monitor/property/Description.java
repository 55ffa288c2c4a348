/*
 * A block of description text that starts hidden. Its constructor attaches folding.js to the page,
 * and getToggleScript produces the client call to toggleDescriptions for a given id.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.util.JavaScript;

import java.util.List;

public class Description extends DivBase
{
	private static final String DESCRIPTION_ATTR = "description";
	private static final String DESCRIPTION_CLASS = "descriptioncontent";

	/**
	 * Private, so that every Description is built through the text constructor and therefore
	 * always gets the script, the attribute, the class and the hidden state.
	 */
	private Description(Helper helper)
	{
		super(helper);
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "folding.js"));
	}

	public Description(Helper helper, String desc)
	{
		this(helper);
		setInlayElement(new Text(desc));
		setAttribute(DESCRIPTION_ATTR);
		setClass(DESCRIPTION_CLASS);
		setVisible(false);
	}

	/**
	 * The id is turned into a JavaScript string argument by String2JavaScriptString before it is
	 * placed in the toggleDescriptions call.
	 */
	public static String getToggleScript (String id)
	{
		return JavaScript.getFunctionCall("toggleDescriptions", JavaScript.String2JavaScriptString(id));
	}

	public void setVisible (boolean visible)
	{
		// Showing clears the inline style by passing null rather than writing a display value;
		// hiding writes display:none.
		if (visible)
			setAttribute("style"/*NON NLS*/, null, true);
		else
			setAttribute("style"/*NON NLS*/, "display:none;");
	}

	/**
	 * This and the following overrides pass their arguments straight to DivBase unchanged.
	 */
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

	public void addInlayBreak()
	{
		super.addInlayBreak();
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

	public void resetInlayElements()
	{
		super.resetInlayElements();
	}
}
