/*
 * The schedules list of a BPM profile (EditBPMMultipleSchedulesDialog). Row i ("schedule.<i>") holds
 * the hidden schedule.<i>.string and schedule.<i>.start_offset_sec the server reads from 0 up to
 * the first gap, so rows are renumbered after a delete. New and edit open the one-schedule editor
 * (ActiveAgentProfileServlet, ShowEditScheduleDialog), which hands the result to setEditedSchedule;
 * schedule.edit.row_id names the row being edited (-1: a new one).
 */
var SCHEDULES_FORM_ID = 'element.schedulesform';
var SCHEDULES_TABLE_ID = 'schedules.table';
var DEFAULT_SCHEDULE = 'Every 15 minute(s), all week, all day';

function getScheduleRows() {
	var table = document.getElementById(SCHEDULES_TABLE_ID), out = [];
	for (var i = 0; table && i < table.rows.length; i++)
		if (/^schedule\.\d+$/.test(table.rows[i].id)) out.push(table.rows[i]);
	return out;
}

function scheduleValue(id) {
	var e = document.getElementById(id);
	return e ? e.value : '';
}

function openScheduleEditor(rowId, description, offsetSec, title) {
	document.getElementById('schedule.edit.row_id').value = rowId;
	var action = document.getElementById('edit.schedule.action');
	if (action) action.value = rowId < 0 ? 'add' : 'edit';
	var url = appendUrlParam('ActiveAgentProfileServlet', 'MethodName', 'ShowEditScheduleDialog');
	url = appendUrlParam(url, 'schedule_description', description);
	url = appendUrlParam(url, 'start_offset_sec', offsetSec);
	url = appendUrlParam(url, 'offset_from_gmt_min', scheduleValue('default.offset.from.GMT.minute'));
	url = appendUrlParam(url, 'edit_dialog_title', title);
	url = appendFormParamsToUrl(url, SCHEDULES_FORM_ID, ['SELECT_ID', 'HOST_NUMBER_PARAMETER', 'plocationlist']);
	OpenNonModalChild(url, 'editschedule', 'resizable,scrollbars,width=620,height=660');
}

function onAddButtonClick() {
	openScheduleEditor(-1, DEFAULT_SCHEDULE, -1, scheduleValue('schedule.i18n.new.schedule.title'));
}

function onEditButtonClick(row) {
	var i = parseInt(row.id.substring('schedule.'.length), 10);
	openScheduleEditor(i, scheduleValue('schedule.' + i + '.string'), scheduleValue('schedule.' + i + '.start_offset_sec'),
		scheduleValue('schedule.i18n.edit.schedule.title'));
}

/* Row ids and the ids and names of their fields follow the row order again. */
function renumberScheduleRows() {
	var rows = getScheduleRows();
	for (var i = 0; i < rows.length; i++) {
		rows[i].id = 'schedule.' + i;
		var fields = rows[i].querySelectorAll('input[id^="schedule."]');
		for (var j = 0; j < fields.length; j++) {
			fields[j].id = fields[j].id.replace(/^schedule\.\d+\./, 'schedule.' + i + '.');
			if (fields[j].name) fields[j].name = fields[j].id;
		}
		rows[i].className = i % 2 ? 'odd' : 'even';
	}
}

function onDeleteButtonClick() {
	var rows = getScheduleRows();
	for (var i = 0; i < rows.length; i++) {
		var box = rows[i].querySelector('input[type=checkbox]');
		if (box && box.checked) rows[i].parentNode.removeChild(rows[i]);
	}
	renumberScheduleRows();
}

function validateAtLeastOneSchedule() {
	var ok = getScheduleRows().length > 0;
	var e = document.getElementById('noscheduleerrormsg');
	if (e) e.style.display = ok ? 'none' : '';
	return ok;
}

function setScheduleCell(cell, text, hiddenName, hiddenValue) {
	cell.textContent = cell.title = text;
	var e = cell.appendChild(document.createElement('input'));
	e.type = 'hidden';
	e.id = e.name = hiddenName;
	e.value = hiddenValue;
}

function addScheduleRow(i) {
	var header = document.getElementById(SCHEDULES_TABLE_ID).rows[0], row = document.createElement('tr');
	row.id = 'schedule.' + i;
	row.innerHTML = '<td class="select"><input type="checkbox"></td><td class="value"></td><td></td><td class="value"></td>' +
		'<td class="buttons"><button type="button" class="bu_edit" onclick="onEditButtonClick(this.parentNode.parentNode);"></button></td>';
	row.querySelector('button').title = scheduleValue('schedule.i18n.button.edit.title');
	header.parentNode.appendChild(row);
	return row;
}

/* Called by the one-schedule editor with the schedule text, its display text, the offset (-1: default) and its display text. */
function setEditedSchedule(description, displayText, offsetSec, offsetText) {
	var rows = getScheduleRows(), i = parseInt(scheduleValue('schedule.edit.row_id'), 10);
	var row = i >= 0 && i < rows.length ? rows[i] : addScheduleRow(i = rows.length);
	setScheduleCell(row.cells[1], displayText, 'schedule.' + i + '.string', description);
	setScheduleCell(row.cells[3], offsetText, 'schedule.' + i + '.start_offset_sec', String(offsetSec));
	document.getElementById('schedule.edit.row_id').value = '-1';
	renumberScheduleRows();
	validateAtLeastOneSchedule();
}
