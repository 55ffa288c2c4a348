/*
 * Fills the properties tab of a script view with the script's name, its description and the name
 * of its parent profile. It also stores a clone of the script node under
 * "SCRIPT_NODE_WITH_TRANSACTIONS".
 */
package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.servlet.handlers.ViewServletHandlerBase;
import com.pelletra.tree.TreeNode;

public class MonitorsViewServletHandler extends ViewServletHandlerBase {

    /**
     * @see com.pelletra.servlet.handlers.ViewServletHandlerBase#setShowHelperProperties(Helper, String, TreeNode)	
     * This method sets the script's name, description, profile name
     * and a copy of the script node to the helper.
     */
    public void setShowHelperProperties(Helper helper, String tabName, TreeNode item) throws Exception {
        super.setShowHelperProperties(helper, tabName, item);
        // Other tabs get only the base class settings.
        if (tabName.equals("properties")) {
            // The parent is read from the original node before item is replaced by its clone.
            TreeNode parent = item.getParent();
            item = cloneItem(item);
            String scriptName = item.getName();
            String profileName = parent.getName();
            String desc = (String) item.getProperties().get("pscriptdescription");
            helper.setParameterValue("pname", scriptName);
            // A missing description leaves that parameter unset here.
            if (desc != null) {
                helper.setParameterValue("pscriptdescription", desc);
            }
            helper.setParameterValue("pprofilename", profileName);
            helper.setParameter("SCRIPT_NODE_WITH_TRANSACTIONS", item);
        }
    }
    
}
