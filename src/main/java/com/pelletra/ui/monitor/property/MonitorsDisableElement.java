/*
 * Supplies the monitor-specific parts of a disable form built on DisableElementBase: the tree of
 * affected monitors, the enable label, and the timed and scheduled disable controls. The timed and
 * schedule builders create their property elements through PropertyElementFactory and record each
 * one in _propElems under its property. They then place either the element or its read-only value
 * between localized labels. No element is supplied for the permanent option.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.ContainedMonitorsTreeContext;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;

public class MonitorsDisableElement extends DisableElementBase {
	
	public MonitorsDisableElement(Helper helper,
			PropertyGroupBase propGroup, boolean readOnly)
			throws NoContentException {
		super(helper, propGroup, readOnly);
	}
	
	protected Element getAssociatedTree(Helper helper) throws NoContentException {		

        String operation = helper.getParameterValue("propertyformstate");
        // With assertions disabled, a missing parameter instead fails at the equals call below
        // with a NullPointerException.
        assert operation != null : "MonitorsDisableElement.getAssociatedTree: Parameter propertyformstate not set.";

        // The global replace and view-aux states show a message in place of the tree and build no
        // tree context.
        boolean isGlobalReplace = operation.equals("globalReplace");
        boolean isViewAux = operation.equals("viewAux");
        if (isGlobalReplace) {
            return (new Text(UCFResourcesManager.getInstance().getString("MonitorsDisableElement.NO_TREE_GLOBAL_REPLACE", "SiteScopeSubSystem")));
        } else if (isViewAux) {
            return (new Text(UCFResourcesManager.getInstance().getString("MonitorsDisableElement.NO_TREE_VIEW_AUX", "SiteScopeSubSystem")));
        }

		// The contained-monitors tree is derived from the main tree context stored in the maintree
		// request parameter.
		MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
		ContainedMonitorsTreeContext cmtc = new ContainedMonitorsTreeContext(helper,mainTreeContext);
		TreeNode root = cmtc.getRoot();
		// A tree with no monitors stops the form with NoContentException instead of showing an
		// empty control.
		if(!root.hasChildren()){
			throw new NoContentException(UCFResourcesManager.getInstance().getString("MonitorsDisableElement.NO_MONITORS", "SiteScopeSubSystem"));
		}
		// The context is put in the session under the same tree id that the tree control is built
		// with.
		helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_CONTAINED_MONITORS, cmtc);
		return (new HierarchicalTreeControl(helper, WebAppConst.VALUE_TREE_ID_CONTAINED_MONITORS));
	}

	protected Element getEnableElement(Helper helper, boolean readOnly) {
		// Only a label is shown; readOnly is not used.
		return (new Text(UCFResourcesManager.getInstance().getString("MonitorsDisableElement.ENABLE_ALERT", "SiteScopeSubSystem")));
	}

	protected Element getPermanentElement(Helper helper, boolean readOnly) {
		// Returns null, so this subclass supplies no element for the permanent option.
		return null;
	}

	protected Element getTimedElement(Helper helper, Property datProp,
			boolean readOnly) {
		Span sp = new Span(helper);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("MonitorsDisableElement.DISABLE_FOR_NEXT_BEFORE", "SiteScopeSubSystem"));
		PropertyElement datElem = PropertyElementFactory.propertyElementFactory(helper, datProp,
				readOnly);
		// Each created element is recorded in _propElems under its property, in read-only mode as
		// well.
		_propElems.put(datProp, datElem);
		// Read-only mode places the element's read-only value; otherwise the element itself is
		// placed, cast to Element.
		sp.addInlayElement(readOnly ? datElem.getReadOnlyValue() : (Element) datElem);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("MonitorsDisableElement.DISABLE_FOR_NEXT_AFTER", "SiteScopeSubSystem"));
		return sp;
	}

	protected Element getScheduleElement(Helper helper, Property sttProp,
			Property stdProp, Property ettProp, Property etdProp,
			boolean readOnly) {
		Span sp = new Span();
		
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("MonitorsDisableElement.DISABLE_SCHEDULE_FROM", "SiteScopeSubSystem"));
		sp.addInlayBreak();

		// The time and date labels reuse the AlertDisableElement resource keys, with start time
		// and date before the break and end time and date after it.
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_TIME", "SiteScopeSubSystem"));
		PropertyElement sttElem = PropertyElementFactory.propertyElementFactory(helper, sttProp,
				readOnly);
		_propElems.put(sttProp, sttElem);
		sp.addInlayElement(readOnly ? sttElem.getReadOnlyValue() : (Element) sttElem);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_DATE", "SiteScopeSubSystem"));
		PropertyElement stdElem = PropertyElementFactory.propertyElementFactory(helper, stdProp,
				readOnly);
		_propElems.put(stdProp, stdElem);
		sp.addInlayElement(readOnly ? stdElem.getReadOnlyValue() : (Element) stdElem);
		
		
		sp.addInlayBreak(); // medium gap
		
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_TO_TIME", "SiteScopeSubSystem"));
		PropertyElement ettElem = PropertyElementFactory.propertyElementFactory(helper, ettProp,
				readOnly);
		_propElems.put(ettProp, ettElem);
		sp.addInlayElement(readOnly ? ettElem.getReadOnlyValue() : (Element) ettElem);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_TO_DATE", "SiteScopeSubSystem"));
		PropertyElement etdElem = PropertyElementFactory.propertyElementFactory(helper, etdProp,
				readOnly);
		_propElems.put(etdProp, etdElem);
		sp.addInlayElement(readOnly ? etdElem.getReadOnlyValue() : (Element) etdElem);
		return sp;
	}

}
