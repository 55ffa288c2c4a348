/*
 * Tree context backed by a FlipperTreeDataSource built from a fixed filter and the user token
 * taken from the connection map. The tree is rooted at the given node id, and the FLAGS bits are
 * added once construction is done.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.core.FlipperTreeDataSource;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.tree.UserTokenWrapper;

import java.util.HashMap;

/**
 * Dynamic update tree type tree context
 *
 */
public class DynamicUpdateTreeContext extends RendererTreeContext
{
	private static final int FLAGS = 9317;	
	
    public DynamicUpdateTreeContext(HashMap conn, String ssnodeId)
	{
		super(
			new FlipperTreeDataSource("(|(ss=*)(g=*))",
				false, (UserTokenWrapper)conn.get("com.pelletra.tree.UserTokenWrapper")),
					ssnodeId, false);
		addFlags(FLAGS);
	}
	
    public String[] getSelectedLeafNodeIds()
	{
		return getSelectedNodeIds();
	}
}
