/* Forms that keep the page's scroll position across a submit, in the fields scrolltop and scrollleft. */
function scrollFormField(name) {
	var list = document.getElementsByName(name);
	return list.length ? list[0] : null;
}

function updateScrollPos() {
	var top = scrollFormField('scrolltop'), left = scrollFormField('scrollleft');
	var e = document.scrollingElement || document.body;
	if (top) top.value = e.scrollTop;
	if (left) left.value = e.scrollLeft;
	return true;
}

function restoreScrollPos() {
	var top = scrollFormField('scrolltop'), left = scrollFormField('scrollleft');
	var e = document.scrollingElement || document.body;
	if (top && top.value) e.scrollTop = parseInt(top.value, 10) || 0;
	if (left && left.value) e.scrollLeft = parseInt(left.value, 10) || 0;
}
