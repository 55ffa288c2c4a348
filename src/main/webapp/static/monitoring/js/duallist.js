/*
 * Two lists side by side (the element carries selectLeftId and selectRightId): moveDualList(id,
 * toRight, all) moves the chosen (or all) options across; every option of the right list is sent,
 * as a hidden field named as the element (id: the name and the value) in the cell between the lists.
 */
function moveDualList(id, toRight, all) {
	var box = document.getElementById(id);
	if (!box) return;
	var left = document.getElementById(box.getAttribute('selectLeftId'));
	var right = document.getElementById(box.getAttribute('selectRightId'));
	var from = String(toRight) == 'true' ? left : right, to = from == left ? right : left;
	for (var i = 0; i < from.options.length; ) {
		if (String(all) == 'true' || from.options[i].selected) to.appendChild(from.options[i]);
		else i++;
	}
	for (var j = 0; j < right.options.length; j++) right.options[j].selected = true;
	var name = box.getAttribute('name'), cell = box.rows[1].cells[1], sent = {};
	for (var k = 0; k < right.options.length; k++) {
		var value = right.options[k].value;
		sent[value] = true;
		if (document.getElementById(name + value)) continue;
		var field = document.createElement('input');
		field.type = 'hidden';
		field.id = name + value;
		field.name = name;
		field.value = value;
		cell.appendChild(field);
	}
	var fields = cell.querySelectorAll('input[type=hidden]');
	for (var f = 0; f < fields.length; f++)
		if (fields[f].name == name && !sent[fields[f].value]) fields[f].parentNode.removeChild(fields[f]);
}

/* A short/long link's expand or collapse image: shows its link and the other image, hides the other link and itself. */
function displayLongShortLink(img) {
	document.getElementById(img.getAttribute('display_link')).style.display = '';
	document.getElementById(img.getAttribute('hide_link')).style.display = 'none';
	document.getElementById(img.getAttribute('show_image')).style.display = '';
	img.style.display = 'none';
}
