/*
 * Declares the lookups of configuration templates for a framework type and of the variables and
 * monitors belonging to a template node.
 */
package com.pelletra.api.templates;

import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;

import java.util.List;

public interface TemplatesManager {
    public static final String FRAMEWORK_TYPE = "monitoringFrameworkType";
    public List getTemplatesForType(String type) throws GenericEnterpriseException;
    public List getTemplateVariables(TreeNode templateNode);
    public List getTemplateMonitors(TreeNode templateNode) throws GenericEnterpriseException;
}
