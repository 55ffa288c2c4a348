/* A list with an "other" text field: choosing in the list fills the field; typing selects the list's matching entry, or else its Other entry (value "0"). */
function doOnSelectChange(selectId, inputId) {
	var s = document.getElementById(selectId), t = document.getElementById(inputId);
	if (s && t && s.value !== '' && s.value !== '0') t.value = s.value;
}

function doOnTextInputChange(selectId, inputId) {
	var s = document.getElementById(selectId), t = document.getElementById(inputId);
	if (!s || !t) return;
	s.value = t.value;
	if (s.value !== t.value) s.value = '0';
}
