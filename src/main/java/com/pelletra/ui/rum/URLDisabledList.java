/*
 * A URLList that starts unavailable in editable mode while the first property of its group has no
 * value in the request.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class URLDisabledList extends URLList {
  public URLDisabledList(Helper helper, PropertyGroupBase pGroup, boolean readOnly) throws Exception {
    super( helper, pGroup, readOnly );

    Collection coProps = pGroup.getProperties(null);
    // The collection is copied into a list to reach its first element, so the group needs at least
    // one property.
    List propsList = new ArrayList( coProps );
    String monUrlName = ((Property)propsList.get(0)).getName();

    // disable the list while the first property has no value
    if ( (!helper.isParameterSet( monUrlName ) ||
         (helper.isParameterSet( monUrlName ) && (helper.getParameterValue( monUrlName ).length() == 0)) ) &&
        !readOnly) {
      // The list is disabled when the parameter is missing or empty, but never in read-only mode.
      setAvailability(false);
    }
  }
}
