/*
 * Shows a template tree rooted under the selected parent. On an add, it runs a "check" command on
 * the root, and it refuses to render in the auxiliary view.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.TemplateTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class TemplateTreeElement extends TreeElement {
  private RendererTreeContext treeCtx;

  public TemplateTreeElement(Helper helper, Property prop, boolean readOnly) throws
      NoContentException, PropertyElementException {
    super(helper, prop, readOnly);
    // treeCtx has no field initializer, so any value set while the superclass constructor ran is
    // kept; the check runs only when it is set and the element is adding.
    if(treeCtx!=null && isAdd()){
      treeCtx.handleCommand("check",treeCtx.getRootId(),treeCtx.getInstanceId());
    }
  }

  public void checkError(Helper helper)
        throws PropertyElementException, NoContentException {
        // The auxiliary view cannot set this property, so an error message is raised instead.
        if (isViewAux())
            throw new NoContentException(UCFResourcesManager.getInstance().
                getString("VIEW_AUX_CANNOT_SET", "SiteScopeSubSystem"));
  }

  protected RendererTreeContext getTreeContext(Helper helper) throws NoContentException {
    String parentId = helper.getParameterValue("SELECT_parentID");
    treeCtx = new TemplateTreeContext(parentId, (MainTreeContext) helper.getParameter("maintree"));
    return treeCtx;
  }
}
