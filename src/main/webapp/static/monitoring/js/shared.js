/* Helpers every console page uses: busy backdrop, events, DOM look-ups, help and windows. */
function showBusyBackdrop(show) {
	var b = document.getElementById('busyBackdrop');
	if (b) b.style.display = show ? 'block' : 'none';
}

/* attachtoevent(element, 'onmousemove', handler) */
function attachtoevent(element, eventName, handler) {
	element.addEventListener(eventName.replace(/^on/, ''), handler, false);
}

function getAncestorByTagName(element, tagName) {
	tagName = tagName.toUpperCase();
	for (var e = element ? element.parentNode : null; e && e.tagName; e = e.parentNode)
		if (e.tagName == tagName) return e;
	return null;
}

function getAncestorByClass(element, className) {
	for (var e = element; e && e.classList; e = e.parentNode)
		if (e.classList.contains(className)) return e;
	return null;
}

function getNextSiblingByTagName(element, tagName) {
	tagName = tagName.toUpperCase();
	for (var e = element.nextSibling; e; e = e.nextSibling)
		if (e.tagName == tagName) return e;
	return null;
}

function getSiblingByTagNameAndType(element, tagName, type) {
	var list = element.parentNode.getElementsByTagName(tagName);
	for (var i = 0; i < list.length; i++)
		if (list[i] != element && (list[i].type || '').toUpperCase() == type.toUpperCase()) return list[i];
	return null;
}

/* Sets the value of the element named name next to element (a check box's hidden value). */
function setSiblingElementValue(element, name, value) {
	var list = element.parentNode.getElementsByTagName('*');
	for (var i = 0; i < list.length; i++)
		if (list[i].name == name) { list[i].value = value; return; }
	var e = document.getElementById(name);
	if (e) e.value = value;
}

function getFormElementValue(element) {
	return element.value;
}

function setFormElementValue(form, name, value) {
	form = getFormByName(form);
	if (form && form.elements[name]) form.elements[name].value = value;
}

/* The values of the fields named name in the form of element (ticked boxes and chosen options only). */
function getFormParameterValues(element, name) {
	var form = element.form || getAncestorByTagName(element, 'FORM'), out = [];
	for (var i = 0; form && i < form.elements.length; i++) {
		var e = form.elements[i];
		if (e.name != name || ((e.type == 'checkbox' || e.type == 'radio') && !e.checked)) continue;
		if (e.type != 'select-multiple') out.push(e.value);
		else for (var j = 0; j < e.options.length; j++) if (e.options[j].selected) out.push(e.options[j].value);
	}
	return out;
}

/* Shows (true) or hides (false) every list box of the page. */
function showAllSelect(show) {
	var list = document.getElementsByTagName('select');
	for (var i = 0; i < list.length; i++) list[i].style.visibility = String(show) == 'true' ? '' : 'hidden';
}

function disableComponent(id) {
	var e = document.getElementById(id);
	if (e) e.disabled = true;
}

function openHelpWindow(url) {
	var w = window.open(url, 'help', 'resizable,scrollbars,width=800,height=600');
	if (w) w.focus();
	return false;
}

var g_helpUrl = null;
function updateHelpUrl(url) {
	g_helpUrl = url;
}

function closeWindow() {
	window.close();
}

function OpenNonModalChild(url, name, settings) {
	var w = window.open(url, name, settings);
	if (w) w.focus();
	return w;
}

function openModalLink(url, name, width, height) {
	return OpenNonModalChild(url, name || 'modallink', 'resizable,scrollbars,width=' + (width || 600) + ',height=' + (height || 400));
}

/* Reloads the whole console page. */
function refreshTop() {
	var w = window;
	while (w.opener && !w.opener.closed && w.opener != w) w = w.opener;
	w.top.location.reload();
}

/* The sign-in error page's link (FlipperAuthenticationError): reloads the console, so its sign-in runs again. */
function goLogout() {
	refreshTop();
}

function showInfo(msg) { if (msg) alert(msg); }
function showWarning(msg) { if (msg) alert(msg); }
function showError(msg) { if (msg) alert(msg); }
