/*
 * Base for tool leaf objects that accept only a "ToolsContainer" parent, take no children, and
 * report handling deletion of their own children.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;

public class SSTool extends EnterpriseObject {

  public SSTool(String aType) {
    super(aType);
  }

  public boolean isHandlingDeleteOfChildren() {
    return true;
  }

  public boolean isTypeValidParent(String aType){
   boolean flag = false;
   if("ToolsContainer".equals(aType)){
     flag = true;
   }
   return flag;
  }

  public boolean isTypeValidChild(String aType) {
    return false;
  }

  public boolean isSetOwner(){
    return false;
  }
}
