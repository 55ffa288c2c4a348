/*
 * Builds a block with a scrolling div around an editable table, followed by a button bar. The add
 * button calls the client function expandTable with the table id and then runs the caller's
 * script; the delete button does the same with deleteSelectedRows. The inner table renders a
 * header row with an empty first column for row checkboxes. Just before its HTML is produced, it
 * appends a hidden template row holding a checkbox and one element per column. Data rows added
 * through addRow get names numbered by a running row count, and the table registers dynamic.js and
 * table.js, which getScriptFiles gathers up the tree.
 */
package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.TextInput;
import com.pelletra.util.JavaScript;

import java.lang.reflect.Constructor;

/**
 * A table with rows that can be added or removed dynamically.
 */
public class ExpandableTable extends Div {

	private MainTable table;

	public ExpandableTable(Helper helper, String tableId, String[] names, String[] titles, Element[] elements, String[] widths, String addTitle, String addScript, String delScript) {
		super(helper);
		Div mainDiv = new Div(helper);
		// Fixed height with overflow auto, so many rows scroll inside the block instead of growing
		// the page.
		mainDiv.setAttribute("style", "width: 100%; height: 127px; overflow: auto;");
		table = new MainTable(helper, names, titles, widths, elements);
		table.setId(tableId);
		mainDiv.addInlayElement(table);
		
		addInlayElement(mainDiv);
		addInlayElement(createButtonBar(addTitle, addScript, delScript, tableId));
	}
	
	private Element createButtonBar(String addTitle, String addScript, String delScript, String tableId) {
		ButtonBar bar = new ButtonBar(helper);
		Button addButt = new Button(helper);
		addButt.setLabel(addTitle);
		addButt.setType(Button.BUTTON_TYPE_BUTTON);
		// The client expand call comes first, so the caller's addScript runs after the new row
		// exists.
		StringBuffer script = new StringBuffer(JavaScript.getFunctionCall("expandTable", JavaScript.String2JavaScriptString(tableId)));
		JavaScript.appendScript(script, addScript);
		addButt.setOnClick(script.toString());
		bar.addRightButton(addButt);
		
		script = new StringBuffer(JavaScript.getFunctionCall("deleteSelectedRows", JavaScript.String2JavaScriptString(tableId)));
		JavaScript.appendScript(script, delScript);
		Button delBut = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_DELETE);
		delBut.setOnClick(script.toString());
		bar.addLeftButton(delBut);
		bar.setAttribute("style", "height: 23px;");
		return bar;
	}
	
	public void setCellsAttributes(String[] attrsNameValue) {
		// Reaches the inner table's private String array, which is distinct from the inherited
		// attribute map.
		table.attributes = attrsNameValue;
	}
	
	private class MainTable extends Table {
		/**
		 * Appended after each column name in the reflection-built template row.
		 */
		public static final String HIDDEN_NAME_PREFIX = "$fhna$";
		private String[] tableTitles, tableElements;
		private String[] elementNames;
		private Element[] elementsObjs;

		private String[] tableWidths, attributes; 
		Row emptyRow;
		/**
		 * Counts data rows added through addRow; the first one gets suffix 1.
		 */
		private int dataRowsCount = 0;
		
		public MainTable(Helper helper, String[] names, String[] titles, String[] widths, Element[] elements) {
			super(helper);
			setClass("multiplecardinality");
			
			tableTitles = titles;
			elementNames = names;
			elementsObjs = elements;
			tableWidths = widths;
			
			createTitleRow(titles, widths);
			
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "table.js"));
		}
		
		public void setElements(Element[] elements) {
			elementsObjs = elements;
		}
		
		private void createTitleRow(String[] titles, String[] widths) {
			Row row = addRow();
			Cell cell = row.addCell("&nbsp;", true);
			cell.setClass("header");
			// Titles and widths are read by the same index, so a widths array shorter than titles
			// throws.
			for (int i = 0; i < titles.length; i++) {
				cell = row.addCell(titles[i], true);
				cell.setClass("header");
				cell.setAttribute("style", new StringBuffer().append("width: ").append(widths[i]).append(";").toString());
			}
		}
		
		private void createEmptyRow() {
			try {
				emptyRow = addRow();
				// The template row is hidden so the client script can copy it.
				emptyRow.setAttribute("style", "display: none");
				
				emptyRow.addCell(new CheckBoxInput(helper));
				if (elementsObjs != null) {
					assert tableTitles.length == elementsObjs.length;
					for (int i = 0; i < elementsObjs.length; i++) {
						Cell cell = emptyRow.addCell(elementsObjs[i]);
						setCellAttributes(cell);
					}
				} else {
					assert tableTitles.length == tableElements.length;
					for (int i = 0; i < tableElements.length; i++) {
						// Each entry must name a class with a public constructor taking a Helper.
						Class elementClass = Class.forName(tableElements[i]);
						Constructor constructor = elementClass.getConstructor(new Class [] {Helper.class});
						Element element = (Element)constructor.newInstance(new Object[] {helper});
						element.setName(new StringBuffer().append(elementNames[i]).append(HIDDEN_NAME_PREFIX).toString());
						Cell cell = emptyRow.addCell(element);
						setCellAttributes(cell);
					}
				}
			} catch (ClassCastException cce) {
				throw cce;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		private void setCellAttributes(Cell cell) {
			if (attributes != null) {
				for (int i = 0; i < attributes.length; i++) {
					// Each entry is stored as an attribute name with a null value, which is
					// rendered as written, with no value.
					cell.setAttribute(attributes[i]);
				}
			}
		}
		
		public Row addRow(String[] colvalues) {
			Row newRow = addRow();
			dataRowsCount++;
			for (int i = 0; i < colvalues.length; i++) {
				// With elementNames[0] "qty", the second data row's first input is named "qty2". A
				// values array longer than elementNames throws.
				newRow.addCell(new TextInput(helper, new StringBuffer().append(elementNames[i]).append(dataRowsCount).toString(), colvalues[i]));
			}
			return newRow;
		}

		public Row addRow(Element[] colelements) {
			Row newRow = addRow();
			dataRowsCount++;
			for (int i = 0; i < colelements.length; i++) {
				String name = colelements[i].getName();
				if (name  != null) {
					// Elements with no name are added unchanged; named ones get the row number
					// appended, and the passed element is modified in place.
					colelements[i].setName(                    
							new StringBuffer().append(name).append(dataRowsCount).toString());
				}
				newRow.addCell(colelements[i]);
			}
			return newRow;
		}
		
		public void setCellsAttributes(String[] attrsNameValue) {
			attributes = attrsNameValue;
		}
		
		public String getInnerHtml() {
			// Building the template row here places it after all data rows that were added before
			// rendering.
			createEmptyRow();
			return super.getInnerHtml();
		}
		
	}

}
