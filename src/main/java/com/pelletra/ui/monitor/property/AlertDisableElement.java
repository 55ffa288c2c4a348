/*
 * Supplies the alert-specific pieces of a disable control whose structure comes from
 * DisableElementBase: a plain "enable" label, a "disable permanently" label, a timed-disable span
 * around one duration property, and a schedule span around start and end time and date properties.
 * Each property-backed piece is made by PropertyElementFactory and registered in the inherited
 * _propElems map under its Property before it is placed in the span. isAllowed decides whether a
 * property is visible for the current set of variants.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

public class AlertDisableElement extends DisableElementBase {
	

    /**
     * @param helper  parameter map with supporting methods
     * @param propGroup	 encapsulated property description
     * @param readOnly	 if true, the elements are visible only
     */
	
   public AlertDisableElement(final Helper helper, final PropertyGroupBase propGroup, final boolean readOnly) throws NoContentException {
        super(helper, propGroup, readOnly);
    }
		
    /**
     * Returns null, so no associated tree element is supplied.
     */
    protected Element getAssociatedTree(final Helper helper) {
        return null;
    }
    
    /**
     * Only localized text, so readOnly has no effect here.
     */
    protected Element getEnableElement(final Helper helper, final boolean readOnly) {
        return new Text(UCFResourcesManager.getInstance().getString("AlertDisableElement.ENABLE_ALERT", "SiteScopeSubSystem")); //$NON-NLS-1$
    }

    protected Element getPermanentElement(final Helper helper, final boolean readOnly) {
        return new Text(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_PERMANENTLY", "SiteScopeSubSystem")); //$NON-NLS-1$
    }

    /**
     * The duration input sits between the before and after texts, which lets translations put
     * words on both sides of the number.
     */
    protected Element getTimedElement(final Helper helper, final Property datProp, final boolean readOnly) {
        
        final Span sp = new Span(helper);

        sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FOR_NEXT_BEFORE", "SiteScopeSubSystem")); //$NON-NLS-1$
        final PropertyElement datElem = PropertyElementFactory.propertyElementFactory(helper, datProp, readOnly);
        // Registering the element under its Property lets lookups keyed by property reach this
        // child later.
        _propElems.put(datProp, datElem);
        // In read-only mode the element's read-only value is shown instead of the editable element
        // itself.
        sp.addInlayElement(readOnly ? datElem.getReadOnlyValue() : (Element)datElem);
        sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FOR_NEXT_AFTER", "SiteScopeSubSystem")); //$NON-NLS-1$

        return sp;
    }

    protected Element getScheduleElement(
            final Helper helper, 
            final Property sttProp, 
            final Property stdProp, 
            final Property ettProp, 
            final Property etdProp, 
            final boolean readOnly) {
        
        final Span sp = new Span();
        
        sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_SCHEDULE_FROM", "SiteScopeSubSystem")); //$NON-NLS-1$
        // The layout is a heading line, then a "from" line with start time and date, then a "to"
        // line with end time and date.
        sp.addInlayBreak();
        sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_TIME", "SiteScopeSubSystem")); //$NON-NLS-1$
        // Each of the four schedule properties follows the same pattern as the timed element:
        // create, register in _propElems, then add either the read-only value or the editable
        // element.
        final PropertyElement sttElem = PropertyElementFactory.propertyElementFactory(helper, sttProp, readOnly);
        _propElems.put(sttProp, sttElem);
        sp.addInlayElement(readOnly ? sttElem.getReadOnlyValue() : (Element)sttElem);
        sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_FROM_DATE", "SiteScopeSubSystem")); //$NON-NLS-1$
        final PropertyElement stdElem = PropertyElementFactory.propertyElementFactory(helper, stdProp, readOnly);
        _propElems.put(stdProp, stdElem);
        sp.addInlayElement(readOnly ? stdElem.getReadOnlyValue() : (Element)stdElem);
        sp.addInlayBreak();
        sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_TO_TIME", "SiteScopeSubSystem")); //$NON-NLS-1$
        final PropertyElement ettElem = PropertyElementFactory.propertyElementFactory(helper, ettProp, readOnly);
        _propElems.put(ettProp, ettElem);
        sp.addInlayElement(readOnly ? ettElem.getReadOnlyValue() : (Element)ettElem);
        sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertDisableElement.DISABLE_TO_DATE", "SiteScopeSubSystem")); //$NON-NLS-1$
        final PropertyElement etdElem = PropertyElementFactory.propertyElementFactory(helper, etdProp, readOnly);
        _propElems.put(etdProp, etdElem);
        sp.addInlayElement(readOnly ? etdElem.getReadOnlyValue() : (Element)etdElem);
        
        return sp;
    }

	/**
	 * Checks if a certain property should be visible in current wizard.
	 * 
	 * @param	variants an <code>StringSet<code> object.
	 * @param	variant a <code>String</code> object.
	 * @return	<code>boolean</code> object indicating 
	 *			if the property is visible in this wizard
	 */    
	protected boolean isAllowed(final StringSet variants, final String variant) {
		// The first entry of ALL_VARIANTS works as a wildcard: if variants holds it, any variant
		// is allowed. Otherwise the variant must be in the set, e.g. with variants {a, b}, variant
		// b gives true and c gives false.
		final String allVariants[] = PropertyMap.ALL_VARIANTS.toStringArray(); 
		if (variants.contains(allVariants[0])) {
			return true;
		} else {
			return variants.contains(variant);
		}
	}

}
