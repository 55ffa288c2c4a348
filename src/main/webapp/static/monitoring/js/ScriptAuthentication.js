/* "Use authentication" of a script monitor: the user name and password fields follow the check box. */
function onEnableAuthenticationClick(form) {
	enableFieldsNextToCheckbox(clickedCheckbox());
}
