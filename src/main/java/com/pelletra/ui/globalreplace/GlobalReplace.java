/*
 * Servlet for the "apply" step of a global replace, which writes the values of the chosen
 * properties to every object selected in the replace tree. Request parameters hold the selected
 * property names and values, and tree contexts may override those values first. Nodes whose type
 * is in SSTypes go through EnterpriseServerApi.searchAndReplace, and nodes whose type is in
 * GenericTypes go through GenericEnterpriseServerApi.bulkUpdateObject. Both result sets are
 * rendered into one results Div inside a modal info dialog, under a summary message chosen from
 * the error count. The two type sets are static and are filled once, when the class loads.
 */
package com.pelletra.ui.globalreplace;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.GlobalReplaceTreeContext;
import com.pelletra.core.ObjectDependencyTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Div;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.AdvancedFreshwaterHttpServlet;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GlobalReplace extends FreshwaterHttpServlet {
    private static Log logger = LogFactory.getEasyLog(GlobalReplace.class.getName());

    /**
     * API singletons are fetched once and shared by all requests to this servlet.
     */
    private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    private static EnterpriseServerApi esapi = EnterpriseServerApi.getInstance();

    /**
     * Tree node types sent to searchAndReplace: fixed preference types plus every monitor, alert
     * and report class that PropertyManager lists across all variants.
     */
    private static Set SSTypes = new HashSet();
    /**
     * Fixed type names whose nodes go to bulkUpdateObject instead.
     */
    private static final Set GenericTypes = new HashSet();
    static
    {
        GenericTypes.add("ActiveAgentScriptMonitor");
        GenericTypes.add("AAProfile");
        GenericTypes.add("RUMEngine");
        GenericTypes.add("RUMEndUser");
        GenericTypes.add("RUMPrefs");
        GenericTypes.add("RUMPage");
        GenericTypes.add("RUMProbe");
        GenericTypes.add("RUMApplication");
        GenericTypes.add("RUMGlobalEvent");
        GenericTypes.add("RUMRepHost");
        GenericTypes.add("RUMServer");
        GenericTypes.add("RUMTransaction");
        GenericTypes.add("RUMEventGlobalURL");
        GenericTypes.add("RUMEventPageSize");
        GenericTypes.add("RUMEventSessionFailedPages");
        GenericTypes.add("RUMEventSessionPages");
        GenericTypes.add("RUMEventTextPattern");
        GenericTypes.add("ClientMonitorProfile");
        GenericTypes.add("ClientMonitorScript");
        GenericTypes.add("SingleURLMonitor");
        GenericTypes.add("SSEnterprise");
        GenericTypes.add("SSSiteScope");

        SSTypes.add("RemoteNTDefaultPreferences");
		SSTypes.add("RemoteUnixDefaultPreferences");
		SSTypes.add("MailDefaultPreferences");
		SSTypes.add("GeneralDefaultPreferences");
		SSTypes.add("LogDefaultPreferences");
		SSTypes.add("PagerDefaultPreferences");
		SSTypes.add("AbsoluteScheduleDefaultPreferences");
		SSTypes.add("RangeScheduleDefaultPreferences");

		SSTypes.add("AbsoluteScheduleInstancePreferences");
		SSTypes.add("RangeScheduleInstancePreferences");

	    SSTypes.add("SNMPDefaultPreferences");
		SSTypes.add("MailInstancePreferences");
		SSTypes.add("SNMPInstancePreferences");
		SSTypes.add("RemoteNTInstancePreferences");
		SSTypes.add("RemoteUnixInstancePreferences");
		SSTypes.add("PagerInstancePreferences");


		// PropertyManager is queried during class initialization, so an exception here makes the
		// class fail to load. The set also drops any class name that appears in more than one
		// list.
		PropertyManager propertyManager = PropertyManager.getInstance();
		SSTypes.add("SSGroup");
		SSTypes.addAll(propertyManager.getMonitorClasses(PropertyMap.ALL_VARIANTS));
		SSTypes.addAll(propertyManager.getAlertClasses(PropertyMap.ALL_VARIANTS));
		SSTypes.addAll(propertyManager.getReportClasses(PropertyMap.ALL_VARIANTS));
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
		PrintWriter out = res.getWriter();
		XmlJavaScriptReturn result = new XmlJavaScriptReturn();

		String operation = helper.getParameterValue("operation");


		// Only the "apply" operation is handled, and any other value writes no response body.
		if (operation.equals("apply")) {
		    // The apply is skipped when isParameterSet reports confirmDialogOk as "true". The
		    // result is printed either way, with no script appended when the apply was skipped.
		    if (!helper.isParameterSet("confirmDialogOk", "true")) {
    		    applyGlobalReplace(helper, result);

            }

            out.print(result.toString());
		}
	}

	/**
	 *
	 * @param helper					servlet helper
	 * @param result					javascript returning object
	 */
	private void applyGlobalReplace(ServletHelper helper, XmlJavaScriptReturn result)
	{
        // The same user token is used for variant lookup and for searchAndReplace.
        final UserTokenWrapper userToken = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");

        // Start time for the duration logged at the end of the method.
        long beginTime = System.currentTimeMillis();
        String message = null;
        Div output = null;

        PropertyManager propertyManager = PropertyManager.getInstance();

        // Maps property names to raw request values and feeds both update APIs.
        HashMap propertyValues = new HashMap();
        int totalOperations = 0;
        int totalErrors = 0;
        String title = UCFResourcesManager.getInstance().getString( "GLOBAL_REPLACE_TITLE", "SiteScopeSubSystem" );

        GlobalReplaceTreeContext globalReplaceTreeContext = (GlobalReplaceTreeContext) helper.getParameter( "globalreplacetree" );
        TreeNode globalReplaceTree = globalReplaceTreeContext.getRoot();
        String[] selectedProps = helper.getParameterValues("selectedproperties");
        Set types = globalReplaceTree.getSelectedTypes();
        // Checks run in this order: first no selected properties, then no selected types. Either
        // check sets only the message, no update runs, and the dialog still shows that message.
        if (selectedProps == null || selectedProps.length == 0) {
            message = UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_APPLY_ERROR_NO_PROPERTIES", "SiteScopeSubSystem");
        }
        else if (types.size() == 0) {
            message =  UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_APPLY_ERROR_NO_ITEMS", "SiteScopeSubSystem");
        }
        else {

            // Variants come from the SiteScopes that own the selected nodes and decide which
            // properties the group below contains.
            Set variants = getSelectedSSVariants(globalReplaceTree, userToken);

            PropertyGroupBase commonPropGroup = null;
            String propsSelection = (String)helper.getSessionParameter("propsselection_session");
            // When the session choice is exactly "shared", only getCommonProperties is used. Any
            // other value, including an absent one, falls back to getAllProperties.
            if ((propsSelection != null) && (propsSelection.equals("shared"))){
                commonPropGroup = propertyManager.getCommonProperties(variants, types);
            }
            else {
                commonPropGroup = propertyManager.getAllProperties(variants, types);
            }

            List modifiedProps = new ArrayList();

            // put selected properties and their values into hashmap
            for (int i = 0; i < selectedProps.length; i++) {
                String propBaseName = selectedProps[i];

                // A null lookup result is still added to modifiedProps but matches neither branch
                // below, so no value is collected for it. modifiedProps keeps the selection order
                // and is passed to the results views.
                PropertyBase propBase = commonPropGroup.getPropertyBase(variants, propBaseName);
                modifiedProps.add(propBase);

                if (propBase instanceof Property) {
                    // A tree picker stored under the property's tree context id replaces the
                    // request parameter with its current selection before the value is read. The
                    // dependency tree case is tested first so that it stores node objects rather
                    // than ids.
                    Object o = helper.getParameter(RendererTreeContext.getTreeContextId(propBaseName));
                    if ((o != null) && ((o instanceof ObjectDependencyTreeContext))) {
                        RendererTreeContext treeContext = (RendererTreeContext) o;
                        helper.setParameter(propBaseName, treeContext.getSelectedNodes());
                    }
                    else if ((o != null) && ((o instanceof RendererTreeContext))) {
                        RendererTreeContext treeContext = (RendererTreeContext) o;
                        // With flag 512 set, the ids of all selected nodes are stored. Otherwise
                        // only the ids of selected leaves are stored.
                        if (treeContext.isFlagSet(512)) {

                            helper.setParameter(propBaseName, treeContext.getSelectedNodeIds());
                        }
                        else {

                            helper.setParameter(propBaseName, treeContext.getSelectedLeafNodeIds());
                        }
                    }
                    // The value is read after any tree override above, so it reflects the picker
                    // selection.
                    Object propValue = helper.getParameter(propBaseName);
                    propertyValues.put(propBaseName, propValue);
                }
                else if (propBase instanceof PropertyGroupBase) {
                    // For a group, each member property's value is stored under that member's own
                    // name. The group name itself gets no entry.
                    PropertyGroupBase propGroup = (PropertyGroupBase) propBase;
                    List groupProps = propGroup.getAllProperties(variants);
                    for (Iterator iterator = groupProps.iterator(); iterator.hasNext();) {
                        Property prop = (Property) iterator.next();
                        String propName = prop.getName();
                        Object propValue = helper.getParameter(propName);
                        propertyValues.put(propName, propValue);
                    }
                }
            }

			// Split by type.  SS-types go to EnterpriseServerApi.searchAndReplace.  GenericTypes go to GenericEnterpriseServerApi.bulkUpdateObject
			Collection SSNodes = globalReplaceTree.getSelectedNodesByTypes(SSTypes);
			// A selected node whose type is in neither set is never updated and does not count as
			// an operation.
			Collection GenericNodes = globalReplaceTree.getSelectedNodesByTypes(GenericTypes);

			// Operations are counted per node, not per property. For example, 3 SiteScope nodes
			// and 2 generic nodes give 5 operations.
			totalOperations = SSNodes.size() + GenericNodes.size();

			// This second check covers the case where types are selected but none of them is in
			// either set.
			if (totalOperations == 0) {
				message = UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_APPLY_ERROR_NO_ITEMS", "SiteScopeSubSystem");
			}
			else {
				// SiteScope types first.
				if (SSNodes.size() > 0) {
					// The output Div is created here; the generic branch adds to it, so both
					// results reach the dialog.
					output = new Div(helper);
					output.setClass("results");
					// Besides the collected values, searchAndReplace receives the find-and-replace
					// mode flag and the raw grfind and grreplacewith strings.
					ESRtn rtn = esapi.searchAndReplace(globalReplaceTree, SSNodes, propertyValues,
						GlobalReplaceContent.isGRModeFindAndReplace(helper),
						(String) helper.getParameter("grfind"),
						(String) helper.getParameter("grreplacewith"),
							userToken
					);


					// A call-level error counts every SiteScope node as failed. For example, 4
					// nodes add 4 to totalErrors.
					if (rtn.isError()) {
						output.addInlayElement("Error: " + rtn.appMsg());
						totalErrors += SSNodes.size();
					} else {
						// search and replace result:  list with two-element arrays:  [0] nodeid, [1] result (as error string) (null on success)
						List results = (List) rtn.getValue();

						// Names line up with the result rows by index, and a row whose SiteScope
						// can't be found gets "".
						List ssNames = getSiteScopeNames(results);
						String ssHeader = UCFResourcesManager.getInstance().getString("SSSiteScope", "SiteScopeSubSystem");

						GlobalReplaceResults SSResults = new GlobalReplaceResults(helper, globalReplaceTree, results,
								ssHeader, ssNames, modifiedProps);
						output.addInlayElement(SSResults);

						totalErrors += SSResults.getErrors();
					}
				}

				// Generic types second.
				if (GenericNodes.size() > 0) {

					// The Div is created here only when the SiteScope branch did not run.
					if (output == null) {
						output = new Div(helper);
						output.setClass("results");
					}

					// Need array of node IDs for bulkUpdateObject.
					TreeNode[] nodesToUpdate = (TreeNode[]) GenericNodes.toArray(new TreeNode[GenericNodes.size()]);
					// Ids keep the iteration order of GenericNodes, and the pairing loop below
					// relies on that order.
					String[] ids = nodesToNodeIds(nodesToUpdate);

					// The object type is passed separately under "objcategory".
					HashMap catInfo = new HashMap();
					// objcategory is read from the collected values and is null when no selected
					// property supplied it.
					catInfo.put("objcategory", propertyValues.get("objcategory"));

					// selectedProps names the properties to change to the values in propertyValues.
					Object[] globalReplaceResults = gapi.bulkUpdateObject(ids, propertyValues, catInfo,
							selectedProps,
						(UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper"));

					// Build a result list in the same form as searchAndReplace's, matched by index.
					ArrayList resultsList = new ArrayList();
					// Results are paired with nodes by position, so bulkUpdateObject has to return
					// one entry per id, in the same order.
					Iterator iterator = GenericNodes.iterator();
					for (int i = 0; i < globalReplaceResults.length; i++) {
						TreeNode node = (TreeNode) iterator.next();

						//check if the array element is a node or an error
						String[] item = new String[2];
						item[0] = node.getID();
						// A returned TreeNode means success and gives a null error. Any other
						// entry is treated as a Throwable and turned into an error string.
						item[1] = (globalReplaceResults[i] instanceof TreeNode)
								? null : AdvancedFreshwaterHttpServlet.throwableToErrorString(((Throwable)globalReplaceResults[i]));
						resultsList.add(item);
					}

					// Result: list with two-element arrays:  [0] nodeid, [1] result (as an error string) (either null for success, or an error).
					GlobalReplaceResults results = new GlobalReplaceResults(helper, globalReplaceTree, resultsList, null, null, modifiedProps);
					output.addInlayElement(results);
					totalErrors += results.getErrors();
				}

				// The message is chosen from the two counts. With 5 operations, 5 errors give the
				// all-errors text, 2 errors give the some-errors text, and 0 errors give the
				// performed text.
				if (totalErrors >= totalOperations) {
					message = UCFResourcesManager.getInstance().getString("ACTIONS_ALL_ERRORS", "SiteScopeSubSystem");
				} else if (totalErrors > 0) {
					message = UCFResourcesManager.getInstance().getString("ACTIONS_SOME_ERRORS", "SiteScopeSubSystem");
				} else {
					message = UCFResourcesManager.getInstance().getString("ACTIONS_PERFORMED", "SiteScopeSubSystem");
				}

			}
        }

        if (output != null) {
            // output is non-null only when at least one update branch ran, so the validation
            // messages appear without a results table.
            message += output.getOuterHtml();
        }

        // The dialog is shown on every path through this method, including validation failures,
        // and the progress action is ended afterwards.
        result.appendScript(ModalMessageDialog.getShowInfoDialogFunction(helper, title, message, ModalDialog.BIG_DIALOG_SIZE));

        endSynchProgressAction(result, true, "");
        long endTime = System.currentTimeMillis();

        // The logged time covers the whole method, including both API calls.
        String msg = "Global Replace completed in " + (endTime - beginTime) + " ms.";
        logger.info(msg);
    }


    /**
     * Maps the selected nodes to the set of their SiteScope ids, then collects the variants of
     * each of those SiteScopes. Nodes with no SiteScope id are skipped, and the set keeps each
     * SiteScope once.
     */
    private Set getSelectedSSVariants(TreeNode tree, UserTokenWrapper userToken) {
        List selectedNodes = new ArrayList();

        // The root is included only when its selection value is 1, and selected descendants are
        // always added.
        if (tree.getSelection() == 1) {
            selectedNodes.add(tree);
        }
        selectedNodes.addAll(tree.getSelectedDescendents());

        // Extract set of SiteScopes from the selectednodes
        Set SSidSet = new HashSet();
        for (Iterator iterator = selectedNodes.iterator(); iterator.hasNext();) {
            TreeNode selectedNode = (TreeNode) iterator.next();
            String SSid = EnterpriseServerApi.getInstance().getSiteScopeIdFromNodeId(selectedNode.getID());
            if (SSid != null) {
                SSidSet.add(SSid);
            }
        }

        // Store all variants for the selected SiteScope's
        Set variants = new HashSet();
        for (Iterator iterator = SSidSet.iterator(); iterator.hasNext();) {
            String SSid = (String) iterator.next();
            TreeNode SSnode = GlobalReplaceContent.getSiteScope(SSid);

            variants.addAll(VariantsManager.getInstance().getVariants(SSnode, userToken));
            // The variants specific to the "CPUMonitor" type are added on top of the SiteScope's
            // general variants.
            variants.addAll(VariantsManager.getInstance().getVariants(SSnode, "CPUMonitor", null, userToken));
        }
        return variants;
    }

    /**
     * Returns one SiteScope name per result row, in row order, using "" when the row's SiteScope
     * node is not found.
     */
    private List getSiteScopeNames(List results) {
        List ssNames = new ArrayList();
        for (Iterator iterator = results.iterator(); iterator.hasNext(); ) {
            String[] item = (String[]) iterator.next();
            String id = item[0];
            TreeNode ssnode = GlobalReplaceContent.getSiteScope(EnterpriseServerApi.getInstance().getSiteScopeIdFromNodeId(id));
            String ssname = (ssnode == null) ? "" : ssnode.getName();
            ssNames.add(ssname);
        }
        return ssNames;
    }

    /**
     * Copies node ids into an array of the same length and order.
     */
    private String[] nodesToNodeIds(TreeNode[] nodes) {
		String[] ids = new String[nodes.length];
		for(int i = 0; i < ids.length; i++) {
			ids[i] = nodes[i].getID();
		}
		return ids;
	}
}
