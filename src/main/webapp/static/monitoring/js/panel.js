/*
 * The console's panels: the tree panel can be hidden (onClickTogglePanel) and its divider dragged
 * to resize it (handleResizerMouseDown/Move/Up). Panels are absolutely placed by left/width.
 */
var g_resize = null;

function getNextPanelContainer(container) {
	for (var e = container.nextElementSibling; e; e = e.nextElementSibling)
		if (e.classList.contains('panelcontainer')) return e;
	return null;
}

function placeAfter(divider, left) {
	divider.style.left = left + 'px';
	var next = getNextPanelContainer(divider);
	if (next) next.style.left = (left + divider.offsetWidth) + 'px';
}

function onClickTogglePanel(dividerId, panelContainerId, showImage, hideImage, showText, hideText) {
	var divider = document.getElementById(dividerId + '___panelcontainer') || document.getElementById(dividerId);
	var panel = document.getElementById(panelContainerId);
	if (!divider || !panel) return;
	var hide = panel.style.display != 'none';
	panel.style.display = hide ? 'none' : '';
	placeAfter(divider, hide ? 0 : panel.offsetWidth);
	var imgs = divider.getElementsByTagName('img');
	for (var i = 0; i < imgs.length; i++) {
		imgs[i].src = hide ? showImage : hideImage;
		imgs[i].alt = imgs[i].title = hide ? showText : hideText;
	}
}

function togglePanel(panelContainerId) {
	var panel = document.getElementById(panelContainerId);
	if (panel) panel.style.display = panel.style.display == 'none' ? '' : 'none';
}

function handleResizerMouseDown(ev) {
	var divider = getAncestorByClass(ev.target, 'panelcontainer');
	var panel = divider && divider.previousElementSibling;
	if (!panel) return;
	g_resize = { divider: divider, panel: panel, x: ev.clientX, width: panel.offsetWidth };
	var mover = document.getElementById('moverdiv');
	if (mover) mover.style.display = 'block';
	ev.preventDefault();
}

function handleResizerMouseMove(ev) {
	if (!g_resize) return;
	var width = Math.max(50, g_resize.width + ev.clientX - g_resize.x);
	g_resize.panel.style.width = width + 'px';
	placeAfter(g_resize.divider, width);
}

function handleResizerMouseUp(ev) {
	if (!g_resize) return;
	g_resize = null;
	var mover = document.getElementById('moverdiv');
	if (mover) mover.style.display = 'none';
}
