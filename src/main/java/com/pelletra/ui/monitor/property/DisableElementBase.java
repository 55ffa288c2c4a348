/*
 * Base for the disable-alert editor. It reads a property group whose first property names a radio
 * choice and whose next five feed the timed and scheduled options. From these it builds either a
 * radio table of choices or, in read-only mode, only the elements whose value matches the stored
 * choice. Subclasses supply the tree shown above the choices, each option's element and, through
 * isAllowed, which options are offered. Validation calls are forwarded to the child elements held
 * in _propElems.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.form.RadioTable;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class DisableElementBase extends NoTag implements PropertyElement
{
  /**
   * These values both label the radio inputs and are compared with the stored radio parameter in
   * read-only mode.
   */
  public static final String ENABLE = "undo";
  public static final String PERMANENTLY = "permanent";
  public static final String TIMED = "timed";
  public static final String SCHEDULE = "schedule";

  protected HashMap _propElems = new HashMap();
  private Property _radioProperty = null;
  private String _validationId = null;

  /**
   * The group must hold at least six properties; with fewer, iterator.next throws
   * NoSuchElementException.
   */
  public DisableElementBase(Helper helper, PropertyGroupBase propGroup, boolean readOnly) throws NoContentException {
    super(helper);

    StringSet variants = new StringSet(helper.getParameterValues("variants"));

    Element treeElement = null;
    treeElement = getAssociatedTree(helper);
    if(treeElement != null) {
      addInlayElement(treeElement);
    }

    PropertyTable.setDefaults(helper,propGroup);
    List properties = propGroup.getAllProperties(variants);

    // the first property is the radio button to use
    Iterator iterator = properties.iterator();
    _radioProperty = (Property)iterator.next();
    String radioName = _radioProperty.getName();

    // Stays null in read-only mode; every use below sits under !readOnly, so none reaches it then.
    RadioTable rt = null;
    if(!readOnly) {
      rt = new RadioTable(helper,radioName,readOnly);
      addInlayElement(rt);
    }

    boolean isTemplate = helper.isParameterTrue("SELECT_isTemplateObj");


    // the remaining sub properties, in order
    Property datProp = (Property)iterator.next();
    Property sttProp = (Property)iterator.next();
    Property stdProp = (Property)iterator.next();
    Property ettProp = (Property)iterator.next();
    Property etdProp = (Property)iterator.next();

    // When a template is edited, only enable and permanent are offered, and the return skips the
    // timed and schedule options. A template with no permanent element raises NoContentException
    // with a localized message.
    if(!readOnly && isTemplate) {

      Element permanentElement = getPermanentElement(helper, false);

      if (permanentElement == null)
      	throw new NoContentException(UCFResourcesManager.getInstance().getString("DisableElementBase.NO_SCHEDULED_DISABLE", "SiteScopeSubSystem"));

      if (isAllowed(variants, "some_disable_alert_authorized"))
      	rt.addRadioInput(ENABLE,getEnableElement(helper,false));
      if (isAllowed(variants, "disable_alert_authorized"))
      	rt.addRadioInput(PERMANENTLY,permanentElement);
      return;
    }

    // Each option follows one pattern. When editing, it is added as a radio input if isAllowed
    // agrees. When read-only, its element is shown only if the stored radio value matches.
    if(!readOnly) {
      if (isAllowed(variants, "some_disable_alert_authorized"))
      	rt.addRadioInput(ENABLE,getEnableElement(helper,false));
    } else {
      if(helper.isParameterSet(radioName,ENABLE)) {
        addInlayElement(getEnableElement(helper,true));
      }
    }

    if(!readOnly) {
      // Outside the template branch, a missing permanent element simply drops that option instead
      // of failing.
      Element element = getPermanentElement(helper,false);
      if(element != null) {
      	if (isAllowed(variants, "disable_alert_authorized"))
      		rt.addRadioInput(PERMANENTLY,element);
      }
    } else {
      if(helper.isParameterSet(radioName,PERMANENTLY)) {
        addInlayElement(getPermanentElement(helper,true));
      }
    }

    if(!readOnly) {
    	if (isAllowed(variants, "disable_alert_temporary_authorized"))
    		rt.addRadioInput(TIMED,getTimedElement(helper,datProp,false));
    } else {
      if(helper.isParameterSet(radioName,TIMED)) {
        addInlayElement(getTimedElement(helper,datProp,true));
      }
    }

    if(!readOnly) {
    	if (isAllowed(variants, "disable_alert_temporary_authorized"))
    		rt.addRadioInput(SCHEDULE,getScheduleElement(helper,sttProp,stdProp,ettProp,etdProp,false));
    }else {
      if(helper.isParameterSet(radioName,SCHEDULE)) {
        addInlayElement(getScheduleElement(helper,sttProp,stdProp,ettProp,etdProp,true));
      }
    }
  }

  protected Property getRadioProperty() {
    return _radioProperty;
  }

  public String getValidationId() {
    return _validationId;
  }

  protected abstract Element getAssociatedTree(Helper helper) throws NoContentException;

  protected abstract Element getEnableElement(Helper helper, boolean readOnly);
  protected abstract Element getPermanentElement(Helper helper, boolean readOnly);
  protected abstract Element getTimedElement(Helper helper, Property prop, boolean readOnly);
  protected abstract Element getScheduleElement(Helper helper, Property sttProp, Property stdProp, Property ettProp, Property etdProp, boolean readOnly);

  public boolean initValidation(Helper helper, Property prop) {
      PropertyElement propElem = (PropertyElement)_propElems.get(prop);
      if (null != propElem) {
        return propElem.initValidation(helper, prop);
      }

      return false;
  }

  /**
   * The composite itself is its read-only view, because the read-only content was already chosen
   * in the constructor.
   */
  public Element getReadOnlyValue() {
    return this;
  }

  /**
   * Stores the name for getValidationId and passes it on to every element in _propElems.
   */
  public void setValidationId(String name) {
    _validationId = name;
    Iterator iterator = _propElems.keySet().iterator();
    while(iterator.hasNext()){
      Property prop = (Property) iterator.next();
      PropertyElement elem = (PropertyElement) _propElems.get(prop);
      elem.setValidationId(name);
    }
  }

  // Method for Override
  protected boolean isAllowed(StringSet variants, String variant)
  {
  	return true;
  }
}
