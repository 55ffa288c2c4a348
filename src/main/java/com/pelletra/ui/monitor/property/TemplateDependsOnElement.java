/*
 * Supplies a tree of the configuration template that contains the selected item, for choosing
 * template monitors it depends on. When an existing item is being edited, that item is removed
 * from the tree.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

public class TemplateDependsOnElement
    extends TreeElement {
  public TemplateDependsOnElement(Helper helper, Property prop, boolean
                                  readOnly) throws PropertyElementException,
      NoContentException {
    super(helper, prop, readOnly);
  }

  protected RendererTreeContext getTreeContext(Helper helper) throws
      PropertyElementException, NoContentException {
    String templateContainerId = null;
    // SELECT_ID is present when editing an existing item; for a new item the parent's id is used
    // instead.
    String pid = (String) helper.getParameter("SELECT_ID");
    if (pid == null) {
      pid = (String) helper.getParameter("SELECT_parentID");
    }
    try {
      TreeNode tn = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(pid);
      TreeNode tempnode = GenericEnterpriseServerApi.getInstance().
                          getItemAncestorByType(tn,"ConfigurationTemplate");
      // Falls back to a SolutionConfigurationTemplate ancestor when no ConfigurationTemplate
      // ancestor exists.
      if (tempnode == null) {
        tempnode = GenericEnterpriseServerApi.getInstance().
                          getItemAncestorByType(tn,"SolutionConfigurationTemplate");
      }
      templateContainerId = tempnode.getID();
    } catch (GenericEnterpriseException ex) {
      // Server failures are reported as NoContentException, so the element shows no content.
      throw new NoContentException(ex.toString());
    }
    TemplateDependsOnTreeContext ctx = new TemplateDependsOnTreeContext(
        (UserTokenWrapper) helper.getParameter(
        "com.pelletra.tree.UserTokenWrapper"), templateContainerId);
    String myid = (String) helper.getParameter("SELECT_ID");
    if (myid != null) { // editing an existing item
      TreeNode me = ctx.getNode(pid);
      if (me != null) {
        // The tree is expanded down to the item so its node is loaded, and it is then removed from
        // its parent; an item therefore cannot be chosen as its own dependency.
        ctx.expandToNode(pid, false);
        ctx.getNode(pid).getParent().deleteChild(pid);
      }
    }

    return ctx;
  }

}
