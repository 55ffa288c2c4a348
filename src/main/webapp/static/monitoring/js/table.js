/*
 * Expandable tables: the last row is a hidden template; expandTable(tableId) adds a visible copy
 * whose field names lose the template suffix "$fhna$" (then deleteSelectedRows removes ticked rows).
 */
function expandTable(tableId) {
	var table = document.getElementById(tableId);
	if (!table || !table.tBodies.length) return null;
	var rows = table.tBodies[0].rows, template = null;
	for (var i = rows.length - 1; i >= 0; i--)
		if (rows[i].style.display == 'none') { template = rows[i]; break; }
	if (!template) return null;
	var row = template.cloneNode(true);
	row.style.display = '';
	var fields = row.querySelectorAll('[name]');
	for (var j = 0; j < fields.length; j++) fields[j].name = fields[j].name.replace('$fhna$', '');
	template.parentNode.insertBefore(row, template);
	setRowStyles(tableId);
	return row;
}

/* Deletes the rows whose check box is ticked (from all tables when tableId is not found). */
function deleteSelectedRows(tableId) {
	var table = document.getElementById(tableId);
	if (!table || !table.tBodies.length) return;
	var rows = table.tBodies[0].rows;
	for (var i = rows.length - 1; i >= 0; i--) {
		var cb = rows[i].querySelector('input[type=checkbox]');
		if (cb && cb.checked && rows[i].style.display != 'none') rows[i].parentNode.removeChild(rows[i]);
	}
	setRowStyles(tableId);
}

function deleteRow(tableId, rowId) {
	var row = document.getElementById(rowId);
	if (row) row.parentNode.removeChild(row);
	setRowStyles(tableId);
}

function removeLastTableRow(tableId, noDataLabel) {
	var table = document.getElementById(tableId);
	if (!table || !table.rows.length) return;
	table.deleteRow(table.rows.length - 1);
	if (noDataLabel && table.tBodies.length && table.tBodies[0].rows.length == 0)
		table.tBodies[0].insertRow(-1).insertCell(-1).textContent = noDataLabel;
}

function fixListColoring(tableId) {
	setRowStyles(tableId);
}

/* Moves the ticked (or selected) row of a table one place up or down. */
function moveSelectedRow(tableId, direction) {
	reorderSelectedRows(tableId, direction);
}

function reorderSelectedRows(tableId, direction) {
	var table = document.getElementById(tableId);
	if (!table || !table.tBodies.length) return;
	var rows = Array.prototype.slice.call(table.tBodies[0].rows).filter(function (r) {
		var cb = r.querySelector('input[type=checkbox],input[type=radio]');
		return cb && cb.checked;
	});
	if (direction == 'down') rows.reverse();
	for (var i = 0; i < rows.length; i++) {
		var r = rows[i], other = direction == 'up' ? r.previousElementSibling : r.nextElementSibling;
		if (!other || rows.indexOf(other) >= 0 || other.querySelector('th')) continue;
		if (direction == 'up') r.parentNode.insertBefore(r, other); else r.parentNode.insertBefore(other, r);
	}
	setRowStyles(tableId);
}
