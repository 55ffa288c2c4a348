/*
 * Gives message dialogs a styled table layout inside a Div whose class is supplied by the
 * subclass, for example to match an info, warning or error style. The Div takes the place of the
 * inherited outer HTML. It holds a header cell for the title and a body with an icon cell and a
 * scrolling message area. Below these come a spacer row and a footer cell for buttons. Buttons
 * created through addButton are also placed in that footer cell. The dialog script is extended so
 * the client resizes the dialog around the message area.
 */
package com.pelletra.element.dialog;

import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.form.Button;
import com.pelletra.util.JavaScript;

abstract public class StyledMessageDialog extends MessageDialog {
	
	protected static final String STYLE_INFO    = "info";
	protected static final String STYLE_WARNING = "warning";
	protected static final String STYLE_ERROR   = "error";

	private static final String CONTENT_DIV_ID = "dialogContentDiv"; 
	
	private MessageTable msgTable;
	private Div msgDiv;
	
	protected StyledMessageDialog(Helper helper, String title, String dialogClass) {
		super(helper);
		// The table must be built before setTitle, because titleCell is assigned inside the nested
		// HeaderTable constructor.
		msgTable = new MessageTable(helper);
		msgTable.setTitle(title);
		msgDiv = new Div(helper);
		msgDiv.setClass(dialogClass);
		// getDialogId is overridable and is called from this constructor, so a subclass override
		// runs before that subclass's own fields are initialized.
		msgDiv.setId(getDialogId());
		msgDiv.addInlayElement(msgTable);
	}

	public void setDialogTitle(String title) {
		msgTable.setTitle(title);
	}
	
	public void setMessage(String message) {
		setMessage(new Text(message));
	}
	
	public void setMessage(Element message) {
		msgTable.setMessage(message);
	}

	public void addMessage(Element message) {
		// A null message is replaced by empty text, so the message area always gets an element.
		msgTable.addMessage(message == null ? new Text("") : message);
	}

	public String getScript() {
		return JavaScript.endStatement(super.getScript()
			+ JavaScript.getFunctionCall("fixMessageDialogSize",
						     JavaScript.String2JavaScriptString(getId()),
						     JavaScript.String2JavaScriptString(CONTENT_DIV_ID)));
	}

	/**
	 * Only the styled Div is rendered, so the outer HTML is exactly the nested-table layout built
	 * here.
	 */
	public String getOuterHtml() {
		return msgDiv.getOuterHtml();
	}
	
	protected Button addButton(StandardButton standardButton) {
		// The button created by the superclass is also placed in this table's footer cell and
		// given the default button styling.
		Button button = super.addButton(standardButton);
		msgTable.addButton(button);
		button.setClass("button_default");
		button.setAttribute("style", "line-height: 11px;margin-right: 5px;");
		return button;
	}

	private class MessageTable extends Table {
		
		/**
		 * These cells are assigned by the nested HeaderTable and BodyTable constructors, so they
		 * are set only after the MessageTable constructor has run.
		 */
		Table.Cell buttonsCell;
		Table.Cell messageCell;
		Table.Cell titleCell;
		
		Div msgTextDiv;
		
		protected MessageTable(Helper helper) {
			super(helper);
			// The message area must exist before the header row is added, because BodyTable places
			// it in the message cell while being built.
			msgTextDiv = new Div(helper);
			msgTextDiv.setId(CONTENT_DIV_ID);
			msgTextDiv.setAttribute("style", "overflow: auto;");
			setAttribute("style", "width: 100%; height: 100%;text-align: left;");
			
			Row row = addRow();
			// The layout nests as follows: a bordered cell holds HeaderTable, which holds the
			// title row and then a body cell containing BodyTable.
			row.addCell(new HeaderTable(helper)).setClass("border");
		}
		
		protected void setTitle(String title) {
			titleCell.setInlayElement(title);
		}
		
		protected void addMessage(Element message) {
			// Appends to the message area, while setMessage below replaces its whole content.
			msgTextDiv.addInlayElement(message);
		}
		
		protected void setMessage(Element message) {
			msgTextDiv.setInlayElement(message);
		}
		
		protected void addButton(Button button) {
			buttonsCell.addInlayElement(button);
		}
		
		private class HeaderTable extends Table {
			protected HeaderTable(Helper helper) {
				super(helper);
				setAttribute("style", "width: 100%; height: 100%;");
				Row row = addRow();
				titleCell = row.addCell();
				titleCell.setClass("header");
				row = addRow();
				Cell cell = row.addCell(new BodyTable(helper));
				cell.setClass("body");
			}
		}

		private class BodyTable extends Table {
			protected BodyTable(Helper helper) {
				super(helper);
				setAttribute("style", "width: 100%; height: 100%;");
				Row row = addRow();
				Div iconDiv = new Div(helper);
				iconDiv.setAttribute("style", "width: 60px;");
				Cell cell = row.addCell(iconDiv); 
				cell.setClass("icon");
				// The icon column is a fixed 60px Div in a 40px-high cell, leaving the rest of the
				// row to the message.
				cell.setAttribute("style", "height: 40px; width:7%;");
				messageCell = row.addCell(msgTextDiv);
				row = addRow();
				cell = row.addCell();
				cell.setClass("sp_10px_row");			
				// The spacer and button rows span both columns of the icon/message row above.
				cell.setAttribute("colspan", "2");
				row = addRow();
				buttonsCell = row.addCell();
				buttonsCell.setClass("footer");
				buttonsCell.setAttribute("colspan", "2");
				buttonsCell.setAttribute("style", "width: 100%;");
			}
		}
	}
}
