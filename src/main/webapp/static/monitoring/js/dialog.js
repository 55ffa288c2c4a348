/*
 * Dialogs. In-page dialogs are written into dialogContainer and shown with showDialog(id, visible).
 * "Modal" dialogs are pages opened in a window of their own; they reach the console through window.opener.
 */
var SMALL_DIALOG_SIZE = { width: 450, height: 300 };
var MEDIUM_DIALOG_SIZE = { width: 700, height: 500 };
var BIG_DIALOG_SIZE = { width: 900, height: 650 };

function showDialog(id, visible) {
	var ids = ['dialogBackdrop', 'dialogContainer'];
	for (var i = 0; i < ids.length; i++) {
		var e = document.getElementById(ids[i]);
		if (e) e.style.display = visible ? 'block' : 'none';
	}
	var d = document.getElementById(id);
	if (d) d.style.display = visible ? '' : 'none';
	if (!visible) {
		var c = document.getElementById('dialogContainer');
		// emptied after the calling script, which may still send the dialog's form (a form dialog's OK)
		if (c && d && c.contains(d)) setTimeout(function () { if (c.contains(d)) c.innerHTML = ''; }, 0);
	}
}

/* An in-page message dialog keeps its message's size; a message too long for the window scrolls in its content div. */
function fixMessageDialogSize(id, contentId) {
	var d = document.getElementById(id);
	var c = d && d.querySelector('#' + contentId);
	if (c) c.style.maxHeight = Math.max(50, Math.round(window.innerHeight / 2)) + 'px';
}

function openModalDialog(opener, name, url, width, height, scroll) {
	var features = 'resizable,width=' + width + ',height=' + height + ',scrollbars=' + (scroll == 'yes' ? 'yes' : 'no');
	var w = (opener || window).open(url, name || 'modalDialog', features);
	if (!w) { showBusyBackdrop(false); alert('The browser blocked the dialog window; allow pop-ups for this site.'); return null; }
	w.focus();
	return w;
}

function dialogSize(size) {
	if (typeof size == 'string') size = window[size];
	return size || SMALL_DIALOG_SIZE;
}

function openRelativeModalDialog(url, size, scroll) {
	size = dialogSize(size);
	return openModalDialog(window, 'modalDialog', url, size.width, size.height, scroll);
}

/* Opens url in a dialog with the values of the form's named fields. */
function submitFormToModalDialog(url, size, scroll, formId, fieldIds) {
	return openRelativeModalDialog(appendFormParamsToUrl(url, formId, fieldIds || []), size, scroll);
}
