package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.config.ConfigManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 *
 * This class display list of database schemes
 *
 */
public class DBSchemaList extends TopazBaseElement implements PropertyElement {
    private static Log logger = LogFactory.getEasyLog(DBSchemaList.class);

	
    /**
     * 
     * Only used by the public constructor
     */
    private DBSchemaList(Helper helper) {
        super(helper);
    }
	
    private Select dbSchemaList = null;

    /**
     * Hidden input to perform validation tests. This element
     * is displayed when an empty database schemes list was returned
     */
    private HiddenInput hiddenValidationInput = null;
    private static final String[] additionalParams = new String[] {"databaseId"};

    /**
     * Builds one of three displays: a message when the environment is not Topaz or is a view aux,
     * a locked single-option list when a databaseId is already set, or the selectable schema list
     * (or a create-database prompt when it is empty) followed by a database management link.
     */
    public DBSchemaList(Helper helper, Property property, boolean readOnly) throws PropertyElementException {
        this(helper);
        setId(property.getName() + "_id");

        // The standalone check comes first, so a non-Topaz environment never reaches the profile
        // API, even in view aux.
        if (!ConfigManager.getInstance().isTopaz()) {
            // if not a Topaz environment display the standalone mode message
            addInlayElement(UCFResourcesManager.getInstance().getString("FLIPPER_STANDALONE_MODE", "BPM_CMSubSystem"));
            return;
        }

        // Returning here leaves dbSchemaList null, so getReadOnlyValue shows the no-content text.
        if(isViewAux()) {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
            return;
        }

        dbSchemaList = new Select(helper, "databaseId", 1, false, readOnly);

        // A databaseId already on the request means the schema was chosen earlier; the list then
        // shows only that value and is made read only whatever readOnly was passed.
        String currentSchema = helper.getParameterValue("databaseId");
        if(currentSchema!=null) {
            // if the database id is already set, display it but don't give 
            // an option to change it
            dbSchemaList.setReadOnly(true);
            dbSchemaList.addOption(currentSchema, currentSchema);
            addInlayElement(dbSchemaList);
            // Returning early skips both the schema lookup and the management link, and leaves
            // hiddenValidationInput null, so no validation is attached.
            return;
        }

        String[] schemas = null;
        try {
            schemas = getProfileApi().getAvailableSchemas();
        }
        catch (Exception e) {
            logger.error("Cannot get database schemas list", e);
            // A failed lookup is logged and rethrown so that the caller sees a
            // PropertyElementException instead of a partly built element.
            throw new PropertyElementException("Cannot get database schemas list", e);
        }

        // An empty list shows a hidden "databaseId" input in place of the select, so validation
        // still has a field to attach to, plus the create-database message.
        if(schemas!=null && schemas.length==0) {
            // in case of empty schema list
            hiddenValidationInput = new HiddenInput(helper, "databaseId");
            addInlayElement(hiddenValidationInput);
            addInlayElement(UCFResourcesManager.getInstance().getString("CREATE_DATABASE", "BPM_CMSubSystem"));
        }
        else { 
            for (int i=0;i<schemas.length;i++) {
                dbSchemaList.addOption(schemas[i], schemas[i]);
            }
            addInlayElement(dbSchemaList);
        }

        // The management link is added on both the empty and the non-empty path, passing
        // databaseId as an extra parameter.
        addInlayBreak();
        addInlayElement(PlatformLinksServlet.getOpenPopUpLink(helper, "PlatformConfiguration",
				"a_database_management", property.getName(),additionalParams));


    }
    
    /**
     * Inits the element validation. Attaches it's value to the hidden input
     * displayed when the database schemas list is empty
     */
    public boolean initValidation(Helper helper, Property property) {
        // Validation is attached only when the hidden input exists, which is only for an empty
        // schema list.
        if (hiddenValidationInput == null) {
            return false;
        }
        return PropertyTable.initValidation(hiddenValidationInput,helper,property);
    }

    public void setValidationId(String hiddenInputId) {
        if (hiddenValidationInput == null) {
            return;
        }
        PropertyTable.setValidationId(hiddenValidationInput, "databaseId");
    }

    /**
     * An empty string means no validation id, matching the case where initValidation returned
     * false.
     */
    public String getValidationId() {
        if (hiddenValidationInput == null) {
            return "";
        }
        return PropertyTable.getValidationId(hiddenValidationInput);
    }
    
    /**
     * With no select built (standalone, view aux), a fixed no-content text stands in for the
     * value.
     */
    public Element getReadOnlyValue() {
        if(dbSchemaList== null) {
            return new Text(UCFResourcesManager.getInstance().getString("NO_CONTENT", "BPM_CMSubSystem"));
        }
        return dbSchemaList.getReadOnlyValue();
    }
}
