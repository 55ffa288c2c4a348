/*
 * Supplies the group-alert pieces of the DisableElementBase form: a browsable tree of associated
 * alerts, an enable label, no permanent option, a timed option and a schedule option. The timed
 * and schedule pieces create one child PropertyElement per property through PropertyElementFactory
 * and record it in the inherited _propElems map under that property. In read-only mode each
 * child's read-only value is inserted in place of the input itself.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.AssociatedAlertsTreeContext;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * <code>GroupAlertsDisableElement</code> represents
 * a series of elements used to temporarily or permanently
 * disable a group container's associated alerts.
 */
public class GroupAlertsDisableElement extends DisableElementBase {
	
	/**
	 * Class Log
	 */
	private static Log LOGGER = LogFactory.getEasyLog(GroupAlertsDisableElement.class);
	
	/**
	 * Constructor.
	 *
	 * @param helper The InputRequest object that produced this element.
	 * @param propGroup The property group for this element.
	 * @param readOnly
	 * @throws NoContentException
	 */
	public GroupAlertsDisableElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) throws NoContentException {
		super(helper, propGroup, readOnly);
	}


	/*
	 * Builds a browsable associated alerts tree.
	 */
	protected Element getAssociatedTree(Helper helper) throws NoContentException {
		String operation = helper.getParameterValue("propertyformstate");

		// The propertyformstate parameter must be set; the assert checks this only when assertions
		// are enabled.
		assert operation != null : "GroupAlertsDisableElement.getAssociatedTree: Parameter propertyformstate not set.";
		// no alerts tree is shown for global replace, view aux and global replace results
		boolean isGlobalReplace = operation.equals("globalReplace");
		boolean isViewAux = operation.equals("viewAux");
		boolean isGRResults = operation.equals("globalReplaceResults");
		
		// These three states return text before any tree context is built; globalReplaceResults
		// yields empty text rather than a message.
		if(isGlobalReplace) {
			return new Text(UCFResourcesManager.getInstance().getString("GroupAlertsDisableElement.NO_TREE_GLOBAL_REPLACE", "SiteScopeSubSystem"));
		} else if(isViewAux) {
			return new Text(UCFResourcesManager.getInstance().getString("GroupAlertsDisableElement.NO_TREE_VIEW_AUX", "SiteScopeSubSystem"));
		} else if(isGRResults) {
			return new Text("");
		}
		
		// The main tree context is read from the maintree parameter and is what the associated
		// alerts context is derived from.
		MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
		AssociatedAlertsTreeContext aatc;
		try {
			aatc = new AssociatedAlertsTreeContext(helper, mainTreeContext);
		} catch (GenericEnterpriseException e) {
			// A failure to build the context is logged with its cause and turned into a
			// NoContentException that carries a localized message.
			LOGGER.error("GroupAlertsDisableElement.getAssociatedTree: Failed to get alerts associated tree.", e);
			throw new NoContentException(UCFResourcesManager.getInstance().getString("GroupAlertsDisableElement.ERROR_FAILED_GET_ALERTS", "SiteScopeSubSystem"));
		}
		TreeNode root = aatc.getRoot();
		// A root without children means the group has no associated alerts, which is reported as
		// NoContentException rather than shown as an empty tree.
		if(!root.hasChildren()) {
			throw new NoContentException(UCFResourcesManager.getInstance().getString("GroupAlertsDisableElement.NO_ALERTS", "SiteScopeSubSystem"));
		}
		// The context is stored in the session under the same tree id that is then handed to
		// HierarchicalTreeControl.
		helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_ASSOCIATED_ALERTS, aatc);
		return new HierarchicalTreeControl(helper, WebAppConst.VALUE_TREE_ID_ASSOCIATED_ALERTS);
	}

	
	protected Element getEnableElement(Helper helper, boolean readOnly) {
		return new Text(UCFResourcesManager.getInstance().getString("GroupAlertsDisableElement.ENABLE_ALERT", "SiteScopeSubSystem"));
	}


	protected Element getPermanentElement(Helper helper, boolean readOnly) {
		// Group alerts offer no permanent disable option, so this hook returns null.
		return null;
	}

	
	protected Element getTimedElement(Helper helper, Property datProp, boolean readOnly) {
		// The span puts the duration input for datProp between the localized before and after
		// fragments.
		Span sp = new Span(helper);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("GroupAlertsDisableElement.DISABLE_FOR_NEXT_BEFORE", "SiteScopeSubSystem"));
		PropertyElement datElem = PropertyElementFactory.propertyElementFactory(helper, datProp, readOnly);
		_propElems.put(datProp, datElem);
		// A read-only form shows the child's read-only value; otherwise the child, which is itself
		// an Element, is inserted as the input.
		sp.addInlayElement(readOnly ? datElem.getReadOnlyValue() : (Element)datElem);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("GroupAlertsDisableElement.DISABLE_FOR_NEXT_AFTER", "SiteScopeSubSystem"));
		return sp;
	}

	
	protected Element getScheduleElement(Helper helper, Property sttProp, Property stdProp, Property ettProp, Property etdProp, boolean readOnly)
	{
		Span sp = new Span();
		// The layout is a header, a break, the start time and start date inputs, another break,
		// then the end time and end date inputs. Each input is registered in _propElems before it
		// is added.
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("GroupAlertsDisableElement.DISABLE_SCHEDULE_FROM", "SiteScopeSubSystem"));
		sp.addInlayBreak();
		// Only the header uses a GroupAlertsDisableElement key; the time and date labels share the
		// AlertDisableElement keys.
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_TIME", "SiteScopeSubSystem"));
		PropertyElement sttElem = PropertyElementFactory.propertyElementFactory(helper, sttProp, readOnly);
		_propElems.put(sttProp, sttElem);
		sp.addInlayElement(readOnly ? sttElem.getReadOnlyValue() : (Element)sttElem);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_DATE", "SiteScopeSubSystem"));
		PropertyElement stdElem = PropertyElementFactory.propertyElementFactory(helper, stdProp, readOnly);
		_propElems.put(stdProp, stdElem);
		sp.addInlayElement(readOnly ? stdElem.getReadOnlyValue() : (Element)stdElem);
		sp.addInlayBreak();
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_TO_TIME", "SiteScopeSubSystem"));
		PropertyElement ettElem = PropertyElementFactory.propertyElementFactory(helper, ettProp, readOnly);
		_propElems.put(ettProp, ettElem);
		sp.addInlayElement(readOnly ? ettElem.getReadOnlyValue() : (Element)ettElem);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_TO_DATE", "SiteScopeSubSystem"));
		PropertyElement etdElem = PropertyElementFactory.propertyElementFactory(helper, etdProp, readOnly);
		_propElems.put(etdProp, etdElem);
		sp.addInlayElement(readOnly ? etdElem.getReadOnlyValue() : (Element)etdElem);
		return sp;
	}
	
	
}
