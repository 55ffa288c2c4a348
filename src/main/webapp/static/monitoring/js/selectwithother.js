/* A list with an "other" text field: choosing in the list fills the field; typing selects the list's matching entry, if any. */
function doOnSelectChange(selectId, inputId) {
	var s = document.getElementById(selectId), t = document.getElementById(inputId);
	if (s && t && s.value !== '') t.value = s.value;
}

function doOnTextInputChange(selectId, inputId) {
	var s = document.getElementById(selectId), t = document.getElementById(inputId);
	if (!s || !t) return;
	s.value = t.value;
	if (s.value !== t.value) s.selectedIndex = -1;
}
