/*
 * Renders the hosts assigned to a monitor as a property element. It loads the monitor named by the
 * "id" request value and reads its "plocationlist" host array. For "AAProfile" parents with the
 * "TMS" variant, each host name is replaced by its location name. The hosts are shown as one text
 * that is shortened near 40 characters, with the full list as a tooltip. Users allowed to update
 * the monitor get a link that loads the assign-hosts dialog, others get plain text, and the
 * element serves as its own read-only value.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Link;
import com.pelletra.element.NoTag;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.topazprofiles.activeagent.ActiveAgentProfileServlet;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AssignedHosts extends NoTag implements PropertyElement
{   
	private static GenericEnterpriseServerApi gesa = GenericEnterpriseServerApi.getInstance();
	
	public AssignedHosts(Helper helper, Property prop, boolean readOnly) throws Exception
	{
		// a monitor being added has no hosts yet, and no dialog to assign them until it is there
		if ("add".equals(helper.getParameterValue("propertyformstate")))
			throw new NoContentException(UCFResourcesManager.getInstance().getString("NO_CONTENT", "BPM_CMSubSystem"));
		UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		String monitorNodeId = helper.getParameterValue("id");
		TreeNode monitorNode = gesa.getObject(monitorNodeId, false, wrapper);
		
		Map params = new HashMap();
		params.put("id", monitorNodeId);
		// The click script requests the show-monitor-agents-dialog operation with this monitor's
		// id, so the link opens the dialog for the same monitor.
		final String onClickScript = XmlJavaScriptReturn.getLoadXmlScript(
				                     WebAppConst.getServletURI(ActiveAgentProfileServlet.OPERATION_SHOW_MONITOR_AGENTS_DIALOG), 
				                     params);
		Set variants = VariantsManager.getInstance().getVariants(monitorNode);
		TreeNode profileNode = monitorNode.getParent();
		
		TreeNode item = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(monitorNode.getID(), false, wrapper);
		// Update rights are checked on the enterprise object node with the same ID, and getElement
		// uses the answer to choose between a link and plain text.
		boolean isEditable =  wrapper.getAuthorizationManager().isOperationAllowed(item, Operation.OPERATION_UPDATE, null);

		String[] assignedHosts = monitorNode.getPropertyArray("plocationlist");
		
		//For a TMS active agent profile, show location names instead of the stored host names.
		boolean displayLocationName =  profileNode.getType().equals("AAProfile") && variants.contains("TMS");
		// Each returned bean's location name overwrites the host name at the same index, so the
		// beans are taken to match the stored hosts in order and count; the array is changed in
		// place.
		if (displayLocationName && (assignedHosts != null)){
			ScriptProfileHostBean[] beans = ActiveAgentProfileApi.getProfileApi((TACClientsContext)wrapper.getUserToken()).getBeansForHosts(assignedHosts,profileNode.getName());
			for (int i = 0; i < beans.length; i++) {
				assignedHosts[i] = beans[i].getLocationName();
			}
		}

		Element element = null;
		
		// With no hosts stored, the label falls through to the localized no-content string.
		if (assignedHosts == null)
		{     
			String label = null;
			
			if ((assignedHosts != null) && (assignedHosts.length == 1))
			{
				label = assignedHosts[0];
			}
			else
			{
				label = UCFResourcesManager.getInstance().getString("NO_CONTENT", "BPM_CMSubSystem");
			}
			Element linkOrText = getElement(helper, isEditable, label,onClickScript);
			addInlayElement(linkOrText);
		}
		else
		{		
			//display host names	
			StringBuffer shortLinkStr = new StringBuffer();
			StringBuffer tooltipLinkStr = new StringBuffer();
			for (int i = 0 ; i < assignedHosts.length ; i++)
			{
				// Hosts are appended while the short text is under 40 characters, so it can run
				// past 40. For example, hosts of 30 and 15 characters give 32 then 49 characters,
				// and a third host is left out of the short text but kept in the tooltip.
				if (shortLinkStr.length() < 40){					
					shortLinkStr.append(assignedHosts[i]).append("; ");
				}
				tooltipLinkStr.append(assignedHosts[i]).append("; ");
			}
			
			// The short text is shorter only when at least one host was left out, and only then
			// does it get an ellipsis and the full list as its title tooltip.
			if (shortLinkStr.length() < tooltipLinkStr.length())
			{
				element = getElement(helper, isEditable, shortLinkStr.toString() +  "...",onClickScript);
				element.setAttribute("title",tooltipLinkStr.toString());			
			}
			else
			{ 
			   element = getElement(helper, isEditable, shortLinkStr.toString(),onClickScript);
			}
			
			addInlayElement(element);
		}                		
	}
	
	/**
	 * A Link carries the text and the dialog-opening script; a Div holds the text alone, with no
	 * click behaviour.
	 */
	private Element getElement(Helper helper, boolean isEditable, String elementText, String onClickScript)
	{
		Element element = null;
		if (isEditable) {
			element = new Link();
			((Link)element).setLabel(elementText);
			((Link)element).setOnClick(onClickScript);	
		}
		else {
			element = new Div(helper);
			((Div)element).addInlayElement(elementText);
		}
		return element;
	}
	 
	public boolean initValidation(Helper helper, Property prop)
	{
		// No validation is set up for this element; the method always answers false.
		return false;
	}
	
	public Element getReadOnlyValue()
	{		
		// The rendered host text itself serves as the read-only value.
		return this;
	}

	public void setValidationId(String name) {}

	public String getValidationId() {
		return null;
	}
	
}
