/* The hosts-by-monitors table of a profile: after a sort its rows take their alternating styles again (the select all/none buttons move with their rows). */
function hostMonitorsRestoreFromSort(tableId, selectAllLabel, selectNoneLabel) {
	setRowStyles(tableId);
}
