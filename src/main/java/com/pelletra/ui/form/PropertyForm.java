package com.pelletra.ui.form;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.UIPropertyManager;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.core.TreeContext;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Div;
import com.pelletra.element.ElementConst;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.RestoreMainPanel;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.ui.monitor.property.Description;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This 'abstract' class represents form that render properties of a particular element
 *
 * The properties are rendered in grid. They are also grouped by classifications.
 * Note: the form does not add a submit button to the form. It is up to the implementing class
 * to add one.
 */
public abstract class PropertyForm extends Form {
  public static final String PROPERTY_FORM = "propertyform";
  protected static final String ID_PROPERTY_FORM_TOP_BUTTON_BAR = "propertyformtopbuttonbar";
  protected static final String ID_PROPERTY_FORM_BOTTOM_BUTTON_BAR = "propertyformbottombuttonbar";

  protected static final List ButtonBarIds = new LinkedList();
  static {
    ButtonBarIds.add(ID_PROPERTY_FORM_TOP_BUTTON_BAR);
    ButtonBarIds.add(ID_PROPERTY_FORM_BOTTOM_BUTTON_BAR);
  }

  protected String className = null;
  protected String id = null;
  protected String operation = null;
  protected PropertyManager propertyManager = PropertyManager.getInstance();

  protected static Log logger = LogFactory.getEasyLog(PropertyForm.class);
  protected Div propertiesDiv = null;

  /** List of center buttons */
  protected List centerButtons = new LinkedList();

  protected ButtonBar topButtonBar = null;
  protected ButtonBar bottomButtonBar = null;
  protected boolean addHelpButton = true;

  /**
   * Return true iff the property form state is edit.
   * @param helper the helper.
   * @return true iff the property form state is edit.
   */
  public static boolean isEdit(Helper helper) {
    String state = helper.getParameterValue("propertyformstate");
    return (state != null && state.equals("edit"));
  }

  /**
   * Returns true iff the property form state is view
   * @param helper the helper.
   * @return true iff the property form state is view.
   */
  public static boolean isView(Helper helper) {
    String state = helper.getParameterValue("propertyformstate");
    return (state != null && state.equals("view"));
  }

  /**
   * Returns true iff the property form state is add
   * @param helper the helper.
   * @return true iff the property form state is add.
   */
  public static boolean isAdd(Helper helper) {
    String formState = helper.getParameterValue("propertyformstate");
    return (formState != null && formState.equals("add"));
  }

  /**
   * Returns true iff the property form state is viewAux
   */
  public static boolean isViewAux(Helper helper) {
    String formState = helper.getParameterValue("propertyformstate");
    return (formState != null && formState.equals("viewAux"));
  }

