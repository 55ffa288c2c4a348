/*
 * Transaction thresholds of a script monitor. Each transaction <rid> has <rid>_checkbox, <rid>_ok,
 * <rid>_poor, <rid>_timeout, the order selects <rid>_ok_select / <rid>_poor_select (0: less than,
 * 1: greater than) and the hidden <rid>_thresholdsorder ("true" when greater is better); the "All"
 * row (checkboxAll, okAll, poorAll, timeoutAll, All_*_select, thresholdsorderAll) is applied to the
 * ticked transactions. thresholdChanged tells the server the thresholds were edited.
 */
var g_transaction_validation_msgs = window.g_transaction_validation_msgs || {};
var g_validation_formated_msgs = window.g_validation_formated_msgs || {};

function thresholdField(id) {
	return document.getElementById(id);
}

function getTransactionIds() {
	var boxes = document.querySelectorAll('input[type=checkbox][id$="_checkbox"]'), ids = [];
	for (var i = 0; i < boxes.length; i++) if (boxes[i].id != 'checkboxAll') ids.push(boxes[i].id.slice(0, -'_checkbox'.length));
	return ids;
}

function orderInputId(rid) {
	return rid == 'All' ? 'thresholdsorderAll' : rid + '_thresholdsorder';
}

function doThresholdChanged() {
	var e = thresholdField('thresholdChanged');
	if (e) e.value = 'true';
}

function doCheckAll() {
	var all = thresholdField('checkboxAll'), ids = getTransactionIds();
	for (var i = 0; i < ids.length; i++) thresholdField(ids[i] + '_checkbox').checked = all.checked;
}

/* One order select of rid changed: the other takes the opposite choice and the order is kept. */
function setThresholdOrder(rid, changed) {
	var ok = thresholdField(rid + '_ok_select'), poor = thresholdField(rid + '_poor_select');
	var reverse = changed == poor ? poor.selectedIndex == 0 : (ok ? ok.selectedIndex == 1 : false);
	if (ok) ok.selectedIndex = reverse ? 1 : 0;
	if (poor) poor.selectedIndex = reverse ? 0 : 1;
	var order = thresholdField(orderInputId(rid));
	if (order) order.value = String(reverse);
}

function doThresholdOrderChange(rid) {
	setThresholdOrder(rid, window.event ? window.event.target : null);
	doThresholdChanged();
}

function doTitleThresholdOrderChange(rid) {
	setThresholdOrder(rid, window.event ? window.event.target : null);
}

function applyThresholdsToSelectedTransactions() {
	var ids = getTransactionIds(), reverse = (thresholdField('thresholdsorderAll') || {}).value == 'true';
	for (var i = 0; i < ids.length; i++) {
		if (!thresholdField(ids[i] + '_checkbox').checked) continue;
		var parts = ['ok', 'poor', 'timeout'];
		for (var j = 0; j < parts.length; j++) {
			var from = thresholdField(parts[j] + 'All'), to = thresholdField(ids[i] + '_' + parts[j]);
			if (from && to && from.value !== '' && to.type != 'hidden') to.value = from.value;
		}
		if (thresholdField(ids[i] + '_ok_select')) {
			thresholdField(ids[i] + '_ok_select').selectedIndex = reverse ? 1 : 0;
			setThresholdOrder(ids[i], thresholdField(ids[i] + '_ok_select'));
		}
	}
	doThresholdChanged();
}

function thresholdError(key) {
	g_validation_msgs['VALIDATE_THRESHOLDS'] = g_transaction_validation_msgs[key] || key;
	return false;
}

/* ok > 0; poor not below ok (not above it when greater is better); timeout above poor; values in seconds, at least 1 ms. */
function validateThresholds(hook) {
	var ids = getTransactionIds();
	for (var i = 0; i < ids.length; i++) {
		var v = {}, names = { ok: 'OK', poor: 'POOR', timeout: 'OUTLIER' };
		for (var k in names) {
			var f = thresholdField(ids[i] + '_' + k);
			if (!f || f.value === '') continue;
			v[k] = parseFloat(f.value);
			if (isNaN(v[k]) || !/^\s*\d*\.?\d+\s*$/.test(f.value)) return thresholdError(names[k] + '_VALUE_IS_NOT_A_NUMBER');
			if (v[k] > 0 && v[k] < 0.001) return thresholdError('THRESHOLDS_TIME_RESOLUTIONS_LESS_THAN_1_MILLISECOND');
		}
		var reverse = (thresholdField(ids[i] + '_thresholdsorder') || {}).value == 'true';
		if (v.ok != null && v.ok <= 0) return thresholdError('OK_VALUE_MUST_BE_GREATER_THAN_0');
		if (v.ok != null && v.poor != null) {
			if (!reverse && v.poor < v.ok) return thresholdError('POOR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_TO_OK');
			if (reverse && v.ok < v.poor) return thresholdError('OK_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_TO_POOR');
		}
		if (v.timeout != null && v.poor != null && v.timeout <= v.poor) return thresholdError('OUTLIER_VALUE_MUST_BE_GREATER_THAN_POOR');
	}
	return true;
}

/* Every transaction description (<rid>_<hook value>) must fit g_maxlength characters. */
function validateThresholdsDescription(hook) {
	var list = document.querySelectorAll('textarea[id$="_' + hook.value + '"]');
	for (var i = 0; i < list.length; i++) {
		if (list[i].value.length > g_maxlength) {
			g_validation_msgs['VALIDATE_THRESHOLDS_DESCRIPTION'] = g_validation_formated_msgs['VALIDATE_THRESHOLDS_DESCRIPTION'];
			return false;
		}
	}
	return true;
}
