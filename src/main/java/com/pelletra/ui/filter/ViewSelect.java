/*
 * Builds the "view" drop-down. It holds a default entry plus one option per view from the
 * request's view tree context, grouped as hierarchical or flat. Labels that get truncated keep
 * their full text in a title attribute. Changing the selection shows the busy indication, then
 * calls changeView with the FilterElementHelper servlet URI, the enclosing form and the parameter
 * list ["view"]. When a filterId is given, the request's view value is overridden while the select
 * is built and put back at the end.
 */
package com.pelletra.ui.filter;

import com.pelletra.core.ViewTreeContext;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.TruncatedText;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the view selection
 * 
 */
public class ViewSelect extends Select {

    /**
     * Responsible to handle the view choosing
     */
    public static final String FUNCTION_CHANGE_VIEW = "changeView";

    /**
     * Constructor
     * 
     * @param helper
     *            Handles the request
     */
    public ViewSelect(Helper helper) {

        // Passing null leaves the request's own view value untouched during construction.
        this(helper, null);
    }

    /**
     * Constructor
     * 
     * @param helper
     *            Handles the request
     * @param filterId
     *            View to select while building, or <code>null</code> to use the request's view
     */
    public ViewSelect(Helper helper, String filterId) {
        super(helper, "view", 1, false);
        setId("view");

        String hierarchicalOptGroup = UCFResourcesManager.getInstance().getString("HIERARCHICAL");
        String flatOptGroup = UCFResourcesManager.getInstance().getString("FLAT");

        String restoreFilterValue = null;

        if (filterId != null) {
            //We need to change the view select to the filter specified.
            restoreFilterValue = helper.getParameterValue("view");
            // With no view in the request, the value put back later is the default view key
            // instead of null.
            if (restoreFilterValue == null) {
                restoreFilterValue = "DEFAULT_VIEW_TITLE";
            }

            helper.setParameterValue("view", filterId);
        }

        // The default entry is always the first option and sits in the hierarchical group.
        addOption(UCFResourcesManager.getInstance().getString("DEFAULT_VIEW_TITLE"), "DEFAULT_VIEW_TITLE", hierarchicalOptGroup);

        // Requires a ViewTreeContext stored in the request under "viewselecttree".
        ViewTreeContext viewSelectTreeContext = (ViewTreeContext) helper.getParameter("viewselecttree");
        List filterNodes = viewSelectTreeContext.getViews();

        for (Iterator iterator = filterNodes.iterator(); iterator.hasNext();) {
            TreeNode filter = (TreeNode) iterator.next();
            String opttionGroup = null;
            // Flatness is looked up by the view's ID and decides only which group the option goes
            // into.
            if (viewSelectTreeContext.isFlat(filter.getID())) {
                opttionGroup = flatOptGroup;
            } else {
                opttionGroup = hierarchicalOptGroup;
            }
            addOption(filter.getName(), filter.getID(), opttionGroup);
        }

        //get all options and check the length of the label
        List options = this.getOptionElements();
        for (Iterator iterator = options.iterator(); iterator.hasNext();) {
            Option option = (Option) iterator.next();
            String label = option.getLabel();
            String truncatedLabel = TruncatedText.truncateText(label, 26, 12);
            // Only labels that truncation actually shortened get the title attribute, which keeps
            // the full name as a tooltip.
            if (!label.equals(truncatedLabel)) {
                option.setLabel(truncatedLabel);
                option.setAttribute("title", label);
            }
        }

        // Names of the fields changeView sends; here only the select's own "view" field.
        ArrayList params = new ArrayList();
        params.add("view");

        StringBuffer script = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(script, JavaScript.getFunctionCall(FUNCTION_CHANGE_VIEW, JavaScript.String2JavaScriptString(WebAppConst
                .getServletURI("FilterElementHelper")), Form.getFormFromElementScript(), JavaScript.Collection2JavaScriptStringArray(params)));
        setAttribute("onchange", script.toString());

        // Mirrors the override above so code that reads the request after this select sees its
        // original view value.
        if (filterId != null) {
            //Restore web parameter to original value.
            helper.setParameterValue("view", restoreFilterValue);
        }
    }

}
