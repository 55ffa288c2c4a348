/*
 * Supplies the monitor-specific pieces of a disable form to DisableElementBase. The enable and
 * permanent-disable choices are plain localized labels, while the timed and scheduled choices are
 * spans that mix labels with editors. Each editor comes from PropertyElementFactory and is
 * recorded in the inherited _propElems map keyed by its property. In read-only mode the editor's
 * read-only view is shown instead.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;

public class MonitorDisableElement extends DisableElementBase {
	public MonitorDisableElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) throws NoContentException {
		super(helper, propGroup, readOnly);
	}
	
	protected Element getAssociatedTree(Helper helper) {
		// No tree is associated with a monitor disable form, so null is returned.
		return null;
	}

	protected Element getEnableElement(Helper helper, boolean readOnly) {
		return new Text(UCFResourcesManager.getInstance().getString("MonitorDisableElement.ENABLE_MONITOR", "SiteScopeSubSystem"));
	}

	protected Element getPermanentElement(Helper helper, boolean readOnly) {
		return new Text(UCFResourcesManager.getInstance().getString("MonitorDisableElement.DISABLE_PERMANENTLY", "SiteScopeSubSystem"));
	}

	/**
	 * The duration editor sits between two localized label pieces, so a translation can place text
	 * on both sides of it.
	 */
	protected Element getTimedElement(Helper helper, Property datProp, boolean readOnly) {
		Span sp = new Span(helper) ;
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("MonitorDisableElement.DISABLE_FOR_NEXT_BEFORE", "SiteScopeSubSystem")) ;
		PropertyElement datElem = PropertyElementFactory.propertyElementFactory(helper, datProp, readOnly) ;
		// Each editor is put in _propElems keyed by its property, so a later put for the same
		// property replaces it.
		_propElems.put(datProp, datElem) ;
		// In read-only mode the element's read-only view is inserted; otherwise the editor itself,
		// cast to Element.
		sp.addInlayElement((Element)(readOnly ? datElem.getReadOnlyValue() : datElem)) ;
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("MonitorDisableElement.DISABLE_FOR_NEXT_AFTER", "SiteScopeSubSystem")) ;
		return sp ;
	}
	
	/**
	 * Builds two lines after a heading, start time and date then end time and date; the time and
	 * date labels reuse AlertDisableElement resource keys.
	 */
	protected Element getScheduleElement(Helper helper, Property sttProp, Property stdProp, Property ettProp, Property etdProp, boolean readOnly) {				
		Span sp = new Span() ;
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("MonitorDisableElement.DISABLE_SCHEDULE_FROM", "SiteScopeSubSystem")) ;
		sp.addInlayBreak() ;
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_TIME", "SiteScopeSubSystem")) ;
		PropertyElement sttElem = PropertyElementFactory.propertyElementFactory(helper, sttProp, readOnly) ;
		_propElems.put(sttProp, sttElem) ;
		sp.addInlayElement((Element)(readOnly ? sttElem.getReadOnlyValue() : sttElem)) ;
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_DATE", "SiteScopeSubSystem")) ;
		PropertyElement stdElem = PropertyElementFactory.propertyElementFactory(helper, stdProp, readOnly) ;
		_propElems.put(stdProp, stdElem) ;
		sp.addInlayElement((Element)(readOnly ? stdElem.getReadOnlyValue() : stdElem)) ;
		sp.addInlayBreak() ;
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_TO_TIME", "SiteScopeSubSystem")) ;
		PropertyElement ettElem = PropertyElementFactory.propertyElementFactory(helper, ettProp, readOnly) ;
		_propElems.put(ettProp, ettElem) ;
		sp.addInlayElement((Element)(readOnly ? ettElem.getReadOnlyValue() : ettElem)) ;
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_TO_DATE", "SiteScopeSubSystem")) ;
		PropertyElement etdElem = PropertyElementFactory.propertyElementFactory(helper, etdProp, readOnly) ;
		_propElems.put(etdProp, etdElem) ;
		sp.addInlayElement((Element)(readOnly ? etdElem.getReadOnlyValue() : etdElem)) ;
		return sp ;
	}
}
