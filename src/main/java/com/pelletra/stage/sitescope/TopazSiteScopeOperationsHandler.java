/*
 * Handler for the Topaz entity. It only reports ENTITY_TYPE_TOPAZ, and the factory finds its
 * Boolean-argument constructor by reflection.
 */
package com.pelletra.stage.sitescope;

import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.common.EntityTypeEnumeration;

public class TopazSiteScopeOperationsHandler
  extends SiteScopeOperationsHandler
{
  public TopazSiteScopeOperationsHandler(TreeNode parentNode, StatusUpdateHelper statusMesg, Boolean bSingleControllerMode)
    throws Exception
  {
    super(parentNode, statusMesg, bSingleControllerMode);
  }
  
  EntityTypeEnumeration getEntityType()
  {
    return EntityTypeEnumeration.ENTITY_TYPE_TOPAZ;
  }
}
