package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.BooleanProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.DeleteMultipleCradinalityConfirmDialog;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.RadioTable;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Container for a property or property group with multiple cardinality: one table row per
 * submitted instance, plus an optional button bar and a hidden validation input when the property
 * is required.
 */
public class MultipleCardinalityContainer extends DivBase implements PropertyElement
{

    private static final String NO_DATA_STR = "no_data_str";

    private static final UCFResourcesManager resourceManager = UCFResourcesManager.getInstance();

    /**
     * this variable used to hold multiple PropeartyElements for a multiple cardinality property.
     */
    PropertyInstanceTable _instanceTable = null;

    /**
     * this variable used to hold multiple PropertyElements ordering buttons
     * and remove button.
     */
    ButtonBar _buttonBar = null;

    /**
     * One entry per row built by getNewInstance, in the same order as the rows in _instanceTable.
     */
    private List _instances = new ArrayList();

    /**
     * _modeTable radio table for choosing the display mode.
     */
    protected RadioTable _modeTable = null;

    /**
     * mode is the chosen option from _modeTable.
     */
    protected String _mode = null;

    /**
     * option 1 in the radio table.
     */
    protected static final String SHOW_ONE_INSTANCE = "showOneInstance";

    /**
     * option 2 in the radio table.
     */
    protected static final String SHOW_MULTIPLE_INSTANCES = "showMultipleInstances";

    /**
     * Suffix appended to the add item button id.
     */
    public static final String ADD_BUTTON_SUFFIX = "_add_but";

    /**
     * Suffix appended to the up/move item button id.
     */
    public static final String UP_BUTTON_SUFFIX = "_up_but";

    /**
     * Suffix appended to the delete item button id.
     */
    public static final String DELETE_BUTTON_SUFFIX = "_del_but";

    /**
     * Stays null unless initValidation found the property required; setValidationId and
     * getValidationId treat null as no validation.
     */
    private HiddenInput containerValidationInput;

    /**
     * The four state checks compare the "propertyformstate" request parameter exactly and
     * case-sensitively; a missing parameter gives false.
     */
    protected static boolean isAdd(Helper helper){
        String operation = helper.getParameterValue("propertyformstate");
        return (operation != null && operation.equals("add"));
    }

    protected static boolean isEdit(Helper helper){
        String operation = helper.getParameterValue("propertyformstate");
        return (operation != null && operation.equals("edit"));
    }

    protected static boolean isGlobalReplace(Helper helper){
        String operation = helper.getParameterValue("propertyformstate");
        return (operation != null && operation.equals("globalReplace"));
    }

    protected static boolean isViewAux(Helper helper){
        String operation = helper.getParameterValue("propertyformstate");
        return (operation != null && operation.equals("viewAux"));
    }

    // need unique Ids for each element used and since it exists across pages
    // any random
    // -- static part will do
    private static String getUniqueIDSuffix(){
        // The counter is static and shared by every container, so suffixes stay distinct on one
        // page, e.g. "_0", "_1", "_2". The increment is not synchronized, so concurrent requests
        // can receive the same suffix.
        return new StringBuffer().append("_").append(Long.toString(_ID++)).toString();
    }

    static long _ID = 0;

    public static String selectedName(String name){
        return new StringBuffer().append(name).append("_selected").toString();
    }

    /**
     * Rows get a selection checkbox only when one of the buttons that acts on selected rows is
     * configured. A null property or a null button set counts as not selectable.
     */
    public static boolean isSelectable(PropertyBase prop){
        if (prop == null)
            return false;
        Set buttons = prop.getButtons();
        if (buttons == null)
            return false;
        return (buttons.contains("ORDER") || buttons.contains("ADD_DELETE") || buttons
                .contains("DELETE"));
    }

