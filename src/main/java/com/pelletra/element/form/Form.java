/*
 * Base for form elements: renders a form tag, loads form.js and shared.js at construction, and
 * exposes setters for action, target and onsubmit. Hidden parameters copy request values into the
 * form as HiddenInput inlays. The static methods only build JavaScript call strings with
 * JavaScript.getFunctionCall; most pass this or this.form, so the result belongs in an event
 * handler attribute of an element inside the form.
 */
package com.pelletra.element.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.util.JavaScript;

import java.util.List;

public abstract class Form extends Element {
  private static final String ATTR_ACTION = "action";
  private static final String ATTR_TARGET = "target";
  private static final String ATTR_ONSUBMIT = "onsubmit";

  public Form(Helper helper) {
    super(helper);
    this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager
            .getPrivateContext(), "form.js"));
    this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager
            .getPrivateContext(), "shared.js"));
  }

  protected Form(Helper helper, String action) {
    this(helper);
    setAction(action);
  }

  /**
   * appendScript is handed straight to setScriptHandler; the one-argument overload below passes
   * true.
   */
  protected void setOnSubmit(String script, boolean appendScript) {
    this.setScriptHandler(ATTR_ONSUBMIT, script, appendScript);
  }

  protected void setOnSubmit(String script) {
    setOnSubmit(script, true);
  }

  protected final String getTagName() {
    return "form";
  }

  /**
   * The action URL goes through helper.encodeSessionURL before it is stored, so getAction returns
   * the encoded URL, not the string passed in.
   */
  protected void setAction(String action) {
    setAttribute(ATTR_ACTION, helper.encodeSessionURL(action), true);
  }

  public String getOuterHtml() {
    return super.getOuterHtml();
  }

  public String getAction() {
    return getAttribute(ATTR_ACTION);
  }

  public void setTarget(String target) {
    setAttribute(ATTR_TARGET, target);
  }

  public String getTarget() {
    return getAttribute(ATTR_TARGET);
  }
  
  /**
   * Re-emits a request parameter as one hidden field per value the request holds for name.
   */
  public void addHiddenParameter(String name) {
	  String[] values = helper.getParameterValues(name);

	  // A parameter with no value in the request still yields one field, and HiddenInput's name
	  // constructor asks the helper for the value again through Input.setName.
	  if (values == null) {
		addInlayElement (new HiddenInput (helper, name));
      }

	  else {
		// A multi-valued parameter such as [a, b] gives two hidden fields sharing the name, one
		// with value a and one with value b.
		for (int i = 0; i < values.length; ++i) {
		  String value = values [i];
		  addInlayElement (new HiddenInput (helper, name, value));
		}
      }
  }

  public void addHiddenParameter(String name, String value) {
	addInlayElement (new HiddenInput (helper, name, value));
  }

  public void addHiddenParameter(String name, String value, String id) {
	addInlayElement (new HiddenInput (helper, name, value, id));
  }
  
  public static String getSubmitUrlScript() {
    return JavaScript.getFunctionCall("getFormSubmitUrl", getFormFromElementScript());
  }

  /**
   * This form needs an id, checked only by the assert, because the script looks the form up with
   * document.getElementById.
   */
  public String getSelfSubmitUrlScript() {
	String id = this.getId ();
	assert (id != null && id.length () > 0);
    return getFormSubmitUrlScript (JavaScript.getFunctionCall ("document.getElementById", JavaScript.String2JavaScriptString (id)));
  }

  public static String getFormSubmitUrlScript (String jsForm) {
    assert (jsForm != null && jsForm.length () > 0);
    return JavaScript.getFunctionCall("getFormSubmitUrl", jsForm);
  }

    /**
     * The name is quoted with String2JavaScriptString, while this is passed unquoted and is
     * resolved by the browser when the handler runs.
     */
    public static String getFormParameterValuesScript (String name) {
	    return (JavaScript.getFunctionCall
		    ("getFormParameterValues", "this", JavaScript.String2JavaScriptString(name)));
    }

  public static String getSetFormElementValueScript (String formScript, String nameScript, String valueScript) {
    return JavaScript.getFunctionCall ("setFormElementValue", formScript, nameScript, valueScript);
  }

  public static String getSetSiblingElementValueScript (String elementScript, String nameScript, String valueScript) {
    return JavaScript.getFunctionCall ("setSiblingElementValue", elementScript, nameScript, valueScript);
  }

  /**
   * this.form is the form that owns the control whose handler runs the script;
   * getFormFromDescendentScript serves elements without that property by searching ancestors for a
   * FORM tag.
   */
  public static String getFormFromElementScript() {
    return "this.form";
  }

  public static String getFormFromDescendentScript() {
    return JavaScript.getFunctionCall("getAncestorByTagName", "this", JavaScript.String2JavaScriptString("FORM"));
  }

  public static String getFormElementValueScript() {
    return JavaScript.getFunctionCall("getFormElementValue", "this");
  }

  /**
   * Builds the same call string as getSubmitUrlScript.
   */
  public static String getFormSubmitUrlScript() {
    return JavaScript.getFunctionCall("getFormSubmitUrl", getFormFromElementScript());
  }    

  public static String getFormSetElementValueScript(String elementName, String value) {
    return JavaScript.getFunctionCall("setFormElementValue", getFormFromElementScript(), 
        JavaScript.String2JavaScriptString(elementName), 
        JavaScript.String2JavaScriptString(value));
  }
  public List getInlayElements() {
	return super.getInlayElements();
  }

}
