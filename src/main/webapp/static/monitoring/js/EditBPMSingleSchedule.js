/*
 * Editor of one BPM schedule (EditBPMSingleScheduleContainer). The schedule is written as the text
 * the server parses: "Every N minute(s)|hour(s), all week|Day[ - Day], all day|HH:MM - HH:MM[, GMT[+|-hh:mm]]";
 * day selects hold 0 (Sun) to 6 (Sat), hour selects 0 to 23; a start offset of -1 is the BPM default.
 */
var SCHEDULE_DAYS = ['Sun', 'Mon', 'Tue', 'Wed', 'Thu', 'Fri', 'Sat'];
var SCHEDULE_CUSTOM_IDS = ['edit.schedule.recurrence.interval', 'edit.schedule.recurrence.interval.metrics',
	'edit.schedule.recurrence.days.from', 'edit.schedule.recurrence.days.to',
	'edit.schedule.recurrence.hours.from', 'edit.schedule.recurrence.hours.to'];

function scheduleField(id) {
	return document.getElementById(id);
}

function scheduleRadioValue(name) {
	var r = document.querySelector('input[name="' + name + '"]:checked');
	return r ? r.value : null;
}

function showScheduleError(id, show) {
	var e = scheduleField(id);
	if (e) e.style.display = show ? '' : 'none';
}

function pad2(n) {
	return (n < 10 ? '0' : '') + n;
}

function setFieldsDisabled(ids, disabled) {
	for (var i = 0; i < ids.length; i++) {
		var e = scheduleField(ids[i]);
		if (e) e.disabled = disabled;
	}
}

function isCustomRecurrence() {
	return scheduleRadioValue('edit.schedule.recurrence.radio') == '1';
}

/* "0": a preset from the list, "1": a custom recurrence. */
function onRecurrenceRadionItemClick() {
	setFieldsDisabled(['recurrenceStaticOptionsSelect'], isCustomRecurrence());
	setFieldsDisabled(SCHEDULE_CUSTOM_IDS, !isCustomRecurrence());
	showScheduleError('edit.schedule.invalid.interval', false);
}

var GMT_OFFSET_IDS = ['edit.schedule.timezone.offset_from_gmt.hours', 'edit.schedule.timezone.offset_from_gmt.minutes'];
function onHostRadioClick() { setFieldsDisabled(GMT_OFFSET_IDS, true); }
function onGMTRadioClick() { setFieldsDisabled(GMT_OFFSET_IDS, false); }

function onDefaultBPMRadioClick() {
	var e = scheduleField('edit.schedule.start_offset.start_offset_sec');
	e.disabled = true;
	e.value = '0';
	showScheduleError('edit.offset.invalid.value', false);
}

function onUserDefinedRadioClick() {
	scheduleField('edit.schedule.start_offset.start_offset_sec').disabled = false;
}

/* ", GMT", ", GMT+02:00", ", GMT-05:30" or "" for host time. */
function getGMTSuffix() {
	if (scheduleRadioValue('edit.schedule.timezone.select') != 'gmt') return '';
	var h = scheduleField(GMT_OFFSET_IDS[0]).value, m = scheduleField(GMT_OFFSET_IDS[1]).value;
	if (h == '00' && m == '00') return ', GMT';
	return ', GMT' + (h.charAt(0) == '-' ? '-' : '+') + h.replace(/^[+-]/, '') + ':' + m;
}

function selectNumber(id) {
	return parseInt(scheduleField(id).value, 10);
}

/*
 * The schedule as the server parses it (words null) or, for the list, in the user's words:
 * words.every, minutes, hours, all_week, all_day from the page, the day names from the day list.
 */
