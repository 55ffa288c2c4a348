/*
 * Pop-up menus: pages build them with new Menu(name), setTitle, addMenuEntry(label, icon, script,
 * disabled, id), addSpacer and menuFactory.addMenu. A right click on an element with a menuName
 * attribute opens that menu; its onMenuBeforeOpen, onMenuOpen and onMenuClose attributes run around it.
 */
function Menu(name) {
	this.name = name;
	this.title = '';
	this.entries = [];
}
Menu.prototype.setTitle = function (title) { this.title = title; };
Menu.prototype.addMenuEntry = function (label, icon, script, disabled, id) {
	this.entries.push({ label: label, icon: icon, script: script, disabled: disabled, id: id });
};
Menu.prototype.addSpacer = function () { this.entries.push(null); };

var menuFactory = {
	menus: {},
	addMenu: function (menu) { this.menus[menu.name] = menu; },
	getMenu: function (name) { return this.menus[name]; }
};

var _popUpMenu = {
	div: null,
	element: null,
	runAttribute: function (element, name) {
		var script = element.getAttribute(name);
		if (script) new Function(script).call(element);
	},
	showMenu: function (element, x, y) {
		var menu = menuFactory.getMenu(element.getAttribute('menuName'));
		if (!menu) return false;
		this.hideMenu();
		this.element = element;
		this.runAttribute(element, 'onMenuBeforeOpen');
		var div = document.createElement('div');
		div.className = 'popupmenu';
		if (menu.title) {
			var t = document.createElement('div');
			t.className = 'popupmenutitle';
			t.textContent = menu.title;
			div.appendChild(t);
		}
		for (var i = 0; i < menu.entries.length; i++) {
			var entry = menu.entries[i], item = document.createElement('div');
			if (!entry) { item.className = 'popupmenuspacer'; div.appendChild(item); continue; }
			var command = entry.id && entry.id.indexOf(menu.name) == 0 ? entry.id.substring(menu.name.length) : entry.id;
			var off = entry.disabled || (typeof isCommandEnabled == 'function' && !isCommandEnabled(command));
			item.className = off ? 'popupmenuitem disabled' : 'popupmenuitem';
			item.id = entry.id || '';
			item.textContent = entry.label;
			if (!off) item.onclick = (function (script) {
				return function () { _popUpMenu.hideMenu(true); new Function(script)(); };
			})(entry.script);
			div.appendChild(item);
		}
		div.style.left = x + 'px';
		div.style.top = y + 'px';
		document.body.appendChild(div);
		this.div = div;
		this.runAttribute(element, 'onMenuOpen');
		return true;
	},
	/* keepTarget: an entry was chosen, so its command still needs the menu's node. */
	hideMenu: function (keepTarget) {
		if (!this.div) return;
		this.div.parentNode.removeChild(this.div);
		this.div = null;
		if (this.element) this.runAttribute(this.element, 'onMenuClose');
		if (!keepTarget && typeof g_menuNodeId != 'undefined') g_menuNodeId = null;
	}
};

document.addEventListener('contextmenu', function (ev) {
	for (var e = ev.target; e && e.getAttribute; e = e.parentNode) {
		if (e.getAttribute('menuName')) {
			if (_popUpMenu.showMenu(e, ev.pageX, ev.pageY)) ev.preventDefault();
			return;
		}
	}
}, false);

document.addEventListener('mousedown', function (ev) {
	if (_popUpMenu.div && !_popUpMenu.div.contains(ev.target)) _popUpMenu.hideMenu();
}, false);
