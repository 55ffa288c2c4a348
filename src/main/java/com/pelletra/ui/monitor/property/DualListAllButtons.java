/*
 * Same as DualListElement except that it passes true for addAllButtons and leaves right-list
 * sorting as DualList sets it.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

public class DualListAllButtons extends DualListElement implements PropertyElement
{
  
  public DualListAllButtons(Helper helper, Property prop, boolean readOnly) throws PropertyElementException
  {
    super(helper, prop, readOnly, true);
  }
  
}
