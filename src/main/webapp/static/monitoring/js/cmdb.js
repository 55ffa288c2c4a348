/* CMDB relations of a monitor: the ticked rows' CMDB ids (row attribute CMDBElementsID_Delete) are removed through url. */
function deleteElementsFromMRelationForm(url, tableId) {
	var table = document.getElementById(tableId);
	if (!table) return;
	var rows = table.querySelectorAll('tr[CMDBElementsID_Delete]'), any = false;
	for (var i = 0; i < rows.length; i++) {
		var cb = rows[i].querySelector('input[type=checkbox]');
		if (cb && cb.checked) { url = appendUrlParam(url, 'CMDBElementsID_Delete', rows[i].getAttribute('CMDBElementsID_Delete')); any = true; }
	}
	if (any) loadXml(url);
}
