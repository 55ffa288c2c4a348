/*
 * RUM property helpers: the field checks the RUM renderers register in g_validation_fns, the
 * subnet dialog (Subnet) and its list (SubnetList), the URL lists (URLList) and the
 * transaction pages table (PageSelectionList).
 */
var g_validation_formated_msgs = window.g_validation_formated_msgs || {};
var g_defaultWSURL = window.g_defaultWSURL || '';

/* An element by id, else the first one with that name. */
function rumField(id, doc) {
	doc = doc || document;
	return id ? doc.getElementById(id) || doc.getElementsByName(id)[0] || null : null;
}

function rumFail(key) {
	if (g_validation_formated_msgs[key]) g_validation_msgs[key] = g_validation_formated_msgs[key];
	return false;
}

/* Names of RUM objects: not blank, and none of ; , " ' < > \ / | */
function validateRumObjectName(e) {
	if (e.value == '') return true;
	return /\S/.test(e.value) && !/[;,"'<>\\\/|]/.test(e.value) || rumFail('VALIDATE_RUM_OBJECT_NAME');
}

/* The engine web service URL: the default text or an http(s) URL. */
function validateEngineWSURL(e) {
	return e.value == '' || e.value == g_defaultWSURL || /^https?:\/\/[^\s\/:?#]+(:\d{1,5})?([\/?#]\S*)?$/i.test(e.value);
}

/* With the missing-links report ticked, the fields next to it need whole numbers above 0. */
function validateBrokenLinkReferrals(box) {
	if (!box.checked) return true;
	var cell = getNextSiblingByTagName(getAncestorByTagName(box, 'TD'), 'TD');
	var list = cell ? cell.querySelectorAll('input[type=text],input:not([type])') : [];
	for (var i = 0; i < list.length; i++)
		if (!/^\s*[1-9]\d*\s*$/.test(list[i].value)) return rumFail('VALIDATE_RUM_BROKEN_LINK_REF');
	return true;
}

/* A report's check box turns the fields of the cell next to it on or off (greyed). */
function disableObject(cell, disabled) {
	if (!cell) return;
	var list = cell.querySelectorAll('input,select,textarea');
	for (var i = 0; i < list.length; i++) list[i].disabled = disabled;
	cell.style.color = disabled ? '#808080' : '';
}

/* Subnet dialog: the CIDR mask is asked only for the "Mask" IP resolution (value 5). */
function onSubnetIPResSelect() {
	var label = document.getElementById('rumsubnetcidr_text');
	if (!label) return;
	var row = getAncestorByTagName(label, 'TR');
	var select = row.querySelector('select'), mask = row.querySelector('input[name=rumsubnetcidr]');
	var on = select != null && select.value == '5';
	label.style.display = on ? '' : 'none';
	if (mask) { mask.style.display = on ? '' : 'none'; mask.disabled = !on; }
}

function validateSingleSubnetCIDR(e) {
	return e.disabled || (/^\d{1,2}$/.test(e.value) && parseInt(e.value, 10) <= 32);
}

var SUBNET_LOCATION_FIELDS = ['country', 'state', 'city'];

function onSubnetLocationSelect() {
	var box = rumField('subnetselectphysicallocation');
	for (var i = 0; i < SUBNET_LOCATION_FIELDS.length; i++) {
		var f = rumField(SUBNET_LOCATION_FIELDS[i]);
		if (f) f.disabled = !(box && box.checked);
	}
}

/* A physical location needs a country; no part may hold ";" (the parts are stored as country;state;city). */
function validateSingleSubnetLocation(box) {
	if (!box.checked) return true;
	for (var i = 0; i < SUBNET_LOCATION_FIELDS.length; i++) {
		var f = rumField(SUBNET_LOCATION_FIELDS[i]);
		if (f && (f.value.indexOf(';') >= 0 || (i == 0 && !/\S/.test(f.value)))) return rumFail('VALIDATE_RUM_SUBNET_LOC');
	}
	return true;
}

var g_subnetRowId = null;

function setSubnetField(name, value) {
	var f = rumField(name);
	if (!f) return;
	if (f.type == 'checkbox') f.checked = value == 'on' || value == 'true' || value == '1';
	else f.value = value == null ? '' : value;
}

/* Fills the subnet dialog with the row being edited (rowId: the list's table id and row number from 1). */
function editSubnet(dialogId, rowId, name, fromIP, toIP, ipRes, latency, hostRes, physLoc, country, state, city, cidr) {
	g_subnetRowId = rowId;
	var values = { pname: name, subnetfromip: fromIP, subnettoip: toIP, ipresselect: ipRes, subnetlatency: latency,
		subnethostresolve: hostRes, subnetselectphysicallocation: physLoc, country: country, state: state, city: city };
	for (var k in values) setSubnetField(k, values[k]);
	var mask = document.querySelector('#rumsubnetcidr_text');
	mask = mask ? getAncestorByTagName(mask, 'TR').querySelector('input[name=rumsubnetcidr]') : rumField('rumsubnetcidr');
	if (mask) mask.value = cidr || '';
	onSubnetIPResSelect();
	onSubnetLocationSelect();
}

/* The subnet table of the list page: the one holding the subnet rows, else one whose id names subnets. */
function getSubnetTable(doc) {
	var e = doc.querySelector('input[name=rumsubnetnameval]');
	return e ? e.closest('table[id$="_table"]') : doc.querySelector('table[id*="subnet"][id$="_table"]');
}

/* OK of the subnet dialog: the list in the opener gets the new or edited row. */
function saveSubnet(dialogId) {
	if (!checkAllInputs('subnet_form_id')) return false;
	var doc = window.opener.document, table = getSubnetTable(doc);
	if (!table) { window.close(); return false; }
	var v = function (n) { var f = rumField(n); return f ? (f.type == 'checkbox' ? String(f.checked) : f.value) : ''; };
	var ipres = rumField('ipresselect'), row = getAncestorByTagName(document.getElementById('rumsubnetcidr_text'), 'TR');
	var loc = rumField('subnetselectphysicallocation');
	var location = loc && loc.checked ? [v('country'), v('state'), v('city')].join(';') : '';
	var hidden = { rumsubnetnameval: v('pname'), rumsubnetrangeval: v('subnetfromip') + '-' + v('subnettoip'),
		rumsubnetipresval: ipres ? ipres.value : '', rumsubnetlocationval: location, rumsubnetlatency: v('subnetlatency'),
		rumsubnethostresolution: v('subnethostresolve'),
		rumsubnetcidrmask: row && row.querySelector('input[name=rumsubnetcidr]') ? row.querySelector('input[name=rumsubnetcidr]').value : '' };
	var rows = [], all = table.querySelectorAll('tr');
	for (var i = 0; i < all.length; i++) if (all[i].querySelector('input[name=rumsubnetnameval]')) rows.push(all[i]);
	var n = g_subnetRowId ? parseInt(g_subnetRowId.substring(table.id.length), 10) : 0, target = rows[n - 1];
	if (!target) {
		target = doc.createElement('tr');
		target.id = table.id;
		target.insertCell(-1).innerHTML = '<input type="checkbox">';
		for (var c = 0; c < 4; c++) target.insertCell(-1);
		for (var h in hidden) target.insertCell(-1).innerHTML = '<input type="hidden" name="' + h + '">';
		removePlaceholderRows(table.tBodies[0] || table);
		(rows.length ? rows[0].parentNode : table.tBodies[0] || table).appendChild(target);
	}
	var texts = [hidden.rumsubnetnameval, hidden.rumsubnetrangeval, ipres && ipres.selectedIndex >= 0 ? ipres.options[ipres.selectedIndex].text : '', location];
	var first = target.querySelector('input[type=checkbox]') ? 1 : 0;
	for (var t = 0; t < texts.length; t++) target.cells[first + t].textContent = texts[t];
	for (var name in hidden) target.querySelector('input[name=' + name + ']').value = hidden[name];
	window.opener.fixListColoring && window.opener.fixListColoring(table.id);
	window.close();
	return true;
}

/* URL list: the next row number of the list (ids <table><n>_urldiv ...). */
function nextURLRowNumber(tableId) {
	var list = document.querySelectorAll('[id^="' + tableId + '"][id$="_urldiv"]'), n = 0;
	for (var i = 0; i < list.length; i++) n = Math.max(n, parseInt(list[i].id.substring(tableId.length), 10) || 0);
	return n + 1;
}

/*
 * "Add URL" of a URL list: a new row (hidden and not sent until the wizard fills it) with the six
 * fields, then the URL wizard for it. names: the full URL, protocol, host, port, path and parameters.
 */
function addURL(tableId, servletRoot, fullName, protocolName, hostName, portName, pathName, paramsName) {
	var table = document.getElementById(tableId);
	if (!table) return;
	var pending = table.querySelectorAll('tr[data-pendingurl]');
	for (var p = 0; p < pending.length; p++) pending[p].parentNode.removeChild(pending[p]);
	var n = nextURLRowNumber(tableId), id = tableId + n, row = document.createElement('tr');
	row.setAttribute('data-pendingurl', 'true');
	row.style.display = 'none';
	row.id = tableId;
	row.insertCell(-1).innerHTML = '<input type="checkbox">';
	var parts = [[fullName, '_urldiv'], [protocolName, '_protocol'], [portName, '_port'], [paramsName, '_params'], [hostName, '_host'], [pathName, '_path']];
	for (var i = 0; i < parts.length; i++) {
		var f = document.createElement('input');
		f.type = 'hidden'; f.name = parts[i][0]; f.id = id + parts[i][1]; f.disabled = true;
		var cell = row.insertCell(-1);
		cell.appendChild(f);
		if (i == 0) cell.appendChild(document.createTextNode(''));
	}
	removePlaceholderRows(table.tBodies.length ? table.tBodies[0] : table);
	(table.tBodies[0] || table).appendChild(row);
	var url = servletRoot + 'OpenModalDialog';
	var params = { modalDialogType: 'MULTI_URL_WIZARD_DIALOG_TYPE', URLTextElementId: id + '_urldiv', URLProtocolElementId: id + '_protocol',
		URLHostElementId: id + '_host', URLPortElementId: id + '_port', URLPathElementId: id + '_path', URLParamsElementId: id + '_params',
		URLParamsTableId: tableId };
	for (var k in params) url = appendUrlParam(url, k, params[k]);
	OpenNonModalChild(url, 'urlwizard', 'resizable,scrollbars,width=550,height=500');
}

/* Transaction pages: after a move or a tree change the rows take their stripes again. */
function updateSelectedPages() {
	setRowStyles('rumtxpname_table');
}
