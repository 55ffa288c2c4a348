/* Platform dialogs: actOpenDialog(url, dialogUrl, width, height) opens dialogUrl (or url) in a window of that size. */
function actOpenDialog(url, dialogUrl, width, height) {
	var w = window.open(dialogUrl || url, 'actdialog', 'resizable,scrollbars,width=' + (width || 900) + ',height=' + (height || 550));
	if (w) w.focus();
	return w;
}
