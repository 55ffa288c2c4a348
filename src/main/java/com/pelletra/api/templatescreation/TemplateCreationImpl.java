/*
 * Builds monitoring content for an element: it finds or creates a SiteScope group under a parent
 * node, then pastes each requested template into that group with its variables and gathers the
 * resulting monitors into a TemplateCreationData. createTemplatesObjects drives the flow, calling
 * createElementSiSGroup once and createTemplateObjects once per template. createTemplateObjects
 * puts the variables on the helper, pastes through TemplatePastetHandler, then walks the new tree
 * to collect CMDB keys. The keysData field carries those keys from the recursive walk to the CMDB
 * dummy-object step and is cleared at the start of each template, so one instance holds state
 * between these calls.
 */
package com.pelletra.api.templatescreation;

import com.pelletra.api.cmdbcreation.CmdbDummyObjectsCreator;
import com.pelletra.api.cmdbcreation.CmdbDummyObjectsCreatorUtility;
import com.pelletra.api.enterprise.BaseEnterpriseServerApi;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.templates.TemplatesManager;
import com.pelletra.api.templates.TemplatesManagerImpl;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.servlethandlers.TemplatePastetHandler;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.TemplateContainerWrapper;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateCreationImpl implements TemplateCreation {
    private static Log logger = LogFactory.getEasyLog(TemplateCreationImpl.class);

    /**
     * Keys gathered by prepareMonitorCreationInCmdb during one template's walk.
     * createTemplateObjects clears it per template and reads it when the dummy objects are
     * created, so at that point it holds only the current template's keys.
     */
    private ArrayList keysData = new ArrayList();


    public TemplateCreationImpl() {
    }

    /**
     * Returns a result even when templates fail. A group failure gives an empty result, and a
     * failed template records its monitors as failed while the loop moves on to the next template.
     * templatesVariables maps each template id to that template's own variable map.
     */
    public TemplateCreationData createTemplatesObjects(ServletHelper helper, Map templatesVariables, String targetNodeId, String elementName, String elementDescription, String elementCmdbId, UserTokenWrapper userToken) throws GenericEnterpriseException {
        String sisGroupId;
        try {
            sisGroupId = createElementSiSGroup(targetNodeId, userToken, elementName, elementDescription);
        } catch (GenericEnterpriseException gee) {
            logger.error("Could not create Sitescope group for templates: group parent id = " + targetNodeId + " element name = " + elementName + " variables values = " + templatesVariables.toString(), gee);
            // Without a group id no template can be applied, so an empty result is returned
            // instead of throwing.
            return new TemplateCreationData();
        }

        TemplatesManager templatesManager = new TemplatesManagerImpl();
        TemplateCreationData result = new TemplateCreationData(sisGroupId);
        // With a null map the result holds only the group id.
        if (templatesVariables != null) {
            Iterator templates = templatesVariables.keySet().iterator();
            while (templates.hasNext()) {
                String templateId = (String) templates.next();
                Map variables = (Map) templatesVariables.get(templateId);
                logger.info("handling template id = " + templateId + " vars = " + variables);
                TreeNode templateNode = GenericEnterpriseServerApi.getInstance().getObject(templateId, false, userToken);
                try {
                    // Success path: only monitors created directly under the new element, and not
                    // already in the group, come back here.
                    List newObjects = createTemplateObjects(helper, templateNode, sisGroupId, elementCmdbId, variables, userToken);
                    result.addNewMonitorsData(newObjects);
                    logger.info("added new objects " + newObjects + " for template =" + templateId + " sis group = " + sisGroupId + " cmdb id = " + elementCmdbId);
                } catch (GenericEnterpriseException gee) {
                    logger.error("Could not apply template for Sitescope group: template id = " + templateId + " group id = " + sisGroupId + " variables values = " + variables.toString(), gee);
                    // Every monitor of the template is reported as failed, including any the paste
                    // created before it failed.
                    List templateMonitors = templatesManager.getTemplateMonitors(templateNode);
                    logger.debug("failed template monitors = " + templateMonitors);
                    for (Iterator it = templateMonitors.iterator(); it.hasNext();) {
                        TreeNode monitorNode = (TreeNode) it.next();
                        String monitorDisplayType = UCFResourcesManager.getInstance().getString(monitorNode.getType(), userToken.getLocale());
                        result.addFailedMonitor(templateId, monitorNode.getID(), monitorDisplayType, monitorNode.getName(), monitorNode.getProperty("pclass"));
                        if (logger.isDebugEnabled()) {
                            logger.debug("Template monitor creation failed: template monitor = " + result.getFailedMonitors().get(result.getFailedMonitors().size() - 1));
                        }
                    }

                    // handle new monitors created successfuly
                    try {
                        // The group is re-read to its full depth so that monitors the failed paste
                        // did make still appear. Each monitor child of the group is added as new
                        // for this template.
                        ESRtn rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(sisGroupId, BaseEnterpriseServerApi.LEVEL_INFINITE);
                        TreeNode addedSisElement = (TreeNode) rtn.getValue();

                        for (Iterator iterator = addedSisElement.getChildren().iterator(); iterator.hasNext();) {
                            TreeNode child = (TreeNode) iterator.next();
                            if (EnterpriseServerApi.getInstance().isMonitor(child.getType())) {
                                String monitorDisplayType = UCFResourcesManager.getInstance().getString(child.getType(), userToken.getLocale());
                                String monitorName = child.getName();
                                String monitorId = child.getID();
                                result.addNewMonitorData(templateNode.getID(), monitorId, monitorDisplayType, monitorName, child.getType());
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Template monitor created successfuly: template monitor = "
                                            + templateNode.getID() + " , " + monitorId + " , " + monitorDisplayType + " , " + monitorName + " , " + child.getType());
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A failure here is only logged; the failed entries already added stay in
                        // the result.
                        logger.error("Error getting created monitors under group: " + sisGroupId, e);
                    }
                }
            }
        }

        return result;
    }

    private void handleException(Map templatesNewObjects) {

    }

    /**
     * Pastes one template under the group and returns the monitors the paste made directly under
     * the new element. Monitors deeper down are not returned but their keys still go to the CMDB step.
     */
    private List createTemplateObjects(ServletHelper helper, TreeNode templateNode,
                                       String sisGroupId, String elementCmdbId, Map variables, UserTokenWrapper userToken) throws GenericEnterpriseException {
        List newObjects = new ArrayList();
        // Paste target: the group together with its ancestors, as both the template wrapper and
        // the paste handler receive it.
        TreeNode targetNode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(sisGroupId);
        // the objects the group (reused, or filled by an earlier template) holds already
        Set existingIds = new HashSet();
        // Only direct children are needed, since they are what the filter below compares against.
        // For example, if an earlier template already put monitor M1 in the group, M1 is not
        // returned again.
        TreeNode group = (TreeNode) GenericEnterpriseServerApi.getInstance().getEntryRecursive(sisGroupId, GenericEnterpriseServerApi.LEVEL_CURRENT_PLUS_NEXT_LEVEL).getValue();
        for (Iterator i = group.getChildren().iterator(); i.hasNext();) {
            existingIds.add(((TreeNode) i.next()).getID());
        }

        // injecting variables to request
        setVariables(helper, templateNode, targetNode, variables);
        // Runs after setVariables, so doPaste gets the same helper carrying the variables and the
        // pastedtemplate session entry.
        TemplatePastetHandler pastetHandler = new TemplatePastetHandler();

        // instantiate the template and create objects for it
        TreeNode addedSisElement = null;
        try {
            ESRtn rtn = (ESRtn) pastetHandler.doPaste(helper, templateNode, targetNode, userToken, null);
            // An error result becomes an exception here, which the outer catch then wraps again in
            // a new GenericEnterpriseException.
            if (rtn.isError()) {
                logger.error("could do paste for template = " + templateNode + " under target = " + targetNode);
                throw new GenericEnterpriseException("doPaste failed");
            }

            addedSisElement = (TreeNode) rtn.getValue();

            // template categories, passed on to the post-instantiation step
            Object templateCategories = templateNode.getProperties().get("objcategory");

            // fill the keys data for the object creation in CMDB
            keysData.clear();
            // The SiteScope ancestor of the new element is handed to every monitor's key lookup as
            // sisNode.
            TreeNode ssNode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(addedSisElement, "SSSiteScope");

            // collect the monitors created directly under the new element
            rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(addedSisElement.getID(), BaseEnterpriseServerApi.LEVEL_INFINITE);
            // The infinite-depth reload replaces the paste result so the recursion below reaches
            // every level, not only the direct children tested in this loop.
            addedSisElement = (TreeNode) rtn.getValue();
            for (Iterator iterator = addedSisElement.getChildren().iterator(); iterator.hasNext();) {
                TreeNode child = (TreeNode) iterator.next();
                if (EnterpriseServerApi.getInstance().isMonitor(child.getType()) && !existingIds.contains(child.getID())) {
                    String monitorDisplayType = UCFResourcesManager.getInstance().getString(child.getType(), userToken.getLocale());
                    String monitorName = child.getName();
                    String monitorId = child.getID();
                    TemplateMonitorData data = new TemplateMonitorData(templateNode.getID(), monitorId, monitorDisplayType, monitorName, child.getType());
                    newObjects.add(data);
                    if (logger.isDebugEnabled()) {
                        logger.debug("Template monitor created successfuly: template monitor = " + data.toString());
                    }
                }
            }


            // internal monitor handling
            try {
                // Collects keys for every monitor at any depth into keysData before the creator
                // below is built over that list, so this order must hold.
                postInstantiationRecursion(helper, addedSisElement, templateCategories, ssNode);

                CmdbDummyObjectsCreator createDummyObjects = CmdbDummyObjectsCreatorUtility.getInstance(keysData, userToken, "dummy_sitescope_monitor", "monitored_by");
                createDummyObjects.createDummyObjects(elementCmdbId);
            } catch (Exception e) {
                // CMDB failures are logged and swallowed, so the pasted monitors are still
                // returned to the caller.
                logger.error("Could not create dummy monitors for cmdb object: cmdb object id = " + elementCmdbId, e);
            }
        } catch (Exception e) {
            logger.error("Could not create dummy monitors for cmdb object: cmdb object id = " + elementCmdbId, e);
            // Any other failure, including a paste error, reaches the caller as a
            // GenericEnterpriseException carrying the original message and cause.
            throw new GenericEnterpriseException(e.getMessage(), e);
        }

        return newObjects;
    }

    /**
     * Asks the monitor's EnterpriseObject for its CMDB keys, giving it the monitor's parent
     * element and the SiteScope node as arguments, and appends them to keysData. Nothing is
     * cleared here, so keys accumulate across the whole walk.
     */
    private void prepareMonitorCreationInCmdb(TreeNode monitorNode, TreeNode sisElement, TreeNode ssNode) throws GenericEnterpriseException {
        EnterpriseObject enterpriseObject = EnterpriseObject.createEnterpriseObject(PropertyManager.getInstance(), monitorNode);
        HashMap arguments = new HashMap();
        arguments.put("genericenterpriseserverapi.treenode.dest", sisElement);
        arguments.put("sisNode", ssNode);
        ArrayList keysList = enterpriseObject.getKeysForCmdb(arguments);
        logger.debug("got keys = " + keysList + " for monitor " + monitorNode);
        keysData.addAll(keysList);
    }

    /**
     * Reuses a matching group when one exists, so repeating the call for the same element name and
     * description does not add a second group. Otherwise it creates an SSGroup with that name and
     * description and returns the new id.
     */
    private String createElementSiSGroup(String targetNodeId, UserTokenWrapper userToken, String elementName, String elementDescription) throws GenericEnterpriseException {
        String sisGroupId = getGroupId(targetNodeId, userToken, elementName, elementDescription);
        if (sisGroupId == null) {
            HashMap props = new HashMap();
            props.put("pname", elementName);
            props.put("pdescription", elementDescription);
            // create Sitescope Group under the parent.
            TreeNode sisGroupNode = GenericEnterpriseServerApi.getInstance().createObject(targetNodeId, "SSGroup", props, null, userToken);
            sisGroupId = sisGroupNode.getID();
        }
        return sisGroupId;
    }

    // check if SiteScope group with these attributes already exist under this parent
    private String getGroupId(String targetNodeId, UserTokenWrapper userToken, String elementName, String elementDescription) throws GenericEnterpriseException {
        // A child matches only when its type is SSGroup and both its name and pdescription equal
        // the given values. The first match wins, and null means there is none.
        TreeNode destNode = GenericEnterpriseServerApi.getInstance().getObject(targetNodeId, true, userToken);
        Collection children = destNode.getChildren();
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            TreeNode child = (TreeNode) iterator.next();
            if ("SSGroup".equals(child.getType())
                    && child.getName().equals(elementName)
                    && elementDescription.equals(child.getProperty("pdescription"))) {
                return child.getID();
            }
        }

        return null;
    }

    /**
     * Puts the template and target into the session under pastedtemplate, then copies each
     * variable into the helper's parameters.
     */
    private void setVariables(Helper helper, TreeNode templateNode, TreeNode targetNode, Map variables) {

        TemplateContainerWrapper templateContainer = new TemplateContainerWrapper(templateNode, targetNode, helper);
        helper.setSessionParameter("pastedtemplate", templateContainer);

        final Iterator varsIterator = variables.keySet().iterator();
        while (varsIterator.hasNext()) {
            String varName = (String) varsIterator.next();
            Object varValue = variables.get(varName);

            // in case this is server list parameter then it should be set in array
            if (varName.equals("SERVER_LIST") && varValue instanceof String) {
                // For example, SERVER_LIST = "host1" becomes the one-element array {"host1"}; a
                // value that is not a String passes unchanged.
                varValue = new String[]{(String) varValue};
            }
            helper.setParameter(varName, varValue);
            logger.debug("setting param " + varName + " value = " + varValue + " to request");
        }
    }

    // walk the instantiated hierarchy and collect the cmdb keys of every monitor
    private void postInstantiationRecursion(Helper helper, TreeNode sisElement, Object templateNodeCategories, TreeNode ssNode) throws GenericEnterpriseException {
        UserTokenWrapper userToken = (UserTokenWrapper) helper.getParameter(UserTokenWrapper.class.getName());
        // Depth-first: each child is checked and then its own children are walked, so monitors
        // nested in subgroups, and children of monitors, are all visited.
        Collection children = sisElement.getChildren();
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            TreeNode child = (TreeNode) iterator.next();
            if (EnterpriseServerApi.getInstance().isMonitor(child.getType())) {
                // prepare monitor keys for cmdb
                prepareMonitorCreationInCmdb(child, sisElement, ssNode);
            }

            postInstantiationRecursion(helper, child, templateNodeCategories, ssNode);
        }
    }

    /**
     * With no template categories nothing is updated. Otherwise the monitor is updated with its
     * own properties plus the merged objcategory array.
     */
    private void updateCategories(TreeNode monitorNode, Object templateNodeCategories, UserTokenWrapper userToken) throws GenericEnterpriseException {
        if (templateNodeCategories != null) {
            Object monitorCategories = monitorNode.getProperties().get("objcategory");
            HashMap monitorCategoriesMap = getTemplateMonitorJointCategories(monitorCategories, templateNodeCategories);
            GenericEnterpriseServerApi.getInstance().updateObject(monitorNode.getID(), monitorNode.getProperties(), monitorCategoriesMap, userToken);
        }
    }

    /**
     * Converts both category values to string arrays, merges them with
     * StringUtils.mergeStringArrays and returns the merge under objcategory. A conversion error
     * becomes a GenericEnterpriseException.
     */
    private HashMap getTemplateMonitorJointCategories(Object monitorCategories, Object templateCategories) throws GenericEnterpriseException {
        String monitorCategoriesArray[] = new String[]{};
        String templateCategoriesArray[] = new String[]{};
        try {
            monitorCategoriesArray = ArrayUtilities.stringToStringArray(monitorCategories);
            templateCategoriesArray = ArrayUtilities.stringToStringArray(templateCategories);
        } catch (Exception e) {
            throw new GenericEnterpriseException("Error transforming to String[]", e);
        }

        String jointCategoriesArray[] = StringUtils.mergeStringArrays(new String[][]{monitorCategoriesArray, templateCategoriesArray});
        HashMap jointCategories = new HashMap();
        jointCategories.put("objcategory", jointCategoriesArray);
        return jointCategories;
    }
}
