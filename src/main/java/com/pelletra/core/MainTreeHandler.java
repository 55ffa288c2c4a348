package com.pelletra.core;

import com.pelletra.api.variants.VariantsManager;
import com.pelletra.element.DivBase;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.PanelSet;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.event.DynamicMenuEvent;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;
import com.pelletra.ui.globalreplace.GlobalReplaceHierarchicalTreeDataSource;
import com.pelletra.ui.globalreplace.GlobalReplaceTreeDataSource;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;

/** Base class for creating the main tree handler. */
public class MainTreeHandler extends HierarchicalTreeHandler {
    /**
     * Shared by every instance and subclass, since only static methods log through it.
     */
    private static Log logger = LogFactory.getEasyLog(MainTreeHandler.class);

    /**
     * Constructor
     */
    public MainTreeHandler() {}

    /**
     *  Create the return command to render the tree.
     *
     *  @param helper The servlet helper
     *  @return The javascript return element with the appropriate tree
     *  @throws Exception
     */
    public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper)
        throws Exception {
        // Scripts are appended in order, so command-specific output comes before the base
        // handler's output and the dynamic menu content.
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

        String command = helper.getParameterValue("command");
        if ("click".equals(command)) {
            String script = handleClick(helper);
            if (script != null) {
                xrtn.appendScript(script);
            }
        } else if ("select".equals(command)) {
            handleSelect(helper, xrtn);
        } else if ("update".equals(command)) {
            // The "update" branch assumes the session holds a main tree context under "maintree";
            // a missing one would fail on the cast result.
            MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter(
                "maintree");

            // Each dynamic menu event adds its content first, so getDynamicMenuContent below can
            // emit it after the base script.
            List dynamicMenuEvents = mainTreeContext.getEvents(DynamicMenuEvent.class.getName());

            for (Iterator it = dynamicMenuEvents.iterator(); it.hasNext(); ) {
                DynamicMenuEvent event = (DynamicMenuEvent) it.next();

                // Add the dynamic menu content for this event's expression
                DynamicMenuManager.addDynamicMenuContent(helper, event.getExpression());
            }
            
            // if the active node no longer exists we need to change the parameter "id"
            String activeId = helper.getParameterValue("activeid");
            // An active id that is absent from the refreshed tree triggers the fallback below.
            TreeNode activeNode = mainTreeContext.getNode(activeId);

            if (activeNode == null) {
                // try to find the first ancestor of new root in current root
                activeNode = mainTreeContext.getClosestAncestor(
                    mainTreeContext.getRoot(), activeId);

                // The root is the last resort, so activeNode is never null when its id is read
                // below.
                if (activeNode == null) {
                    // if cannot find and ancestor then use the root as the active id
                    activeNode = mainTreeContext.getRoot();
                }

                // handleClick reads the node to select from "id", so it must be set before the
                // call.
                helper.setParameterValue("id", activeNode.getID());

                // handleClick will redraw the tree
                xrtn.appendScript(handleClick(helper));
            }
        }

        // Runs for every command, including unknown or null ones, after any command-specific
        // script.
        xrtn.appendScript(super.handleTreeCommand(helper).getScript());

		String dynamicMenuContent = DynamicMenuManager.getDynamicMenuContent(helper);
		
		// The contents panel buttons are refreshed only when some dynamic menu content was
		// actually produced.
		if (dynamicMenuContent != null && dynamicMenuContent.length() > 0) {
			xrtn.appendScript(dynamicMenuContent);
			xrtn.appendUpdateContentsPanelButtons();
		}

        return xrtn;
    }

    /**
     *  Selects the node of the command unless it is already the active node.
     *
     *  @param helper The servlet helper.
     *  @param xrtn XmlJavaScriptReturn
     *  @throws Exception
     */
    static public void handleSelect(ServletHelper helper,
    XmlJavaScriptReturn xrtn)
    throws Exception {


        // determine which tree was selected
        String nodeId = Command.getCommandNodeId(helper);

        // Assertions may be disabled at runtime, so a null nodeId would still reach nodeId.equals
        // below and throw.
        assert(nodeId != null);

        // get the current active node
        String activeId = helper.getParameterValue("activeid");

        // The message names handleClick because handleClick delegates here.
        logger.debug("MainTreeHandler.handleClick: nodeId = " + nodeId +
        "  activeId = " + activeId);

        // select the node but don't update the tree if we just clicked on the selected node
        if ( (StringUtils.isEmpty(nodeId) && !StringUtils.isEmpty(activeId)) || !nodeId.equals(activeId)) {
            // we just selected a node in some other tree
            // so we need to update the active id
            if ( StringUtils.isEmpty(nodeId)) {
                // An empty command node falls back to the current active id, so the active node is
                // selected again and dependent trees are rebuilt.
                nodeId = activeId;
            }
            // Reached only when the ids differ or the command node is empty, so clicking the
            // already active node changes nothing.
            selectNode(nodeId, helper, xrtn);
        } //end if !nodeId.equals(activeId)
    }

    /**
     * Expands the main tree to the active node and selects it there. The dependent trees are not
     * rebuilt: the caller draws the panel, and its Contents poll, from them.
     */
    static public void expand2ActiveNode(ServletHelper helper, XmlJavaScriptReturn xrtn)
        throws Exception {
        String activeid = helper.getParameterValue("activeid");

        helper.setSessionParameter("breadcrumbnodeid", "");
        expandMainTree(activeid, helper, xrtn);
        xrtn.appendScript(HierarchicalTreeControl.getSelectNodeScript("maintree", activeid));
    }


    /**
     * Makes nodeId active, refreshes its variants, expands the main tree to it and rebuilds the
     * dependent trees before emitting the select script.
     */
    static public void selectNode(String nodeId,
                                  ServletHelper helper,
                                  XmlJavaScriptReturn xrtn) throws Exception {

        // An empty id would store a blank active node, so it is rejected outright.
        if (StringUtils.isEmpty(nodeId)) {
            throw new ServletException(MainTreeHandler.class.getName() +
                                       " selectNode() invoked with an empty nodeId parameter");
        }

        // Stored before updateDependentTrees, which reads "activeid" back and may reset it to the
        // root.
        helper.setSessionParameter("activeid", nodeId);
        // update variants
        StringSet variants = VariantsManager.getInstance().getVariants(nodeId);
        helper.setSessionParameter("variants", variants.toStringArray());

        expandMainTree(nodeId, helper, xrtn);

        // Must follow expandToNode so the node's viewability check sees the expanded tree.
        updateDependentTrees(helper, xrtn);

        // select the node in the main tree
        xrtn.appendScript(HierarchicalTreeControl.getSelectNodeScript(
            "maintree",
            nodeId));
    }

    /**
     * Expands the main tree to nodeId and renders the nodes whose expansion changed.
     */
    private static void expandMainTree(String nodeId,
                                       ServletHelper helper,
                                       XmlJavaScriptReturn xrtn) throws Exception {

        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter(
            "maintree");

		// Only the nodes whose expansion changed are rendered; an empty collection adds no script.
		Collection updates = mainTreeContext.expandToNode(nodeId);

		if (updates.size() > 0) {
			xrtn.appendScript(updates2Script(helper, "maintree", updates));
		}
    }

    
    /**
     * Returns script text rather than an element so callers can append it to their own return.
     */
    public static String handleClick(ServletHelper helper) throws Exception {
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

        handleSelect(helper, xrtn);

        // The main panel is rebuilt after selection so it reflects the new active node.
        DivBase panel = PanelSet.getPanelFromId(helper, "mainpanel",
            "com.pelletra.ui.TabbedMainPanel");

        xrtn.appendReplaceOuterHtml("mainpanel", panel, false);
        xrtn.appendScript(panel.getScript());

        return xrtn.getScript();
    }

    /**
     * Check to see if the filter or flat state needs to changed based on the view.
     *
     * @param helper the servlet helper
     * @param xrtn the javascript to render dispach all changes to the UI
     */
    static public void updateIfViewChanged(ServletHelper helper,
    XmlJavaScriptReturn xrtn) {

        // get the selected view
        String view = helper.getParameterValue("view",
        "DEFAULT_VIEW_TITLE");

        // lookup the filter for the view
        ViewTreeContext viewTreeContext = (ViewTreeContext) helper.getParameter(
        "viewselecttree");

        // For an unknown view, flat stays false and the fixed fallback filter below is used.
        boolean viewExists = viewTreeContext.viewExists(view);

        boolean flat = false;

        if (viewExists == true) {
            flat = viewTreeContext.isFlat(view);
        }

        // The cached data source is used only for a hierarchical non-default view.
        boolean useCachedDS = !flat &&
        !viewTreeContext.isDefaultView(view);

		String filter;
		if (viewExists == true) {
			filter = viewTreeContext.getFilter(view);
		} else {
			// Fallback filter used when the view does not exist.
			filter = "(&(objectclass=*) (!(f=*)) (!(ocats=*)) (!(rumcd=*)) (!(rumtxp=*)))";
		}

        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter(
        "maintree");

		// Save the flat and filter states from the old tree so that
		// we can check it to see if we need to update the tree.
		boolean oldFlat = mainTreeContext.isFlat();
		// Assumes the current tree always has a filter; a null one would throw on equals.
		String oldFilter = mainTreeContext.getFilter();
		
        // get userTokenWrapper from mainTreeContext:
        UserTokenWrapper userTokenWrapper = mainTreeContext.getUserTokenWrapper();

		// The tree is rebuilt only if the flat state or the filter changed, keeping the existing
		// tree and its expansion otherwise.
		if (oldFlat != flat || ! oldFilter.equals(filter)) {
			updateTrees(helper, filter, useCachedDS, flat, userTokenWrapper, xrtn);
		}
    }

    /**
     * Resets the active node to the root if it can't be shown and rebuilds
     * the trees that depend on the main tree.
     *
     * @param helper the servlet helper
     * @param xrtn the javascript to render dispach all changes to the UI
     */
    public static void updateDependentTrees(ServletHelper helper,
    XmlJavaScriptReturn xrtn) {
        // The active id falls back to the root when it is missing, not viewable, or not in the
        // tree, and the variants follow the new id.
        String activeId = helper.getParameterValue("activeid");

        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter(
        "maintree");

        if (((activeId == null) ||
        (mainTreeContext.isNodeViewable(activeId) == false)) ||
        (mainTreeContext.getNode(activeId) == null)) {
            activeId = mainTreeContext.getRootId();
            helper.setSessionParameter("activeid", activeId);

            // update variants
            StringSet variants = VariantsManager.getInstance().getVariants(activeId);
            helper.setSessionParameter("variants", variants.toStringArray());

        }

        // The dependent trees follow the main tree's data source type, so they stay consistent
        // with it.
        boolean useCachedDS = mainTreeContext.getDataSource().
        isCached();
        FlipperTreeDataSourceBase dataSource = null;

        // get the filter to use from the main tree
        String filter = mainTreeContext.getFilter();

        // get userTokenWrapper from mainTreeContext
        UserTokenWrapper userTokenWrapper = mainTreeContext.getUserTokenWrapper();

        if (useCachedDS == true) {
            dataSource = new GlobalReplaceHierarchicalTreeDataSource(filter, userTokenWrapper,
                mainTreeContext.getDataSource(),
            activeId);
		} else {
			// Only the non-cached source needs the flat flag; the cached one is built from the
			// main data source and the active id.
			boolean flat = mainTreeContext.isFlat();
			dataSource = new GlobalReplaceTreeDataSource(filter, flat, userTokenWrapper);
		}

		// Each dependent context is replaced with one rooted at the active id.
		helper.setSessionParameter("contenttree",
				new ContentTreeContext(activeId, mainTreeContext.getDataSource()));

		GlobalReplaceTreeContext globalReplaceTreeContext =
			new GlobalReplaceTreeContext(dataSource, activeId);

		helper.setSessionParameter("globalreplacetree",
				globalReplaceTreeContext);


		// Built from the new replace context, so it must come after the line above.
		helper.setSessionParameter("typetree",
				new TypesTreeContext(mainTreeContext, globalReplaceTreeContext));

       // Called last so the breadcrumbs see the final active id.
       updateBreadCrumbs(helper, xrtn);

    }

    /**
     * updates the bread crumbs
     *
     * @param helper the servlet helper
     * @param xrtn the javascript to render dispach all changes to the UI
     */
    public static void updateBreadCrumbs(Helper helper,
    XmlJavaScriptReturn xrtn) {
    }

    /**
     * updates the bread crumbs
     *
     * @param helper the servlet helper
     * @param xrtn the javascript to render dispach all changes to the UI
     */
    public static void updateBreadCrumbs(Helper helper,
    XmlJavaScriptReturn xrtn,
    String breadCrumbElement) {
    }


    /**
     * Creates a new main tree as a result of how the view changed.
     *
     * @param helper the servlet helper
     * @param filter the filter needed by the new tree
     * @param useCachedDS whether the cached data source will be needed or not
     * @param flat The Flat state of the tree.
     * @param userTokenWrapper the user token wrapper object of the user
     * @param xrtn the javascript to render dispach all changes to the UI
     */
    private static void updateTrees(ServletHelper helper, String filter,
                                    boolean useCachedDS, boolean flat,
                                    UserTokenWrapper userTokenWrapper,
                                    XmlJavaScriptReturn xrtn) {

        // Exactly one of the two branches assigns it.
        MainTreeContext mainTreeContext = null;

        if (useCachedDS == true) {
            mainTreeContext = new MainTreeContext(new HierarchicalFlipperTreeDataSource(filter,
                userTokenWrapper), flat, userTokenWrapper);
        } else {
            mainTreeContext = new MainTreeContext(new FlipperTreeDataSource(filter, flat,
                userTokenWrapper), flat, userTokenWrapper);
        }

        // put this in the session
        helper.setSessionParameter("maintree",
                                   mainTreeContext);

        // update the dependent trees
        updateDependentTrees(helper, xrtn);
    }
}
