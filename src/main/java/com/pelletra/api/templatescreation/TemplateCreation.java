/*
 * Declares one operation that builds template objects for a servlet request and user, reporting
 * the results as a TemplateCreationData.
 */
package com.pelletra.api.templatescreation;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.UserTokenWrapper;

import java.util.Map;

public interface TemplateCreation {
    
public TemplateCreationData createTemplatesObjects(ServletHelper helper,Map inParams,String folderId,String monitorGroupName,String monitorPath,String monitorType,UserTokenWrapper userToken) throws GenericEnterpriseException;
   
}
