/*
 * Intervals: a number field (attributes hiddenId, timeUnitsId) with a units list (seconds, minutes,
 * hours, days); doOnChange(numberId) writes the value in seconds into the hidden field that is sent.
 */
var g_timeUnitSeconds = { seconds: 1, minutes: 60, hours: 3600, days: 86400 };

function doOnChange(numberId) {
	var input = document.getElementById(numberId);
	if (!input) return;
	var hidden = document.getElementById(input.getAttribute('hiddenId'));
	var units = document.getElementById(input.getAttribute('timeUnitsId'));
	var n = parseFloat(input.value);
	if (hidden) hidden.value = isNaN(n) ? input.value : String(Math.round(n * (g_timeUnitSeconds[units ? units.value : 'seconds'] || 1)));
}
