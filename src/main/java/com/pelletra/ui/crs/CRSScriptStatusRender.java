package com.pelletra.ui.crs;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.element.TruncatedText;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.crsadapter.CRSManager;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.Command;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/** This class specifies the status of the imported script.
 *  The status can be: 1. Script is missing in CRS, or 2. Script has new version in CRS
 */
public class CRSScriptStatusRender extends Div implements PropertyElement{

    private static Log logger = LogFactory.getEasyLog(CRSScriptStatusRender.class);

	/**
	 * Holds the last message chosen, and stays "" when the stored version matches the latest one,
	 * so the read-only view then shows an empty red span.
	 */
	private String crsScriptStatusMessage = ""; 
	
	public CRSScriptStatusRender(Helper helper, Property prop, boolean readOnly) throws GenericEnterpriseException{
		super(helper);
    	CRSManager crsManager = null;
    	try{
    		// Any exception from getting the manager shows the connection error instead of the
    		// status, and no message is stored.
    		crsManager = CRSUtility.getCRSManager(helper);
    	}catch (Exception e) {
			// show an error text instead of the status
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
		// getting the script version from property
		String crsScriptVersion = smNode.getProperty("crsscriptversion");
		
		// checking if the script exist in CRS, if not, return the script status.
		boolean isScriptExistInCrs = CRSUtility.getCRSManager(helper).isScriptExistingInCrs(crsScriptId);
		// The missing-script message is only stored and logged, not added to the element; only
		// getReadOnlyValue shows it.
		if(!isScriptExistInCrs){
			// Getting the "This script is missing in CRS" message
			crsScriptStatusMessage = UCFResourcesManager.getInstance().getString("SCRIPT_NOT_EXISTS_IN_CRS", "BPM_CMSubSystem", userTokenWrapper.getLocale());
			logger.info(crsScriptStatusMessage);
			return;
		}else{
			// case 2 - check if the script has a new version in CRS
			// get the latest version of the script id in CRS
			String latestCrsScriptVersion = CRSUtility.getCRSManager(helper).getLatestScriptVersion(crsScriptId);
			// A null stored "crsscriptversion" makes this call throw, because equals is called on
			// the stored value.
			if(!crsScriptVersion.equals(latestCrsScriptVersion)){
				
				Text text = null;
				 // If in edit mode, the label shown is "A new version of the script exists in CRS",
				// Not in edit mode, the label is "The script has a new version in CRS"
				if(PropertyForm.isEdit(helper)){
					crsScriptStatusMessage = UCFResourcesManager.getInstance().getString("NEW_VERSION_IN_CRS", "BPM_CMSubSystem",userTokenWrapper.getLocale());
					 text = new Text(crsScriptStatusMessage);
				}else{
					crsScriptStatusMessage= UCFResourcesManager.getInstance().getString("SCRIPT_HAS_NEW_VERSION_IN_CRS","BPM_CMSubSystem", userTokenWrapper.getLocale());
					// The read-only label is truncated, while the edit label is shown in full.
					text = new TruncatedText(crsScriptStatusMessage);
				}
				
				logger.info(crsScriptStatusMessage);
				Span span = new Span();
				span.addInlayElement(text);
				// The same red style is used here and in getReadOnlyValue, so both views look
				// alike.
				span.setAttribute("style", "color: red;");
				addInlayElement(span);
				return;
			}
			
		}		
	}

	@Override
	public Element getReadOnlyValue() {
		// The message is wrapped in plain Text here even when the edit view truncated it.
		Text txt = new Text(crsScriptStatusMessage);
		Span span = new Span();
		span.addInlayElement(txt);
		span.setAttribute("style", "color: red;");
		return span;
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
