/*
 * Two lists side by side (the element carries selectLeftId and selectRightId): moveDualList(id,
 * toRight, all) moves the chosen (or all) options across; every option of the right list is sent.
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
}
