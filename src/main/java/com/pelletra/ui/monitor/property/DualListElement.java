/*
 * Two-list picker for a property. getData fetches value and label pairs for the itemtype parameter
 * from the server. The constructor adds the values already submitted for the property first, then
 * the rest. Validation is tied to the right-hand list, which is renamed to the property name plus
 * right.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.form.DualList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DualListElement extends DualList implements PropertyElement
{
  
  /**
   * Sorting on the right list is switched off only here, so entries keep the order they were added
   * in.
   */
  public DualListElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException
  {
    this(helper,prop,readOnly,false);

    this.selectRight.setSort(false);
  }
  
  public DualListElement(Helper helper, Property prop, boolean readOnly, boolean addAllButtons) throws PropertyElementException
  {
    super(helper,prop.getName(), 6, addAllButtons);
    
    String name = prop.getName();
    selectRight.setName(name+"right");
   
    
    // map value --> {value, display}
    HashMap valueToStringArray = new HashMap();
    Vector values = this.getData();
    Iterator iterator = values.iterator();
    while(iterator.hasNext()) {
      String[] strings = (String[]) iterator.next();
      valueToStringArray.put(strings[0],strings);
    }
    
    String[] selectedItems = helper.getParameterValues(getName());
    String selectedItem;
    String[] strings;    
    // A null parameter means nothing was submitted, and values without a matching two-entry pair
    // are skipped. Each match is removed from values so the loop below does not add it again; with
    // items a, b, c and a submission of c, the options come out as c, a, b.
    for (int i = 0; ((selectedItems!=null) && (i < selectedItems.length)); i++) {
      selectedItem = selectedItems[i];
      strings = (String[]) valueToStringArray.get(selectedItem);
      if(strings != null && strings.length == 2) {
        values.remove(strings);
        addOption(strings[1],strings[0]);
      }
    }
    
    for(int i = 0;i < values.size();i++) {
      String[] label = (String[]) values.get(i);
      addOption(label[1],label[0]);      
    }
    
  }

  public Vector getData() throws PropertyElementException {
    SSConnectionProperties props = new SSUIConnectionProperties(helper);
    String type = helper.getParameterValue("itemtype");
    EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
    ESRtn rtn = sses.getMultiItemList(props, type);
    if(rtn.isError()) {
      throw new PropertyElementException("Error retrieving composite list from "+props.getHostname()+":"+props.getPort() + ": " + rtn.appMsg());
    }
    return (Vector)rtn.getValue();
  }

  /**
   * All three validation methods act on selectRight only.
   */
  public boolean initValidation(Helper helper, Property prop) {
    return PropertyTable.initValidation(selectRight,helper,prop);
  }

  public void setValidationId(String name) {
    PropertyTable.setValidationId(selectRight,name);
  }

  public String getValidationId() {
    return PropertyTable.getValidationId(selectRight);
  }
}
