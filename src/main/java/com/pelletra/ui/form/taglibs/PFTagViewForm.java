package com.pelletra.ui.form.taglibs;

import com.pelletra.element.Helper;
import com.pelletra.ui.form.ViewPropertyForm;

// Property form used by the tag for viewing objects
public class PFTagViewForm extends ViewPropertyForm {
	
	public PFTagViewForm(Helper helper, String action){
		super(helper, action);		

	}
	// no Edit button in this form
	protected void addEditButton(){

	}
	// no Up button in this form
	protected void addUpButton(Helper helper) {
	}
}
