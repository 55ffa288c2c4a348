/* Pages shown in the console's frames call fixStyle once loaded; they take the console's style sheets. */
function fixStyle() {
	var top = window.parent && window.parent != window ? window.parent.document : null;
	if (!top) return;
	var links = top.querySelectorAll('link[rel="StyleSheet"], link[rel="stylesheet"]');
	for (var i = 0; i < links.length; i++) {
		if (document.querySelector('link[href="' + links[i].getAttribute('href') + '"]')) continue;
		var l = document.createElement('link');
		l.rel = 'stylesheet';
		l.href = links[i].href;
		document.getElementsByTagName('head')[0].appendChild(l);
	}
}
