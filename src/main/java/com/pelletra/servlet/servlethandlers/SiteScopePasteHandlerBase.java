package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.element.AbsolutePane;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.PasteServletHandler;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * sitescope specific paste handling
 */
public class SiteScopePasteHandlerBase implements PasteServletHandler {
    protected static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();
    protected static UCFResourcesManager resourceManager = UCFResourcesManager.getInstance();

    /**
     * The handler should set its specific properties into the ServletHelper here
     *
     * @param servletHelper servlet helper object containing paste parameters (srcTreeNodeId, destTreeNodeId)
     */
    public void setPropertiesBeforeAction(ServletHelper servletHelper, TreeNode srcTreeNode, TreeNode destTreeNode) throws Exception {
    }

    /**
     * Returns null, so this base class supplies no extra paste content.
     */
    public AbsolutePane getPasteContent(ServletHelper servletHelper, TreeNode srcTreeNode, TreeNode destTreeNode, UserTokenWrapper userToken) throws Exception {
        return null;
    }

    /**
     * The handler should perform paste action here
     *
     * @param servletHelper servlet helper object containing paste parameters (srcTreeNodeId, destTreeNodeId)
     * @param srcTreeNode   source tree node
     * @param destTreeNode  destination tree node
     * @return paste result, passed to posteExecute method, if needed
     */
    public Object doPaste(ServletHelper servletHelper, TreeNode srcTreeNode, TreeNode destTreeNode, UserTokenWrapper userToken, String pasteMode) throws Exception {
        // The base implementation pastes nothing and returns null; subclasses override it.
        return null;
    }

    /**
     * This method can analyse the paste action result and pass some data to
     * UI in the servlet helper
     *
     * @param servletHelper servlet helper object
     * @param resultObject  - result object for errors imitation
     * @param pasteResult   the result of paste action returned by doPaste method
     */
    public void posteExecute(ServletHelper servletHelper, ResultsObject resultObject, Object[] pasteResult, UserTokenWrapper userToken) throws Exception {
    }


    protected void checkPasteResult(ESRtn rtn, TreeNode srcTreeNode, TreeNode destTreeNode, UserTokenWrapper userToken) throws Exception {
        if (rtn.isError()) {
            Locale locale = userToken.getLocale();
            // A coded error is localized with its parameters and the user's locale, and is thrown
            // without the generic paste message.
            if (rtn.isErrorCode()) {
              String errorCode = rtn.getErrorCode();
              Collection errorParams = rtn.getErrorParams();
              Object[] errorParamArray = errorParams.toArray(new Object[errorParams.size()]);
              String errorString = UCFResourcesManager.getInstance().getFormattedString(errorCode, errorParamArray, locale);
              throw new Exception(errorString);
            }
            Object[] msgPar = {srcTreeNode.getName(), destTreeNode.getName(), rtn.errorMsg()};
            String errorMessage = resourceManager.getFormattedString("PasteObject.FAILED_PASTING_OBJECT", msgPar, locale);
            // The generic message names the source, the destination and the error, then appends
            // the localized appMsg.
            throw new Exception(errorMessage + ": " + UCFResourcesManager.getInstance().getString(rtn.appMsg()));
        } else {
            // error messages of the objects that failed to paste
            Collection col = rtn.getMultiFailures();
            // A result that succeeded may still list failures for single objects; each is joined
            // with "<br><br>" and thrown as one message.
            if (col != null && col.size() > 0) {
                String exstr = "";
                String nl = "<br><br>";
                Iterator it = col.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    exstr += str;
                    exstr += nl;
                }
                throw new Exception(exstr);
            }
        }
    }

    protected boolean isTemplateDestination(TreeNode destTreeNode) throws Exception {
        // Covers template nodes and also the TemplateGroup and TemplateMonitor types.
        return EnterpriseServerApi.isTemplateNode(destTreeNode) || destTreeNode.getType().equals("TemplateGroup") || destTreeNode.getType().equals("TemplateMonitor");
    }

    protected boolean isTemplateContainerDestination(TreeNode destTreeNode) throws Exception {
        return EnterpriseServerApi.isTemplateContainerNode(destTreeNode);
    }

    protected boolean isSolutionTemplateDestination(TreeNode destTreeNode) throws Exception {
        return destTreeNode.findAncestorByType("SolutionConfigurationTemplate") != null;
    }

    protected boolean checkSolutionTemplateLicense(TreeNode ssnode, TreeNode solTemplRoot) throws Exception {
        // A null SiteScope node means the license cannot be checked, so it throws rather than
        // returning false.
        if (ssnode != null) {
            // solTemplRoot is replaced by its SolutionConfigurationTemplate ancestor before the
            // license check.
            solTemplRoot = solTemplRoot.findAncestorByType("SolutionConfigurationTemplate");
            final ESRtn result = eapi.hasSolutionLicense(new SSConnectionProperties(ssnode), solTemplRoot);
            // Returns true only for an okay result whose value is Boolean true; any other result
            // throws.
            if (result.isOkay() && ((Boolean) result.getValue()).booleanValue()) {
                return true;
            } else {
                throw new GenericEnterpriseException(resourceManager.getString("PasteObject.ERROR_HAS_NO_SOLUTION_LICENSE", "SiteScopeSubSystem"));
            }
        } else {
            throw new GenericEnterpriseException(resourceManager.getString("PasteObject.ERROR_NO_CONTACT_SITESCOPE_FOR_LICENSE", "SiteScopeSubSystem"));
        }
    }
}
