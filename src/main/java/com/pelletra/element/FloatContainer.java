/*
 * Div with class "floatcontainer" that accepts only Div children.
 */
package com.pelletra.element;

public abstract class FloatContainer extends Div {

	public FloatContainer(Helper helper) {
		super(helper);
		setClass("floatcontainer");
	}

	public void addInlayElement(Div element) {
		super.addInlayElement(element);
	}
	
	public void addInlayElement(Element element) {
		// Overrides the base method, so Element-typed calls fail the assertion.
		assert false;
	}

	protected class SpacerDiv extends Div {

		public SpacerDiv(Helper helper) {
			super(helper);
			setClass("spacer");
		}
	}
}
