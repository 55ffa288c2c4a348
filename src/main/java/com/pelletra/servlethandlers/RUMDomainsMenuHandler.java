package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * The servlet handler for the RUMDomains object.
 * All requests related to the RUMDomains object, including requests to view the menu,
 * are handled by this class's Servlet Handler Controller.
 */
public class RUMDomainsMenuHandler extends GenericMenuHandler
{
    /**
     * Type name handed to the add-authorization check, so the add commands are judged by the right
     * to create a RUMDomain.
     */
    private static String ADD_TYPE = "RUMDomain";
    /**
     * Command names whose enabled state the add-authorization check sets; a name missing here is
     * left to the base handler.
     */
    private static String ADD_COMMANDS[] = {"rumdomain" , "addrumdomainscontainer"};

    /**
     * Defines the commands to be added to the RUMDomains menu.
     * <br>
     * This method controls whether each command is disabled or not based on the CENTER-WIDE, MODULE level Authorization.
     * If an object is selected ( not all the commands defined in this method requires selection, for the once that do,
     * an exception will be thrown if one is not selected ), then command is disabled based on the TARGET-SPECIFIC permission
     * on the selected object.
     * @param helper
     *              Servet helper, can check the current selection.
     * @param node
     *              The selected object
     * @param menuType
     *              The menu type the command is added to.
     * @param expression
     *              The enable/disable expression, can be adjusted to fit the RUMDomains requirements.
     * @throws Exception
     *              Throws exceptions when critical problems occur in the communication with the server, no selected object ( if such command was defined ),
     *              or the permission request failed.
     */
    public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer expression) throws Exception
    {
        // This runs before the menu-type branch, so the add commands get their expressions for
        // every menu type, including "copy".
        createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
        // menuType must not be null here, since equals is called on it directly.
        if (menuType.equals("copy"))
        {
            StringBuffer pasteExpression = new StringBuffer();
            GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
            // Finds the RUMEngine above the copied domain; its ID is what the paste expression
            // excludes.
            TreeNode domainEngine = api.getItemAncestorByType(node, "RUMEngine");
            pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(");
            pasteExpression.append(JavaScript.String2JavaScriptString("RUMDomains")).append(") > -1 && ");
            pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
            // The resulting JavaScript reads, for example, type.indexOf("RUMDomains") > -1 &&
            // id.indexOf("E1") == -1 for an engine with ID E1, so paste is enabled only on
            // RUMDomains targets whose ID does not contain the source engine's ID.
            pasteExpression.append(JavaScript.String2JavaScriptString(domainEngine.getID())).append(") == -1");
            expression.append(setGeneralCommandExpression("paste",pasteExpression.toString()));
        }
        else
        {
            // Other menu types fall back to the generic handler; "copy" does not reach it.
            super.setMenuExpression(helper, node, menuType, expression);
        }
    }
}
