/*
 * Builds a test form whose target is the ShowForm servlet path and fills it, in order, with one of
 * each input widget: a check box, a five-row multi-select and a one-row select, a text field, a
 * radio group, a dual list with two fruits preset, two buttons whose click scripts hide or show
 * select lists, a tall grey spacer and a submit button. Elements appear in the order they are
 * added, and each addInlayBreak starts a new row. The PARAM constants are the request parameter
 * names the inputs use.
 */
package com.pelletra.ui.form.test;

import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.DualList;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.ScrollForm;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextInput;

public class TestForm extends ScrollForm {
	/**
	 * Request parameter names shared by the inputs below and by code that reads the submitted
	 * form.
	 */
	public static final String PARAM_NEVER_CRASH 	= "test";
	public static final String PARAM_ANIMALS 		= "animal";
	public static final String PARAM_AGE 			= "age";
	public static final String PARAM_NAME 			= "name";
	public static final String PARAM_TAMALE 		= "tamale";
	public static final String PARAM_FRUIT 			= "fruit";

	public TestForm(Helper helper) {
		super(helper, "/freshwater/servlet/ShowForm");
		
		this.addInlayElement(new Div(helper, "Testing...1..2..3..."));
		
		this.addInlayElement(new CheckBoxInput(helper, PARAM_NEVER_CRASH, "Never crash"));
		
		this.addInlayBreak();
		this.addInlayElement("Select animals");
		this.addInlayBreak();
		Select animals = new Select(helper, PARAM_ANIMALS, 5, true);
		animals.addOption("dog");
		animals.addOption("cat");
		animals.addOption("skunk");
		animals.addOption("ant");
		animals.addOption("elephant");
		this.addInlayElement(animals);
		
		this.addInlayBreak();
		this.addInlayElement("Age:");
		Select age = new Select(helper, PARAM_AGE, 1, false);
		age.addOption("1-10");
		age.addOption("10-20");
		age.addOption("20-40");
		age.addOption("40-80");
		this.addInlayElement(age);
		
		this.addInlayBreak();
		this.addInlayElement("Name:");
		this.addInlayElement(new TextInput(helper, PARAM_NAME));
		
		this.addInlayBreak();		
		this.addInlayElement("Choose your favourite Tamale");
		
		this.addInlayBreak();		
		RadioGroup radioGroup = new RadioGroup(helper, TestForm.PARAM_TAMALE);
		radioGroup.addRadioInput("Red", "Red");
		radioGroup.addRadioInput("Orange", "Orange");
		radioGroup.addRadioInput("Yellow", "Yellow");
		radioGroup.addRadioInput("Green", "Green");
		this.addInlayElement(radioGroup);

		this.addInlayBreak();
		DualList dualList = new DualList(helper, PARAM_FRUIT, 10);
		
		// Don't add these values if they're already selected
		if (!helper.isParameterSet(TestForm.PARAM_FRUIT)) {
			// Set Apple and Banana preselected by default
			String[] selectedFruit = { "apple", "banana" };
			helper.setParameterValues(TestForm.PARAM_FRUIT, selectedFruit);
		}

		// The second argument of each option is the lowercase value, which is what the preset
		// above stores, so "Apple" and "Banana" are the preselected entries.
		dualList.addOption("Apple", "apple");
		dualList.addOption("Apricot", "apricot");
		dualList.addOption("Banana", "banana");
		dualList.addOption("Peach", "peach");
		this.addInlayElement(dualList);

		this.addInlayBreak();
		// Both buttons use the button type rather than the submit type, and their click handlers
		// come from Select's script builder with false to hide and true to show.
		Button buttonHide = new Button(helper, Button.BUTTON_TYPE_BUTTON, "Hide SELECTs");
		buttonHide.setOnClick(Select.getShowAllSelectScript(false));
		this.addInlayElement(buttonHide);
		
		Button buttonShow = new Button(helper, Button.BUTTON_TYPE_BUTTON, "Show SELECTs");
		buttonShow.setOnClick(Select.getShowAllSelectScript(true));
		this.addInlayElement(buttonShow);
		
		this.addInlayBreak();
		this.addInlayBreak();
		Div div = new Div(helper, "Just a spacer...");
		this.addInlayElement(div);
		div.setAttribute("style", "width:500px;height:1000px;background:#eeeeee;");
		
		this.addInlayElement(new Button(helper, Button.BUTTON_TYPE_SUBMIT, "operation", "whatever", "Whatever", false));
	}
}
