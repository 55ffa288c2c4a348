/* The "reload script file" check box of script properties: ticking it enables the file chooser, which must then hold a file. */
var g_validation_formated_msgs = window.g_validation_formated_msgs || {};

function getScriptFileSelect() {
	return document.getElementById('scriptfileselect') || document.querySelector('.scriptfileselect input[type=file], input.scriptfileselect, #scriptfileselect input');
}

function onReloadScriptCheckBox() {
	var box = document.getElementById('reloadScriptFileCheckBox') || (window.event && window.event.target);
	var file = getScriptFileSelect();
	if (file && box) file.disabled = !box.checked;
}

/* A script file was chosen: the name above the chooser shows it. */
function onFileChange(input) {
	var span = document.getElementById('fileNameSpan');
	if (span && input.value) span.textContent = input.value.replace(/^.*[\\\/]/, '');
}

/* A script's download link: the hidden upload frame asks for the file (downloadUrl), so the page stays. */
function onDownloadLink(link) {
	var frame = document.getElementsByName('FilesUploadIFrame')[0];
	if (frame) frame.src = link.getAttribute('downloadUrl');
	else window.open(link.getAttribute('downloadUrl'));
	return false;
}

function validateReloadFileSelected(box) {
	if (!box.checked) return true;
	var file = getScriptFileSelect();
	if (file && file.value) return true;
	if (g_validation_formated_msgs['VALIDATE_RELOAD_SELECTED']) g_validation_msgs['VALIDATE_RELOAD_SELECTED'] = g_validation_formated_msgs['VALIDATE_RELOAD_SELECTED'];
	return false;
}
