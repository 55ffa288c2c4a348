/* In a dialog window: the inner pane takes the window's height less a margin, and scrolls. */
function fixModalDialogSize(id, marginHeight) {
	var e = document.getElementById(id);
	if (!e) return;
	var fit = function () {
		e.style.height = Math.max(50, window.innerHeight - (parseInt(marginHeight, 10) || 80)) + 'px';
		e.style.overflow = 'auto';
	};
	fit();
	window.addEventListener('resize', fit, false);
}
