/*
 * URL wizard (WizardDialog, MultiURLWizard, URLEditorDialog) and PageURL: protocol://host[:port]path[?query]
 * and its parts. RUM's "pageurlparameters" list: 0 no query, 1 all ("?*"), 2 listed and others
 * ("?a=1&*"), 3 and 4 listed only ("?a=1"). OK writes the URL (or its parts) into the opener's fields.
 */
var _urlCompErr = window._urlCompErr || '';

function wizardField(id) {
	return document.getElementById(id);
}

function showWizardError(id, show) {
	var e = wizardField(id);
	if (e) e.style.display = show ? '' : 'none';
}

function isRumParameters() {
	var p = wizardField('pageurlparameters');
	return p != null && p.tagName == 'SELECT';
}

function getParameterRows() {
	var table = wizardField('urlparamstable'), out = [];
	var rows = table ? table.querySelectorAll('tr') : [];
	for (var i = 0; i < rows.length; i++)
		if (rows[i].style.display != 'none' && rows[i].querySelector('[name=urlParamName]')) out.push(rows[i]);
	return out;
}

function getListedParameters() {
	var rows = getParameterRows(), out = [];
	for (var i = 0; i < rows.length; i++) {
		var name = rows[i].querySelector('[name=urlParamName]').value, value = rows[i].querySelector('[name=urlParamValue]');
		if (name) out.push(name + (value && value.style.display != 'none' && value.value ? '=' + value.value : ''));
	}
	return out.join('&');
}

/* Builds the URL from its parts; false (and the part's error shown) when the host or port is not valid. */
function createURL(allowAsteriskInPort) {
	var protocol = wizardField('pageurlprotocol'), host = wizardField('pageurlhost').value.replace(/^\s+|\s+$/g, '');
	var port = wizardField('pageurlport').value.replace(/^\s+|\s+$/g, ''), path = wizardField('pageurlpath').value;
	var hostOk = host == '' || /^[A-Za-z0-9*]([A-Za-z0-9.\-_*]*)$/.test(host);
	var portOk = port == '' || (/^\d{1,5}$/.test(port) && parseInt(port, 10) > 0 && parseInt(port, 10) < 65536) ||
		(String(allowAsteriskInPort) == 'true' && port == '*');
	showWizardError('hosterrordiv', !hostOk);
	showWizardError('porterrordiv', !portOk);
	if (path && path.charAt(0) != '/') path = '/' + path;
	var query = getListedParameters(), mode = isRumParameters() ? wizardField('pageurlparameters').selectedIndex : 3;
	if (mode == 0) query = '';
	else if (mode == 1) query = '*';
	else if (mode == 2) query = query ? query + '&*' : '*';
	var scheme = protocol.options[protocol.selectedIndex].text.toLowerCase();
	wizardField('urltextarea').value = scheme + '://' + host + (port ? ':' + port : '') + path + (query ? '?' + query : '');
	return hostOk && portOk && host != '';
}

