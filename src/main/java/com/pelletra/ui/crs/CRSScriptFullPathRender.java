package com.pelletra.ui.crs;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.TruncatedText;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.crsadapter.CRSManager;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.Command;

/** This class used to create the full path of the imported script in the "CRS Script" tab of a Script
 */
public class CRSScriptFullPathRender extends Div implements PropertyElement{

	/**
	 * Stays empty when CRS cannot be reached or the script is not in CRS, so the read-only value
	 * shows an empty path.
	 */
	private String crsScriptFullPath = "";
	
	public CRSScriptFullPathRender(Helper helper, Property prop, boolean readOnly) throws GenericEnterpriseException{
		super(helper);
    	CRSManager crsManager = null;
    	try{
    		// Any failure to get the manager, not just a connection error, shows the error text
    		// and ends rendering early.
    		crsManager = CRSUtility.getCRSManager(helper);
    	}catch (Exception e) {
			// show an error text instead of the path
    		String errText = UCFResourcesManager.getInstance().getString("ERROR_CONNECTING_TO_CRS");
    		addInlayElement(new Text(errText));
    		return;
    	}
		String selectedItem = Command.getCommandNodeId(helper);
		
		UserTokenWrapper userTokenWrapper = (UserTokenWrapper) helper
                .getParameter(UserTokenWrapper.class.getName()); 
        TreeNode smNode = GenericEnterpriseServerApi.getInstance()
                .getObject(selectedItem, false, userTokenWrapper);
		// Getting the script ID of the property in the properties form
		String crsScriptId = smNode.getProperty("crsscriptid");
		
		// checking if the script exist in CRS, if not, nothing is shown.
		boolean isScriptExistInCrs = CRSUtility.getCRSManager(helper).isScriptExistingInCrs(crsScriptId);
		// A script missing in CRS leaves the element empty and the path field at "".
		if(!isScriptExistInCrs){
			return;
		}

		
		// If script already imported from CRS, get the full path of it and diplay it.
        crsScriptFullPath = CRSUtility.getCRSManager(helper).getScript(crsScriptId).getPath();
        // The path is shortened to the first 15 and last 5 characters, so the two ends stay
        // visible.
        TruncatedText text = new TruncatedText(crsScriptFullPath, 15, 5);
        
        addInlayElement(text);
        
	}


	@Override
	public Element getReadOnlyValue() {
		// The read-only value is built from the same stored path with the same truncation limits
		// as the editable view.
		return new TruncatedText(crsScriptFullPath, 15, 5);
	}


	@Override
	public String getValidationId() {
		return null;
	}


	@Override
	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}


	@Override
	public void setValidationId(String validationId) {
		
	}
	
}