    // -- used in multiple cases so centralized here
    public static Element getNewInstance(Helper helper, PropertyBase prop, boolean readOnly,
            PropertyInstanceTable instanceTable){
        // Builds one row from the single parameter values the caller has set on the helper, adds
        // it to instanceTable and returns the element shown. For read-only rows that is the
        // read-only value, not the editable element.
        PropertyElement instance = null;
        boolean needsValidation = false;
        Validation validation = null;
        CheckBoxElement cb = null;
        // -- need a uuid since may exist in subitem containers (global replace)
        // in same page
        String idSuffix = getUniqueIDSuffix();
        Element readOnlyValue = null;
        // For a plain property the validation id is set before the readOnly check, so read-only
        // rows get one too; the group branch sets it only on editable rows.
        if (prop instanceof Property){
            Property MCProp = (Property)prop;
            if (MCProp.getMultipleCardinalityMode().equals("TABLE")){
                instance = PropertyElementFactory.propertyElementFactory(helper, MCProp, readOnly, "TableRowElement");
            } else{
                instance = PropertyElementFactory.propertyElementFactory(helper, MCProp, readOnly, MCProp.getRender());
            }
            instance.setValidationId(MCProp.getName() + idSuffix);
            if (readOnly){
                readOnlyValue = instance.getReadOnlyValue();
            } else
            // -- set validation for the rows
            {
                needsValidation = instance.initValidation(helper, MCProp);
            }
        } else if (prop instanceof PropertyGroupBase){
            PropertyGroupBase MCPropGroup = (PropertyGroupBase)prop;
            if (MCPropGroup.getMultipleCardinalityMode().equals("TABLE")){
                instance = PropertyElementFactory.propertyElementFactory(helper, MCPropGroup, readOnly, "TableRowElement");
            } else{
                instance = PropertyElementFactory.propertyElementFactory(helper, MCPropGroup, readOnly, MCPropGroup.getRender());
            }
            if (readOnly){
                readOnlyValue = instance.getReadOnlyValue();
            } else
            // -- set validators for rows if not read only
            {
                instance.setValidationId(MCPropGroup.getName() + idSuffix);
                StringSet variants = new StringSet(helper.getParameterValues("variants"));
                for (Iterator it = MCPropGroup.getAllProperties(variants).iterator(); it.hasNext();){
                    Property myProp = (Property)(it.next());
                    // initValidation runs before the OR, so every member property is initialised
                    // even after one has already asked for validation.
                    needsValidation = instance.initValidation(helper, myProp) || needsValidation;
                }
            }
        } else{
            assert (false);
        }
        // -- create the new Validation if needed
        if (needsValidation){
            // -- create a validation for this instance
            String vid = Validation.getValidationId(prop.getName() + idSuffix);
            validation = new Validation(helper, vid);
        }
        // -- read only rows get no checkbox and no validation
        if (readOnly){
            // Read-only rows carry no checkbox and no validation.
            instanceTable.addRow(null, readOnlyValue, null, readOnly);
            return readOnlyValue;
        } else{
            // -- set the selected checkbox if appropriate
            if (isSelectable(prop)){
                // The checkbox is posted as "<name>_selected" and read back by position in the
                // constructors below.
                Property selectedProp = new BooleanProperty(selectedName(prop.getName()));
                cb = new CheckBoxElement(helper, selectedProp, readOnly);
            }
            instanceTable.addRow(cb, (Element)instance, validation, readOnly);
            return (Element)instance;
        }
    }

