package com.pelletra.ui.monitor.property;

import com.pelletra.core.FlipperTreeDataSource;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

public class TemplateDependsOnTreeContext
    extends RendererTreeContext {

  // flags of the tree context
  private static final int FLAGS = 9317;

    /**
     * Constructor for the TemplateDependsOnTreeContext object
     *
     * @param user  the user token wrapper for the tree data source
     * @param templateContainerId  the id of the template container to show
     */
  public TemplateDependsOnTreeContext( UserTokenWrapper user, String templateContainerId) {
    // The data source filter keeps only entries that have a ctmplt, mt or gt attribute.
    super(new FlipperTreeDataSource("(|(ctmplt=*)(mt=*)(gt=*))",false,user), templateContainerId, false);
    addFlags(FLAGS);
  }

  /**
   * Only TemplateMonitor nodes can be selected; the tree context looks for this method under this
   * exact spelling.
   */
  public boolean isNodeSelectabled(TreeNode tn){
    return tn.getType().equals("TemplateMonitor");
  }

}
