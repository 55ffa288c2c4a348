/* Toolbar buttons are table cells with a "handler" attribute holding the script their click runs. */
function onMouseOverToolbarButton(cell) { cell.classList.add('over'); }
function onMouseOutToolbarButton(cell) { cell.classList.remove('over'); cell.classList.remove('down'); }
function onMouseDownToolbarButton(cell) { cell.classList.add('down'); }
function onMouseUpToolbarButton(cell) { cell.classList.remove('down'); }

function onClickToolbarButton(cell) {
	if (cell.getAttribute('disabled') != null) return false;
	var handler = cell.getAttribute('handler');
	if (handler) new Function(handler).call(cell);
	return false;
}
