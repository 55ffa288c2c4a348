package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Spacer;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.CheckBoxElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;

import java.util.Iterator;
import java.util.List;

/**
 * Specific Group Information
 * Base class for all SGI section.
 */
public abstract class GSIParameters extends Table implements PropertyElement 
{

	/**
	 * This is the checkbox onclick script. It enables or disables the next table cell to match the
	 * checkbox state.
	 */
	private String script = "var cellObj = getNextSiblingByTagName(getAncestorByTagName(this, 'TD'), 'TD');"
		+ "disableObject(cellObj, !checked)";
	
	/**
	 * The subclass hook runs during this constructor, before any subclass field initializers run.
	 */
	public GSIParameters(Helper helper, PropertyGroupBase props, boolean readOnly) {
		super(helper);
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
		List properties = props.getProperties(null);		
		Iterator propsIterator = properties.iterator();
		addReportDefinitions(propsIterator,readOnly);
	}

	/**
	 * Adds a property element with its texts to the cell.
	 * @param cell
	 * @param prop
	 */
	protected void addRowInCell(Cell cell,Property prop,String textBefore, String textAfter,boolean disabled,boolean readOnly) {
		// first add the text before the element 
      if(textBefore!=null)
    	  	cell.addInlayElement(UCFResourcesManager.getInstance().getString(textBefore,"RUMSubSystem"));
		
      // The element's concrete class comes from the factory. The Element casts below assume every
      // property element is an Element.
      PropertyElement element = PropertyElementFactory.propertyElementFactory(helper,prop,readOnly);
	    
      // if disabled - add attribute.
      if (disabled)
			((Element) element).setAttribute("DISABLED");

      // in read mode we want a small space between the text and the value
      if(readOnly)
    	  cell.addInlayElement(new Spacer(helper));
      
      cell.addInlayElement(readOnly ? element.getReadOnlyValue() : ((Element)element));
      
      // in read mode we want a small space between the value and the unit text
      if(readOnly)
    	  cell.addInlayElement(new Spacer(helper));
      
      // last add the post text
      if(textAfter!=null)
    	  	cell.addInlayElement(UCFResourcesManager.getInstance().getString(textAfter,"RUMSubSystem"));

      cell.addInlayBreak();
	}
	
	/**
	 * The grey text colour marks a cell whose selection checkbox starts unchecked.
	 */
	protected Cell getMainCell(Row row, boolean disabled) {
		Cell cell;
		
		cell = row.addCell();
		cell.setClass("table_lightrow");
		// add the color
		if(disabled)
			cell.setAttribute("style","color:#808080");
		
		return cell; 
	}

	protected CheckBoxElement getSelectElement(Row row,Property prop,boolean readOnly) {
		Cell cell;
		CheckBoxElement select;

		cell = row.addCell();
	    cell.setAttribute("style", "width: 5%;");
	    
	    // add the select check box. 
	    select = (CheckBoxElement)PropertyElementFactory.propertyElementFactory(helper, prop,readOnly);
	    // getSelectElement expects the factory to return a CheckBoxElement for this property, and
	    // the cast fails otherwise.
	    select.addOnClick(script,true,true);
	    cell.addInlayElement(select);
		
	    // disable if readonly
	    if (readOnly) 
          select.setAttribute("DISABLED");
	    
        return select;
	}
	
	/**
	 * Each subclass reads properties in a fixed order, so the property group's order has to match
	 * it.
	 */
	protected abstract void addReportDefinitions(Iterator propsIterator, boolean readOnly);

	public boolean initValidation(Helper helper,Property prop){
		return PropertyTable.initValidation(this, helper, prop);
	}

	public Element getReadOnlyValue(){
	    return this;
	}
	    
	public void setValidationId(String name) {
		PropertyTable.setValidationId(this, name);
	}

	
	public String getValidationId() {
		return PropertyTable.getValidationId(this);
	}
}
