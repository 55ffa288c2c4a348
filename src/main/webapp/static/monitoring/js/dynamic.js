/*
 * Talks to the servlets: each request carries dynamic_loadxml=on and the answer is
 * <javascript><![CDATA[script]]></javascript>, which is run here. Also the DOM updates those
 * scripts call (replaceOuterHtml, insertTableRows, ...). A relation such as "parentNode" or
 * "parentNode.lastChild" picks the element to change from the one named by id.
 */
var Repeats = {
	current: null,
	clearInterval: function () { if (Repeats.current) Repeats.current.stopped = true; }
};

/* A fresh set of repeats (the sign-in error page's answer): the repeating request that got it stops. */
function RepeatIntervals() {
	Repeats.clearInterval();
	this.current = null;
	this.clearInterval = Repeats.clearInterval;
}

function appendUrlParam(url, name, value) {
	return url + (url.indexOf('?') < 0 ? '?' : '&') + encodeURIComponent(name) + '=' + encodeURIComponent(value == null ? '' : value);
}

function runXmlScript(text, repeat) {
	var script = null;
	if (/^\s*(<\?xml|<javascript)/.test(text)) {
		var doc = new DOMParser().parseFromString(text, 'text/xml');
		var root = doc.documentElement;
		if (root && root.nodeName == 'javascript') script = root.textContent;
	}
	if (script == null) {
		if (/\S/.test(text)) showHtmlWindow(text);
		return;
	}
	var saved = Repeats.current;
	Repeats.current = repeat;
	try { globalEval(script); } finally { Repeats.current = saved; }
}

function showHtmlWindow(html) {
	var w = window.open('', '__Error__', 'resizable,scrollbars,height=700,width=800,top=100,left=100');
	if (!w) { alert(html.replace(/<[^>]*>/g, '')); return; }
	w.document.open(); w.document.write(html); w.document.close(); w.focus();
}

function sendXmlRequest(url, repeat) {
	url = appendUrlParam(url, 'dynamic_loadxml', 'on');
	var x = new XMLHttpRequest(), body = null, q = url.indexOf('?');
	if (url.length > 1500) {
		x.open('POST', url.substring(0, q), true);
		x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
		body = url.substring(q + 1);
	} else {
		x.open('GET', url, true);
	}
	x.onreadystatechange = function () {
		if (x.readyState != 4) return;
		if (x.status == 200) runXmlScript(x.responseText, repeat);
		else if (!repeat) { showBusyBackdrop(false); if (x.status) showHtmlWindow(x.responseText || ('HTTP ' + x.status)); }
		if (repeat && !repeat.stopped) setTimeout(function () { sendXmlRequest(repeat.url, repeat); }, repeat.delay);
	};
	x.send(body);
}

/* loadXml(url): one request; loadXml(url, delay): repeats every delay ms until Repeats.clearInterval. */
function loadXml(url, delay) {
	if (delay) {
		var repeat = { url: url, delay: delay, stopped: false };
		setTimeout(function () { sendXmlRequest(url, repeat); }, delay);
	} else {
		sendXmlRequest(url, null);
	}
	return false;
}

function delayLoadXml(url, delay) {
	setTimeout(function () { loadXml(url); }, delay || 10);
}

function getFormByName(form) {
	if (typeof form != 'string') return form;
	return document.getElementById(form) || document.forms[form];
}

/* Appends the values of the named fields of a form (checked boxes only) to url. */
function appendFormParamsToUrl(url, form, names) {
	form = getFormByName(form);
	if (!form) return url;
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (!e.name || names.indexOf(e.name) < 0) continue;
		url = appendElementValue(url, e);
	}
	return url;
}

function appendElementValue(url, e) {
	if ((e.type == 'checkbox' || e.type == 'radio') && !e.checked) return url;
	if (e.type == 'select-multiple') {
		for (var j = 0; j < e.options.length; j++)
			if (e.options[j].selected) url = appendUrlParam(url, e.name, e.options[j].value);
		return url;
	}
	return appendUrlParam(url, e.name, e.value);
}

function loadXmlWithFormParams(url, formName, names, delay) {
	return loadXml(appendFormParamsToUrl(url, formName, names || []), delay);
}

function loadXmlWithFormParamsAndForm(url, form, names) {
	return loadXml(appendFormParamsToUrl(url, form, names || []));
}

