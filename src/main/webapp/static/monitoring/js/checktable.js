/*
 * Contents tables: rows carry a check box named "id"; buttons in a pane's foot carry flags
 * (1: no row selected, 2: one row, 4: more than one) and enabledclass/disabledclass.
 */
function getRowCheckboxes(root) {
	var list = root ? root.querySelectorAll('input[type=checkbox]') : [], out = [];
	for (var i = 0; i < list.length; i++)
		if (list[i].name == 'id' || list[i].name == 'SELECT_ID') out.push(list[i]);
	return out;
}

function contentsEnableButtons(paneId) {
	var pane = document.getElementById(paneId);
	if (!pane) return;
	var boxes = getRowCheckboxes(pane), n = 0;
	for (var i = 0; i < boxes.length; i++) if (boxes[i].checked) n++;
	var want = n == 0 ? 1 : (n == 1 ? 2 : 4);
	var buttons = pane.querySelectorAll('.pane_foot button');
	for (var j = 0; j < buttons.length; j++) {
		var b = buttons[j], flags = b.getAttribute('flags');
		b.style.display = boxes.length > 0 || b.getAttribute('buttonType') == 'PanelAddButton' ? '' : 'none';
		if (flags == null) continue;
		var on = (parseInt(flags, 10) & want) != 0;
		b.disabled = !on;
		var cls = b.getAttribute(on ? 'enabledclass' : 'disabledclass');
		if (cls) b.className = cls;
	}
}

function updateContentsPanelButtons() {
	var panes = document.querySelectorAll('div.pane[id$="_pane"]');
	for (var i = 0; i < panes.length; i++) contentsEnableButtons(panes[i].id);
}

/* A row's check box was clicked. */
function contentsSelect(checkbox, url) {
	var pane = getAncestorByClass(checkbox, 'pane');
	setRowStyles(null);
	if (pane) contentsEnableButtons(pane.id);
	return true;
}

/* how: 'true' selects all, 'false' none, 'invert' flips. */
function contentsSelectAll(paneId, how) {
	var boxes = getRowCheckboxes(document.getElementById(paneId));
	for (var i = 0; i < boxes.length; i++)
		if (!boxes[i].disabled) boxes[i].checked = how == 'invert' ? !boxes[i].checked : how == 'true';
	setRowStyles(null);
	contentsEnableButtons(paneId);
}

function selectTableCheckboxs(root, checked) {
	var list = root.querySelectorAll('input[type=checkbox]');
	for (var i = 0; i < list.length; i++) if (!list[i].disabled) list[i].checked = String(checked) == 'true';
}

/* Rows alternate "even"/"odd"; a row whose check box is ticked is also "selected". */
function setRowStyles(tableId) {
	var tables = tableId ? [document.getElementById(tableId)] : document.querySelectorAll('table.object');
	for (var t = 0; t < tables.length; t++) {
		var table = tables[t];
		if (!table || !table.tBodies.length) continue;
		var rows = table.tBodies[0].rows;
		for (var i = 0; i < rows.length; i++) {
			var cb = rows[i].querySelector('input[type=checkbox]');
			rows[i].className = (i % 2 ? 'odd' : 'even') + (cb && cb.checked ? ' selected' : '');
		}
	}
}

function setRowsStyle(tableId) {
	setRowStyles(tableId);
}

/* Removes the ticked rows of a table (all rows when all is true); an empty table then shows noDataLabel. */
function deleteRows(tableId, all, noDataLabel) {
	var table = document.getElementById(tableId);
	if (!table) return;
	var body = table.tBodies.length ? table.tBodies[0] : table;
	for (var i = body.rows.length - 1; i >= 0; i--) {
		var cb = body.rows[i].querySelector('input[type=checkbox]');
		if (String(all) == 'true' || (cb && cb.checked)) body.deleteRow(i);
	}
	if (noDataLabel && body.rows.length == 0) body.insertRow(-1).insertCell(-1).textContent = noDataLabel;
}
