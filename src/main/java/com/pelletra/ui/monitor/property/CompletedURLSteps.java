/*
 * Renders the completed steps of a URL sequence as hidden form inputs plus a table of one-line
 * step summaries. The constructor first decides from the "command" and "propertyformstate"
 * parameters whether to rebuild a URLStepData from the request (add, template add, edit, view).
 * Rebuilt data is written back to the session under "URLStepData", and otherwise the session copy
 * is used as is. Each step's property map is then emitted as HTML-escaped hidden inputs, and a
 * "Step n: type reference" line is collected for CompletedURLStepsTable. Validation hooks do
 * nothing, and the element serves as its own read-only value.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.util.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * view for the CompletedURLSteps property table
 */
public class CompletedURLSteps extends DivBase implements PropertyElement {

	protected Table.Cell _selectCell = null;

	/**
	 * Summary table; stays null when there is no step data or no completed step, so rows would be
	 * empty.
	 */
	private CompletedURLStepsTable _completedStepsTable = null;

	public CompletedURLSteps(Helper helper, Property prop, boolean readOnly) {
		super(helper);

		// Defaults only; once step data exists, both values are recomputed from it before
		// rendering.
		String stepNum = "0";
		int numOfSteps = 0;
		String name = prop.getName();
		setId(name + "_renderId");
		String command =  helper.getParameterValue("command");
		String formstate = helper.getParameterValue("propertyformstate");

		// Null when the session holds no step data; unless a command below rebuilds it, nothing is
		// rendered.
		URLStepData data = (URLStepData) helper.getSessionParameter("URLStepData");

		if( "addmonitor".equals(command) ||
			"addconfigtmpltmonitor".equals(command) ||
			"edit".equals(command) ||
			"view".equals(formstate)){

			data = new URLStepData(helper);
			stepNum = data.getNumberOfCompletedSteps();
			numOfSteps = Integer.parseInt(stepNum);

			// Add commands load only the latest completed step, e.g. a count of "3" loads step "3"
			// alone; with no completed step the next step number is set to "1".
			if(!"edit".equals(command) && !"view".equals(formstate)){
				if (numOfSteps > 0){
					data.setStepConfigDataForStep(stepNum , helper);
				} else {
					data.setValue("stepNum", "1");
				}

			} else {
				// Edit and view load every step from 1 to the "completedStepNum" parameter, which
				// must be a decimal integer or Integer.parseInt throws.
				stepNum = helper.getParameterValue("completedStepNum");
				numOfSteps = Integer.parseInt(stepNum);
				for (int i = 1; i <= numOfSteps; i++){
					data.setStepConfigDataForStep(Integer.toString(i) , helper);
				}
			}

			helper.setSessionParameter("URLStepData", data);
		}


		String reference = null;
		String refType = null;
		if (data != null){
			// Re-read from the data so that session data and freshly rebuilt data size the rows
			// the same way.
			stepNum = data.getNumberOfCompletedSteps();
			numOfSteps = Integer.parseInt(stepNum);

			// Step i goes to rows[i-1]; an entry stays null when that step lacks a reference or
			// reference type.
			String[] rows = new String[numOfSteps];

			for (int i = 1; i <= numOfSteps; i++){
				HashMap monProps = data.getStepDataForStep(Integer.toString(i));

				// Keys carry the step number, e.g. step 2 reads "preference2" and
				// "preferenceType2".
				reference = (String) monProps.get("preference"+i);
				refType = (String) monProps.get("preferenceType"+i);


				Set keys = monProps.keySet();
				String val = "";
				HiddenInput hi = null;


				for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
					String key = (String) iter.next();
					Object object = monProps.get(key);

					// special properties are only kept for the step's reference type
					// and then carry the reference as their value
					if(isSpecialProp(key)) {
						// Keeps a special key only if it starts with the reference type, e.g. type
						// "link" keeps "linkData…" with the reference as value and drops
						// "formData…".
						if(refType != null && key.indexOf(refType) == 0) {
							object = reference;
						} else {
							continue;
						}
					}

					// Single strings are emitted even when empty, while array entries are emitted
					// only when non-empty; each array entry becomes its own hidden input under the
					// same key.
					if (object instanceof String) {
						val = (String) object;
						if (val != null) {
							val = TextUtils.escapeHTML(val);
							hi = new HiddenInput(helper, key, val ,key);
							addInlayElement(hi);
						}
					}
					else if (object instanceof String[]){
						String[] values = (String[]) object;

						for(int j=0 ; j<values.length; j++){
							val = values[j];
							if (val != null && val.length() > 0){
								val = TextUtils.escapeHTML(val);
								hi = new HiddenInput(helper, key, val , key);
								addInlayElement(hi);
							}
						}
					}
				}

				if (reference != null && refType != null){
					// Link references have their index stripped before display.
					if(refType.equals("link"))
						reference = URLSeqLinkElement.removeIndexFromLink(reference);
					rows[i-1] = "Step " + i + ":  " + refType + " " + TextUtils.escapeHTML(reference);
				}
			}

			if (rows != null && rows.length > 0){
				_completedStepsTable = new CompletedURLStepsTable(helper, rows, readOnly);
				addInlayElement(_completedStepsTable);
			}
		}
	}

	/**
	 * Matches the four step-data prefixes that depend on the step's reference type.
	 */
	private boolean isSpecialProp(String key) {
		return key.startsWith("linkData") ||
		key.startsWith("formData") ||
		key.startsWith("frameData") ||
		key.startsWith("refreshData");
	}

	/**
	 * Returns false and sets up no validation for this element.
	 */
	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}

	public Element getReadOnlyValue() {
		return this;
	}

	public void setValidationId(String name) {
	}

	public String getValidationId() {
		return null;
	}


}
