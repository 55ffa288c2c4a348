/*
 * Field checks before a property form is sent: required="true" fields must have a value, and a
 * field's validations="['KEY',...]" names checks in g_validation_fns, whose messages are in
 * g_validation_msgs (both filled by the pages).
 */
var g_validation_msgs = window.g_validation_msgs || {};
var g_validation_fns = window.g_validation_fns || {};
var g_validation_templateVars = window.g_validation_templateVars || {};
var g_required_msg = 'A value is required.', g_required_select_msg = 'Select a value.';
var g_maxlength = 40000;

(function () {
	function re(r) { return function (e) { return e.value == '' || r.test(e.value); }; }
	var host = /^[A-Za-z0-9]([A-Za-z0-9.\-_]*[A-Za-z0-9])?$/;
	var ip = /^(\d{1,3})\.(\d{1,3})\.(\d{1,3})\.(\d{1,3})$/;
	var fns = {
		NUMERIC: re(/^-?\d+(\.\d+)?$/),
		INTEGER: re(/^-?\d+$/),
		UNSIGNED_INTEGER: re(/^\d+$/),
		HOSTNAME: re(host),
		IPADDRESS: re(ip),
		HOSTNAME_OR_IPADDRESS: re(host),
		HOSTNAME_OR_IPADDRESS_AND_PORT: re(/^[A-Za-z0-9.\-_]+(:\d{1,5})?$/),
		HOSTNAME_OR_IPADDRESS_AND_REQUIRE_PORT: re(/^[A-Za-z0-9.\-_]+:\d{1,5}$/),
		HOST_PART: re(/^[A-Za-z0-9.\-_*]+$/),
		PORT_PART: re(/^\d{1,5}$/),
		FREQUENCY: re(/^\d+$/),
		ALPHANUMERIC: re(/^[A-Za-z0-9]+$/),
		ANYWORD: re(/^\S+$/),
		EMAILADDRESS: re(/^[^@\s]+@[^@\s]+$/),
		HTTP_URL: re(/^https?:\/\/\S+$/i),
		FTP_URL: re(/^ftp:\/\/\S+$/i),
		TEXTAREA_MAXLENGTH: function (e) { return e.value.length <= g_maxlength; }
	};
	for (var k in fns) if (!g_validation_fns[k]) g_validation_fns[k] = fns[k];
})();

function getFieldLabel(e) {
	return e.getAttribute('label') || e.name || e.id || '';
}

function failValidation(e, msg) {
	alert((getFieldLabel(e) ? getFieldLabel(e) + ': ' : '') + msg);
	try { e.focus(); } catch (ex) {}
	return false;
}

function checkInput(e) {
	if (e.getAttribute('required') == 'true' && !e.disabled) {
		var empty = e.tagName == 'SELECT' ? e.selectedIndex < 0 || e.value === '' || e.value == 'NOT_SELECTED' : String(e.value).replace(/\s+/g, '') == '';
		if (empty) return failValidation(e, e.tagName == 'SELECT' ? g_required_select_msg : g_required_msg);
	}
	var v = e.getAttribute('validations');
	if (v) {
		var keys = new Function('return ' + v)();
		for (var i = 0; i < keys.length; i++) {
			var fn = g_validation_fns[keys[i]];
			if (typeof fn == 'string') fn = window[fn];
			if (fn && fn(e) === false) return failValidation(e, g_validation_msgs[keys[i]] || keys[i]);
		}
	}
	return true;
}

/* True when every field of the form passes. */
function checkAllInputs(formId) {
	var form = getFormByName(formId);
	if (!form) return true;
	var list = form.querySelectorAll('input,select,textarea,[validations],[required]');
	for (var i = 0; i < list.length; i++)
		if (!checkInput(list[i])) return false;
	return true;
}

function validate() {
	var forms = document.forms;
	for (var i = 0; i < forms.length; i++)
		if (!checkAllInputs(forms[i])) return false;
	return true;
}
