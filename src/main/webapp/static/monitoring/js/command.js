/*
 * Commands on tree nodes: doCommand asks the command dispatcher to run a command on the node the
 * menu was opened on (or the active node); the answer is a script, as with loadXml.
 */
var g_activeId = null;
var g_menuNodeId = null;

/* Adds the tree's id and instance to url, from the node's element (combined id tree___node). */
function appendNodeParams(url, combinedId) {
	if (!combinedId) return url;
	var tree = getAncestorByClass(document.getElementById(combinedId), 'tree');
	if (tree && url.indexOf('treeid=') < 0) {
		url = appendUrlParam(url, 'treeid', tree.id);
		url = appendUrlParam(url, 'treeinstanceid', tree.getAttribute('treeinstanceid'));
	}
	return appendUrlParam(url, 'id', combinedId);
}

function doCommand(target, url, command, handler, navigate, setActiveNode, isPopup, popupWidth, popupHeight, doNotDiscardChanges) {
	var id = g_menuNodeId || g_activeId;
	url = appendUrlParam(url, 'command', command);
	url = appendNodeParams(url, id);
	if (handler) url = appendUrlParam(url, 'handler', handler);
	if (setActiveNode && id) url = appendUrlParam(url, 'activeid', id.indexOf('___') < 0 ? id : id.substring(id.indexOf('___') + 3)); // the node's own id, cut as Command.getNodeId cuts it
	if (isPopup) {
		url = appendUrlParam(url, 'modaldialogfunction', 'openModalDialog');
		url = appendUrlParam(url, 'modaldialogwidth', popupWidth);
		url = appendUrlParam(url, 'modaldialogheight', popupHeight);
	}
	if (!doNotDiscardChanges && typeof containsEditablePropertyForm == 'function' && containsEditablePropertyForm())
		url = appendUrlParam(url, 'confirmpropertyform', 'true');
	g_menuNodeId = null;
	if (target || navigate) {
		window.open(url, target || '_self');
		showBusyBackdrop(false);
		return false;
	}
	return loadXml(url);
}

function doCommandWithSynchProgress(url, command, handler, title, message, setActiveNode) {
	startSynchProgressAction(title, message);
	return doCommand(null, url, command, handler, false, setActiveNode);
}

function changeTab(url) {
	return loadXml(url);
}

function changeView(url, form, names) {
	return loadXmlWithFormParams(url, form, names);
}
