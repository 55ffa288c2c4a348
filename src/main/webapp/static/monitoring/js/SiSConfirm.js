/*
 * The monitoring-server confirmation dialog (SiSConfirmationDialog) runs its buttons' scripts in
 * the console window (window.opener: loadXml, getFormSubmitUrl, progress); its own page needs only
 * that the dialog closes when the console goes away.
 */
window.addEventListener('load', function () {
	setInterval(function () { if (!window.opener || window.opener.closed) window.close(); }, 2000);
}, false);
