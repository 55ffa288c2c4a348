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

/* "0": a preset from the list, "1": a custom recurrence. */
function onRecurrenceRadionItemClick() {
	var custom = scheduleRadioValue('edit.schedule.recurrence.radio') == '1';
	var preset = scheduleField('recurrenceStaticOptionsSelect');
	if (preset) preset.disabled = custom;
	for (var i = 0; i < SCHEDULE_CUSTOM_IDS.length; i++) {
		var e = scheduleField(SCHEDULE_CUSTOM_IDS[i]);
		if (e) e.disabled = !custom;
	}
	showScheduleError('edit.schedule.invalid.interval', false);
}

function setGMTOffsetEnabled(on) {
	scheduleField('edit.schedule.timezone.offset_from_gmt.hours').disabled = !on;
	scheduleField('edit.schedule.timezone.offset_from_gmt.minutes').disabled = !on;
}

function onHostRadioClick() { setGMTOffsetEnabled(false); }
function onGMTRadioClick() { setGMTOffsetEnabled(true); }

function onDefaultBPMRadioClick() {
	var e = scheduleField('edit.schedule.start_offset.start_offset_sec');
	e.disabled = true;
	e.value = '0';
	showScheduleError('edit.offset.invalid.value', false);
}

function onUserDefinedRadioClick() {
	scheduleField('edit.schedule.start_offset.start_offset_sec').disabled = false;
}

function isCustomRecurrence() {
	return scheduleRadioValue('edit.schedule.recurrence.radio') == '1';
}

/* ", GMT", ", GMT+02:00", ", GMT-05:30" or "" for host time. */
function getGMTSuffix() {
	if (scheduleRadioValue('edit.schedule.timezone.select') != 'gmt') return '';
	var h = scheduleField('edit.schedule.timezone.offset_from_gmt.hours').value;
	var m = scheduleField('edit.schedule.timezone.offset_from_gmt.minutes').value;
	if (h == '00' && m == '00') return ', GMT';
	return ', GMT' + (h.charAt(0) == '-' ? '-' : '+') + h.replace(/^[+-]/, '') + ':' + m;
}

function getIntervalMinutes() {
	var v = scheduleField('edit.schedule.recurrence.interval').value.replace(/^\s+|\s+$/g, '');
	if (!/^\d+$/.test(v)) return -1;
	return parseInt(v, 10) * (scheduleField('edit.schedule.recurrence.interval.metrics').value == 'schedule.metrics.hours' ? 60 : 1);
}

/* names: the day names to use, indexed 0 (Sun) to 6. */
function getDaysText(names, allWeek) {
	var f = parseInt(scheduleField('edit.schedule.recurrence.days.from').value, 10);
	var t = parseInt(scheduleField('edit.schedule.recurrence.days.to').value, 10);
	if ((t + 1) % 7 == f) return allWeek;
	return f == t ? names[f] : names[f] + ' - ' + names[t];
}

function getHoursText(allDay) {
	var f = parseInt(scheduleField('edit.schedule.recurrence.hours.from').value, 10);
	var t = parseInt(scheduleField('edit.schedule.recurrence.hours.to').value, 10);
	return f == t ? allDay : pad2(f) + ':00 - ' + pad2(t) + ':00';
}

/* The schedule text the server parses. */
function getScheduleDescription() {
	if (!isCustomRecurrence()) return scheduleField('recurrenceStaticOptionsSelect').value + getGMTSuffix();
	var hours = scheduleField('edit.schedule.recurrence.interval.metrics').value == 'schedule.metrics.hours';
	var n = parseInt(scheduleField('edit.schedule.recurrence.interval').value, 10);
	return 'Every ' + n + (hours ? ' hour(s), ' : ' minute(s), ') + getDaysText(SCHEDULE_DAYS, 'all week') + ', ' +
		getHoursText('all day') + getGMTSuffix();
}

/* The same schedule in the user's language, for the schedules list. */
function getScheduleDisplayText() {
	if (!isCustomRecurrence()) {
		var s = scheduleField('recurrenceStaticOptionsSelect');
		return s.options[s.selectedIndex].text + getGMTSuffix();
	}
	var text = function (id) { var e = scheduleField(id); return e ? e.value : ''; };
	var hours = scheduleField('edit.schedule.recurrence.interval.metrics').value == 'schedule.metrics.hours';
	var names = [], days = scheduleField('edit.schedule.recurrence.days.from').options;
	for (var i = 0; i < days.length; i++) names.push(days[i].text.substring(0, 3));
	return text('edit.schedule.i18n.every') + ' ' + parseInt(scheduleField('edit.schedule.recurrence.interval').value, 10) + ' ' +
		text(hours ? 'edit.schedule.i18n.hours' : 'edit.schedule.i18n.minutes') + ', ' +
		getDaysText(names, text('edit.schedule.i18n.all_week')) + ', ' + getHoursText(text('edit.schedule.i18n.all_day')) + getGMTSuffix();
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
		var m = getIntervalMinutes();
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
	scheduleField('schedule.0.string').value = getScheduleDescription();
	scheduleField('schedule.0.start_offset_sec').value = String(getStartOffsetSec());
}

/* OK of the editor opened from the schedules list: the list's row takes the schedule. */
function onSetButtonClick() {
	var sec = getStartOffsetSec();
	var secText = sec < 0 ? scheduleField('edit.schedule.i18n.bpm_default').value : sec + ' ' + scheduleField('edit.schedule.i18n.seconds').value;
	window.opener.setEditedSchedule(getScheduleDescription(), getScheduleDisplayText(), sec, secText);
	window.close();
}

/*
 * The OK buttons call validate(). validation.js defines a general validate() too, and the page's
 * script files come in no fixed order, so the editor's check is put in place once the page is read.
 */
window.addEventListener('DOMContentLoaded', function () {
	if (scheduleField('edit.schedule.recurrence.interval')) window.validate = validateSchedule;
}, false);
