/*
 * Represents a configuration template node in the tree, valid only directly under a
 * TemplateContainer and accepting template variables, groups, monitors and alerts as children.
 * Authorization looks up the template's resource item from the customer ID in the user token, the
 * parent node's RID and the template's own RID. It then pairs that item with the requested
 * operation, except that an add is queried as an update. Any failure along that path is rethrown
 * as EnterpriseObjectException with the cause attached.
 */
package com.pelletra.subsystems.flipper;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.melsaro.security.monitoring.api.resources.MonitoringTemplate;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class ConfigurationTemplate extends AbstractContainer
{
	static final String OBJNAME = "ConfigurationTemplate";	
    final String tagName                   = "ctmplt";
	
	public ConfigurationTemplate() {
		super(OBJNAME);
	}
	
	public String getNameTag() { return tagName; }
	
	/**
	 * Exactly four child type names are accepted. Each check calls equals on a constant, so a null
	 * type returns false instead of throwing.
	 */
	public boolean isTypeValidChild(String type)
	{
		if (!TemplateVariable.OBJNAME.equals(type) &&
			!"TemplateGroup".equals(type) &&
		    !"TemplateMonitor".equals(type) &&
		    !"TemplateAlert".equals(type)) {
			return false;
		} else {
		    return true;
		}
	}
	
    public boolean isTypeValidParent(String type)
    {
		return TemplateContainer.OBJNAME.equals(type);
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException{
    	try 
    	{
    		TreeNode template = getTreeNode();
    		int customerId = getUserTokenWrapper().getCustomerID();
    		// The parent's RID names the owning container. If getParent returned null, the
    		// NullPointerException is caught below and wrapped.
    		String templateContainer =  template.getParent().getRID();
    		TasResourceItem tasResourceItem  = MonitoringTemplate.getMonitoringTemplate(customerId, templateContainer, template.getRID());
    		AuthorizationQueryDataBean queryDataBean = null;
    		//adding a monitoring template is authorized as an update
    		if( operation.equals(Operation.OPERATION_ADD) ){
    			queryDataBean= new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
    		}
    		else{
    			queryDataBean = new AuthorizationQueryDataBean(tasResourceItem,operation);
    		}
    		return queryDataBean;
    	} catch (Exception e) {
			throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
		}
	}
	
    public String getAuthorizationObjectType(){
    	return "MonitoringTemplate";
    }
	

}
