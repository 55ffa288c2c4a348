/* Tables of repeated property values: rows with a ticked check box are deleted or moved up/down. */
function getCheckedRows(tableId) {
	var table = document.getElementById(tableId), out = [];
	if (!table || !table.tBodies.length) return out;
	var rows = table.tBodies[0].rows;
	for (var i = 0; i < rows.length; i++) {
		var cb = rows[i].querySelector('input[type=checkbox]');
		if (cb && cb.checked) out.push(rows[i]);
	}
	return out;
}

/* The delete button asks for confirmation only when a row is ticked. */
function showConfirmationMessage(tableId) {
	return getCheckedRows(tableId).length > 0;
}

function deleteSelectedRows(tableId) {
	var rows = getCheckedRows(tableId);
	for (var i = 0; i < rows.length; i++) rows[i].parentNode.removeChild(rows[i]);
	setRowStyles(tableId);
}

/* direction: 'up' or 'down' */
function reorderSelectedRows(tableId, direction) {
	var rows = getCheckedRows(tableId);
	if (direction == 'down') rows.reverse();
	for (var i = 0; i < rows.length; i++) {
		var r = rows[i];
		if (direction == 'up' && r.previousElementSibling && rows.indexOf(r.previousElementSibling) < 0) r.parentNode.insertBefore(r, r.previousElementSibling);
		if (direction == 'down' && r.nextElementSibling && rows.indexOf(r.nextElementSibling) < 0) r.parentNode.insertBefore(r.nextElementSibling, r);
	}
	setRowStyles(tableId);
}