function getScheduleText(words) {
	if (!isCustomRecurrence()) {
		var s = scheduleField('recurrenceStaticOptionsSelect');
		return (words ? s.options[s.selectedIndex].text : s.value) + getGMTSuffix();
	}
	var w = words || { every: 'Every', minutes: 'minute(s)', hours: 'hour(s)', all_week: 'all week', all_day: 'all day', days: SCHEDULE_DAYS };
	var hours = scheduleField('edit.schedule.recurrence.interval.metrics').value == 'schedule.metrics.hours';
	var f = selectNumber('edit.schedule.recurrence.days.from'), t = selectNumber('edit.schedule.recurrence.days.to');
	var days = (t + 1) % 7 == f ? w.all_week : (f == t ? w.days[f] : w.days[f] + ' - ' + w.days[t]);
	var hf = selectNumber('edit.schedule.recurrence.hours.from'), ht = selectNumber('edit.schedule.recurrence.hours.to');
	var time = hf == ht ? w.all_day : pad2(hf) + ':00 - ' + pad2(ht) + ':00';
	return w.every + ' ' + selectNumber('edit.schedule.recurrence.interval') + ' ' + (hours ? w.hours : w.minutes) + ', ' + days + ', ' + time + getGMTSuffix();
}

function getScheduleWords() {
	var w = { days: [] }, keys = ['every', 'minutes', 'hours', 'all_week', 'all_day'];
	for (var i = 0; i < keys.length; i++) w[keys[i]] = scheduleField('edit.schedule.i18n.' + keys[i]).value;
	var days = scheduleField('edit.schedule.recurrence.days.from').options;
	for (var d = 0; d < days.length; d++) w.days.push(days[d].text.substring(0, 3));
	return w;
}

function getStartOffsetSec() {
	if (scheduleRadioValue('edit.schedule.start_offset.select') != 'user_defined') return -1;
	var v = scheduleField('edit.schedule.start_offset.start_offset_sec').value.replace(/^\s+|\s+$/g, '');
	return /^\d+$/.test(v) ? parseInt(v, 10) : null;
}

/* The interval must lie within the limits the page gives (minutes); a user-defined offset must be a whole number of seconds. */
function validateSchedule() {
	var ok = true;
	if (isCustomRecurrence()) {
		var v = scheduleField('edit.schedule.recurrence.interval').value.replace(/^\s+|\s+$/g, '');
		var m = /^\d+$/.test(v) ? parseInt(v, 10) * (scheduleField('edit.schedule.recurrence.interval.metrics').value == 'schedule.metrics.hours' ? 60 : 1) : -1;
		var min = parseInt(scheduleField('edit.schedule.min.interval').value, 10);
		var max = parseInt(scheduleField('edit.schedule.max.interval').value, 10);
		ok = m >= 0 && !(m < min) && !(m > max);
		showScheduleError('edit.schedule.invalid.interval', !ok);
	}
	var offsetOk = getStartOffsetSec() != null;
	showScheduleError('edit.offset.invalid.value', !offsetOk);
	return ok && offsetOk;
}

/* OK of the one-schedule dialog: the form sends schedule.0.string and schedule.0.start_offset_sec. */
function onSubmit() {
	scheduleField('schedule.0.string').value = getScheduleText(null);
	scheduleField('schedule.0.start_offset_sec').value = String(getStartOffsetSec());
}

/* OK of the editor opened from the schedules list: the list's row takes the schedule. */
function onSetButtonClick() {
	var sec = getStartOffsetSec();
	var secText = sec < 0 ? scheduleField('edit.schedule.i18n.bpm_default').value : sec + ' ' + scheduleField('edit.schedule.i18n.seconds').value;
	window.opener.setEditedSchedule(getScheduleText(null), getScheduleText(getScheduleWords()), sec, secText);
	window.close();
}

/*
 * The OK buttons call validate(). validation.js defines a general validate() too, and the page's
 * script files come in no fixed order, so the editor's check is put in place once the page is read.
 */
window.addEventListener('DOMContentLoaded', function () {
	if (scheduleField('edit.schedule.recurrence.interval')) window.validate = validateSchedule;
}, false);
