/* Small helpers the property dialogs share. */

/* An "enable ..." check box turns the other fields next to it (same parent element) on or off. */
function enableFieldsNextToCheckbox(box) {
	if (!box || box.type != 'checkbox') return;
	var fields = box.parentNode.querySelectorAll('input,select,textarea');
	for (var i = 0; i < fields.length; i++)
		if (fields[i] != box && fields[i].type != 'hidden') fields[i].disabled = !box.checked;
}

function clickedCheckbox() {
	var ev = window.event;
	return ev && ev.target && ev.target.type == 'checkbox' ? ev.target : null;
}

/* The URL with the choice of the select of this id under the select's name, when the URL lacks it. */
function getSelectElementName(url, id) {
	var select = document.getElementById(id);
	if (!select || new RegExp('[?&]' + select.name + '=').test(url)) return url;
	return appendUrlParam(url, select.name, select.value);
}
