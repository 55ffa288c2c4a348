package com.pelletra.ui.crs;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.servlet.DynamicContentServlet;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.ui.monitor.property.PropertyElement;

/**
 * This class used to create the "CRS repository" link 
 */
public class CRSRepositoryLink extends Div implements PropertyElement{


	public static final String ID = "crsLinkId";

	/** The size parameters for the popup window */
	private final static Integer POP_UP_HEIGHT = new Integer(625);
	/**
	 * Both pop-up constructors set these same sizes on the helper before building the link.
	 */
	private final static Integer POP_UP_WIDTH = new Integer(915);
	
	
	// This is for properties forms of scripts 
	public CRSRepositoryLink(Helper helper, Property prop, boolean readOnly){
		super(helper);
		
		// Defines size of the new window.
 		helper.setParameter(DynamicContentServlet.POP_UP_SETTINGS_HEIGHT, POP_UP_HEIGHT);			
 		helper.setParameter(DynamicContentServlet.POP_UP_SETTINGS_WIDTH, POP_UP_WIDTH);
 		
 		// Pass the current properties form state on to the pop-up.
		String formState = (String)helper.getParameter("propertyformstate");
		// The form state read from the helper is written back under the same key so it is in the
		// parameter list passed to the pop-up below.
		helper.setParameter("propertyformstate", formState);
		String[] paramsToPass = new String[] {"id", "propertyformstate"};
		
	    // Only the "id" and "propertyformstate" parameters are forwarded to the pop-up opened for
	    // the "crsscriptversion" property.
	    Element crsLink = PlatformLinksServlet.getOpenPopUpLink(helper, "PlatformConfiguration", "a_script_repository", 
	    		"crsscriptversion", paramsToPass);	    
	    
	    addInlayElement(crsLink);
	}
	
	
	// this is for Scripts node
	public CRSRepositoryLink(Helper helper, String methodName){
		super(helper);	
		
		// Only this constructor sets the fixed ID, so the link can be found and replaced when the
		// tree is clicked.
		setId(ID);
		
		// The method the pop-up should call
		helper.setParameter("methodNameParam", methodName);
		// The servlet class that renders the pop-up
		helper.setParameter("renderServletNameParam", "CRSServlet"); 
		
		helper.setParameter(DynamicContentServlet.POP_UP_SETTINGS_HEIGHT, POP_UP_HEIGHT);			
 		helper.setParameter(DynamicContentServlet.POP_UP_SETTINGS_WIDTH, POP_UP_WIDTH);
 		
 		
		// The pop-up receives the exclusion lists, so scripts already assigned can be marked in
		// the repository table.
		String[] paramsToPass = new String[] {"id", "scriptsToExcludeJS", "scriptsToExclude"};
	    Element crsLink = PlatformLinksServlet.getOpenPopUpLink(helper, "PlatformConfiguration", "a_script_repository", 
	    		"dummy", paramsToPass);	    
	    addInlayElement(crsLink);
	}		
	
	@Override
	public boolean initValidation(Helper helper, Property prop) {
		// Returning false means this element registers no validation, so the validation ID is
		// never used.
		return false;
	}

	@Override
	public Element getReadOnlyValue() {
		// The read-only view is the same link element as the editable one.
		return this;
	}

	@Override
	public void setValidationId(String validationId) {
		
	}

	@Override
	public String getValidationId() {
		return null;
	}	
	
	
}
