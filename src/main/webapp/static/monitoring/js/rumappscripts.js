/*
 * RUM application settings: search patterns (AppSearchRadio; its ids end in rid), user detection
 * (AppUsrDtcSearch, AppUsrDtcPages), session templates, and URLs or IP ranges as the location
 * (AppLocationRadio, ConfirmationWithScripts). rumField and setRumField are in rumutils.js.
 */
function setSearchValid(rid, pattern) {
	var v = rumField('hdnvalid' + rid);
	if (v) v.value = pattern;
}

/* The pattern from "between ... and ...": before(.*)after, retrieving the first group. */
function betweenChanged(rid, patternId, storeId) {
	var b1 = rumField('between1' + rid).value, b2 = rumField('between2' + rid).value;
	var pattern = b1 || b2 ? b1 + '(.*)' + b2 : '';
	setRumField(patternId, pattern);
	setRumField(storeId, pattern ? '$1' : '');
	setSearchValid(rid, pattern);
}

function showSearchOption(rid, advanced) {
	rumField('between1' + rid).disabled = advanced;
	rumField('between2' + rid).disabled = advanced;
	rumField('advbtnid' + rid).disabled = !advanced;
	rumField('advspan' + rid).style.display = advanced ? '' : 'none';
}

/* option "0": between, "1": advanced (regular expression). */
function onPatternRadioClick(option, rid, patternId, storeId, isRegExpId) {
	var advanced = option == '1';
	showSearchOption(rid, advanced);
	setRumField(isRegExpId, advanced ? '1' : '0');
	if (!advanced) { betweenChanged(rid, patternId, storeId); return; }
	setRumField(patternId, rumField('advPattern' + rid).value);
	setRumField(storeId, rumField('advStore' + rid).value);
	setSearchValid(rid, rumField('advPattern' + rid).value);
}

/* After the regular expression dialog: the advanced fields show what it saved. */
function onAfterAdvanced(rid, patternId, storeId) {
	var pattern = rumField(patternId), store = rumField(storeId);
	rumField('advPattern' + rid).value = pattern ? pattern.value : '';
	rumField('advStore' + rid).value = store ? store.value : '';
	rumField('advspan' + rid).style.display = '';
	setSearchValid(rid, pattern ? pattern.value : '');
}

/* The whole search pattern on or off; back on, the chosen option decides what can be edited. */
function enableSearchPattern(rid, on) {
	var radios = [rumField('betweenRadioInput' + rid), rumField('advancedRadioInput' + rid)];
	for (var i = 0; i < radios.length; i++) if (radios[i]) radios[i].disabled = !on;
	if (!radios[0]) return;
	if (on) { showSearchOption(rid, radios[1].checked); return; }
	rumField('between1' + rid).disabled = rumField('between2' + rid).disabled = rumField('advbtnid' + rid).disabled = true;
	rumField('advspan' + rid).style.display = 'none';
}

/* User detection "search in": parameters (1) and IP address (3) need no field name; IP address needs no pattern. */
function searchInChange(patternId, storeId, isRegExpId) {
	var select = window.event ? window.event.target : null, tag = document.getElementById('fieldtag');
	if (!select || !tag) return;
	var field = tag.nextElementSibling;
	while (field && !/^(INPUT|SELECT|TEXTAREA)$/.test(field.tagName)) field = field.nextElementSibling;
	if (field) field.disabled = select.value == '1' || select.value == '3';
	enableSearchPattern('', select.value != '3');
}

/* Scanning all pages is refused while login pages are listed (evaluate is read by alertScript). */
function scanRadioChanged(option, scanAllRadioId, loginRadioId, scanAllId, alertScript) {
	var urls = document.getElementsByName('rumpageurl'), evaluate = false;
	for (var i = 0; i < urls.length; i++) if (urls[i].value && !urls[i].disabled) evaluate = option == '1';
	eval(alertScript);
	if (evaluate) { rumField(loginRadioId).checked = true; return; }
	setRumField(scanAllId, option == '1' ? '1' : '0');
}

var SESSION_TEMPLATE_COOKIES = { '1': 'JSESSIONID', '2': 'sap-contextid', '4': 'JSESSIONID', '5': 'CFID' };

/* A session template names the cookie itself, so the search pattern is not used. */
function onTemplateClick(rid, patternId, storeId, isRegExpId) {
	var select = window.event ? window.event.target : null;
	if (!select) return;
	var rows = select.closest('table').rows, field = rows.length > 1 ? rows[1].querySelector('input[type=text],input:not([type])') : null;
	var template = select.value != '0';
	if (field && SESSION_TEMPLATE_COOKIES[select.value]) field.value = SESSION_TEMPLATE_COOKIES[select.value];
	enableSearchPattern(rid, !template);
}

function locationWindow() {
	return document.getElementsByName('AppLocation').length || !window.opener ? window : window.opener;
}

function getLocationDataRows(table) {
	var out = [], rows = table && table.tBodies.length ? table.tBodies[0].rows : [];
	for (var i = 0; i < rows.length; i++) if (rows[i].querySelector('input[name]:not([type=checkbox])')) out.push(rows[i]);
	return out;
}

/* Choosing URLs (urlOption "1") or IP ranges: when the other kind is filled in, the user confirms (evalLocation is read by alertScript). */
function appLocationRadioChanged(urlOption, urlAddId, urlDelId, urlTableId, ipAddId, ipDelId, ipTableId, alertScript) {
	var evalLocation = getLocationDataRows(document.getElementById(urlOption == '1' ? ipTableId : urlTableId)).length > 0;
	eval(alertScript);
	if (!evalLocation) changeLocations(urlAddId, urlDelId, ipAddId, ipDelId, '');
}

/* From the confirmation: check the URL or IP choice, and empty the table of the other kind when deleteRows is "true". */
function updateLocationFlags(selectUrls, unselectedTableId, deleteRows) {
	var w = locationWindow(), radios = w.document.getElementsByName('AppLocation');
	for (var i = 0; i < radios.length; i++) radios[i].checked = (radios[i].id == 'urlLocRadio') == (selectUrls == 'true');
	w.g_clearedLocationTable = null;
	if (deleteRows != 'true') return;
	var rows = getLocationDataRows(w.document.getElementById(unselectedTableId));
	for (var j = 0; j < rows.length; j++) rows[j].parentNode.removeChild(rows[j]);
	w.g_clearedLocationTable = unselectedTableId;
}

/* The add and delete buttons of the chosen kind work, the others not; an emptied table says it has no data. */
function changeLocations(urlAddId, urlDelId, ipAddId, ipDelId, noDataLabel) {
	var w = locationWindow(), doc = w.document, url = doc.getElementById('urlLocRadio');
	var urls = url != null && url.checked, ids = [[urlAddId, urls], [urlDelId, urls], [ipAddId, !urls], [ipDelId, !urls]];
	for (var i = 0; i < ids.length; i++) { var b = doc.getElementById(ids[i][0]); if (b) b.disabled = !ids[i][1]; }
	var table = w.g_clearedLocationTable ? doc.getElementById(w.g_clearedLocationTable) : null;
	if (table && noDataLabel && table.tBodies.length && getLocationDataRows(table).length == 0) {
		var cell = table.tBodies[0].insertRow(-1).insertCell(-1);
		cell.colSpan = 20;
		cell.textContent = noDataLabel;
	}
	w.g_clearedLocationTable = null;
}
