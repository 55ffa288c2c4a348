/*
 * Builds the global replace form. filterPropertyElements narrows the inherited property list to
 * what the current mode may change. In find-and-replace mode, "grfind" and "grreplacewith" text
 * inputs are placed under the top bar. renderProperties creates the bottom button bar before
 * anything calls addCenterButton. The override routes Apply and Cancel into that bar, and the bar
 * is appended after the properties. Apply sends operation "apply" behind the validation and
 * progress scripts; Cancel runs a restore-panel script and does not submit.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.RestoreMainPanel;
import com.pelletra.ui.globalreplace.GlobalReplaceContent;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Form for Global Replace
 *
 */
public class GlobalReplacePropertyForm extends PropertyForm {

    public GlobalReplacePropertyForm(Helper helper, String className)
    {
        super(helper,className);

    }

    public GlobalReplacePropertyForm(Helper helper,String operation,String encsid)
    {
        super(helper,operation,encsid);
    }

    public GlobalReplacePropertyForm(Helper helper,String operation,PropertyGroupBase properties)
    {
        super(helper,operation,properties);
    }

    public GlobalReplacePropertyForm(
        Helper helper,
        String operation,
        PropertyGroupBase properties,
        String encsid) {
        super(helper, operation, properties, encsid);
    }

    public GlobalReplacePropertyForm(Helper helper) {
        super(helper);
    }

    /**
     * The list is changed in place. After the superclass filter, a property is removed in three
     * cases: in find-and-replace mode when it is not find-replaceable; in the other mode when it
     * is not replaceable; and in both modes when its variants contain "ONLY_ADD". For example, a
     * replaceable property that is not find-replaceable stays in plain replace mode but is dropped
     * in find-and-replace mode.
     */
    protected void filterPropertyElements(List propList) {

        super.filterPropertyElements(propList);

        boolean isFindReplace = GlobalReplaceContent.isGRModeFindAndReplace(helper);
        Iterator iterator = propList.iterator();
        while (iterator.hasNext()) {
            PropertyBase propertyBase = (PropertyBase) iterator.next();

            // check for the ONLY_ADD attribute
            Set variants = propertyBase.getVariants();

            // Since && binds tighter than ||, the null test guards only the ONLY_ADD check. A
            // property with null variants is judged by the mode flags alone.
            if ((isFindReplace && !propertyBase.isFindReplaceable())
                || (!isFindReplace && !propertyBase.isReplaceable())
                    || variants != null && variants.contains("ONLY_ADD")) {
                    iterator.remove();
            }
        }
    }

    /**
     * The bottom bar is created before addSubmitButton, which needs it through addCenterButton. On
     * a null group the bar is created but never appended, and no buttons are added.
     */
    protected void renderProperties(PropertyGroupBase properties)
    {
        createTopButtonBar(helper);
        if (GlobalReplaceContent.isGRModeFindAndReplace(helper)) {
            addFindAndReplaceControls();
        }

        createBottomButtonBar(helper);
        addHiddenParameters(helper);
        addDiv(helper);

        if (properties == null) {
            return;
        }

        this.addClassifications(properties);
        Div auxProps = new Div(helper);
        auxProps.setId("auxiliaryproperties");
        this.addInlayElement(auxProps);
        // Null variants are passed because this class's addSubmitButton does not use them.
        this.addSubmitButton(null);
        addInlayElement(bottomButtonBar);
    }

    private void addFindAndReplaceControls() {
        Div findAndReplaceDiv = new Div(helper);
        Span findAndReplaceSpan = new Span(helper);
        findAndReplaceSpan.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_REPLACE_INPUT_FIND")));
        findAndReplaceSpan.addInlayElement(new TextInput(helper, "grfind"));
        findAndReplaceSpan.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_REPLACE_INPUT_REPLACE_WITH")));
        findAndReplaceSpan.addInlayElement(new TextInput(helper, "grreplacewith"));
        findAndReplaceDiv.addInlayElement(findAndReplaceSpan);
        addInlayElement(findAndReplaceDiv);
    }


	/**
	 * The click script runs this.blur, then initFormStartingState, then whatever the progress
	 * handler appends around the validation script.
	 */
	protected void addSubmitButton(StringSet variants) {
		this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
		String funccall = Validation.getValidateFormScript(this);

		StringBuffer onClickScript = new StringBuffer(JavaScript.getFunctionCall("this.blur"));
		this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
		boolean isIframe = helper.isParameterSet("divmode", "off");
		if (isIframe) {
			addHiddenParameter("isiframe", "on");
		}

		JavaScript.appendScript(onClickScript, JavaScript.getFunctionCall("initFormStartingState"));

		createProgressDialog(isIframe, onClickScript, funccall);
		addButtons(onClickScript, isIframe);
	}

	/**
	 * The title and message come from fixed resource keys, so unlike EditPropertyForm no node name
	 * is formatted in.
	 */
	private void createProgressDialog(boolean isIframe, StringBuffer onClickScript, String funccall) {
		String title = UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_TITLE");
        String msg = UCFResourcesManager.getInstance().getString("PROGRESS_GLOBAL_REPLACE");
        String progressScript = ProgressDialog.getStartSynchProgressActionScript(title, msg);
		if (isIframe) {
			handleIframe(progressScript, onClickScript, funccall);
		} else {
			handleNonIframe(progressScript, onClickScript, funccall);
		}
	}

	private void addButtons(StringBuffer onClickScript, boolean isIframe) {
		String buttonName = UCFResourcesManager.getInstance().getString("BUTTON_APPLY");
		String method = "apply";

		addHiddenParameter("operation", method);
        ObjectButton submitButton = new ObjectButton(helper, buttonName);
        submitButton.setOnClick(onClickScript.toString(), false);
        addCenterButton(submitButton);

        ObjectButton cancelButton = new ObjectButton(helper, UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
        // Cancel gets the restore script for the current mode and never submits the form.
        cancelButton.setOnClick(RestoreMainPanel.getRestoreScript(helper, true, isIframe),
                    false);
        addCenterButton(cancelButton);
	}

    /**
     * This override sends every centered button to bottomButtonBar. It fails if
     * createBottomButtonBar has not run yet.
     */
    public Button addCenterButton(Button button) {
        bottomButtonBar.addCenterButton(button);
        return button;
    }

    /**
     * This builds the same nested table as a plain one, but in "globalReplace" mode.
     */
    protected PropertyTable addPropertiesTable(FoldingPane pane)
    {
        PropertyTable pTable = new PropertyTable(helper);
        pTable.setMode("globalReplace");
        pane.addInlayElement(pTable);
        return pTable;
    }

}
