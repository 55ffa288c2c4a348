/*
 * Client-side sorting: header cells with sortable="true" sort their table's rows when clicked;
 * the arrow images (initArrowsURL) mark the sorted column and direction; the table's onsort
 * attribute runs after each sort.
 */
var g_sortArrows = { up: null, down: null };
var g_sortCellTitle = '';

function initArrowsURL(up, down) {
	g_sortArrows.up = up;
	g_sortArrows.down = down;
}

function setSortCellTitle(title) {
	g_sortCellTitle = title;
}

function sortTableByColumn(table, col, ascending) {
	var tbody = table.tBodies[0];
	if (!tbody) return;
	var rows = Array.prototype.slice.call(tbody.rows);
	rows.sort(function (a, b) {
		var x = a.cells[col] ? a.cells[col].textContent.trim() : '', y = b.cells[col] ? b.cells[col].textContent.trim() : '';
		var nx = parseFloat(x), ny = parseFloat(y);
		var c = !isNaN(nx) && !isNaN(ny) ? nx - ny : x.localeCompare(y);
		return ascending ? c : -c;
	});
	for (var i = 0; i < rows.length; i++) tbody.appendChild(rows[i]);
	if (typeof setRowStyles == 'function') setRowStyles(table.id || null);
	var onsort = table.getAttribute('onsort');
	if (onsort) new Function(onsort).call(table);
}

function _InitTableSortPage(tableId) {
	var table = document.getElementById(tableId);
	if (!table) return;
	var cells = table.querySelectorAll('[sortable="true"]');
	for (var i = 0; i < cells.length; i++) {
		var cell = cells[i];
		cell.title = g_sortCellTitle;
		cell.style.cursor = 'pointer';
		cell.onclick = function () {
			var asc = this.getAttribute('sortdir') != 'asc';
			for (var j = 0; j < cells.length; j++) { cells[j].removeAttribute('sortdir'); var im = cells[j].querySelector('img.sortarrow'); if (im) im.remove(); }
			this.setAttribute('sortdir', asc ? 'asc' : 'desc');
			var src = asc ? g_sortArrows.up : g_sortArrows.down;
			if (src) { var img = document.createElement('img'); img.className = 'sortarrow'; img.src = src; this.appendChild(img); }
			sortTableByColumn(table, this.cellIndex, asc);
		};
		if (cell.getAttribute('sorted') == 'true') cell.onclick();
	}
}
