/* "Check for text" of a script monitor: the text and its options follow the check box. */
function onEnableTextCheckClick(form) {
	enableFieldsNextToCheckbox(clickedCheckbox());
}