  /**
   * Constructor
   * sets className of the properties
   */
  protected PropertyForm(Helper helper) {
    super(helper);

    setClass(PROPERTY_FORM);
    setName(PROPERTY_FORM);
    // set the validation script
    addScriptFile(helper.getStaticResourceManager().getScriptUrl(
        FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
    // turn truncation off
    helper.setParameter("treenolabeltruncate", "on");

    // Null when the request has no propertyformstate; isEdit/isView/isAdd/isViewAux then all
    // return false.
    operation = helper.getParameterValue("propertyformstate");
    // turn help button off if necessary.
    String dontShowHelp = helper.getParameterValue("dontShowHelp");
    // An empty dontShowHelp value keeps the help button; any non-empty value, even "false", hides
    // it.
    if (dontShowHelp != null && dontShowHelp.length() > 0) {
      addHelpButton = false;
    }
    setClassName(helper);
    id = helper.getParameterValue("SELECT_ID");

    // getId() is read while the form id is still whatever Form's constructor left. The
    // three-argument constructors call setId(formId) only after this script is queued, so the
    // focus call is not passed that formId.
    addScript(JavaScript.getFunctionCall(
        "initializeFocus",
        JavaScript.String2JavaScriptString(JavaScript.escape(getId())),
        JavaScript.Collection2JavaScriptStringArray(ButtonBarIds)));

    // Add an empty hidden text input to the form
    addEmptyTextInput();
  }

  /**
   * Constructor
   * sets id of form
   * sets action
   * sets formId
   */
  protected PropertyForm(Helper helper, String action) {
    this(helper, action, PROPERTY_FORM);
  }

  /**
   * Constructor
   * Sets the id of form
   * Sets the action
   * Renders properties
   * @param helper helper
   * @param action action of the form
   * @param formId id of the form
   */
  protected PropertyForm(Helper helper, String action, String formId) {
    // Renders only after this(helper) has set className and id, because getProperties() looks the
    // group up by className. The form id is also set first, so renderers can read it through
    // getId().
    this(helper);

    this.setId(formId);
    this.setAction(action);

    PropertyGroupBase props = getProperties();
    renderProperties(props); // this generates the property elements
  }

  /**
   * Constructor
   * - set id of form
   * - set action
   * - render the props
   */
  protected PropertyForm(Helper helper, String action, PropertyGroupBase props) {
    this(helper, action, props, PROPERTY_FORM);
  }

  /**
   * Constructor
   * - set id of form
   * - set action
   * - render the props
   */
  protected PropertyForm(Helper helper, String action, PropertyGroupBase props, String formId) {
    // The caller supplies the property group here, so the EnterpriseServerApi/UIPropertyManager
    // lookup in getProperties() is skipped.
    this(helper);

    this.setId(formId);
    this.setAction(action);
    renderProperties(props); // this generates the property elements
  }

  /**
   * Gets the class from helper. Adds class to parameter and hidden parameters.
   * @param helper the helper
   */
  protected void setClassName(Helper helper) {
    // A request without itemtype leaves className null. No pclass is set and no hidden parameters
    // are added, and getProperties() then queries with a null class.
    className = helper.getParameterValue("itemtype");
    if (className != null) {
      helper.setParameterValue("pclass", className);
      addHiddenParameter("itemtype");
      addHiddenParameter("pclass");
    }
  }

  /**
   * Adds a div to the form.
   * @param helper the helper.
   */
  protected void addDiv(Helper helper) {
    propertiesDiv = new Div(helper);
    this.addInlayElement(propertiesDiv);
  }

  /**
   * Adds hidden parameters.
   * @param helper the helper.
   */
  protected void addHiddenParameters(Helper helper) {
    className = helper.getParameterValue("itemtype");
    // Non-short-circuit '&' evaluates both sides. This is harmless here because neither side has
    // side effects. pclass is only filled from itemtype when the request does not already carry
    // one.
    if ( (className != null)
        &
        (helper.getParameter("pclass") == null)
      )
      {
        helper.setParameterValue("pclass", className);
        addHiddenParameter("itemtype");
        addHiddenParameter("pclass");
      }

    if (id != null) {
      helper.setParameterValue("id", id);
    }

    if (helper.getParameterValue("form_submitter") != null) {
      addHiddenParameter("form_submitter");
    }

    // Ids are added even when the request lacks them, so every postback round-trips the same state
    // keys. itemtype may be added twice, after the block above.
    addHiddenParameter("id");
    addHiddenParameter("propertyformstate");
    addHiddenParameter("itemtype");
    addHiddenParameter("SELECT_ID");
    addHiddenParameter("SELECT_parentID");
    addHiddenParameter("command");
    addHiddenParameter("type");
    addHiddenParameter("SELECT_isTemplateObj");
    HashMap props = new SSUIConnectionProperties(helper).toUIHashMap();

    // Each key of the connection properties map becomes a hidden field, so connection settings
    // survive the form submit.
    for (Iterator it = props.keySet().iterator(); it.hasNext(); ) {
      addHiddenParameter((String) it.next());
    }
  }

  /**
   * Creates top buttons bar.
   * @param helper the helper.
   */
  protected void createTopButtonBar(Helper helper) {
    topButtonBar = new ButtonBar(helper);
    topButtonBar.setId(ID_PROPERTY_FORM_TOP_BUTTON_BAR);
    addInlayElement(topButtonBar);

    /* description button */
    if (addHelpButton) {
      ObjectButton descriptionButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_HELP);
      descriptionButton.setOnClick(Description.getToggleScript(this.getId()));
      topButtonBar.addRightButton(descriptionButton);
    }
  }

  /**
   * Adds center button to form.
   * @param button button.
   */
  public Button addCenterButton(Button button) {
    centerButtons.add(button);
    return button;
  }

  /**
   * Returns center buttons.
   */
  public  List getCenterButtons() {
    // Returns a copy, so callers cannot change the form's button list through it. The Button
    // objects themselves are still shared.
    return new LinkedList(centerButtons);
  }

  /**
   * Sets on submit.
   */
  public void setOnSubmit(String script, boolean allowFurtherHandling) {
    super.setOnSubmit(script, allowFurtherHandling);
  }

  /**
   * Gets property group.
   */
  protected PropertyGroupBase getProperties() {
    StringSet variants = new StringSet(helper.getParameterValues("variants"));

    EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
    PropertyGroupBase props = sses.getPropertiesFor(variants, className);
    // Falls back to UIPropertyManager only when the enterprise API returns null. A failure there
    // is logged at debug level and swallowed, so the result may still be null and callers must
    // handle that.
    if (props == null) {
      logger.debug("EnterpriseServerApi.getInstance().getPropertiesFor(" + variants + ", " + className + "): no properties.");
      try {
        props = UIPropertyManager.getInstance().getProperties(variants, className);
      } catch (Exception e) {
        logger.debug("UIPropertyManager.getInstance().getProperties(" + variants + ", " + className + "): " + e);
      }
    }

    return props;
  }

  /**
   * Renders properties.
   * @param props the property group.
   */
  protected abstract void renderProperties(PropertyGroupBase props);

  /**
   * Add submit button to the table.
   */
  protected abstract void addSubmitButton(StringSet variants);

  /**
   * Adds help stuff to the form.
   * @param props property group.
   */
  protected void addHelpStuff(PropertyGroupBase props) {
    if (props != null) {
      String helpContext = props.getHelpContext();
      String helpTopic = props.getHelpTopic();

      // Both context and topic must be non-empty. With only one of them, no help tag is added.
      if (helpContext != null && helpContext.length() > 0
          && helpTopic != null && helpTopic.length() > 0) {
        addInlayElement(new MercuryHelpTagWrapper(helper, helpContext, helpTopic));
      }
    }
  }

  /**
   * Handles validations.
   * @param progressScript
   * @param onClickScript
   * @param validateFormScript
   */
  protected void handleNonIframe(String progressScript, StringBuffer onClickScript, String validateFormScript) {
    JavaScript.appendScript(onClickScript, progressScript);

    // The load-XML script runs only when validateFormScript evaluates true. Otherwise the progress
    // indicator started by progressScript is ended.
    StringBuffer scriptBuffer = new StringBuffer(XmlJavaScriptReturn.getLoadXmlScriptOfForm(this));

    String validateIf = JavaScript.getIfElse(validateFormScript,
                                             scriptBuffer.toString(),
                                             ProgressDialog.getEndSynchProgressActionScript(true, null));
    JavaScript.appendScript(onClickScript, validateIf);
    scriptBuffer = new StringBuffer(onClickScript.toString());

    // The onsubmit handler always returns false, so the browser never performs a native submit;
    // the data is sent by the XML load script instead.
    JavaScript.appendScript(scriptBuffer, JavaScript.getReturn(false));
    setOnSubmit(scriptBuffer.toString());
  }

  /**
   * Handles validations.
   * @param progressScript
   * @param onClickScript
   * @param validateFormScript
   */
  protected void handleIframe(String progressScript, StringBuffer onClickScript, String validateFormScript) {
    JavaScript.appendScript(onClickScript, progressScript);
    // In iframe mode a valid form is submitted natively by calling the form's submit() through its
    // name. setId keeps that name equal to the form id.
    String ifValidation = JavaScript.getIfElse(validateFormScript,
                                               JavaScript.getFunctionCall(getName() + ".submit"),
                                               ProgressDialog.getEndSynchProgressActionScript(false, null));
    JavaScript.appendScript(onClickScript, ifValidation);
    // Validation runs twice on submit: once in this outer guard and again inside onClickScript.
    setOnSubmit(JavaScript.getIfElse(validateFormScript,
                                     onClickScript.toString(),
                                     JavaScript.getReturn(false)));
  }

  /**
   * Adds a table of property inputs by classification.
   * @param props property group
   * @param variants variants
   * @param classification classification
   * @param firstClassification boolean indicating whether it is first classification
   * @param pane folding pane
   */
  protected void addPropertyElements(PropertyGroupBase props,
                                     StringSet variants,
                                     String classification,
                                     boolean firstClassification,
                                     FoldingPane pane) {
    // The outer for loop runs at most once: the inner while drains the iterator, and
    // propertyElementsAdded stops a second pass. An empty list adds neither table nor pane.
    List propList = props.getEditableClassificationProperties(variants, classification);
    // Subclasses filter the list in place, before any table is built.
    this.filterPropertyElements(propList);

    boolean propertyElementsAdded = false;
    for (Iterator iter = propList.iterator(); iter.hasNext();) {
      if (!propertyElementsAdded) {
        setFirstClassUnfolded(firstClassification, pane);
        PropertyTable pTable = addPropertiesTable(pane);

        boolean isPaneEmpty = true;

        while (iter.hasNext()) {
          PropertyBase pb = (PropertyBase) iter.next();

          boolean readonly = getReadOnly(pb);

          // addRow3 may decline a row. The pane is attached to propertiesDiv only when at least
          // one row was added, so propertiesDiv must already exist (see addDiv).
          if (pTable.addRow3(pb, readonly)) {
            isPaneEmpty = false;
          }

          // Once the pane is unfolded, later properties skip the unfold check.
          if (pane.isFolded()) {
            if (pb instanceof Property) {
              if (this.unFoldPane((Property) pb, helper)) {
                pane.setFolded(false);
              }
            } else if (pb instanceof PropertyGroupBase) {
              this.checkUnfoldForPropertyGroup(helper, (PropertyGroupBase) pb, variants, pane);
            }
          }
        }

        if (!isPaneEmpty) {
          propertiesDiv.addInlayElement(pane);
        }

        propertyElementsAdded = true;
      }
    }
  }

  /**
   * Derived forms can overwrite this method to add their filtering logic
   * @param propList list of properties that will be iterated and added to tables
   */
  protected void filterPropertyElements(List propList) {}

  /**
   * Recurses through nested groups depth-first. The break only stops this level; after the pane is
   * unfolded, nested calls keep scanning but have no further effect.
   */
  private void checkUnfoldForPropertyGroup(Helper helper, PropertyGroupBase propertyGroup, Set variants, FoldingPane pane) {
    List allProps = propertyGroup.getAllProperties(variants);
    for (Iterator it = allProps.iterator(); it.hasNext();) {
      PropertyBase pb = (PropertyBase) it.next();
      if (pb instanceof Property && this.unFoldPane((Property) pb, helper)) {
        pane.setFolded(false);
        break;
      }
      if (pb instanceof PropertyGroupBase) {
        this.checkUnfoldForPropertyGroup(helper, (PropertyGroupBase) pb, variants, pane);
      }
    }
  }

  /**
   * Returns true iff the pane should be unfolded for the property.
   * By default, a pane is unfolded if it contains a required property with no default value.
   * @param p the property
   * @param helper the helper
   * @return true iff the pane should be unfolded.
   */
  protected boolean unFoldPane(Property p, Helper helper) {
    // Example: a required property with default "" unfolds the pane; a required property with
    // default "5" does not; an optional property never does.
    return (
              p.isRequired()
              &&
              (
                p.getDefault() == null ||
                p.getDefault().equals("")
              )
            );
  }

  /**
   * Gets property access.
   */
  protected boolean getReadOnly(PropertyBase pb) {
    return pb.isImmutable();
  }

  /**
   * Adds an empty properties table.
   * @param pane folding pane.
   */
  protected PropertyTable addPropertiesTable(FoldingPane pane) {
    PropertyTable pTable = new PropertyTable(helper);
    pane.addInlayElement(pTable);
    return pTable;
  }

  /**
   * Sets the first classification to be unfolded, if needed.
   * @param firstClassification boolean indicating wheter it is the first classification
   * @param pane folding pane
   */
  protected void setFirstClassUnfolded(boolean firstClassification, FoldingPane pane) {
    if (firstClassification) {
      pane.setFolded(false);
    }
  }

  /**
   * Returns edit script.
   * @param helper the helper.
   */
  protected String getEditScript(Helper helper, String editCommand) {
    String url = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
    Map params = new HashMap();
    params.put("treeid", "maintree");
    // Assumes a TreeContext is stored under "maintree"; without one, getInstanceId() throws
    // NullPointerException.
    TreeContext mainTreeContext = (TreeContext) helper.getParameter("maintree");
    params.put("treeinstanceid", String.valueOf(mainTreeContext.getInstanceId()));
    params.put("command", editCommand);
    params.put("id", Command.getCommandNodeId(helper));
    StringBuffer script = new StringBuffer(BusyIndication.getBusyScript(true));
    JavaScript.appendScript(script, XmlJavaScriptReturn.getLoadXmlScript(url, params));
    return script.toString();
  }

  /**
   * Adds a hidden parameter to the form.
   * @param name parameter.
   */
  public void addHiddenParameter(String name) {
    super.addHiddenParameter(name);
  }

  /**
   * Adds button to top button bar.
   * @param b button.
   */
  public void addRightButtonToTopButtonBar(Button b) {
    // createTopButtonBar must run first; otherwise topButtonBar is null.
    topButtonBar.addRightButton(b);
  }

  /**
   * Adds button to top button bar.
   * @param b button.
   */
  public void addLeftButtonToTopButtonBar(Button b) {
    topButtonBar.addLeftButton(b);
  }

  /**
   * Creates bottom button bar.
   * @param helper the helper.
   */
  protected void createBottomButtonBar(Helper helper) {
    // Unlike the top bar, the bottom bar is not added to the form here. The subclass must place
    // it.
    bottomButtonBar = new ButtonBar(helper);
    bottomButtonBar.setId(ID_PROPERTY_FORM_BOTTOM_BUTTON_BAR);
  }

  /**
   * Add classification folds.
   * @param props property group.
   */
  protected void addClassifications(PropertyGroupBase props) {

    StringSet variants = new StringSet(helper.getParameterValues("variants"));

    List classifications = props.getRegisteredClassifications(variants);

    // Only the first registered classification is forced open. The flag is cleared after each pane
    // even if that pane was left out as empty, so a later pane is not opened in its place.
    boolean firstClassification = true;

    for (Iterator iterator = classifications.iterator(); iterator.hasNext(); ) {
      String classification = (String) iterator.next();
      String title = UCFResourcesManager.getInstance().getString(classification);

      FoldingPane pane = new FoldingPane(helper, title, true);
      // The classification key doubles as the pane's DOM id, and the localized title is used only
      // for display.
      pane.setId(classification);

      /* Add properties of this classification */
      addPropertyElements(props,
                          variants,
                          classification,
                          firstClassification,
                          pane);

      firstClassification = false;
    }
  }

  /**
   * Adds cancel button.
   *
   */
  protected void addCancelButton() {
    ObjectButton cancelButton = new ObjectButton(helper, UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));

    boolean isIframe = helper.isParameterSet("divmode", "off");
    //set the onclick script
    String restoreScript = RestoreMainPanel.getRestoreScript(helper,true,isIframe);

    //add a parameter to let the command dispatcher know we want the user to confirm
    String url = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
    String urlConfirm = URL.appendParameterToURL(url, "confirmpropertyform", "true");
    // This overwrites the shared dispatcher URL parameter for the rest of the request. Any script
    // built from PARAM_COMMAND_DISPATCHER_URL after this call also carries
    // confirmpropertyform=true.
    helper.setParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL, urlConfirm);

