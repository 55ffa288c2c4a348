/*
 * Supplies the group-specific pieces of the MonitorDisableElement form for enabling or disabling a
 * group: localized labels for the enable and permanent options, a timed-disable span around a
 * duration input, and a from/to schedule span. Each input is built by PropertyElementFactory and
 * registered in the inherited _propElems map under its property. In read-only mode each input's
 * read-only value is shown in its place.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;

/**
 * This class represents default properties (template) for group monitor enable/disable.
 *
 */
public class GroupDisableElement extends MonitorDisableElement  {
	
	
    /**
     * Constructor.
     *
     * @param helper The InputRequest object that produced this element.
     * @param propGroup The property group for this element.
     * @param readOnly If <code>true</code>, then the value associated with this
     *        element can be accessed as a read-only object.
     * @throws NoContentException
     */
	public GroupDisableElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) throws NoContentException {
		super(helper, propGroup, readOnly);
	}


	/**
	 * {@inheritDoc}
	 */
	protected Element getEnableElement(Helper helper, boolean readOnly) {
		return new Text(UCFResourcesManager.getInstance().getString("GroupDisableElement.ENABLE_MONITOR", "SiteScopeSubSystem"));
	}


	/**
	 * {@inheritDoc}
	 */
	protected Element getPermanentElement(Helper helper, boolean readOnly) {
		// Unlike the alerts variant, which returns null here, a permanent option is offered as a
		// plain localized label.
		return new Text(UCFResourcesManager.getInstance().getString("GroupDisableElement.DISABLE_PERMANENTLY", "SiteScopeSubSystem"));
	}


	/**
	 * {@inheritDoc}
	 */
	protected Element getTimedElement(Helper helper, Property datProp, boolean readOnly) {
		Span sp = new Span(helper);
		// The duration input for datProp sits between the localized before and after fragments.
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("GroupDisableElement.DISABLE_FOR_NEXT_BEFORE", "SiteScopeSubSystem"));
		PropertyElement datElem = PropertyElementFactory.propertyElementFactory(helper, datProp, readOnly);
		_propElems.put(datProp, datElem);
		// In a read-only form the child's read-only value replaces the input; otherwise the child
		// is cast to Element and added.
		sp.addInlayElement(readOnly ? datElem.getReadOnlyValue() : (Element)datElem);
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("GroupDisableElement.DISABLE_FOR_NEXT_AFTER", "SiteScopeSubSystem"));
		return sp;
	}

	
	/**
	 * {@inheritDoc}
	 */
	protected Element getScheduleElement(Helper helper, Property sttProp, Property stdProp, Property ettProp, Property etdProp, boolean readOnly)
	{
		Span sp = new Span();
		// Only this header uses a GroupDisableElement key; the time and date labels share the
		// AlertDisableElement keys.
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("GroupDisableElement.DISABLE_SCHEDULE_FROM", "SiteScopeSubSystem"));
		sp.addInlayBreak();
		sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_TIME", "SiteScopeSubSystem"));
		// The four inputs come in a fixed order: start time and start date, then a break, then end
		// time and end date. Each is put into _propElems before it is added to the span.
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
		// The end date input closes the span, which is returned with all four inputs registered.
		sp.addInlayElement(readOnly ? etdElem.getReadOnlyValue() : (Element)etdElem);
		return sp;
	}
	
}
