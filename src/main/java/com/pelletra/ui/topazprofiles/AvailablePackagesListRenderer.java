/*
 * Property editor element for choosing a customer package name. In global replace or view-aux mode
 * it shows only a localized message and builds no list. If the request already carries
 * `packageName`, it shows a read-only select holding just that value. Otherwise it fills the
 * select with every package name from the licensing API and adds a popup link to the platform
 * configuration. getReadOnlyValue mirrors these states, validation is turned off, and the
 * validation id is kept through PropertyTable.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.melsaro.topaz.admincenter.api.licensing.LicensingApi;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;

public class AvailablePackagesListRenderer extends TopazBaseElement implements PropertyElement {

	/**
	 * Remains null in global replace and view-aux modes. getReadOnlyValue relies on this to fall
	 * back to the NO_CONTENT text.
	 */
	private Select availablePackagesList = null; 
	/**
	 * Parameter names handed to the configuration popup link along with the property name.
	 */
	private static final String[] additionalParams = {"packageName"};
	
	private AvailablePackagesListRenderer(Helper helper) {
		super(helper);
	}

	public AvailablePackagesListRenderer(Helper helper, Property prop, boolean readOnly) 
			throws PropertyElementException, NoContentException {
		this(helper);
		
		// Global replace is tested first, so when both modes hold, the global replace message
		// wins.
		if (this.isGlobalReplace()) {
    		UCFResourcesManager resourceMgr = UCFResourcesManager.getInstance();
    		String noContentMsg = resourceMgr.getString("GLOBAL_REPLACE_CANNOT_MODIFY","BPM_CMSubSystem");
    		addInlayElement(noContentMsg);
		} else if (this.isViewAux()) {
			UCFResourcesManager resourceMgr = UCFResourcesManager.getInstance();
    		String noContentMsg = resourceMgr.getString("VIEW_AUX_CANNOT_SET","BPM_CMSubSystem");
    		addInlayElement(noContentMsg);
		} else {
		
			// The id is derived from the property name; for example "pkg" gives "pkg_id".
			setId(prop.getName() + "_id");
			
			availablePackagesList = new Select(helper, "packageName", 1, false, readOnly);
			
			// An existing package value is fixed. The select is forced read-only whatever
			// `readOnly` says, offers only that value, and gets no popup link.
			String currentPackage = helper.getParameterValue("packageName");
			if (currentPackage != null) {
				availablePackagesList.setReadOnly(true);
				availablePackagesList.addOption(currentPackage, currentPackage);
				addInlayElement(availablePackagesList);
			} else {
	
				CustomerPackageTBO[] availablePackages = null;
				// Any failure from the licensing API is wrapped in a PropertyElementException, so
				// the caller sees it as a property error.
				try {
					availablePackages = LicensingApi.getLicensingApi(getContext()).getAvailablePackages();
				} catch (Exception e) {
					throw new PropertyElementException("Cannot get available packages list", e);
				}
				
				// Each package name serves as both the option value and its label.
				for (int i=0; i<availablePackages.length; i++) {
					availablePackagesList.addOption(availablePackages[i].getPackageName(), availablePackages[i].getPackageName());
				}
			
				addInlayElement(availablePackagesList);
				addInlayBreak();
				addInlayElement(PlatformLinksServlet.getOpenPopUpLink(helper, "PlatformConfiguration", "cust_policy", prop.getName(), additionalParams));
			}
		}
	}

	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}

	/**
	 * In view-aux mode the list was never built, so this returns the NO_CONTENT text rather than
	 * the view-aux message shown by the constructor.
	 */
	public Element getReadOnlyValue() {
		
		if (this.isGlobalReplace()) {
			UCFResourcesManager resourceMgr = UCFResourcesManager.getInstance();
    		String noContentMsg = resourceMgr.getString("GLOBAL_REPLACE_CANNOT_MODIFY","BPM_CMSubSystem");
			return new Text(noContentMsg);
		} else {
			if (availablePackagesList==null) {
				UCFResourcesManager resourceMgr = UCFResourcesManager.getInstance();
	    		String noContentMsg = resourceMgr.getString("NO_CONTENT","BPM_CMSubSystem");
				return new Text(noContentMsg);
			} else {
				return availablePackagesList.getReadOnlyValue(); 
			}
		}
	}

	public void setValidationId(String validationId) {
		PropertyTable.setValidationId(this, validationId);
	}

	public String getValidationId() {
		return PropertyTable.getValidationId(this);
	}
}