function parseURL(url) {
	var m = /^\s*([A-Za-z]+):\/\/([^\/:?#]*)(?::([^\/?#]*))?([^?#]*)(?:\?([^#]*))?/.exec(url || '');
	return m ? { protocol: m[1], host: m[2], port: m[3] || '', path: m[4], query: m[5] || '' } : null;
}

/* In RUM the value of a parameter is given for POST parameters (type 1) only. */
function parameterTypeChange(select) {
	var row = getAncestorByTagName(select, 'TR'), value = row ? row.querySelector('[name=urlParamValue]') : null;
	if (value) value.style.display = select.selectedIndex == 1 ? '' : 'none';
}

function parametersTypeChange() {
	var table = wizardField('urlparamsdiv');
	if (table) table.style.display = wizardField('pageurlparameters').selectedIndex >= 2 ? '' : 'none';
}

function delRow(row) {
	if (row && row.parentNode) row.parentNode.removeChild(row);
}

/* A parameter row was added: its value field follows its type, and its name takes the focus. */
function doAfterAddParameter() {
	var rows = getParameterRows(), row = rows[rows.length - 1];
	if (!row) return;
	var type = row.querySelector('select[name=urlParamType]');
	if (type) parameterTypeChange(type);
	row.querySelector('[name=urlParamName]').focus();
}

function setURLParts(url) {
	var u = parseURL(url);
	if (!u) return false;
	var protocol = wizardField('pageurlprotocol');
	for (var i = 0; i < protocol.options.length; i++)
		if (protocol.options[i].text.toLowerCase() == u.protocol.toLowerCase()) protocol.selectedIndex = i;
	wizardField('pageurlhost').value = u.host;
	wizardField('pageurlport').value = u.port;
	wizardField('pageurlpath').value = u.path;
	var rows = getParameterRows();
	for (var r = 0; r < rows.length; r++) delRow(rows[r]);
	var params = u.query ? u.query.split('&') : [], any = false;
	for (var p = 0; p < params.length; p++) {
		if (params[p] == '*') { any = true; continue; }
		var row = expandTable('urlparamstable'), eq = params[p].indexOf('=');
		if (!row) break;
		row.querySelector('[name=urlParamName]').value = eq < 0 ? params[p] : params[p].substring(0, eq);
		var value = row.querySelector('[name=urlParamValue]'), type = row.querySelector('select[name=urlParamType]');
		if (value) value.value = eq < 0 ? '' : params[p].substring(eq + 1);
		if (type) { type.selectedIndex = eq < 0 ? 0 : 1; parameterTypeChange(type); }
	}
	if (isRumParameters()) {
		wizardField('pageurlparameters').selectedIndex = !u.query ? 0 : (params.length == 1 && any ? 1 : (any ? 2 : 3));
		parametersTypeChange();
	}
	return true;
}

function onUrlChange() {
	if (!wizardField('urltextarea').readOnly) setURLParts(wizardField('urltextarea').value);
}

function onApply() {
	if (setURLParts(wizardField('urltextarea').value)) createURL(isRumParameters());
}

/* The opener's field of that id, else its one field of that name (a form property's hidden input has no id). */
function openerField(id) {
	return id && window.opener ? window.opener.document.getElementById(id) || window.opener.document.getElementsByName(id)[0] : null;
}

/* Opening the wizard: the parts come from the opener's URL field refererId. */
function showURLWizardDialog(refererId, isPageURL) {
	var from = openerField(refererId);
	if (from && setURLParts(from.value)) createURL(String(isPageURL) == 'true');
	else if (isRumParameters()) parametersTypeChange();
	showWizardError('urlwizarderrormsg', false);
}

/* Parts mode: the URL comes from the opener's full URL field (the parts are written from it on OK). */
function showURLPartsWizardDialog(isRum, refererId, protocolId, hostId, portId, pathId, paramsId) {
	showURLWizardDialog(refererId, isRum);
}

/* Writes value into the opener's field id; a field of a new list row is switched on and its row shown. */
function setOpenerField(id, value) {
	var e = openerField(id);
	if (!e) return;
	e.value = value;
	e.disabled = false;
	var row = e.closest('tr');
	if (row && row.hasAttribute('data-pendingurl')) { row.removeAttribute('data-pendingurl'); row.style.display = ''; }
	if (e.type == 'hidden' && /_urldiv$/.test(id)) {
		var text = e.nextSibling;
		if (!text || text.nodeType != 3) text = e.parentNode.insertBefore(document.createTextNode(''), e.nextSibling);
		text.nodeValue = value;
	}
}

function checkWizardURL(errorDivId) {
	var ok = createURL(isRumParameters());
	showWizardError(errorDivId, !ok);
	return ok;
}

function saveURL(dialogId, refererId, errorDivId) {
	if (!checkWizardURL(errorDivId)) return false;
	setOpenerField(refererId, wizardField('urltextarea').value);
	window.close();
	return true;
}

/* OK in parts mode: the full URL and each part go to their own fields; parameter names may not hold "*". */
function saveURLParts(errorDivId, refererId, protocolId, hostId, portId, pathId, paramsId) {
	var rows = getParameterRows();
	for (var i = 0; i < rows.length; i++)
		if (rows[i].querySelector('[name=urlParamName]').value.indexOf('*') >= 0) { showWizardError('urlwizard_paramname_errormsg', true); return false; }
	showWizardError('urlwizard_paramname_errormsg', false);
	if (!checkWizardURL(errorDivId)) return false;
	var u = parseURL(wizardField('urltextarea').value);
	setOpenerField(refererId, wizardField('urltextarea').value);
	setOpenerField(protocolId, String(wizardField('pageurlprotocol').selectedIndex)); // the schema: 0 HTTP, 1 HTTPS
	setOpenerField(hostId, u.host);
	setOpenerField(portId, u.port);
	setOpenerField(pathId, u.path);
	setOpenerField(paramsId, u.query);
	if (window.opener.fixListColoring && openerField(refererId)) {
		var table = openerField(refererId).closest('table[id]');
		if (table) window.opener.fixListColoring(table.id);
	}
	window.close();
	return true;
}

function testURL(id) {
	var e = document.getElementById(id), url = e ? e.value.replace(/^\s+|\s+$/g, '') : '';
	if (!parseURL(url) || /[*\s]/.test(url)) { alert(_urlCompErr || url); return; }
	OpenNonModalChild(url, 'testurl', 'resizable,scrollbars,width=800,height=600');
}
