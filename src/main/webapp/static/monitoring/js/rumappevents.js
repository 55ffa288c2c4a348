/*
 * RUM text pattern events (EventTextPattern, EventSearchInFields). The page's pattern field holds
 * "match" or "match ESC fetch", where fetch is "before(.*)after" for "between ... and ..."; the
 * store field is "$1" when a value is fetched; not-in is "1"/"0"; is-regexp is "1" for the
 * advanced (regular expression) option, set through the regular expression dialog.
 */
var MATCH_FETCH_SEPARATOR = '\u001b';
var g_eventFields = { pattern: 'rumeventpattern', store: 'rumeventstore', notIn: 'rumeventnotin', isRegExp: 'rumeventisregexp' };
var ADVANCED_PATTERN_IDS = ['AdvancedPattern', 'AdvancedMatchLabel', 'AdvancedNoMatchLabel', 'AdvancedStore', 'AdvancedStoreLabel'];

function eventField(id) {
	return id ? document.getElementById(id) || document.getElementsByName(id)[0] || null : null;
}

function setEventField(id, value) {
	var e = eventField(id);
	if (e) { e.value = value; e.disabled = false; }
}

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
	var notIn = eventField('matchOrNot') ? eventField('matchOrNot').value == '1' : false;
	var box = eventField('betweenchkid'), fetch = '';
	if (box && box.checked && !notIn) fetch = eventField('between1id').value + '(.*)' + eventField('between2id').value;
	var pattern = eventField('matchid').value + (fetch ? MATCH_FETCH_SEPARATOR + fetch : '');
	setEventField(g_eventFields.pattern, pattern);
	setEventField(g_eventFields.store, fetch ? '$1' : '');
	setEventField(g_eventFields.notIn, notIn ? '1' : '0');
	setEventValid(pattern);
}

function setStringOptionEnabled(on) {
	var notIn = eventField('matchOrNot') && eventField('matchOrNot').value == '1', box = eventField('betweenchkid');
	eventField('matchid').disabled = !on;
	if (eventField('matchOrNot')) eventField('matchOrNot').disabled = !on;
	if (box) { box.disabled = !on || notIn; if (notIn) box.checked = false; }
	var between = on && box && box.checked;
	var ids = ['between1id', 'between2id'];
	for (var i = 0; i < ids.length; i++) {
		var b = eventField(ids[i]);
		if (!b) continue;
		b.disabled = !between;
		if (between) b.setAttribute('required', 'true'); else b.removeAttribute('required');
	}
	var adv = eventField('advbtnid');
	if (adv) adv.disabled = on;
}

/* option "1": the string option, "2": the advanced option. */
function onEventPatternRadioClick(option, patternId, storeId, notInId, isRegExpId) {
	rememberEventFields(patternId, storeId, notInId, isRegExpId);
	var advanced = option == '2';
	setStringOptionEnabled(!advanced);
	setEventField(g_eventFields.isRegExp, advanced ? '1' : '0');
	if (advanced) {
		setEventField(g_eventFields.pattern, eventField('AdvancedPattern').value);
		setEventField(g_eventFields.store, eventField('AdvancedStore').value);
		setEventField(g_eventFields.notIn, eventField('AdvancedNotIn').value || '0');
		showAdvancedPattern();
	} else {
		for (var i = 0; i < ADVANCED_PATTERN_IDS.length; i++) eventField(ADVANCED_PATTERN_IDS[i]).style.display = 'none';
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
	var pattern = eventField(g_eventFields.pattern), store = eventField(g_eventFields.store), notIn = eventField(g_eventFields.notIn);
	var no = notIn != null && notIn.value == '1', hasStore = store != null && store.value != '';
	eventField('AdvancedPattern').value = pattern ? pattern.value : '';
	eventField('AdvancedStore').value = hasStore ? store.value : '';
	eventField('AdvancedNotIn').value = no ? '1' : '0';
	var shown = { AdvancedPattern: true, AdvancedMatchLabel: !no, AdvancedNoMatchLabel: no, AdvancedStore: hasStore, AdvancedStoreLabel: hasStore };
	for (var id in shown) eventField(id).style.display = shown[id] ? '' : 'none';
	setEventValid(pattern ? pattern.value : '');
}

function afterAdvancedSaved() {
	showAdvancedPattern();
}

/* "Search in": POST and GET parameters (1) search all of them; a header (0) or the content (2) name a field. */
function onSearchInTypeChanged() {
	var select = window.event && window.event.target && window.event.target.tagName == 'SELECT' ? window.event.target : eventField('rumeventmatchintype');
	var field = eventField('inTxtId'), all = eventField('allParamsString');
	if (!select || !field) return;
	field.disabled = select.value == '1';
	if (select.value == '1') field.value = all ? all.value : '';
	else if (all && field.value == all.value) field.value = select.value == '0' ? 'Cookie' : '';
	onSearchInKeyUp();
}

function onSearchInKeyUp() {
	var field = eventField('inTxtId');
	if (field) setEventField('rumeventmatchin', field.value);
}
