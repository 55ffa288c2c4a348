/*
 * The progress dialog of the console page (progressDialog___Title, ___divMessage, ___progressBar,
 * ___footer): synchronous actions show it until endSynchProgressAction; asynchronous ones send a form
 * and follow the work with updateProgress, which asks ProgressHandler again until the work is done.
 */
function progressPart(name) {
	return document.getElementById('progressDialog___' + name);
}

function setProgressVisible(visible) {
	var ids = ['progressDialogBackdrop', 'progressDialogContainer'];
	for (var i = 0; i < ids.length; i++) {
		var e = document.getElementById(ids[i]);
		if (e) e.style.display = visible ? 'block' : 'none';
	}
}

function showProgress(title, message, showBar) {
	if (!progressPart('Title')) return;
	progressPart('Title').textContent = title || '';
	progressPart('divMessage').textContent = message || '';
	progressPart('clock').style.display = '';
	progressPart('progressBar').style.display = showBar ? '' : 'none';
	progressPart('footer').style.display = 'none';
	var done = document.getElementById('progressComplete');
	if (done) done.style.width = '0%';
	setProgressVisible(true);
}

function startSynchProgressAction(title, message) {
	showProgress(title, message, false);
}

function startAsynchProgressAction(title, message, formId) {
	showProgress(title, message, true);
	loadXml(getFormSubmitUrl(document.getElementById(formId)));
}

/* The action ended: on success the dialog closes, else it shows the message and a Close button. */
function endSynchProgressAction(succeeded, message) {
	if (succeeded) { resetProgressDialog(); return; }
	if (!progressPart('Title')) { if (message) alert(message); return; }
	progressPart('clock').style.display = 'none';
	if (message) progressPart('divMessage').textContent = message;
	progressPart('footer').style.display = '';
	setProgressVisible(true);
}

function getProgressHandlerUrl(messageId) {
	var d = document.getElementById('progressDialog');
	var url = (d && d.getAttribute('cdurl') || '').replace(/[^\/]*$/, 'ProgressHandler');
	url = appendUrlParam(url, 'command', 'updateprogress');
	return appendUrlParam(url, 'msgid', messageId);
}

function updateProgress(messageId, done, percent, message, isError) {
	if (progressPart('Title')) {
		var bar = document.getElementById('progressComplete');
		if (bar) bar.style.width = Math.min(100, parseFloat(percent) || 0) + '%';
		progressPart('progressBar').style.display = '';
		if (message) progressPart('divMessage').textContent = message;
	}
	if (!done) {
		setTimeout(function () { loadXml(getProgressHandlerUrl(messageId)); }, 1000);
	} else if (isError) {
		endSynchProgressAction(false, message);
	} else {
		resetProgressDialog();
	}
}

function resetProgressDialog() {
	setProgressVisible(false);
	if (!progressPart('Title')) return;
	progressPart('divMessage').textContent = '';
	progressPart('footer').style.display = 'none';
	showBusyBackdrop(false);
}
