/*
 * Menu entries that depend on the node: setGeneralCommand(command, expression) and
 * setInstanceCommand(nodeId, command, expression) keep a script expression in which {type} and {id}
 * stand for the node's type and id; a menu entry for the command is usable when it is true.
 */
var g_generalCommands = {};
var g_instanceCommands = {};
var g_menuNode = null;

function setGeneralCommand(command, expression) {
	g_generalCommands[command] = String(expression);
}

function setInstanceCommand(nodeId, command, expression) {
	if (!g_instanceCommands[nodeId]) g_instanceCommands[nodeId] = {};
	g_instanceCommands[nodeId][command] = String(expression);
}

function evalCommandExpression(expression, node) {
	var q = function (s) { return String(s == null ? '' : s).replace(/\\/g, '\\\\').replace(/'/g, "\\'"); };
	var script = expression.replace(/\{type\}/g, q(node && node.type)).replace(/\{id\}/g, q(node && node.id));
	try { return !!new Function('return (' + script + ');')(); } catch (e) { return true; }
}

function isCommandEnabled(command) {
	var node = g_menuNode;
	var own = node && g_instanceCommands[node.id];
	if (own && own[command] != null) return evalCommandExpression(own[command], node);
	if (g_generalCommands[command] != null) return evalCommandExpression(g_generalCommands[command], node);
	return true;
}
