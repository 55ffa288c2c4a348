/*
 * Sets up the context of the RUM pages tree over the given data source and root id, passing false
 * to the parent and then adding flags 4 and 1024.
 */
package com.pelletra.ui.rum;

import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.TreeDataSource;
import com.pelletra.tree.UserTokenWrapper;

public class RumPagesTreeContext extends RendererTreeContext
{
  public RumPagesTreeContext(TreeDataSource dataSource, String pagesRootID, UserTokenWrapper userTokenWrapper)
  {
    super(dataSource, pagesRootID, false);
    addFlags(4);
    addFlags(1024);
  }
}