    /**
     * base constructor, adds the script files used by the container.
     *
     * @param  helper           help util.
     */
    protected MultipleCardinalityContainer(Helper helper){
        // Every container loads these scripts because its row, button and validation markup calls
        // functions from them, such as setRowStyles and reorderSelectedRows.
        super(helper);
        addScriptFile(helper.getStaticResourceManager()
                .getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "multiplecardinality.js"));
        addScriptFile(helper.getStaticResourceManager()
                .getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "form.js"));
    }

    /**
     * constructor used for properties that aren't PropertyGroups,
     * creates all MultipleCardinalityContainer elements.
     * <p/>
     * basic idea: see if we have already got some instance data, if so
     * add it to the instances list, if not, if we have default values instantiate that
     * Note: order is important.
     *
     * @param  helper           help util.
     * @param  prop             the property.
     * @param  readOnly         is this a read only (view).
     */
    public MultipleCardinalityContainer(Helper helper, Property prop,
            boolean readOnly) throws NoContentException{
        this(helper);

        String name = prop.getName();
        String id = name;
        // Adding the instance_id keeps container and table ids distinct when the same property
        // appears more than once on one page.
        if (helper.isParameterSet("instance_id")){
            id += "_" + helper.getParameterValue("instance_id");
        }
        setId(id + "_container");
        _instanceTable = new PropertyInstanceTable(helper, prop, !readOnly && isSelectable(prop));
        _instanceTable.setId(id + "_table");
        _instanceTable.setAttribute(NO_DATA_STR, resourceManager.getString("NO_DATA_IN_TABLE"));

        // put the table in the accessory location in container
        addInlayElement(_instanceTable);
        // put the buttons in the accessory location after table so will display below it
        if (isViewAux(helper)){
            // The check runs after the table is added, so construction stops before any buttons or
            // rows are created.
            throw new NoContentException("Filtering on Multiple Cardinality Property values is not currently supported");
        } else
        // -- if read only we don't want buttons
        if (!readOnly){
            // if the property has default instance then it will prepopulate this table
            addButtons(helper, prop);
            if (prop.getDefaultInstance()){
                _instanceTable.setAttribute("defaultinstance", "true");
            }
        }

        // Each submitted value becomes one row. The helper's multi-value parameter is narrowed to
        // one value per row so the row element reads only its own value, and the full arrays are
        // restored afterwards.
        String[] values = helper.getParameterValues(name);
        String selectedName = selectedName(name);
        String[] selectedValues = helper.getParameterValues(selectedName);

        if (values != null && values.length > 0){
            // -- add each instance to the table
            for (int i = 0; i < values.length; i++){
                // there may be fewer selected values than values
                helper.setParameterValue(name, values[i]);
                // Selection values pair with values by index; rows past the end of selectedValues
                // keep whatever selected value was set last.
                if (selectedValues != null && selectedValues.length > i){
                    helper.setParameterValue(selectedName, selectedValues[i]);
                }
                _instances.add(getNewInstance(helper, prop, readOnly, _instanceTable));
            }
            // restore data
            helper.setParameterValues(name, values);
            // An empty selection array is not written back, so the parameter stays at whatever the
            // loop last set.
            if (selectedValues != null && selectedValues.length > 0){
                helper.setParameterValues(selectedName, selectedValues);
            }
        } else if (prop.getDefaultInstance()){
            // nothing for this prop but we want a default instance
            _instances.add(getNewInstance(helper, prop, readOnly, _instanceTable));
        }
        // adds the row styles according instance selection.
        addScript(JavaScript.getFunctionCall("setRowStyles", JavaScript
                .String2JavaScriptString(_instanceTable.getId())));
    }

    /**
     * constructor used for property group,
     * creates all MultipleCardinalityContainere elements.
     * <p/>
     * basic idea: see if we have already got some instance data, if so
     * add it to the instances list, if not, if we have default values instantiate that
     *
     * @param  helper           help util.
     * @param  propGroup        the property group this row object is contained in.
     * @param  readOnly         is this a read only (view).
     */
    public MultipleCardinalityContainer(Helper helper, PropertyGroupBase propGroup, boolean readOnly)
            throws NoContentException,
            PropertyElementException{
        this(helper);

        String name = propGroup.getName();
        String id = name;
        if (helper.isParameterSet("instance_id")){
            id += "_" + helper.getParameterValue("instance_id");
        }
        setId(id + "_container");
        _instanceTable = new PropertyInstanceTable(helper, propGroup, !readOnly && isSelectable(propGroup));
        _instanceTable.setId(id + "_table");
        _instanceTable.setAttribute(NO_DATA_STR, resourceManager.getString("NO_DATA_IN_TABLE"));

        // put the table in the accessory location in container
        addInlayElement(_instanceTable);
        // put the buttons in the accessory location after table so will display below it
        if (isViewAux(helper)){
            throw new NoContentException("Filtering on Multiple Cardinality Property values is not currently supported");
        } else
        // -- if read only we don't want buttons
        if (!readOnly){
            // if the property has default instance then it will prepopulate this table
            addButtons(helper, propGroup);
            if (propGroup.getDefaultInstance()){
                _instanceTable.setAttribute("defaultinstance", "true");
            }
        }

        // iterate through all props and get their values
        // if we have potentially variable lists of variable lengths just take
        // as many elements as first list
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        // The row count comes from the first property's value count only. Example: if the counts
        // are 3, 1 and 5, there are 3 rows; the second property gets "" for rows 1 and 2, and
        // values 3 and 4 of the third property are dropped.
        List plist = propGroup.getAllProperties(variants);
        int nProperties = (plist == null ? 0 : plist.size());
        String[] names = new String[nProperties];
        int allNValues[] = new int[nProperties];
        for (int i = 0; i < nProperties; ++i){
            Property prop = (Property)(plist.get(i));
            names[i] = prop.getName();
            String[] valueArray = helper.getParameterValues(names[i]);
            if (valueArray == null){
                allNValues[i] = 0;
            } else{
                allNValues[i] = valueArray.length;
            }
        }
        int nValues = (nProperties > 0 ? allNValues[0] : 0); // -- the number of lists we will build

        if (nValues > 0){
            String selectedName = selectedName(name);
            String[] selectedValues = helper.getParameterValues(selectedName);
            // we will overwrite the contents of helper.params
            // so save existing values and replace them when done
            String[][] allValues = new String[nProperties][nValues];
            for (int j = 0; j < nProperties; ++j){
                String[] saveValues = helper.getParameterValues(names[j]);
                if (saveValues != null){
                    allValues[j] = helper.getParameterValues(names[j]);
                }
            }
            // -- add each instance to the table
            for (int i = 0; i < nValues; ++i){
                // there may be fewer selected values than values
                if (selectedValues != null && selectedValues.length > i){
                    helper.setParameterValue(selectedName, selectedValues[i]);
                }
                // in case one of the props isn't set or didnt have a value in an earlier list
                // it might be null
                for (int j = 0; j < nProperties; ++j){
                    // Covers both shorter lists and null entries, so every row reads a defined
                    // value for every member property.
                    if (i >= allValues[j].length || allValues[j][i] == null){
                        helper.setParameterValue(names[j], "");
                    } else{
                        helper.setParameterValue(names[j], allValues[j][i]);
                    }
                }
                _instances.add(getNewInstance(helper, propGroup, readOnly, _instanceTable));
            }
            // restore data
            for (int j = 0; j < nProperties; ++j){
                helper.setParameterValues(names[j], allValues[j]);
            }
            if (selectedValues != null && selectedValues.length > 0){
                helper.setParameterValues(selectedName, selectedValues);
            }
        } else if (propGroup.getDefaultInstance()){
            // nothing for this property group but we want a default instance
            _instances.add(getNewInstance(helper, propGroup, readOnly, _instanceTable));
        }
        // adds the row styles according instance selection.
        addScript(JavaScript.getFunctionCall("setRowStyles", JavaScript
                .String2JavaScriptString(_instanceTable.getId())));
    }

    /**
     * adds the ordering, delete and add buttons the property asks for.
     *
     * @param helper  help util.
     * @param prop    the property.
     */
    protected void addButtons(Helper helper, PropertyBase prop){
        // Returns with no buttons when the set is null or empty, yet the render-class constructor
        // is still attempted with four nulls.
        Set buttons = prop.getButtons();
        ObjectButton upButton = null;
        ObjectButton downButton = null;
        ObjectButton addButton = null;
        ObjectButton deleteButton = null;
        if (buttons != null && !buttons.isEmpty()){
            _buttonBar = new ButtonBar(helper);
            addInlayElement(_buttonBar);
            if (buttons.contains("ORDER")){
                // up button.
                upButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_MOVEUP);
                upButton.setOnClick(getUpScript(prop));
                upButton.setId(prop.getName() + UP_BUTTON_SUFFIX);
                _buttonBar.addLeftButton(upButton);
                // down button.
                downButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_MOVEDOWN);
                downButton.setOnClick(getDownScript(prop));
                _buttonBar.addLeftButton(downButton);
            }
            if (buttons.contains("ADD_DELETE")){
                // Delete button.
                deleteButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_DELETE);
                deleteButton.setId(prop.getName() + DELETE_BUTTON_SUFFIX);
                // Deleting goes through a confirmation dialog that wraps the deleteSelectedRows
                // call for this table.
                String onClickScript = DeleteMultipleCradinalityConfirmDialog.getDeleteButtunScript(getDeleteScript(prop), _instanceTable.getId());
                deleteButton.setOnClick(onClickScript);
                _buttonBar.addLeftButton(deleteButton);
                // Add button.
                String newformat = UCFResourcesManager.getInstance().getString("NEW_FORMAT");
                // The button label comes from the NEW_FORMAT pattern, with the property's
                // localized label as argument 0.
                String newLabel = MessageFormat.format(newformat,
                		new String[] { UCFResourcesManager.getInstance().getString(prop.getLabel()) });
                addButton = new ObjectButton(helper, newLabel);
                addButton.setId(prop.getName() + ADD_BUTTON_SUFFIX);
                addButton.setOnClick(getAddScript(prop));
                _buttonBar.addRightButton(addButton);
            }

        }
        // Array order is add, delete, up, down, and callButtonsConstructor passes it on in that
        // order.
        callButtonsConstructor(helper, prop, new ObjectButton[] { addButton,
                deleteButton, upButton, downButton });
    }

    // passes the buttons to the render class constructor that takes them
    private void callButtonsConstructor(Helper helper, PropertyBase prop,
                                        ObjectButton[] obj) {
        try {
            // Any render-class constructor whose second parameter type is ObjectButton is called
            // with these five arguments, and the new object is discarded. Any failure, including a
            // missing class or a mismatched constructor, is swallowed and logged only at debug
            // level.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class customClass = loader.loadClass(prop.getRender());
            if (customClass != null) {
                Constructor[] constractors = customClass.getConstructors();
                for (int i = 0; i < constractors.length; i++) {
                    Class[] params = constractors[i].getParameterTypes();
                    if (params != null && params.length > 1) {
                        Class param = params[1];
                        if (param == ObjectButton.class) {
                            constractors[i].newInstance(helper, obj[0], obj[1],
                                    obj[2], obj[3]);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            if(logger.isDebugEnabled()){
                logger.debug("Can't call buttons constructor", ex);
            }
        }

    }

    /**
     * @return formatted up string.
     */
    protected String getUpScript(PropertyBase prop){
        return JavaScript.getFunctionCall("reorderSelectedRows", JavaScript.String2JavaScriptString(_instanceTable
                .getId()), JavaScript.String2JavaScriptString("up"));
    }

    /**
     * @return formatted down string.
     */
    protected String getDownScript(PropertyBase prop){
        return JavaScript.getFunctionCall("reorderSelectedRows", JavaScript.String2JavaScriptString(_instanceTable
                .getId()), JavaScript.String2JavaScriptString("down"));
    }

    /**
     * @return formatted delete string.
     */
    protected String getDeleteScript(PropertyBase prop){
        return JavaScript.getFunctionCall("deleteSelectedRows", JavaScript.String2JavaScriptString(_instanceTable
                .getId()));
    }

    /**
     * Invokes the add dialog.
     *
     * @return added value.
     */
    protected String getAddScript(PropertyBase prop){
        return getScript(prop, "addcardinal");
    }

    /**
     * builds the script that loads the xml dialog for the given command.
     */
    protected String getScript(PropertyBase prop, String command){
        // The dispatcher URL carries the command, the property name and this table's id so the
        // dialog's result can be written into the right table. The listed form fields are sent
        // along with the request.
        Map presetParams = new HashMap();
        presetParams.put("command", command);
        presetParams.put("pname", prop.getName());
        presetParams.put("multiplecardinalitytable", _instanceTable.getId());
        String url = helper.getParameterValue(WebAppConst.PARAM_COMMAND_DISPATCHER_URL);
        url = URL.appendParametersToURL(url, presetParams);
        List formParams = new ArrayList();
        formParams.add("hasBaseLine");
        formParams.add("itemtype");
        formParams.add("variants");
        // Adding the template object flag to the xml dialog
        formParams.add("SELECT_isTemplateObj");
        // Adding connection property values to the xml dialog
        addConnectionPropertiesForItemType(formParams);
        // add inner connection properties (properties that relate to other properties).
        Set multiCardParams = prop.getMultiCardinalityFormParameters();
        if (multiCardParams != null){
            formParams.addAll(multiCardParams);
        }
        return XmlJavaScriptReturn.getLoadXmlScript(url, formParams);
    }

    /**
     * add connection properties to the form.
     */
    private void addConnectionPropertiesForItemType(List formParams){
        // we always need variants to access property manager
        String itemType = helper.getParameterValue("itemtype");
        // Connection fields are added only when an item type is known. Any property tagged
        // "ssconnection" gets its form field sent as well.
        if (itemType != null && itemType.length() > 0){
            Set variants = new StringSet(helper.getParameterValues("variants"));
            itemType = helper.getParameterValue("itemtype");
            PropertyGroupBase pg = PropertyManager.getInstance().getProperties(variants, itemType);
            List props = pg.getAllProperties(variants);
            Iterator iterator = props.iterator();
            while (iterator.hasNext()){
                Property prop = (Property)iterator.next();
                String ssConnection = prop.getSubSystemTag("ssconnection");
                if (ssConnection != null && ssConnection.length() > 0){
                    formParams.add(prop.getName());
                }
            }
        }
    }
    
    /**
     * Only required properties get validation. A hidden input whose value is the table id lets the
     * validation script check the container as a whole.
     */
    public boolean initValidation(Helper helper, Property prop){
        if (prop.isRequired()){
            // -- add a hidden element to display the border
            containerValidationInput = new HiddenInput(helper, prop.getName()
                    + "_validation_hidden_input");
            containerValidationInput.setAttribute("required", "true");
            containerValidationInput.setAttribute("multiple_cardinality_container", "true");
            containerValidationInput.setValue(_instanceTable.getId());
            addInlayElement(containerValidationInput);
            return true;
        }
        return false;
    }

    /**
     * The container is its own read-only view.
     */
    public Element getReadOnlyValue(){
        return this;
    }

    /**
     * @see PropertyElement#setValidationId(String)
     */
    public void setValidationId(String validationId){
        if (containerValidationInput != null){
            PropertyTable.setValidationId(containerValidationInput, validationId);
        }
    }

    /**
     * @see PropertyElement#getValidationId()
     */
    public String getValidationId(){
        if (containerValidationInput != null){
            return PropertyTable.getValidationId(containerValidationInput);
        }
        return null;
    }

}
