/* Loads script files once per page, then runs a script: includeJS(files, script). */
function globalEval(script) {
	if (script) (0, eval)(script);
}

function isScriptIncluded(src) {
	var a = document.createElement('a');
	a.href = src;
	var scripts = document.getElementsByTagName('script');
	for (var i = 0; i < scripts.length; i++)
		if (scripts[i].src == a.href) return true;
	return false;
}

function includeJS(files, script) {
	var pending = [];
	for (var i = 0; files && i < files.length; i++)
		if (!isScriptIncluded(files[i])) pending.push(files[i]);
	(function next() {
		if (pending.length == 0) { globalEval(script); return; }
		var s = document.createElement('script');
		s.src = pending.shift();
		s.onload = s.onerror = next;
		document.getElementsByTagName('head')[0].appendChild(s);
	})();
}
