/*
 * The trees: a node is a div whose id is tree___node, inside the div of class "tree" that holds
 * the command dispatcher URL (cdurl) and the tree instance id. Clicking sends the node's command.
 */
function getTreeNodeElement(element) {
	for (var e = element; e && e.getAttribute; e = e.parentNode)
		if (e.id && e.id.indexOf('___') > 0 && !e.classList.contains('tree')) return e;
	return null;
}

/* ct('click'|'expand'|'collapse'|'check'|'uncheck', element[, formParams]) */
function ct(command, element, formParams) {
	var node = getTreeNodeElement(element);
	var tree = getAncestorByClass(element, 'tree');
	if (!node || !tree) return false;
	var url = tree.getAttribute('cdurl');
	url = appendUrlParam(url, 'treeid', tree.id);
	url = appendUrlParam(url, 'treeinstanceid', tree.getAttribute('treeinstanceid'));
	url = appendUrlParam(url, 'id', node.id);
	url = appendUrlParam(url, 'command', command);
	if (command == 'click' && tree.id == 'maintree') showBusyBackdrop(true);
	if (formParams && formParams.length) {
		var form = getAncestorByTagName(tree, 'FORM') || tree.getElementsByTagName('form')[0];
		url = appendFormParamsToUrl(url, form, formParams);
	}
	loadXml(url);
	return false;
}

function ot(element) {
	element.classList.add('hover');
	return true;
}

function ut(element) {
	element.classList.remove('hover');
}

/* Before a node's menu opens: the menu's commands act on that node. */
function tmbo(menuId, nodeId, type) {
	var node = _popUpMenu.element && getTreeNodeElement(_popUpMenu.element);
	g_menuNodeId = node ? node.id : nodeId;
	g_menuNode = { id: nodeId, type: type };
}

function tmo(setActive) {
}

function tmc() {
}

function selectNode(combinedId) {
	var old = document.querySelectorAll('.tree span.selectedlabel');
	var node = document.getElementById(combinedId);
	if (!node) return;
	var tree = getAncestorByClass(node, 'tree');
	for (var i = 0; i < old.length; i++)
		if (getAncestorByClass(old[i], 'tree') == tree) old[i].classList.remove('selectedlabel');
	var label = node.querySelector('a span');
	if (label) label.classList.add('selectedlabel');
	g_activeId = combinedId;
}

/* Shows or hides the children container that follows the node's element. */
function showChildren(combinedId, isExpanding) {
	var node = document.getElementById(combinedId);
	var box = node && node.parentNode.lastElementChild;
	if (box && box != node) box.style.display = isExpanding ? '' : 'none';
}