/* The values of the elements with the given ids (or names) go with the request. */
function loadXmlWithElementValues(url) {
	for (var i = 1; i < arguments.length; i++) {
		var ids = [].concat(arguments[i]);
		for (var k = 0; k < ids.length; k++) {
			var e = document.getElementById(ids[k]);
			var list = e ? [e] : document.getElementsByName(ids[k]);
			for (var j = 0; j < list.length; j++)
				if (list[j].name || list[j].id) url = appendElementValue(url, { name: list[j].name || list[j].id, value: list[j].value, type: list[j].type, checked: list[j].checked, options: list[j].options });
		}
	}
	return loadXml(url);
}

function getRelated(id, relation) {
	var e = document.getElementById(id);
	if (!e || !relation) return e;
	var parts = relation.split('.');
	for (var i = 0; e && i < parts.length; i++) {
		if (parts[i] == 'lastChild') e = e.lastElementChild;
		else if (parts[i] == 'firstChild') e = e.firstElementChild;
		else e = e[parts[i]];
	}
	return e;
}

function htmlToNodes(html) {
	var t = document.createElement('template');
	t.innerHTML = html;
	return t.content;
}

function replaceInnerHtml(id, relation, html) {
	var e = getRelated(id, relation);
	if (e) e.innerHTML = html;
}

function replaceOuterHtml(id, relation, html) {
	var e = getRelated(id, relation);
	if (e) e.parentNode.replaceChild(htmlToNodes(html), e);
}

function insertHtmlBefore(id, relation, html) {
	var e = getRelated(id, relation);
	if (e) e.parentNode.insertBefore(htmlToNodes(html), e);
}

function insertHtmlAfter(id, relation, html) {
	var e = getRelated(id, relation);
	if (e) e.parentNode.insertBefore(htmlToNodes(html), e.nextSibling);
}

function insertHtmlAtBeginning(id, relation, html) {
	var e = getRelated(id, relation);
	if (e) e.insertBefore(htmlToNodes(html), e.firstChild);
}

function insertHtmlAtEnd(id, relation, html) {
	var e = getRelated(id, relation);
	if (e) e.appendChild(htmlToNodes(html));
}

function removeElement(id, relation) {
	var e = getRelated(id, relation);
	if (e && e.parentNode) e.parentNode.removeChild(e);
}

function rowsFromHtml(html) {
	var t = document.createElement('template');
	t.innerHTML = '<table><tbody>' + html + '</tbody></table>';
	return t.content.querySelector('tbody').rows;
}

/* Drops the "nothing to show" row: a row without id whose one cell spans the table. */
function removePlaceholderRows(tbody) {
	for (var i = tbody.rows.length - 1; i >= 0; i--) {
		var r = tbody.rows[i];
		if (!r.id && r.cells.length == 1 && r.cells[0].hasAttribute('colspan') && !r.querySelector('input,select,button')) tbody.deleteRow(i);
	}
}

/* The rows of html go into parent before next (at the end when next is null). */
function insertRows(parent, html, next) {
	var rows = rowsFromHtml(html);
	while (rows.length) parent.insertBefore(rows[0], next);
}

/* first: the rows go above the table's rows, else below them. */
function addTableRows(id, html, first) {
	var e = document.getElementById(id);
	if (!e) return;
	var tbody = e.tBodies && e.tBodies.length ? e.tBodies[0] : e;
	removePlaceholderRows(tbody);
	insertRows(tbody, html, first ? tbody.firstChild : null);
}

/* The row id names, or holds the element it names (a Contents row: its node's control). */
function getTableRow(id) {
	var e = document.getElementById(id);
	return e && e.tagName != 'TABLE' ? e.closest('tr') : null;
}

/* id names the row the new rows follow, or the table they go first in. */
function insertTableRows(id, html) {
	var e = getTableRow(id);
	if (!e) { addTableRows(id, html, true); return; }
	insertRows(e.parentNode, html, e.nextSibling);
}

function replaceTableRow(id, html) {
	var e = getTableRow(id);
	if (!e) return;
	insertRows(e.parentNode, html, e);
	e.parentNode.removeChild(e);
}

function removeTableRow(id) {
	var e = getTableRow(id);
	if (e) e.parentNode.removeChild(e);
}

/* The page's boxes scroll on their own; nothing needs re-laying out after a change. */
function fixOverflowAutoAncestor(ids) {
}

/* A tree in a pane grew or shrank (the categories tree): the pane sizes to it by itself. */
function refreshOpenPane(paneName) {
}

/* Answers to requests sent through the hidden upload frame. */
function handleHiddenIFrameScript(script) {
	globalEval(script);
}
