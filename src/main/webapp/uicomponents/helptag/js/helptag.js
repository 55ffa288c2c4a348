/* The platform's help tag: help buttons call openHelpWindow(url), which opens the help page in its own window. */
function openHelpWindow(url) {
	var w = window.open(url, 'help', 'resizable,scrollbars,width=800,height=600');
	if (w) w.focus();
	return false;
}
