/*
 * Checks for script monitors being added (keys of g_validation_fns): a script file must be chosen
 * (validateScriptSelectedTopaz, on the file field) or a script picked from the repository
 * (validateScriptSelectedTMS, on a hidden field whose form holds the chosen script's id).
 */
function validateScriptSelectedTopaz(field) {
	return field.value != null && field.value != '';
}

function validateScriptSelectedTMS(hook) {
	if (hook.value) return true;
	var form = hook.form || getAncestorByTagName(hook, 'FORM');
	var ids = form ? form.querySelectorAll('[name=crsscriptid],[name=scriptHiddenId]') : [];
	for (var i = 0; i < ids.length; i++) if (ids[i].value) return true;
	return false;
}
