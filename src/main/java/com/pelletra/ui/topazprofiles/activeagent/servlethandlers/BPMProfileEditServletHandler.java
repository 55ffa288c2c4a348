/*
 * Before the edit form is shown, records the item's type, then uses the "TEMP_SELECTED_ID" request
 * parameter and the session user token to load the item's script order and its transactions into
 * the helper. Every failure leaves as an IllegalPropertyValueException, which keeps the error code
 * when the cause is a GenericEnterpriseException.
 */
package com.pelletra.ui.topazprofiles.activeagent.servlethandlers;

import com.pelletra.api.enterprise.ActiveAgentEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.topazprofiles.TopazProfileHelper;

public class BPMProfileEditServletHandler extends EditServletHandlerBase {
    
    public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException {
        helper.setParameterValue("itemtype", item.getType());
        
        String selectedId = (String)helper.getParameter("TEMP_SELECTED_ID");
        UserTokenWrapper userToken = (UserTokenWrapper)helper.getSessionParameter("com.pelletra.tree.UserTokenWrapper");
        try {
            // Script order is loaded first; if that call throws, addTransactions is never reached.
            addScriptOrderToHelper(helper, selectedId, userToken);
            TopazProfileHelper.addTransactions(helper, selectedId, userToken);
        }
        catch (GenericEnterpriseException e) {
            throw new IllegalPropertyValueException(e.getMessage(), e.getErrorCode());
        }
        catch (Exception e) {
            throw new IllegalPropertyValueException(e.getMessage());
        }
    }
    
    private void addScriptOrderToHelper(Helper helper, String selectedItem, UserTokenWrapper userToken) throws Exception {
        // query enterprise manager for the script order
        String[] scripts = ActiveAgentEnterpriseServerApi.getInstance().getScriptsInOrder(selectedItem, userToken);
        // An empty order is replaced by a one-element array holding the localized
        // "NO_SCRIPTS_TO_ORDER" text. A non-empty order, for example three scripts, is stored
        // unchanged with setParameter rather than setParameterValues.
        if (scripts.length == 0) {
            helper.setParameterValues("scriptOrder", new String[] {UCFResourcesManager.getInstance().getString("NO_SCRIPTS_TO_ORDER")});
        } else {
            helper.setParameter("scriptOrder", scripts);
        }
    }
 
}
