/* A list filtered by what is typed in #listFilter; fillSelectOptions(options) gives the full list of #selectList. */
var g_filterOptions = [];

function fillSelectOptions(options) {
	g_filterOptions = options || [];
	onFliterKeyUp();
}

function onFliterKeyUp() {
	var filter = document.getElementById('listFilter'), list = document.getElementById('selectList');
	if (!list) return;
	var text = filter ? filter.value.toLowerCase() : '';
	list.options.length = 0;
	for (var i = 0; i < g_filterOptions.length; i++)
		if (g_filterOptions[i].text.toLowerCase().indexOf(text) >= 0)
			list.options[list.options.length] = new Option(g_filterOptions[i].text, g_filterOptions[i].value);
}
