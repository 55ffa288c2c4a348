/* "Enable breakdowns" of a transaction: the other breakdown check boxes follow it. */
function onEnableBreakdownsClick(form) {
	enableFieldsNextToCheckbox(clickedCheckbox());
}
