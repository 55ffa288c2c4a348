package com.pelletra.ui.form.taglibs;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Helper;
import com.pelletra.element.InlayScript;
import com.pelletra.element.Pane;
import com.pelletra.element.ScriptFile;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.JavaScript;

import java.util.Collection;
import java.util.Iterator;

/**
 * Class represents Pane for property form and include all necessary scripts and
 * functions.
 */
public class PFTagPane extends AbsolutePane {

	/**
	 * Files load in this array's order, so a script that depends on another must be listed after
	 * it. The popup menu library comes last and from the ACT private context.
	 */
	private static String[] INCLUDED_JS = {
		"include.js", "folding.js", "tree.js", "panel.js", "pane.js","dialog.js", "style.js",
		"command.js","dynamic.js", "progress.js", "form.js", "shared.js", "validation.js"
	};
	private static String POPUP_MENU_JS = "PopupMenuLib.js";	

	/**
	 * Constructor for the pane.
	 * 
	 * @param helper the helper object.
	 * @param title the title for pane.
	 * @param footerType the type of pane footer.
	 */
	public PFTagPane(Helper helper, String title, Pane.PaneFooterType footerType) {
		super(helper, title, footerType);
		for (int i = 0; i < INCLUDED_JS.length; ++i) {

			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), INCLUDED_JS[i]));
		}
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(), POPUP_MENU_JS));
		
		// create scripts that include all script files
		Collection scriptFiles = this.getScriptFiles();
		for (Iterator iterator = scriptFiles.iterator(); iterator.hasNext();) {
			ScriptFile scriptFile = new ScriptFile((String) iterator.next());
			addInlayElement(scriptFile);
		}

		//	add inlay object which includes function for validation of the field
		Validation validation = new Validation(helper, "tempParam");
		addInlayElement(validation);
	}

	/**
	 * Add inline script with call error show for the field. link to the field
	 * defined by parameter.
	 * 
	 * @param errorVariableName the name of value, which is used for set
	 *        error description for the source script.
	 * @param errorText the error text.
	 */
	public void addErrorScript(String errorVariableName, String errorText) {
		// The field is looked up as an attribute of a global propertyform object. Only the error
		// text is escaped; the variable name is inserted as it is.
		String script = JavaScript.getFunctionCall("setErrorMsg",
				"propertyform.getAttribute('" + errorVariableName + "')",
				"'" + escapeJs(errorText) + "'");
		addInlayElement(new InlayScript(script));
	}

	// escapes a text for use inside a single-quoted JavaScript string
	private static String escapeJs(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

}
