/*
 * The in-page regular expression dialog (AdvancedRegExp): edits the page's pattern, retrieve ("$1":
 * first group) and not-match ("1"/"0") fields named at opening; OK sets is-regexp to "1". Uses rumutils.js.
 */
var g_regExpFields = null;

function showRegExpDialog(dialogId, html, regExpId, storeId, noMatchId, isRegExpId, noMatchLabel, matchLabel) {
	var old = document.getElementById(dialogId);
	if (old) old.parentNode.removeChild(old);
	var container = document.getElementById('dialogContainer') || document.body;
	container.appendChild(htmlToNodes(html));
	g_regExpFields = { regExp: regExpId, store: storeId, noMatch: noMatchId, isRegExp: isRegExpId, noMatchLabel: noMatchLabel, matchLabel: matchLabel };
	var isRegExp = rumField(isRegExpId), pattern = rumField(regExpId), store = rumField(storeId), noMatch = rumField(noMatchId);
	var asRegExp = isRegExp && isRegExp.value == '1';
	document.getElementById('regExpression').value = asRegExp && pattern ? pattern.value : '';
	document.getElementById('regExpStore').value = asRegExp && store ? store.value : '';
	var box = document.getElementById('regExpNoMatch');
	box.checked = noMatch != null && noMatch.value == '1';
	if (!noMatch) { box.style.display = 'none'; document.getElementById('regExpNoMatchLbl').style.display = 'none'; }
	OnMatchChange(dialogId);
	if (window.showDialog) showDialog(dialogId, true);
	else document.getElementById(dialogId).style.display = '';
}

function hideRegExpDialog(dialogId) {
	if (window.showDialog) showDialog(dialogId, false);
	var d = document.getElementById(dialogId);
	if (d) d.parentNode.removeChild(d);
}

/* "Does not match" ticked: the label says so, and nothing can be retrieved. */
function OnMatchChange(dialogId) {
	var no = document.getElementById('regExpNoMatch').checked;
	if (g_regExpFields) document.getElementById('regExpNoMatchLbl').textContent = no ? g_regExpFields.noMatchLabel : g_regExpFields.matchLabel;
	document.getElementById('regExpStore').disabled = no;
}

/* The expression the dialog holds. */
function getRexExpValue() {
	return document.getElementById('regExpression').value;
}

/* The dialog takes the given expression and retrieve value. */
function stepOverRegExpParams(regExp, store) {
	document.getElementById('regExpression').value = regExp;
	document.getElementById('regExpStore').value = store;
}

function getCheckedRegExp() {
	var text = document.getElementById('regExpression').value, re = null;
	try { if (text) re = new RegExp(text); } catch (ex) { re = null; }
	document.getElementById('regExErrorDiv').style.display = re ? 'none' : '';
	return re;
}

/* "$n" in the retrieve field stands for the n-th group of the match. */
function retrieveFromMatch(match, store) {
	return store.replace(/\$(\d)/g, function (all, n) { return match[parseInt(n, 10)] || ''; });
}

/* Shows whether the test text matches and, with a retrieve field, what would be retrieved. */
function testRegex() {
	var re = getCheckedRegExp(), out = document.getElementById('regExpTestResult');
	if (!re) { out.value = ''; return; }
	var match = re.exec(document.getElementById('regExpTestText').value), labels = g_regExpFields || {};
	var store = document.getElementById('regExpStore');
	var value = match ? (store.value && !store.disabled ? retrieveFromMatch(match, store.value) : match[0]) : '';
	out.value = match ? labels.matchLabel + ': ' + value : labels.noMatchLabel;
	document.getElementById('regExRetrieveErrorDiv').style.display = match && store.value && !store.disabled && !value ? '' : 'none';
}

function saveRegEx(dialogId) {
	if (!getCheckedRegExp() || !g_regExpFields) return false;
	var no = document.getElementById('regExpNoMatch').checked;
	setRumField(g_regExpFields.regExp, document.getElementById('regExpression').value);
	setRumField(g_regExpFields.store, no ? '' : document.getElementById('regExpStore').value);
	setRumField(g_regExpFields.noMatch, no ? '1' : '0');
	setRumField(g_regExpFields.isRegExp, '1');
	hideRegExpDialog(dialogId);
	return true;
}

function cancelRegEx(dialogId) {
	hideRegExpDialog(dialogId);
}
