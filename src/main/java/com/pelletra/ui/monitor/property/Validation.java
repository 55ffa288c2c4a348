/*
 * Builds the client-side validation support for property forms. A static initializer runs once per
 * class load, looks up localized messages and turns each into a JavaScript assignment statement.
 * Each statement either sets a named global or an entry of `g_validation_msgs` keyed by validation
 * type. Each `Validation` instance adds every one of those shared statements to itself, then one
 * `g_validation_templateVars` entry per name in the request's template variable list, then a
 * hidden div. The static helpers give callers the element id for a property and a `checkAllInputs`
 * call for a form.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no markup of its own beyond the one hidden div; everything else it contributes is script
 * added through `addScript`.
 */
public class Validation extends NoTag {
    
    /**
     * Set once in the constructor to the hidden div whose id is the `vid` argument.
     */
    private ContentDiv _contentDiv = null;
    /**
     * Prefix joined with a property id by `getValidationId`, for example pid `pname` gives
     * `validation_pname`.
     */
    private static final String ID_PREFIX = "validation_";
    /**
     * Filled only by the static initializer and only read afterwards, so every instance shares the
     * same statements; the order of `add` calls is the order in which the statements are emitted.
     */
    private static List _scripts;
    /**
     * Written into the page as `g_maxlength` and also formatted into the `TEXTAREA_MAXLENGTH`
     * message, so both always carry the same limit.
     */
    public static final int MAXLENGTH = 40000;
    
