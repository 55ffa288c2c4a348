/*
 * Simple message dialog with id testDialog that can take a title; a Cancel button is added each
 * time the inner HTML is rendered.
 */
package com.pelletra.element.dialog;

import com.pelletra.element.Helper;

public class TestDialog extends MessageDialog {

	public TestDialog(Helper helper) {
		super(helper);
	}

	public TestDialog(Helper helper, String title) {
		this(helper);
		setDialogTitle(title);
	}
	
	public String getInnerHtml() {
		addButton(STANDARD_BUTTON_CANCEL);
		return super.getInnerHtml();
	}

	@Override
	protected String getDialogId() {
		return "testDialog";
	}
}
