/* Property forms: the submit URL of a form, the changed-form check, focus and descriptions. */
function serializeForm(form, url) {
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (!e.name || e.disabled || e.type == 'button' || e.type == 'submit' || e.type == 'file') continue;
		url = appendElementValue(url, e);
	}
	return url;
}

function getFormSubmitUrl(form) {
	form = getFormByName(form);
	return serializeForm(form, form.getAttribute('action') || '');
}

function appendAllFormValuesToUrl(url, form) {
	return serializeForm(getFormByName(form), url);
}

function formState(form) {
	return serializeForm(form, '');
}

/* Remembers each property form's values, so a later change can be told. */
function initFormStartingState() {
	var forms = document.getElementsByTagName('form');
	for (var i = 0; i < forms.length; i++)
		if (forms[i].className == 'propertyform') forms[i]._startState = formState(forms[i]);
}

/* True when a property form on the page holds changes not yet saved. */
function containsEditablePropertyForm() {
	var forms = document.getElementsByTagName('form');
	for (var i = 0; i < forms.length; i++) {
		var f = forms[i];
		if (f.className == 'propertyform' && f._startState != null && f._startState != formState(f)) return true;
	}
	return false;
}

/* Focuses the first field of the form holding element id (or of the page) outside the button bars. */
function initializeFocus(id, buttonBarIds) {
	var root = (id && document.getElementById(id)) || document;
	var list = root.querySelectorAll('input,select,textarea');
	for (var i = 0; i < list.length; i++) {
		var e = list[i];
		if (e.type == 'hidden' || e.disabled || e.readOnly || e.offsetParent == null) continue;
		var inBar = false;
		for (var j = 0; buttonBarIds && j < buttonBarIds.length; j++) {
			var bar = document.getElementById(buttonBarIds[j]);
			if (bar && bar.contains(e)) inBar = true;
		}
		if (!inBar) { try { e.focus(); } catch (ex) {} return; }
	}
}

/* Shows or hides the description rows of a property form. */
function toggleDescriptions(formId) {
	var form = document.getElementById(formId);
	if (!form) return;
	var shown = form.getAttribute('descriptions') == 'on';
	form.setAttribute('descriptions', shown ? 'off' : 'on');
	var list = form.querySelectorAll('.descriptioncontent, [description]');
	for (var i = 0; i < list.length; i++) {
		var e = list[i];
		if (e.classList.contains('descriptioncontent')) e.style.display = shown ? 'none' : '';
		else e.title = shown ? '' : e.getAttribute('description');
	}
}

function setErrorMsg(id, text) {
	var e = id && document.getElementById(id);
	if (e) { e.innerHTML = text; e.style.display = ''; }
	else if (text) alert(text);
}
