/*
 * Builds an HTML toolbar as a div holding one table of clickable button cells, which subclasses
 * fill through the protected add methods. Each add call goes to the private ButtonTable. That
 * table places cells in one shared row when the toolbar is horizontal, or one row per button when
 * vertical. It wires each cell's mouse events to functions in the scripts the constructor loads.
 * The orientation must be fixed before any button is added, because setting it builds a fresh,
 * empty table.
 */
package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.util.JavaScript;

import java.util.List;

public abstract class Toolbar extends DivBase {


	/**
	 * Replaced each time setHorizontal runs; the constructor taking a target runs it twice, so
	 * only the second table survives.
	 */
	private ButtonTable _buttonTable = null;

	
	private boolean isHorizontal;

	/**
	 * Inner class so it can read the outer toolbar's orientation; a horizontal table gets its
	 * single button row at construction, and getButtonRow later fetches it as row 0.
	 */
	private class ButtonTable extends Table {
	
		protected ButtonTable(Helper helper) {
			super(helper);
			if (isHorizontal()) {
				addRow();
			}
		}

		protected void addButton(String command, String image, String label, String alt, String handler, boolean navigate) {
			Table.Cell buttonCell = addButtonInternal(command, image, label, alt, handler);
			// The navigate attribute gets "1" when navigate is true and null otherwise; every
			// plain button starts with the inactive class.
			buttonCell.setAttribute("navigate", navigate ? "1" : null, true);
			buttonCell.setClass("inactive");
		}

		protected void addToggleButton(String command, String image, String label, String alt, String handler) {
			Table.Cell buttonCell = addButtonInternal(command, image, label, alt, handler);
			// A toggle starts on only when the request parameter named after its command equals
			// "1"; the on attribute and the on or inactive class carry that state to the page.
			boolean isOn = helper.getParameterValue(command).equals("1");
			buttonCell.setAttribute("on", isOn ? "1" : "0");
			buttonCell.setClass(isOn ? "on" : "inactive");
		}
		
		protected void addRadioButton(String name, String command, String image, String label, String alt, List pals, String handler) {
			Table.Cell buttonCell = addButtonInternal(command, image, label, alt, handler);
			// The button is on when the parameter called name is set to this button's command, so
			// buttons sharing a name form one group; pals is written as a JavaScript string array.
			boolean isOn = helper.isParameterSet(name, command);
			buttonCell.setAttribute("on", isOn ? "1" : "0");
			buttonCell.setAttribute("pals", JavaScript.Collection2JavaScriptStringArray(pals));
			buttonCell.setClass(isOn ? "on" : "inactive");
		}

		/**
		 * Shared by all button kinds. A horizontal toolbar appends a cell to row 0, while a
		 * vertical one adds a new row per button, and the cell id is the command. Labels are added
		 * only when horizontal, so a vertical toolbar shows images alone, and a null or empty
		 * image or label is skipped.
		 */
		private Table.Cell addButtonInternal(String command, String image, String label, String alt, String handler) {
			Table.Cell buttonCell;
			if (isHorizontal()) {
				buttonCell = getButtonRow().addCell();
			} else {
				buttonCell = addRow().addCell();
			}
			buttonCell.setId(command);
			if (image != null && image.length() > 0) {
				buttonCell.addInlayElement(new Image(image, alt));
			}
			if (isHorizontal() && label != null && label.length() > 0) {
				buttonCell.addInlayElement(new LabelSpan(label));
				buttonCell.setAttribute("nowrap");
			}
			buttonCell.setAttribute("onmouseover", JavaScript.getFunctionCall("onMouseOverToolbarButton", "this"));
			buttonCell.setAttribute("onmouseout", JavaScript.getFunctionCall("onMouseOutToolbarButton", "this"));
			buttonCell.setAttribute("onmousedown", JavaScript.getFunctionCall("onMouseDownToolbarButton", "this"));
			buttonCell.setAttribute("onmouseup", JavaScript.getFunctionCall("onMouseUpToolbarButton", "this"));
			buttonCell.setAttribute("onclick", JavaScript.getFunctionCall("onClickToolbarButton", "this"));
			buttonCell.setAttribute("handler", handler, true);
			return buttonCell;
		}

		
		/**
		 * Horizontal adds three cells to row 0 (spacer, separator, spacer); vertical adds three
		 * rows instead, with only the middle one holding a separator cell.
		 */
		private void addSeparator() {
			if (isHorizontal()) {
				Table.Row buttonRow = getButtonRow();
				buttonRow.addCell().setClass("spacer");
				buttonRow.addCell().setClass("separator");
				buttonRow.addCell().setClass("spacer");
			} else {
				addRow().setClass("spacer");
				Table.Row separatorRow = addRow();
				separatorRow.setClass("separator");
				separatorRow.addCell().setClass("separator");
				addRow().setClass("spacer");
			}
		}
		
		/**
		 * Row 0 exists only for horizontal tables, where the ButtonTable constructor created it;
		 * the assert guards against vertical use.
		 */
		private Table.Row getButtonRow() {
			assert isHorizontal();
			return getRow(0);
		}

		private class LabelSpan extends Span {
			public LabelSpan(String label) {
				// The leading space keeps the label text apart from the image before it.
				addInlayElement(new StringBuffer().append(" ").append(label).toString());
			}
		}

	}
	
	
	/**
	 * Defaults to horizontal, so a table exists even when no orientation is given; the command
	 * dispatcher URL from the request goes into the cdurl attribute.
	 */
	protected Toolbar(Helper helper) {
		super(helper);
		setClass("toolbar");
		setHorizontal(true);
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "command.js"));
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "toolbar.js"));
		setCommandDispatcherUrl(helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL));
	}

	protected Toolbar(Helper helper, String target, boolean isHorizontal) {
		// this(helper) first builds a horizontal table, which the setHorizontal call below
		// replaces.
		this(helper);
		setTarget(target);
		setHorizontal(isHorizontal);
	}
	

	private void setHorizontal(boolean isHorizontal) {
		// The flag must be set before the table is built, because the ButtonTable constructor
		// reads isHorizontal to decide whether to add the button row.
		this.isHorizontal = isHorizontal;
		_buttonTable = new ButtonTable(helper);
		setInlayElement(_buttonTable);
	}
	
	protected boolean isHorizontal() {
		return isHorizontal;
	}
	
	private void setTarget(String target) {
		setAttribute("target", target);
	}

	private void setCommandDispatcherUrl(String commandDispatcherUrl) {
		setAttribute("cdurl", commandDispatcherUrl);
	}

	protected void addButton(String command, String image, String label, String alt, String handler, boolean navigate) {
		getButtonTable().addButton(command, image, label, alt, handler, navigate);
	}

	protected void addToggleButton(String command, String image, String label, String alt, String handler) {
		getButtonTable().addToggleButton(command, image, label, alt, handler);
	}
	
	protected void addRadioButton(String name, String command, String image, String label, String alt, List pals, String handler) {
		getButtonTable().addRadioButton(name, command, image, label, alt, pals, handler);
	}
	
	protected void addSeparator() {
		getButtonTable().addSeparator();
	}
	
	private ButtonTable getButtonTable() {
		return _buttonTable;
	}

}
