package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.BooleanProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.CheckBoxElement;
import com.pelletra.ui.monitor.property.ExCheckBoxElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;
import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Renderer that layouts checkboxes for TransactionBreakdowns.
 */
public class TransactionBreakdownRenderer extends TopazBaseElement implements PropertyElement {

  /**
   * holds the reference of the Topaz Deployment setting API
   * */
   private static SettingsApi settingApi = SettingsApi.create();

  /**
   * Constructor without checkboxes.
   * @param helper The render helper object.
   */
  public TransactionBreakdownRenderer(Helper helper) {
    super(helper);
    // In this mode only a message is shown and no checkboxes are created. The arrays stay all
    // null, so every layout step and the read-only output produce nothing.
    if(isViewAux())
    {
        addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
        return;
    }
  }

  /**
   * Constructor
   * @param helper The render helper object.
   * @param prop The property group holding the breakdown check box properties.
   * @param readOnly Whether or not the checkboxes should be readonly.
   */
  public TransactionBreakdownRenderer(Helper helper, PropertyGroupBase prop,
                                      boolean readOnly) {
    super(helper);
    if(isViewAux())
    {
        addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
        return;
    }

    // The script supplies onEnableBreakdownsClick, which the enable checkbox calls from its
    // onclick handler.
    addScriptFile(helper.getStaticResourceManager()
        .getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),"breakdown.js"));
    createCheckBoxes(prop, readOnly);

    // Layout runs after the elements are created. The layout methods skip null slots, so any
    // missing element is left out of the form.
    layOutForm();

  }

  /**
   * Creates a check box element for each property of the given group and stores it in
   * this.checkBoxElements.
   * @param prop The property group holding the checkbox properties.
   * @param readOnly Whether or not the checkboxes should be readonly.
   */
  private void createCheckBoxes(PropertyGroupBase prop, boolean readOnly)  {
    //Initialize the hash map that holds default breakdown values from settings
    setDefaultBreakdownFromSettings();
    int i = 0;
    Collection properties = prop.getAllProperties(null);
    for (Iterator propertiesItr = properties.iterator(); propertiesItr.hasNext();) {
      // The cast assumes every property in the group is a BooleanProperty. Any other type throws
      // ClassCastException, and the constructor fails.
      BooleanProperty property = (BooleanProperty) propertiesItr.next();
      createPropertyElement(property, readOnly, i++);
    }
 }

  /**
   * Creates and stores a check box element for the given property.
   * @param prop The property representing the checkbox. Used to obtain and generate parameter names.
   * @param readOnly Whether or not the checkbox should be readonly.
   * @param count Index of the element being created.
   */
  private void createPropertyElement(BooleanProperty prop, boolean readOnly, int count) {
    // No element is created for the fifth property.
    if(count == 4)
        checkBoxElements[count] = null;
    else
    {
            ExCheckBoxElement aCheckBoxElement =
                (ExCheckBoxElement) PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
            labels[count] = UCFResourcesManager.getInstance().getString(prop.getLabel(), "BPM_CMSubSystem");
            aCheckBoxElement.setId(prop.getName() + "Id");

            // in add mode, check the box if its default from the settings is true
            if (isAdd()){
                setDefaultsForAdd(prop,aCheckBoxElement);
            }
            checkBoxElements[count] = aCheckBoxElement;
    }
  }

   private void setDefaultsForAdd(BooleanProperty prop,CheckBoxElement cb )
   {
       String propName = prop.getName() ;
       java.lang.Boolean bool=(java.lang.Boolean)AddDefaults.get(propName);
       // A missing entry is treated the same as false, and the box keeps whatever state the
       // factory gave it.
       if((null != bool) && (true == bool.booleanValue()))
       {
            // The parameter value is set before updateChecked, so the element reads the new
            // checked value from the helper.
            helper.setParameterValue(propName,prop.getCheckedValue());
            cb.updateChecked();
       }
   }

  /**
   *
   * It gets the Default Breakdown settings information from Settings
   * and puts into the Hash Map. This hashMap is read in setDefaultsForAdd,
   * which is called from createPropertyElement.
   * The value of hashMap is set to true.
   * */
  private  void setDefaultBreakdownFromSettings(){
      // A fresh map is built on every call, but the field is static. Every instance shares the
      // most recently loaded defaults.
      AddDefaults = new HashMap();
      // The error and component defaults are read only when the main breakdown default is true.
      // This way add mode never pre-checks a dependent box under an unchecked parent.
      boolean defValue = setDefaultBreakdownValue("DefaultTransactionBreakdownValue","enableBreakdowns");

      if(defValue){
          setDefaultBreakdownValue("DefaultTransactionBreakdownErrorValue","reportAdditionalError");
          setDefaultBreakdownValue("DefaultComponentBreakdownValue","performComponentBreakdown");
      }
      setDefaultBreakdownValue("DefaultJ2EEBreakdownValue","enableJ2EEBreakdowns");
      setDefaultBreakdownValue("DefaultSiebelBreakdownValue","enableSiebelBreakdowns");
  }

  /**
   *
   * It takes the settings key name and the property name. Gets the Breakdown default value
   * from the settings; if it is true it puts TRUE for the property into the HashMap
   * and returns true, otherwise it returns false and leaves the HashMap unchanged.
   *
   * */
  private boolean setDefaultBreakdownValue(String  breakDownKeyName, String propertyName )
  {
      // A missing setting falls back to "false". The comparison ignores case, so "TRUE" also
      // counts.
      String defValue = settingApi.getGlobalVariable("monitoring", breakDownKeyName, "false");
      if(defValue!= null && defValue.equalsIgnoreCase("true") ){
          AddDefaults.put(propertyName, Boolean.TRUE);
        return Boolean.TRUE.booleanValue();
      }
      else
        return  false;
  }

  /**
   * Lays out the form.
   */
  private void layOutForm() {
    layoutEnableBreakdownsCheckbox();
    layoutReportCheckbox();
    layoutComponentBreakdownCheckbox();
    layoutJ2EEBreakdownsCheckbox();
    layoutSiebelBreakdownsCheckbox();
    disableCheckBoxesIfNeeded();
  }

  /**
   * Disables the 'report transaction errors' and 'performance breakdown' checkbox elements if the
   * 'monitor performance breakthroughs' element is not checked.
   */
  private void disableCheckBoxesIfNeeded() {
    // Index 0 must hold an element before this runs. Nothing here checks it for null, and only the
    // layout step for index 0 guards against a missing element. Indexes 1 and 2 become read-only
    // when index 0 is unchecked, which matches the order in which createCheckBoxes filled them.
    if (!checkBoxElements[0].isChecked()) {
      if (checkBoxElements[1] != null)
        checkBoxElements[1].setReadOnly(true);
      if (checkBoxElements[2] != null)
        checkBoxElements[2].setReadOnly(true);
    }
  }


    /**
     * Lays out the J2EE breakdowns checkbox.
     */
    private void layoutJ2EEBreakdownsCheckbox() {
    if (checkBoxElements[3] != null) {
      addInlayElement(checkBoxElements[3]);
      addInlayElement(new Text(labels[3]));
      addInlayBreak();
    }
  }
    /**
     * Lays out the Siebel breakdowns checkbox.
     */
    private void layoutSiebelBreakdownsCheckbox() {
    if (checkBoxElements[4] != null) {
      addInlayElement(checkBoxElements[4]);
      addInlayElement(new Text(labels[4]));
      addInlayBreak();
    }
  }

  /**
   * Lays out the component breakdown checkbox.
   */
  private void layoutComponentBreakdownCheckbox() {
    if (checkBoxElements[2] != null) {
      // The spacer indents this box under the enable-breakdowns box to show that it depends on it.
      addInlaySpacer();
      addInlayElement(checkBoxElements[2]);
      addInlayElement(new Text(labels[2]));
      addInlayBreak();
    }
  }

  /**
   * Lays out the 'enable breakdowns' checkbox
   */
  private void layoutEnableBreakdownsCheckbox() {
    if (checkBoxElements[0] != null) {
      addInlayElement(checkBoxElements[0]);
      // The onclick handler is attached to the first checkbox only. It receives the enclosing form
      // so that it can update the dependent boxes on the client.
      checkBoxElements[0].addOnClick(JavaScript.getFunctionCall("onEnableBreakdownsClick", "this.form"), true);
      addInlayElement(new Text(labels[0]));
      addInlayBreak();
    }
  }

  /**
   * Lays out the 'report errors' checkbox
   */
  private void layoutReportCheckbox() {
    if (checkBoxElements[1] != null) {
      addInlaySpacer();
      addInlayElement(checkBoxElements[1]);
      addInlayElement(new Text(labels[1]));
      addInlayBreak();
    }
  }

  /**
   * No validation is set up for the breakdown checkboxes.
   */
  public boolean initValidation(Helper helper, Property prop) {
    return false;
  }

  /**
   * Returns the labels and read-only values of all checkboxes.
   */
  public Element getReadOnlyValue() {
    Span sp = new Span(helper);

    // Null slots are skipped, so index 4 never appears in the read-only view.
    for (int i = 0; i < this.checkBoxElements.length; i++) {
      if (checkBoxElements[i] != null)
        layoutReadOnly(sp, i);
    }
    return sp;
  }

  /**
   * Lays out the checboxboxes in read only mode.
   * @param sp The span to attach the labels/checkboxes to.
   * @param num The checkbox element being processed.
   */
  private void layoutReadOnly(Span sp, int num) {
    sp.addInlayElement(new Text(labels[num]));
    sp.addInlayElement(checkBoxElements[num].getReadOnlyValue());
    sp.addInlayBreak();
  }

  public void setValidationId(String name) {
    PropertyTable.setValidationId(this, name);
  }

  public String getValidationId() {
    return PropertyTable.getValidationId(this);

  }
  private ExCheckBoxElement[] checkBoxElements = new ExCheckBoxElement[5];
  private String[] labels = new String[5];

  private static Map AddDefaults = new HashMap();
}