    //	set the onclick script
    String restoreConfirmScript = RestoreMainPanel.getRestoreScriptWithConfirmation(helper,true,isIframe);

    // confirm cancel if the page contains an editable property form
    cancelButton.setOnClick(
        JavaScript.getIfElse(
            JavaScript.getFunctionCall("containsEditablePropertyForm"), restoreConfirmScript, restoreScript), false);

    addCenterButton(cancelButton);
  }

  /**
   * Add an empty hidden text input to the form
   */
  private void addEmptyTextInput() {
    // Adds a hidden text input with an empty name to every form, so each form holds at least one
    // text input.
    TextInput emptyHiddenTextInput = new TextInput(helper, "");
    emptyHiddenTextInput.setAttribute("style", "display: none;");
    addInlayElement(emptyHiddenTextInput);
  }

  protected String getScript() {
    StringBuffer script = new StringBuffer(super.getScript());
    // initFormStartingState runs after the base form script, so the starting state is captured
    // once the form's own scripts have run.
    JavaScript.appendScript(script, JavaScript.getFunctionCall("initFormStartingState"));
    return script.toString();
  }

  public void setId(String id) {
    super.setId(id);
    // The name attribute mirrors the id so scripts can reach the form by name. An empty or null id
    // leaves name as it was, which is "propertyform" from the constructor.
    if (!StringUtils.isEmpty(id)) {
      attributes.put("name", id);
    }
  }

}
