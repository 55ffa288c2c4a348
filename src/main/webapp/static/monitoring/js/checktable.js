/*
 * Contents tables: rows carry a check box named "id"; buttons in a pane's foot (or its button panel, on the Views page) carry flags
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
	var buttons = pane.querySelectorAll('.pane_foot button, #buttonpanel button');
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

/*
 * Check-list tables (CheckListTable): the table's attributesToFetch names the row attributes that go
 * with a ticked row; the check cell of a ticked row holds a hidden field for each (id: the cell's id
 * and the attribute), so the form sends the ticked rows. The ticks are remembered for a sort.
 */
var g_checkBoxCache = {};

function resetCheckBoxCache(tableId) {
	g_checkBoxCache[tableId] = {};
}

/* The row check box in the cell cellId was clicked. */
function onCheckBoxClick(cellId) {
	var cell = document.getElementById(cellId);
	var box = cell && cell.querySelector('input[maincheckbox]');
	var table = box && getAncestorByTagName(cell, 'TABLE');
	if (!table) return true;
	var row = getAncestorByTagName(cell, 'TR'), attrs = (table.getAttribute('attributesToFetch') || '').split(',');
	for (var i = 0; i < attrs.length; i++) {
		var field = attrs[i] && document.getElementById(cellId + attrs[i]);
		if (box.checked && attrs[i] && !field && row.hasAttribute(attrs[i])) {
			field = document.createElement('input');
			field.type = 'hidden';
			field.id = cellId + attrs[i];
			field.name = attrs[i];
			field.value = row.getAttribute(attrs[i]);
			cell.appendChild(field);
		} else if (!box.checked && field) {
			field.parentNode.removeChild(field);
		}
	}
	if (!g_checkBoxCache[table.id]) resetCheckBoxCache(table.id);
	g_checkBoxCache[table.id][cellId] = box.checked;
	return true;
}

/* The select all/none/invert buttons of a check-list table: how is 'true', 'false' or 'invert'. */
function selectAllCheckBoxWithBusy(tableId, how) {
	showBusyBackdrop(true);
	var table = document.getElementById(tableId);
	var boxes = table ? table.querySelectorAll('input[maincheckbox]') : [];
	for (var i = 0; i < boxes.length; i++) {
		var want = how == 'invert' ? !boxes[i].checked : how == 'true';
		if (!boxes[i].disabled && boxes[i].checked != want) boxes[i].click();
	}
	showBusyBackdrop(false);
}

/* After a sort (the table's onsort) the boxes take the ticks remembered for them. */
function restoreFromSort(tableId) {
	var ticks = g_checkBoxCache[tableId] || {};
	for (var cellId in ticks) {
		var cell = document.getElementById(cellId), box = cell && cell.querySelector('input[maincheckbox]');
		if (box) box.checked = ticks[cellId];
	}
}

/* Rows alternate "even"/"odd"; a row whose check box is ticked is also "selected". The id may name the element holding the table. */
function setRowStyles(tableId) {
	var e = tableId && document.getElementById(tableId);
	var tables = tableId ? [e && e.tagName != 'TABLE' ? e.querySelector('table') : e] : document.querySelectorAll('table.object');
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