    /**
     * Every resource lookup here happens once, at class initialization, and the resulting text is
     * reused by all instances; any exception thrown here surfaces as an
     * ExceptionInInitializerError and leaves the class unusable.
     */
    static 
	{
	_scripts = new ArrayList();
		
        // Each statement has the same shape: the message text is made into a JavaScript string
        // literal, assigned to a global name, and terminated by `endStatement`.
        String script = JavaScript.endStatement(
                JavaScript.getAssignment("g_required_msg",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_REQUIRED_MSG"))));
        _scripts.add(script);
        script = JavaScript.endStatement(
                JavaScript.getAssignment("g_required_select_msg",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_REQUIRED_SELECT_MSG"))));
        _scripts.add(script);
        script = JavaScript.endStatement(
                JavaScript.getAssignment("g_range_prefix",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_RANGE_PREFIX"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_inputmaxlength_msg",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_INPUTMAXLENGTH_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_inputminlength_msg",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_INPUTMINLENGTH_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_inputminvalue_msg",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_INPUTMINVALUE_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_inputmaxvalue_msg",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_INPUTMAXVALUE_MSG"))));
        _scripts.add(script);

	// From here on the target is an indexed entry of `g_validation_msgs`, and the key is itself
	// passed through `String2JavaScriptString`, so it appears as a quoted literal inside the
	// brackets. Such an assignment only works if `g_validation_msgs` is already an object when the
	// statement runs in the page.
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("NUMERIC") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_NUMERIC_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("INTEGER") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_INTEGER_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("UNSIGNED_INTEGER") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_UNSIGNED_INTEGER_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("HOSTNAME") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_HOSTNAME_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("IPADDRESS") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_IPADDRESS_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("FREQUENCY") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_FREQUENCY_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("HOSTNAME_OR_IPADDRESS") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_HOSTNAME_OR_IPADDRESS_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("ALPHANUMERIC") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_ALPHANUMERIC_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("TEMPLATEVAR") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_TEMPLATEVAR_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("ANYWORD") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_ANYWORD_MSG"))));
        _scripts.add(script);
	// Unlike the messages, the value is not quoted, so the page gets the number 40000 rather than
	// a string.
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_maxlength",
                Integer.toString(MAXLENGTH)));
        _scripts.add(script);
	// The limit is passed to `MessageFormat` as a String, not an Integer, so `{0}` is replaced by
	// the plain digits `40000` and no locale grouping such as `40,000` is applied.
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("TEXTAREA_MAXLENGTH") + "]",
                JavaScript.String2JavaScriptString(MessageFormat.format(UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_MAXLENGTH_FMT"), new Object[] { Integer.toString(MAXLENGTH) }))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("HOSTNAME_OR_IPADDRESS_AND_PORT") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_HOSTNAME_OR_IPADDRESS_AND_PORT_MSG"))));
        _scripts.add(script);
	// The key `HOST_PART` and the resource name
	// `PROPERTY_VALIDATION_HOSTNAME_OR_IPADDRESS_PART_MSG` do not follow the same naming pattern,
	// so renaming one does not rename the other.
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("HOST_PART") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_HOSTNAME_OR_IPADDRESS_PART_MSG"))));
        _scripts.add(script);
	script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("PORT_PART") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_PORT_PART_MSG"))));
        _scripts.add(script);
	 script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("HOSTNAME_OR_IPADDRESS_AND_REQUIRE_PORT") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_HOSTNAME_OR_IPADDRESS_AND_REQUIRE_PORT_MSG"))));
        _scripts.add(script);
	    script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("SSGROUPNAME") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_SSGROUPNAME_MSG"))));
        _scripts.add(script);
	 	 script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("EMAILADDRESS") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_EMAILADDRESS_MSG"))));
        _scripts.add(script);
		 script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("HTTP_URL") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_HTTP_URL_MSG"))));
        _scripts.add(script);
		script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("FTP_URL") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_FTP_URL_MSG"))));
        _scripts.add(script);
		script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("DATE") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_DATE_MSG"))));
        _scripts.add(script);
		script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("TIME") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_TIME_MSG"))));
        _scripts.add(script);
		script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("DN") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_DN_MSG"))));
        _scripts.add(script);
		script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("IP_RANGE") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_IP_RANGE_MSG"))));
        _scripts.add(script);
		// The key here is `PORT_RANGE` while the resource is
		// `PROPERTY_VALIDATION_PORTS_RANGE_MSG`, with an extra S.
		script = JavaScript.endStatement(
                JavaScript.getAssignment("g_validation_msgs" + "[" + JavaScript.String2JavaScriptString("PORT_RANGE") + "]",
                JavaScript.String2JavaScriptString(
                    UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_PORTS_RANGE_MSG"))));
        _scripts.add(script);
    }
    /**
     * Pure string concatenation with no checks; a null pid yields `validation_null`.
     */
    public static String getValidationId(String pid) {
	return ID_PREFIX + pid;
    }
    
    /**
     * The order is fixed: the shared message statements first, then the template variable entries,
     * then the hidden div with id `vid`.
     */
    public Validation(Helper helper, String vid) {
        super(helper);
        initializeJavaScript();
	// The list is used only when the parameter is an ArrayList; a null value or any other List
	// type is skipped without error, and no template variable entries are emitted.
	Object o = helper.getParameter("TemplateVariableList");
	if( (o != null) && (o instanceof ArrayList) ) {
	    initializeTemplateVariableList((ArrayList)o);
	}
        _contentDiv = new ContentDiv(helper);
        _contentDiv.setId(vid);
        super.addInlayElement(_contentDiv);
    }
    
    /**
     * The form id must be non-null. The assertion only fires when assertions are enabled;
     * otherwise a null id is passed on to the String overload.
     */
    public static String getValidateFormScript(Form f) {
        String formid = f.getId();
	assert formid != null;
        return getValidateFormScript(formid);
    }
    
    /**
     * Produces a call expression, not a statement: `checkAllInputs` with the form id as its one
     * string literal argument, for example for form id `propertyform`.
     */
    public static String getValidateFormScript(String formid) {
        return JavaScript.getFunctionCall("checkAllInputs", JavaScript.String2JavaScriptString(formid));
    }
    
    /**
     * Runs in every constructor call, so each instance carries the full set of statements in the
     * order they were built.
     */
    private void initializeJavaScript() {
        Iterator it = _scripts.iterator();
        while(it.hasNext()) {
            addScript((String)it.next());
        }
    }

    /**
     * Every list element must be a String, or the cast throws ClassCastException. Each name
     * becomes an assignment of the literal `defined` under that name, for example `host` gives
     * `g_validation_templateVars['host'] = 'defined'` in whatever quoting
     * `String2JavaScriptString` produces.
     */
    private void initializeTemplateVariableList(List templateList) {
	for (int i=0; i<templateList.size(); ++i) {
	    String s = (String)templateList.get(i);
            String script = JavaScript.endStatement(
                "g_validation_templateVars" + "[" + JavaScript.String2JavaScriptString(s) + "] = "
                + JavaScript.String2JavaScriptString("defined"));
	    super.addScript(script);
	}
    }

    /**
     * A non-static inner class used only as the hidden container; `display:none` keeps it out of
     * view, and `validationcontent` is its CSS class.
     */
    private class ContentDiv extends Div {

        public ContentDiv(Helper helper) {
            super(helper);
            setClass("validationcontent");
            setAttribute("style", "display:none;");
        }
    }
}
