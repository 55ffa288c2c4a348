package com.pelletra.ui.monitor.property;

import com.pelletra.element.Helper;
import com.pelletra.element.StyledCheckListTable;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.util.Format;

public final class CheckListItemTable extends StyledCheckListTable {
	
	/**
	 * The max string size in a check list table. if longer than this will be
	 * trimmed
	 */
	private static final int TRIMMING_SIZE = 40;
	/**
	 * Builds a check list table with one row for each of the given items.
	 * 
	 * @param helper
	 *            the helper object
	 */
	public CheckListItemTable(Helper helper, String id, int buttons,
			boolean readOnly, String[] data, String column, boolean checked) {
		super(helper, id, buttons, readOnly);
		buildTableBody(data, column, checked);
	}

	private void buildTableBody(String[] data, String column, boolean checked) {
		for (int i = 0; i < data.length; i++) {
			// Even-indexed rows get the alternating flag, so row 0, 2, 4 share one style.
			Table.Row row = addRow(checked, ((i % 2 == 0) ? true
					: false));

			String instanceName = data[i];
			// Only the displayed text is trimmed to 40 characters; the name, title and row
			// attribute keep the full string.
			Text instanceNameTextElement = new Text(Format.trimToSize(
					instanceName, TRIMMING_SIZE));

			Table.Cell cell = row.addCell(instanceNameTextElement);
			cell.setAttribute("name", instanceName);
			cell.setAttribute("title", instanceName);
			cell.setAttribute("style", "width: 100%;");

			row.setAttribute(column, instanceName);
		}

		// The column attribute set on each row is what the table fetches for checked rows.
		addAttributesToFetch(new String[] { column });
	}


}
