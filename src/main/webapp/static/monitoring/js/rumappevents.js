/*
 * RUM text pattern events (EventTextPattern, EventSearchInFields). The pattern field holds "match"
 * or "match ESC before(.*)after" (store "$1"); not-in and is-regexp are "1"/"0". Uses rumutils.js.
 */
var MATCH_FETCH_SEPARATOR = '\u001b';
var g_eventFields = { pattern: 'rumeventpattern', store: 'rumeventstore', notIn: 'rumeventnotin', isRegExp: 'rumeventisregexp' };
var ADVANCED_PATTERN_IDS = ['AdvancedPattern', 'AdvancedMatchLabel', 'AdvancedNoMatchLabel', 'AdvancedStore', 'AdvancedStoreLabel'];

function rememberEventFields(patternId, storeId, notInId, isRegExpId) {
	if (patternId) g_eventFields.pattern = patternId;
	if (storeId) g_eventFields.store = storeId;
	if (notInId) g_eventFields.notIn = notInId;
	if (isRegExpId) g_eventFields.isRegExp = isRegExpId;
}

function setEventValid(pattern) {
	var v = document.getElementById('hdnvalid');
	if (v) v.value = pattern;
}

/* The string option: pattern, store and not-in from the match, between and match/not-in fields. */
function setStringPattern() {
	var notIn = rumField('matchOrNot') ? rumField('matchOrNot').value == '1' : false;
	var box = rumField('betweenchkid'), fetch = '';
	if (box && box.checked && !notIn) fetch = rumField('between1id').value + '(.*)' + rumField('between2id').value;
	var pattern = rumField('matchid').value + (fetch ? MATCH_FETCH_SEPARATOR + fetch : '');
	setRumField(g_eventFields.pattern, pattern);
	setRumField(g_eventFields.store, fetch ? '$1' : '');
	setRumField(g_eventFields.notIn, notIn ? '1' : '0');
	setEventValid(pattern);
}

function setStringOptionEnabled(on) {
	var notIn = rumField('matchOrNot') && rumField('matchOrNot').value == '1', box = rumField('betweenchkid');
	rumField('matchid').disabled = !on;
	if (rumField('matchOrNot')) rumField('matchOrNot').disabled = !on;
	if (box) { box.disabled = !on || notIn; if (notIn) box.checked = false; }
	var between = on && box && box.checked;
	var ids = ['between1id', 'between2id'];
	for (var i = 0; i < ids.length; i++) {
		var b = rumField(ids[i]);
		if (!b) continue;
		b.disabled = !between;
		if (between) b.setAttribute('required', 'true'); else b.removeAttribute('required');
	}
	var adv = rumField('advbtnid');
	if (adv) adv.disabled = on;
}

/* option "1": the string option, "2": the advanced option. */
function onEventPatternRadioClick(option, patternId, storeId, notInId, isRegExpId) {
	rememberEventFields(patternId, storeId, notInId, isRegExpId);
	var advanced = option == '2';
	setStringOptionEnabled(!advanced);
	setRumField(g_eventFields.isRegExp, advanced ? '1' : '0');
	if (advanced) {
		setRumField(g_eventFields.pattern, rumField('AdvancedPattern').value);
		setRumField(g_eventFields.store, rumField('AdvancedStore').value);
		setRumField(g_eventFields.notIn, rumField('AdvancedNotIn').value || '0');
		showAdvancedPattern();
	} else {
		for (var i = 0; i < ADVANCED_PATTERN_IDS.length; i++) rumField(ADVANCED_PATTERN_IDS[i]).style.display = 'none';
		setStringPattern();
	}
}

function onBetweenCheckBoxChange(patternId, storeId, notInId) {
	rememberEventFields(patternId, storeId, notInId);
	setStringOptionEnabled(true);
	setStringPattern();
}

function onPatternKeyUp(srcId, patternId, storeId, notInId) {
	rememberEventFields(patternId, storeId, notInId);
	setStringPattern();
}

/* "Not in" cannot fetch a value between two strings. */
function OnInOrNotChange(notInId) {
	rememberEventFields(null, null, notInId);
	setStringOptionEnabled(true);
	setStringPattern();
}

/* The advanced option shows the expression the regular expression dialog saved. */
function showAdvancedPattern() {
	var pattern = rumField(g_eventFields.pattern), store = rumField(g_eventFields.store), notIn = rumField(g_eventFields.notIn);
	var no = notIn != null && notIn.value == '1', hasStore = store != null && store.value != '';
	rumField('AdvancedPattern').value = pattern ? pattern.value : '';
	rumField('AdvancedStore').value = hasStore ? store.value : '';
	rumField('AdvancedNotIn').value = no ? '1' : '0';
	var shown = { AdvancedPattern: true, AdvancedMatchLabel: !no, AdvancedNoMatchLabel: no, AdvancedStore: hasStore, AdvancedStoreLabel: hasStore };
	for (var id in shown) rumField(id).style.display = shown[id] ? '' : 'none';
	setEventValid(pattern ? pattern.value : '');
}

function afterAdvancedSaved() {
	showAdvancedPattern();
}

/* "Search in": POST and GET parameters (1) search all of them; a header (0) or the content (2) name a field. */
function onSearchInTypeChanged() {
	var select = window.event && window.event.target && window.event.target.tagName == 'SELECT' ? window.event.target : rumField('rumeventmatchintype');
	var field = rumField('inTxtId'), all = rumField('allParamsString');
	if (!select || !field) return;
	field.disabled = select.value == '1';
	if (select.value == '1') field.value = all ? all.value : '';
	else if (all && field.value == all.value) field.value = select.value == '0' ? 'Cookie' : '';
	onSearchInKeyUp();
}

function onSearchInKeyUp() {
	var field = rumField('inTxtId');
	if (field) setRumField('rumeventmatchin', field.value);
}
