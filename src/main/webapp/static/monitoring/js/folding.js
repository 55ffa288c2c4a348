/*
 * Property descriptions (class "descriptioncontent") stay folded until toggleDescriptions (form.js)
 * unfolds them; a field's error from the server shows next to it with setValidationErrorMessage.
 */
function setValidationErrorMessage(element, message) {
	if (!element) { if (message) alert(message); return; }
	var id = (element.id || element.name || 'field') + '_errormsg';
	var msg = document.getElementById(id);
	if (!msg) {
		msg = document.createElement('div');
		msg.id = id;
		msg.className = 'error';
		element.parentNode.insertBefore(msg, element.nextSibling);
	}
	msg.textContent = message;
}
