/*
 * A div container whose first child is an empty body div, created in the constructor. Subclasses
 * reach that body through getBodyDiv, while anything added directly is placed after it.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.element.Div;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;

public class DialogPane extends DivBase {

	private Div bodyDiv;

	public DialogPane(Helper helper) {
		super(helper);
		bodyDiv = new Div(helper);
		addInlayElement(bodyDiv);
	}

	public void addInlayElement(Element element) {
		super.addInlayElement(element);
	}

	protected Div getBodyDiv() {
		return bodyDiv;
	}

}
