/*
 * Buttons of a profile's host list: onListButtonClicked(url, form, names, modal, width, height) asks
 * url (relative to the servlets) with the values of the form's named fields; the answer opens the
 * dialog (a window of width x height) or runs in the page.
 */
function onListButtonClicked(url, form, names, modal, width, height) {
	url = appendFormParamsToUrl(url, form, names || []);
	if (String(modal) == 'true') {
		url = appendUrlParam(url, 'modaldialogfunction', 'openModalDialog');
		url = appendUrlParam(url, 'modaldialogwidth', width);
		url = appendUrlParam(url, 'modaldialogheight', height);
	}
	showBusyBackdrop(true);
	return loadXml(url);
}
