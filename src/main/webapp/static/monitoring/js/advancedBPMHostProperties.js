/* Advanced host settings of a business process profile: the step field is used only in the stepped run mode. */
function onRunModeChange() {
	var select = document.getElementById('runmode.select.id');
	var step = document.getElementById('runmode.step.id');
	if (select && step) step.disabled = select.value != 'stepped';
}
