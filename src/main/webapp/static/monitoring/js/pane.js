/* Folding panes: the header image swaps src with srcAlt and the pane's body shows or hides. */
function toggleFoldedState(img) {
	var alt = img.getAttribute('srcAlt');
	img.setAttribute('srcAlt', img.getAttribute('src'));
	img.setAttribute('src', alt);
	var pane = getAncestorByClass(img, 'pane');
	if (!pane) return;
	for (var c = pane.firstElementChild; c; c = c.nextElementSibling) {
		if (c.classList.contains('body')) c.style.display = c.style.display == 'none' ? '' : 'none';
	}
	if (pane.id && typeof contentsEnableButtons == 'function') contentsEnableButtons(pane.id);
}
