/*
 * Holder for a preference type and name that are set in the constructor and exposed through
 * getters.
 */
package com.pelletra.stage.sitescope;

public class ToolsImportInfo
{
  String type;
  String name;
  
  public ToolsImportInfo(String preftype, String prefname)
  {
    type = null;
    name = null;
    type = preftype;
    name = prefname;
  }
  
  public String getType()
  {
    return type;
  }
  
  public String getName()
  {
    return name;
  }
}
