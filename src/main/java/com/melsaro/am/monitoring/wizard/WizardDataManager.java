package com.melsaro.am.monitoring.wizard;

import com.pelletra.api.templates.TemplatesManager;
import com.pelletra.api.templates.TemplatesManagerImpl;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The main data manager for the monitoring configuration wizard. This class is used to retrieve information from the
 * persistance layer for the wizard to use.
 */
public class WizardDataManager {

    private TemplatesManager templatesManager;

    public WizardDataManager() {
        this.templatesManager = new TemplatesManagerImpl();
    }

    /**
     * The selected element is wrapped with an empty child list, so hasChildren is always false
     * here.
     */
    public WizardDataObject getWizardDataObject(String selectedElementId) throws WizardException {
        try {
            CmdbObject cmdbObject = getCmdbObject(selectedElementId);
            String type = cmdbObject.getType();

            Map templateMonitors = getTemplateMonitors(type);

            return new WizardDataImplObject(cmdbObject, new ArrayList(), templateMonitors);

        } catch (RemoteRepositoryException ex) {
            // Repository failures are converted so callers only handle WizardException.
            throw new WizardException(ex);
        }
    }

    /**
     * private method that builds a map of template monitors. The key is the name of the template
     * (<code>String</code>) A corresponding value for this is a <code>List</code> that consists of
     * <code>MonitorData</code> items. The list is sorted by the monitor name and can be binary
     * searched.
     *
     * @param type The cmdb object type that we are using for this wizard.
     * @return the map of MonitorData objects
     * @throws RemoteRepositoryException if there is a problem accessing the templates.
     */
    private Map getTemplateMonitors(String type) throws RemoteRepositoryException {
        Map templateMonitorsMap = new HashMap();

        List templates = null;
        // Manager failures on template lookup are rethrown as RemoteRepositoryException, which the
        // public method then wraps.
        try {
            templates = templatesManager.getTemplatesForType(type);
        } catch (GenericEnterpriseException e) {
            throw new RemoteRepositoryException(e);
        }
        // go through templates
        Iterator itr = templates.iterator();
        while (itr.hasNext()) {
            List monitors = new ArrayList(); // going to build up the list of MonitorData objects here.
            TreeNode node = (TreeNode) itr.next();
            String templateName = node.getName();
            // get the monitors for each template
            List templateMonitors = null;
            try {
                templateMonitors = templatesManager.getTemplateMonitors(node);
            } catch (GenericEnterpriseException e) {
                throw new RemoteRepositoryException(e);
            }
            // go through monitors
            Iterator itr1 = templateMonitors.iterator();
            while (itr1.hasNext()) {
                TreeNode monitorNode = (TreeNode) itr1.next();
                // The variables come from the template node, not the monitor node, so every
                // monitor of a template asks for the same template's variables; MonitorData then
                // sorts each list in place.
                List variables = templatesManager.getTemplateVariables(node);
                MonitorData monitorData = new MonitorData(monitorNode.getName(), variables, templateName);
                monitors.add(monitorData);
            }
            // The sort keeps each list ordered by the same comparator that getMonitor and
            // removeMonitor search with. If two templates share a name, the later one replaces the
            // earlier one in the map.
            Collections.sort(monitors, new MonitorDataComparator());
            templateMonitorsMap.put(templateName, monitors);
        }
        return templateMonitorsMap;
    }


    private CmdbObject getCmdbObject(String selectedElementId) {

        CmdbObjectID objectId = CmdbObjectID.Factory.createObjectID(selectedElementId);
        // The object type is the fixed string "SiebelServer" whatever id is passed, so the same
        // type's templates are always used.
        return CmdbObjectFactory.createObject(objectId, "SiebelServer");
    }

}
