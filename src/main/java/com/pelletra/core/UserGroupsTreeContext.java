package com.pelletra.core;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.tree.UserTokenWrapper;

import java.util.HashMap;

/**
 * This class creates a tree context for user groups.
 */
public class UserGroupsTreeContext extends RendererTreeContext {

    /**
     * Added to the flags set by the base class instead of replacing them.
     */
    private static final int FLAGS = 1637;

    public UserGroupsTreeContext(HashMap conn) {
        // The filter selects SiteScope, group and health nodes; the user token is read from the
        // map under its class name, and the tree starts at the server's relative root.
        super(new FlipperTreeDataSource("(|(ss=*)(g=*)(hlth=*))", false,
                (UserTokenWrapper) conn.get("com.pelletra.tree.UserTokenWrapper")),
                GenericEnterpriseServerApi.getInstance().getFlipperRelativeRootId(), false);

        addFlags(FLAGS);
    }

    /**
     * Leaf selection is not separated from other selection in this tree.
     */
    public String[] getSelectedLeafNodeIds() {
        //Returns the same selection as getSelectedNodeIds
        return getSelectedNodeIds();
    }

}
