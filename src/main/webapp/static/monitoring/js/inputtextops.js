/*
 * A field that depends on another: it is enabled when the master list holds activateValue or the
 * master check box is ticked (or, with activateValue false, not ticked). When clear is true a
 * field that gets disabled also loses its value.
 */
function setDependedEnabled(id, on, clear) {
	var e = document.getElementById(id);
	if (!e) return;
	e.disabled = !on;
	if (!on && String(clear) == 'true' && 'value' in e && e.type != 'checkbox') e.value = '';
}

function selectonchange(select, id, activateValue, clear) {
	setDependedEnabled(id, select.value == activateValue, clear);
}

function checkboxClicked(box, id, activateValue, clear) {
	setDependedEnabled(id, box.checked == (String(activateValue) != 'false'), clear);
}
