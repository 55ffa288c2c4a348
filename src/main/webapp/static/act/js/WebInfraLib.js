/* The platform's pop-up windows for the script repository: openCRSWindow(url, resultTableId) and openCRSFoldersWindow(url). */
function openCRSWindow(url, resultTableId) {
	var w = window.open(url, 'crswindow', 'resizable,scrollbars,width=720,height=620');
	if (w) w.focus();
	if (typeof showBusyBackdrop == 'function') showBusyBackdrop(false);
	return w;
}

function openCRSFoldersWindow(url) {
	var w = window.open(url, 'crsfolderswindow', 'resizable,scrollbars,width=720,height=620');
	if (w) w.focus();
	return w;
}
