package com.pelletra.element.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;

/**
 * An abstract Form element that adds the Hidden element 
 * parameters to keep track of the scroll position.
 */
public abstract class ScrollForm extends Form {

	private static final String	PARAM_SCROLL_TOP		= "scrolltop";
	private static final String	PARAM_SCROLL_LEFT		= "scrollleft";

	private static final String ONSUBMIT =	"updateScrollPos();";
	
	/**
	 * @param helper the helper to find scroll parameters in
	 */
	protected ScrollForm(Helper helper) {
		super(helper);
		addScriptFile (helper.getStaticResourceManager()
		                     .getScriptUrl (FlipperStaticResourceManager.getPrivateContext(), "scrollform.js"));
		// make sure we store the scroll position before form submit
		setAttribute("onsubmit", ONSUBMIT);
		// The hidden scroll fields are added in the constructor so every subclass form carries
		// them.
		addScrollPosElements();
		addScript("restoreScrollPos();");
	}
		
	/**
	 * @param helper the helper to find scroll parameters in
	 * @param action the action value for the form
	 */
	protected ScrollForm(Helper helper, String action) {
		this(helper);
		setAction(action);
	}

	/**
	 * adds the hidden scroll position elements
	 */
	protected void addScrollPosElements () {
		addHiddenParameter(PARAM_SCROLL_LEFT);
		addHiddenParameter(PARAM_SCROLL_TOP);
	}
	
	/**
	 * Any onsubmit value gets ONSUBMIT prepended unless it already contains it, so the scroll
	 * position is stored before other submit code runs. A null value becomes ONSUBMIT alone. The
	 * attribute name is matched case-insensitively.
	 */
	public void setAttribute(String name, String value, boolean removeIfNoValue) {
		if (name.toLowerCase().equals ("onsubmit"))	{
			if (value == null)	{
				value = ONSUBMIT;
			} else {
				if (value.indexOf (ONSUBMIT) == -1)	{
					value = ONSUBMIT + value;
				}
			}
		}
		super.setAttribute (name, value, removeIfNoValue);
	}

	/**
	 * reset the hidden elements
	 */
	protected void resetInlayElements() {
		super.resetInlayElements();
		// Resetting the inlay elements drops the hidden scroll fields. They are added again here
		// while a helper is present.
		if (helper != null)
			addScrollPosElements();
	}
}
