package com.pelletra.core;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:      ViewTreeContext<br>
 * Description: Defines a view tree context. The view tree context is a
 * TreeContext that adds application-specific functionality to the base TreeContext.
 *
 */

public class ViewTreeContext extends ContentTreeContext {

    /**
     * Creates a view tree context
     * @param userToken user token
     */
    public ViewTreeContext(UserTokenWrapper userToken) {
        // The root is loaded from a data source that matches entries having either attribute e or
        // attribute f; these entries become the views.
        super(null, new FlipperTreeDataSource("(|(e=*)(f=*))", false, userToken));
        // Flag 8 is removed straight after the base constructor so this context never runs with it
        // set.
        removeFlags(8);
    }


    /**
     * Returns a list of all views for the context.
     *
     * Returned list elements are the children of the tree root, loaded
     * with the filter "(|(e=*)(f=*))".
     *
     * @return list of all views
     */
    public List getViews() {
        // A copy is returned so callers can change the list without touching the root's children.
        return new ArrayList( getRoot().getChildren() );
    }

    /**
      * @return True if the view name exists
      */
    public boolean viewExists(String name) {
        // The default view is never a tree node, so it is checked by name before the lookup.
        return (isDefaultView(name) || (getView(name) != null));
    }

    /**
      * Returns the requested view
      */
    public TreeNode getView(String name) {
        return getRoot().findNode(name);
    }

    /**
     * Returns true if the view is "flat"
     */
    public boolean isFlat(String name) {
        // The default view has no node, so it must be answered before getView, which would return
        // null for it.
        if (isDefaultView(name)) {
            return false;
        }
        TreeNode view = getView(name);
        assert (view != null) : "ViewTreeContext.isFlat - view " + name + " does not exist";
        // Only the value "subtreescope" counts as flat; a missing property or any other level
        // yields false.
        return "subtreescope".equals(view.getProperty("pldapfilterlevel"));
    }

    /**
     * Returns the filter string of a given view
     */
    public String getFilter(String name) {
        // The default view is answered without a node lookup; its filter matches all objects that
        // carry none of the attributes f, ocats, rumcd or rumtxp.
        if (isDefaultView(name)) {
            // default view uses a fixed filter string
            return "(&(objectclass=*) " +
                    "(!(f=*)) (!(ocats=*)) (!(rumcd=*)) (!(rumtxp=*)))";
        }
        TreeNode view = getView(name);
        assert (view != null) : "ViewTreeContext.getFilter - view " + name + " does not exist";
        // The filter is assembled by the server API from the view's filter string and regex
        // attribute properties.
        return GenericEnterpriseServerApi.getInstance().getViewFilter(view, "pldapfilterstring", "pviewregexattribute");
    }

    /**
     * Returns true if a view name is the DefaultView.
     */
    public boolean isDefaultView(String name) {
        // The match is exact and case-sensitive, and a null name is never the default view.
        return "DEFAULT_VIEW_TITLE".equals(name);
    }

    /**
     * Hierarchical means the view's filter level is exactly "onelevelscope"; the default view is
     * not hierarchical.
     */
    public Boolean isViewModeHierarchical(String name) {
        if (isDefaultView(name)) {
            return new Boolean(false);
        }
        TreeNode view = getView(name);
        assert (view != null) : "ViewTreeContext.getViewMode - view " + name + " does not exist";
        String pldapfilterlevel = view.getProperty("pldapfilterlevel");
        return new Boolean("onelevelscope".equals(pldapfilterlevel));
    }


}
