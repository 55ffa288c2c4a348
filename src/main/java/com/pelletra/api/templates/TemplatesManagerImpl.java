/*
 * Queries the enterprise server API for configuration templates and their contents. Template
 * lookup builds a directory filter and reads one subtree, monitor lookup asks for a template's
 * monitors, and variable lookup turns each returned variable node into a TemplateVariable. The
 * template and monitor lookups log and throw on an error result.
 */
package com.pelletra.api.templates;

import com.pelletra.api.directory.DirectoryServicesFilterUtils;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplatesManagerImpl implements TemplatesManager {
    /**
     * Filled in by the logger initializer below, which names the logger after this class.
     */
    private static Class monitorsRepositoryImplClass;

/**
 * Runs during class initialization; if the named class can't be loaded, classForName throws
 * NoClassDefFoundError and this class fails to initialize.
 */
private static Log logger = LogFactory.getEasyLog(monitorsRepositoryImplClass == null ?
     monitorsRepositoryImplClass = classForName("com.melsaro.monitoring.repository.MonitorsRepositoryImpl") :
     monitorsRepositoryImplClass);
    
    private static GenericEnterpriseServerApi gesa = GenericEnterpriseServerApi.getInstance();
    /**
     * Property keys of a variable node's data object.
     */
    private static final Object PNAME = "pname";
    private static final Object DEFAULT = "default";
    private static final Object PDESCRIPTION = "pdescription";

// get the ConfigurationTemplate objects whose category matches the given type,
// applying the whole filter in one getSubTree call
    public List getTemplatesForType(String type) throws GenericEnterpriseException {
        String templatesFilter = DirectoryServicesFilterUtils.getFilterForProperty(FRAMEWORK_TYPE,"ConfigurationTemplate");       
        // Restricts the template filter to objects whose objcategory matches the category filter
        // value derived from the type.
        String categoriesValuesFilter = new StringBuffer().append("(objcategory=").append(DirectoryServicesFilterUtils.getCategoryValueFilterValue(type)).append(")").toString();
        String templatesForTypeFilter = DirectoryServicesFilterUtils.addAndFilterToFilter(templatesFilter,categoriesValuesFilter);
        // Searches beneath the SSEnterprise entry with the combined filter.
        ESRtn rtn = gesa.getSubTree("e=SSEnterprise",templatesForTypeFilter,false);
        if(rtn.isError()) {
          logger.error("Cant get Templates For Type Filter");
          throw new GenericEnterpriseException("Cant get Templates For Type Filter");
        }
        return (List)rtn.getValue();
    }
    
public List getTemplateMonitors(TreeNode templateNode) throws GenericEnterpriseException {
    // As with the type lookup, an error result is checked before the value is cast to
    // ArrayList.
    ESRtn rtn = gesa.getTemplateMonitors( templateNode.getID() );
    if(rtn.isError()) {
      logger.error("Cant get Template Monitors");
      throw new GenericEnterpriseException("Cant get Template Monitors");
    }
    List templateMonitors = (ArrayList)rtn.getValue();
    logger.debug( new StringBuffer().append("got templates monitors = ").append(templateMonitors).append(" for template = ").append(templateNode.getID()).toString());
    return templateMonitors;
}

    public List getTemplateVariables(TreeNode templateNode) {
        ESRtn rtn = gesa.getTemplateVars(templateNode.getID());
        // Each element is expected to be a TreeNode whose data object holds the variable
        // properties.
        List templateVars = (ArrayList)rtn.getValue();
        List variables = new ArrayList(templateVars.size());
        Iterator itr = templateVars.iterator();
        while (itr.hasNext()) {
            TreeNode child = (TreeNode)itr.next();
            TreeNodeDataObject dataObject = child.getDataObject();
             Map properties = dataObject.getProperties();
            // The stored default serves both as the default and as the starting value, e.g.
            // default 80 gives value 80 until setValue changes it.
            variables.add(new TemplateVariable((String)properties.get(PNAME),(String)properties.get(PDESCRIPTION),
                (String)properties.get(DEFAULT),(String)properties.get(DEFAULT)));
        }
        return variables;
    }

    /**
     * Returns the loaded class; a ClassNotFoundException is rethrown as NoClassDefFoundError with
     * the original exception as its cause.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
}
