/*
 * Choosing scripts from the script repository. The pop-up window shows the folder's scripts (the
 * table in treeScriptTable, rows "treeTable<scriptId>") and the chosen ones (the table in
 * resultScriptTable, rows "resultTable<scriptId>"); OK copies the chosen rows into the result table of
 * the page that opened it, whose form sends each row's scriptHiddenId, scriptHiddenVersion and scriptHiddenName.
 */
var g_crsInitialIds = [];

function initScriptsSet(scriptId) {
	g_crsInitialIds.push(scriptId);
}

function crsBody(tableId, doc) {
	var t = (doc || document).getElementById(tableId);
	if (t && t.tagName != 'TABLE') t = t.querySelector('table');
	return t ? (t.tBodies.length ? t.tBodies[0] : t) : null;
}

function crsShowNoData(body, noDataLabel) {
	var rows = body.querySelectorAll('tr[id]');
	if (rows.length == 0 && noDataLabel && body.rows.length == 0) body.insertRow(-1).insertCell(-1).textContent = noDataLabel;
}

/* A tree row turned into a result row: new id, the version select in place of the version text. */
function crsResultRow(treeRow, scriptId) {
	var row = treeRow.cloneNode(true);
	row.id = 'resultTable' + scriptId;
	row.setAttribute('name', row.id);
	var cb = row.querySelector('input[type=checkbox]');
	if (cb) { cb.checked = false; cb.removeAttribute('onclick'); cb.disabled = false; }
	var hidden = row.querySelector('#hiddenVersion');
	var cell = row.querySelector('#defaultVersionText');
	if (hidden && cell) cell.innerHTML = hidden.value;
	return row;
}

function clickedScriptCbx(treeTableId, resultTableId, rowNum, noDataLabel, showEmptyLine) {
	var tree = crsBody(treeTableId), result = crsBody(resultTableId);
	if (!tree || !result) return;
	var row = tree.rows[parseInt(rowNum, 10)];
	if (!row || row.id.indexOf('treeTable') != 0) return;
	var scriptId = row.id.substring('treeTable'.length);
	var cb = row.querySelector('input[type=checkbox]');
	var existing = document.getElementById('resultTable' + scriptId);
	if (cb && cb.checked && !existing) {
		removePlaceholderRows(result);
		result.appendChild(crsResultRow(row, scriptId));
	} else if (cb && !cb.checked && existing) {
		existing.parentNode.removeChild(existing);
		crsShowNoData(result, noDataLabel);
	}
	setRowStyles(resultTableId);
}

function deleteResultTableRows(treeTableId, resultTableId, noDataLabel) {
	var result = crsBody(resultTableId);
	if (!result) return;
	var rows = result.querySelectorAll('tr[id]');
	for (var i = 0; i < rows.length; i++) {
		var cb = rows[i].querySelector('input[type=checkbox]');
		if (!cb || !cb.checked) continue;
		var treeRow = document.getElementById('treeTable' + rows[i].id.substring('resultTable'.length));
		var treeCb = treeRow && treeRow.querySelector('input[type=checkbox]');
		if (treeCb) treeCb.checked = false;
		rows[i].parentNode.removeChild(rows[i]);
	}
	crsShowNoData(result, noDataLabel);
	setRowStyles(resultTableId);
}

/* In the pop-up: starts from the rows the opener has chosen already. */
function populateResult(resultTableId) {
	var opener = window.opener;
	var from = opener && !opener.closed ? crsBody(resultTableId, opener.document) : null;
	var to = crsBody(resultTableId);
	if (!from || !to) return;
	var rows = from.querySelectorAll('tr[id]');
	if (rows.length) removePlaceholderRows(to);
	for (var i = 0; i < rows.length; i++) {
		if (document.getElementById(rows[i].id)) continue;
		to.appendChild(document.importNode(rows[i], true));
		var treeRow = document.getElementById('treeTable' + rows[i].id.substring('resultTable'.length));
		var cb = treeRow && treeRow.querySelector('input[type=checkbox]');
		if (cb) cb.checked = true;
	}
	setRowStyles(resultTableId);
}

/* OK in the pop-up: the opener's result table takes this window's rows. */
function closeCRSUI(resultTableId) {
	var opener = window.opener;
	var to = opener && !opener.closed ? crsBody(resultTableId, opener.document) : null;
	var from = crsBody(resultTableId);
	if (to && from) {
		while (to.rows.length) to.deleteRow(0);
		for (var i = 0; i < from.rows.length; i++) {
			var row = opener.document.importNode(from.rows[i], true);
			var cb = row.querySelector('input[type=checkbox]');
			if (cb) cb.checked = false;
			to.appendChild(row);
		}
		if (opener.setRowStyles) opener.setRowStyles(resultTableId);
	}
	window.close();
}

/* The folder's scripts were shown (treeScriptTable): the tables size their columns by themselves. */
function adjustFileTables(tableId) {
}

/* A script's reload box or version select changed: only a ticked box lets a version be chosen, and sends it. */
function editScriptVersionChanged(reloadBoxId, versionSelectId, versionFieldId) {
	var box = document.getElementById(reloadBoxId), select = document.getElementById(versionSelectId);
	select.disabled = !box.checked;
	document.getElementById(versionFieldId).value = box.checked ? select.value : '';
}

/* A result row's version was changed: the row sends the chosen version. */
function changeVersionSelectValue(scriptId, resultTableId) {
	var row = document.getElementById('resultTable' + scriptId);
	if (!row) return;
	var select = row.querySelector('select'), hidden = row.querySelector('input[name=scriptHiddenVersion]');
	if (select && hidden) hidden.value = select.value;
}
