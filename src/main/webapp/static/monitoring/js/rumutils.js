/*
 * RUM property helpers: the field checks the RUM renderers register in g_validation_fns, the
 * subnet dialog (Subnet) and its list (SubnetList), the URL lists (URLList) and the
 * transaction pages table (PageSelectionList).
 */
var g_validation_formated_msgs = window.g_validation_formated_msgs || {};
var g_defaultWSURL = window.g_defaultWSURL || '';

function rumField(id, doc) {
	doc = doc || document;
	return id ? doc.getElementById(id) || doc.getElementsByName(id)[0] || null : null;
}

function setRumField(id, value) {
	var e = rumField(id);
	if (e) { e.value = value; e.disabled = false; }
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

/* The CIDR mask field of the IP resolution (the form may hold another field of that name). */
function getSubnetMask() {
	var label = document.getElementById('rumsubnetcidr_text');
	return label ? getAncestorByTagName(label, 'TR').querySelector('input[name=rumsubnetcidr]') : rumField('rumsubnetcidr');
}

/* Fills the subnet dialog with the row being edited (rowId: the list's table id and row number from 1). */
function editSubnet(dialogId, rowId, name, fromIP, toIP, ipRes, latency, hostRes, physLoc, country, state, city, cidr) {
	g_subnetRowId = rowId;
	var values = { pname: name, subnetfromip: fromIP, subnettoip: toIP, ipresselect: ipRes, subnetlatency: latency,
		subnethostresolve: hostRes, subnetselectphysicallocation: physLoc, country: country, state: state, city: city };
	for (var k in values) {
		var f = rumField(k);
		if (f && f.type == 'checkbox') f.checked = /^(on|true|1)$/.test(values[k]);
		else if (f) f.value = values[k] == null ? '' : values[k];
	}
	if (getSubnetMask()) getSubnetMask().value = cidr || '';
	onSubnetIPResSelect();
	onSubnetLocationSelect();
}

function newListRow(doc, table, count, names) {
	var row = doc.createElement('tr');
	row.id = table.id;
	row.insertCell(-1).innerHTML = '<input type="checkbox">';
	for (var c = 0; c < count; c++) row.insertCell(-1);
	for (var i = 0; i < names.length; i++) row.insertCell(-1).innerHTML = '<input type="hidden" name="' + names[i] + '">';
	var body = table.tBodies[0] || table;
	removePlaceholderRows(body);
	body.appendChild(row);
	return row;
}

/* OK of the subnet dialog: the subnet list of the opener gets the new or edited row. */
function saveSubnet(dialogId) {
	if (!checkAllInputs('subnet_form_id')) return false;
	var doc = window.opener.document, e = doc.querySelector('input[name=rumsubnetnameval]');
	var table = e ? e.closest('table[id$="_table"]') : doc.querySelector('table[id*="subnet"][id$="_table"]');
	var v = function (n) { var f = rumField(n); return !f ? '' : f.type == 'checkbox' ? String(f.checked) : f.value; };
	var ipres = rumField('ipresselect'), loc = rumField('subnetselectphysicallocation');
	var location = loc && loc.checked ? [v('country'), v('state'), v('city')].join(';') : '';
	var hidden = { rumsubnetnameval: v('pname'), rumsubnetrangeval: v('subnetfromip') + '-' + v('subnettoip'),
		rumsubnetipresval: v('ipresselect'), rumsubnetlocationval: location, rumsubnetlatency: v('subnetlatency'),
		rumsubnethostresolution: v('subnethostresolve'), rumsubnetcidrmask: getSubnetMask() ? getSubnetMask().value : '' };
	if (table) {
		var rows = [], all = table.querySelectorAll('tr');
		for (var i = 0; i < all.length; i++) if (all[i].querySelector('input[name=rumsubnetnameval]')) rows.push(all[i]);
		var row = rows[g_subnetRowId ? parseInt(g_subnetRowId.substring(table.id.length), 10) - 1 : -1] || newListRow(doc, table, 4, Object.keys(hidden));
		var texts = [hidden.rumsubnetnameval, hidden.rumsubnetrangeval, ipres && ipres.selectedIndex >= 0 ? ipres.options[ipres.selectedIndex].text : '', location];
		for (var t = 0; t < texts.length; t++) row.cells[t + 1].textContent = texts[t];
		for (var name in hidden) row.querySelector('input[name=' + name + ']').value = hidden[name];
		window.opener.fixListColoring(table.id);
	}
	window.close();
	return true;
}

/*
 * "Add URL" of a URL list: a new row <table><n> (hidden, its fields off, until the wizard fills it)
 * with the fields of the full URL, protocol, host, port, path and parameters, then the URL wizard.
 */
function addURL(tableId, servletRoot, fullName, protocolName, hostName, portName, pathName, paramsName) {
	var table = document.getElementById(tableId);
	if (!table) return;
	var old = table.querySelectorAll('tr[data-pendingurl]'), list = table.querySelectorAll('[id$="_urldiv"]'), n = 0;
	for (var p = 0; p < old.length; p++) old[p].parentNode.removeChild(old[p]);
	for (var i = 0; i < list.length; i++) n = Math.max(n, parseInt(list[i].id.substring(tableId.length), 10) || 0);
	var id = tableId + (n + 1), suffixes = ['_urldiv', '_protocol', '_port', '_params', '_host', '_path'];
	var row = newListRow(document, table, 0, [fullName, protocolName, portName, paramsName, hostName, pathName]);
	row.setAttribute('data-pendingurl', 'true');
	row.style.display = 'none';
	var fields = row.querySelectorAll('input[type=hidden]');
	for (var f = 0; f < fields.length; f++) { fields[f].id = id + suffixes[f]; fields[f].disabled = true; }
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
