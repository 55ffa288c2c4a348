/*
 * Applies monitor templates under a folder for a list of wizard data objects, acting as the
 * administrator. createMonitors first collects the ids of the folder's children. For each data
 * object it then builds a map from template id to merged template variables and makes one template
 * creation call per data object. Counts of created monitors and of group ids new to the folder are
 * summed and returned. GenericEnterpriseException and TopazEngineException are wrapped as
 * TemplateMonitorCreationException.
 */
package com.melsaro.am.monitoring.monitorcreation;

import com.melsaro.am.monitoring.wizard.MonitorData;
import com.melsaro.am.monitoring.wizard.WizardDataObject;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.templates.TemplateVariable;
import com.pelletra.api.templates.TemplatesManagerImpl;
import com.pelletra.api.templatescreation.TemplateCreation;
import com.pelletra.api.templatescreation.TemplateCreationData;
import com.pelletra.api.templatescreation.TemplateCreationUtility;
import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.core.FlipperHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateMonitorCreatorImpl implements TemplateMonitorCreator {


    public TemplateMonitorCreatorImpl() {
    }

    /**
     * Each data object gets its group under the folder, named after it, and each of its templates
     * that still has monitors is applied onto that group with the monitors' data parameters as the
     * template's variables (TemplateCreationImpl, as the platform's administrator). A data object
     * whose group cannot be made counts no group and no monitors.
     */
    public TemplateMonitorCreationResult createMonitors(String folderId, List dataObjects) throws TemplateMonitorCreationException {
        // Both counters run across all data objects. An empty list still reads the folder and
        // returns 0 and 0.
        int monitors = 0;
        int groups = 0;
        try {
            TACClientsContext admin = TACClientsContext.createAdministratorContext();
            // The token is built for the administrator context's user, and that same token object
            // is later passed directly to createTemplatesObjects as well as through the helper.
            UserTokenWrapper user = new FlipperTokenWrapper(admin,
                    TopazAuthorizationControl.getInstance(TopazAuthorizationManagement.createTopazSubject(admin.getUserID())));
            FlipperHelper helper = new FlipperHelper();
            // The helper carries the token keyed by the UserTokenWrapper class name.
            helper.setParameter(UserTokenWrapper.class.getName(), user);
            TemplateCreation templateCreation = TemplateCreationUtility.getTemplateCreation();
            // a group the folder holds already is reused, not created
            Set groupIds = new HashSet();
            ESRtn folder = GenericEnterpriseServerApi.getInstance().getEntryRecursive(folderId, GenericEnterpriseServerApi.LEVEL_CURRENT_PLUS_NEXT_LEVEL);
            // When the folder lookup is not okay, the iterator is empty, so no id is known in
            // advance and every non-null group id returned later counts as new once.
            for (Iterator i = folder.isOkay() ? ((TreeNode) folder.getValue()).getChildren().iterator() : Collections.EMPTY_LIST.iterator(); i.hasNext();) {
                groupIds.add(((TreeNode) i.next()).getID());
            }

            // Elements must be WizardDataObject instances; any other element throws
            // ClassCastException, which is not wrapped.
            Iterator itr = dataObjects.iterator();
            while (itr.hasNext()) {
                WizardDataObject dataObject = (WizardDataObject) itr.next();

                // A fresh map for each data object, so templates from one object never reach
                // another object's creation call.
                Map templatesVariables = new HashMap();
                Collection templates = dataObject.getTemplates();
                Iterator iterator = templates.iterator();
                while (iterator.hasNext()) {
                    String templateName = (String) iterator.next();
                    List templateMonitors = dataObject.getMonitorsForTemplate(templateName);
                    // The template id is looked up before the empty check, so a lookup is made
                    // even for templates whose monitor list is empty.
                    String templateId = getTemplateId(dataObject.getName(), templateName);
                    // The template is skipped when the type has no template of this name or when
                    // no monitors remain for it, for example after removeMonitor.
                    if (templateId == null || templateMonitors.isEmpty()) {
                        continue;
                    }
                    Map variables = new HashMap();
                    for (Iterator i = templateMonitors.iterator(); i.hasNext();) {
                        for (Iterator j = ((MonitorData) i.next()).getDataParameters().iterator(); j.hasNext();) {
                            TemplateVariable variable = (TemplateVariable) j.next();
                            // All monitors of a template share one map, so a later monitor's value
                            // replaces an earlier one with the same variable name: m1 with host=a
                            // and then m2 with host=b leave host=b.
                            variables.put(variable.getName(), variable.getValue());
                        }
                    }
                    // If two template names resolved to the same id, the later one's variables
                    // would replace the earlier ones.
                    templatesVariables.put(templateId, variables);
                }

                // Called for every data object, even when templatesVariables ended up empty.
                TemplateCreationData created = templateCreation.createTemplatesObjects(helper, templatesVariables, folderId,
                        dataObject.getName(), "", null, user);
                if (created.getMonitorsGroupId() != null) {
                    // Set.add returns false for an id already in the folder or already seen in
                    // this call, so such a group adds to the monitor count but not to the group
                    // count.
                    if (groupIds.add(created.getMonitorsGroupId())) {
                        groups++;
                    }
                    monitors += created.getCreatedMonitors().size();
                }
            }
        } catch (GenericEnterpriseException e) {
            throw new TemplateMonitorCreationException(e);
        } catch (TopazEngineException e) {
            throw new TemplateMonitorCreationException(e);
        }

        return new TemplateMonitorCreationResult(monitors, groups);
    }

    /**
     * The id of the named template among the templates of the data object's type, as the wizard
     * read them; null when there is none.
     */
    private String getTemplateId(String type, String templateName) throws GenericEnterpriseException {
        // Each call asks a new TemplatesManagerImpl for the type's templates again and returns the
        // id of the first one whose name matches exactly.
        for (Iterator i = new TemplatesManagerImpl().getTemplatesForType(type).iterator(); i.hasNext();) {
            TreeNode template = (TreeNode) i.next();
            if (templateName.equals(template.getName())) {
                return template.getID();
            }
        }
        return null;
    }

}
