/*
 * Renders the threshold editor for the transactions of a script monitor as a property element. The
 * constructor chooses a mode. In edit mode it reads the script's transaction tree node from the
 * helper, loads two client scripts and registers validation functions and messages. It then lays
 * out a controller with check-all inputs and an Apply button, above a table with one row per
 * viewable transaction. In global replace mode it builds a label and input form from the property
 * group; other modes show a message. Element ids are built from each transaction's RID plus
 * suffixes such as _ok, _poor, _timeout, _thresholdsorder and _select, and the JavaScript handlers
 * wired to the controls use them.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.StyledTable;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.topazprofiles.ScriptUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.ErrorElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.Format;
import com.pelletra.util.JavaScript;
import com.melsaro.security.monitoring.api.resources.CMTimeOutValue;
import com.melsaro.security.monitoring.api.resources.TimeOutValue;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 Show input controls for defining thresholds for all transactions
 of a script monitor.
 */

public class TransactionThresholdsRenderer extends TopazBaseElement implements PropertyElement
{
   // Maximum number of characters to display of a transaction name
   private static final int TRANSACTION_NAME_TRIM_SIZE = 20;

   /**
    * Set only by the three-argument constructor and read later by both getReadOnlyValue methods;
    * it stays null when only the helper constructor runs.
    */
   private PropertyGroupBase propGroup = null;

    // Labels & input controls of the global replace form
   private TextInput textInputs[]= new TextInput[3];
   /**
    * Parallel to textInputs and filled by createPropertyElement in the group's iteration order;
    * GlobalReplaceTable reads all three slots, so the group is expected to supply exactly three
    * properties.
    */
   private String labels[] = new String[3];
   /**
    * Hidden input whose "validations" attribute names the client validation to run for this
    * element; setValidationId hands it to PropertyTable.
    */
   private HiddenInput validationHook;

   /**
    * Leaves propGroup and validationHook null.
    */
   public TransactionThresholdsRenderer(Helper helper)
   {
      super(helper);
   }

   /**
    * The readOnly flag is passed down to every table built here; any exception raised while
    * building is rethrown as a PropertyElementException.
    */
   public TransactionThresholdsRenderer(Helper helper, PropertyGroupBase prop, boolean readOnly) throws  PropertyElementException {

      this(helper);

      propGroup =  prop;

      // Created before the view-aux check so the hook exists on every path, including the early
      // returns.
      validationHook = new HiddenInput(helper, "validationHook", 
         UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION", "BPM_CMSubSystem"));

      // View-aux mode shows only a message and returns, so no scripts, tables or hook are added.
      if (isViewAux())
      {
         addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
         return;
      }    

      try
      {

         // Edit mode expects the helper to hold the script's TreeNode under
         // SCRIPT_NODE_WITH_TRANSACTIONS; a missing node fails on getChildren and ends up in the
         // catch below.
         if( isEdit() )
         {
            // Get TreeNode of the script monitor
            TreeNode scriptNode = (TreeNode) helper.getParameter( "SCRIPT_NODE_WITH_TRANSACTIONS" );

            // Get TreeNode's of transactions included in script monitor
            Collection transactions = scriptNode.getChildren();

            // With no child transactions only a message is shown, and the scripts and validation
            // hook are never added.
            if( transactions.size() == 0 )
            {
               addInlayElement(UCFResourcesManager.getInstance().
                  getString( "SCRIPT_MONITOR_WITH_NO_TRANSACTIONS", "BPM_CMSubSystem" ));
                  return;
            }

            // Both script files are added before the inline assignments below, which reference
            // validateThresholds and the g_validation_msgs and g_transaction_validation_msgs
            // tables.
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(
               FlipperStaticResourceManager.getPrivateContext(),
               "validation.js"));

            addScriptFile(helper.getStaticResourceManager().getScriptUrl(
               FlipperStaticResourceManager.getPrivateContext(),
               "transactionthresholds.js"));

            // Constructing the table fetches the script node from the helper again and reads each
            // transaction's threshold values; a parse failure there aborts the whole constructor.
            TransactionsTable table = new TransactionsTable(prop,helper, readOnly);
            TransactionsController transactionsController = new TransactionsController( helper, readOnly );

            // The key 'VALIDATE_THRESHOLDS' listed here is bound to validateThresholds in the next
            // script statement, which links the hook to the client check.
            validationHook.setAttribute("validations", "['VALIDATE_THRESHOLDS']");

            // Register validation funcation for transaction thresholds table.
            addScript("g_validation_fns['VALIDATE_THRESHOLDS'] = validateThresholds;");

            // Register validation messages for transaction thresholds table.
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_validation_msgs[" + JavaScript.String2JavaScriptString("VALIDATE_THRESHOLDS") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("xxx", "BPM_CMSubSystem")))));

            // Each of the following statements maps a message key to its localized text from the
            // BPM_CMSubSystem bundle, with the JavaScript key and the resource key identical. The
            // client validator can then look messages up by key.
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_transaction_validation_msgs[" + JavaScript.String2JavaScriptString("OK_VALUE_IS_NOT_A_NUMBER") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("OK_VALUE_IS_NOT_A_NUMBER", "BPM_CMSubSystem")))));
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_transaction_validation_msgs[" + JavaScript.String2JavaScriptString("POOR_VALUE_IS_NOT_A_NUMBER") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("POOR_VALUE_IS_NOT_A_NUMBER", "BPM_CMSubSystem")))));
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_transaction_validation_msgs[" + JavaScript.String2JavaScriptString("OUTLIER_VALUE_IS_NOT_A_NUMBER") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("OUTLIER_VALUE_IS_NOT_A_NUMBER", "BPM_CMSubSystem")))));
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_transaction_validation_msgs[" + JavaScript.String2JavaScriptString("OK_VALUE_MUST_BE_GREATER_THAN_0") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("OK_VALUE_MUST_BE_GREATER_THAN_0", "BPM_CMSubSystem")))));
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_transaction_validation_msgs[" + JavaScript.String2JavaScriptString("POOR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_TO_OK") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("POOR_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_TO_OK", "BPM_CMSubSystem")))));
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_transaction_validation_msgs[" + JavaScript.String2JavaScriptString("OK_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_TO_POOR") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("OK_VALUE_MUST_BE_GREATER_THAN_OR_EQUAL_TO_POOR", "BPM_CMSubSystem")))));
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_transaction_validation_msgs[" + JavaScript.String2JavaScriptString("OUTLIER_VALUE_MUST_BE_GREATER_THAN_POOR") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("OUTLIER_VALUE_MUST_BE_GREATER_THAN_POOR", "BPM_CMSubSystem")))));
            addScript(
               JavaScript.endStatement(
                  JavaScript.getAssignment(
                     "g_transaction_validation_msgs[" + JavaScript.String2JavaScriptString("THRESHOLDS_TIME_RESOLUTIONS_LESS_THAN_1_MILLISECOND") + "]",
                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                     getString("THRESHOLDS_TIME_RESOLUTIONS_LESS_THAN_1_MILLISECOND", "BPM_CMSubSystem")))));

            // Inlay order fixes the page layout: controller, line break, transaction table, then
            // the hidden validation hook.
            addInlayElement(transactionsController);
            addInlayBreak();
            addInlayElement(table);
            addInlayElement(validationHook);
         }

         else if( isGlobalReplace() )
         {
            // Builds the three-input global form instead of the per-transaction table.
            handleGlobalReplace(prop, readOnly);
         }

         else 
         {
           // Any mode other than view-aux, edit or global replace shows only this notice.
           addInlayElement(UCFResourcesManager.getInstance().
               getString( "SCRIPT_MONITOR_TRANSACTION_NOT_AVAILABLE", "BPM_CMSubSystem" ));
         }
      } catch (Exception e)
      {
         // Only the exception's toString text is passed on, not the exception itself.
         throw new PropertyElementException(e.toString());
      }

   }
   
   /**
    * Fills textInputs and labels from the group's properties in iteration order, then appends a
    * GlobalReplaceTable that reads those slots. It is also called from getReadOnlyValue with
    * readOnly true, which overwrites the slots.
    */
   private void handleGlobalReplace(PropertyGroupBase prop, boolean readOnly) {
    Collection properties = prop.getAllProperties(null);
    Iterator propertiesItr = properties.iterator();

    int i = 0;

    while(propertiesItr.hasNext()) {
      Property property = (Property)propertiesItr.next();
      // The counter gives slot numbers in order: the first property goes to slot 0, the second to
      // 1, the third to 2.
      createPropertyElement(property,readOnly, i++);
    }
    layoutFormForGlobalReplace();      
   }

  
  /**
   * Adds a form table that is not read-only to this element; the read-only variant is built
   * directly in getReadOnlyValue.
   */
  private void layoutFormForGlobalReplace() {
    GlobalReplaceTable table = new GlobalReplaceTable(helper);

    addInlayElement(table);
  }
  
   /**
    * The factory's result is cast to TextInput, so each property in the group must map to a text
    * input or a ClassCastException follows. A property named "ok", for example, gets the id
    * "okId"; the label comes from looking up the property's label key in the bundle.
    */
   private void createPropertyElement(Property prop, boolean readOnly, int count) {
      
    TextInput aTextInput = (TextInput)
       PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);

    aTextInput.setId(prop.getName() + "Id");
    textInputs[count] = aTextInput;
    labels[count] = 
       UCFResourcesManager.getInstance().getString(prop.getLabel(), "BPM_CMSubSystem");
  }

   /**
    * Lays out the labels and inputs of the global replace form.
    */
   class GlobalReplaceTable extends Table
   {
	/**
	 * Defaults to an editable form.
	 */
	public GlobalReplaceTable(Helper helper)
	{
        this(helper, false);
	}
    /**
     * Builds a single row of alternating label and input cells, so three slots give six cells.
     */
    public GlobalReplaceTable(Helper helper, boolean readOnly) {
    	super(helper);
        setCellSpacing( 1 );
        Row row= addRow();
        for (int i = 0; i < labels.length; i++) {
          Cell text = row.addCell();
          text.addInlayElement(labels[i]);
          Cell textInput = row.addCell();          
          if (readOnly) {
            // Read-only mode shows each input's read-only rendering instead of the input itself.
            textInput.addInlayElement(textInputs[i].getReadOnlyValue());
          }
          else {
            textInput.addInlayElement( textInputs[i]);
          }
        }
    }
   }

    /**
    * Holds the general thresholds line and the apply button.
    */
   class TransactionsController extends Table
   {
    /**
     * The first row holds the TransactionsMainLine and the second the Apply button, which calls
     * applyThresholdsToSelectedTransactions on the client.
     */
    public TransactionsController( Helper helper, boolean readOnly ) throws Exception
    {
        super( helper );

        Row row = addRow();
        Cell cell = row.addCell();
        cell.addInlayElement( new TransactionsMainLine( helper, readOnly));

        row = addRow();
        cell = row.addCell();
        Button apply = new Button( helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().
               getString( "BUTTON_APPLY", "BPM_CMSubSystem" ));
        apply.setOnClick( JavaScript.getFunctionCall( "applyThresholdsToSelectedTransactions" ) );
        cell.addInlayElement( apply );
        // Centers the Apply button within its cell.
        cell.setAttribute( "align", "middle" );
    }
   }

   /**
    * Creates general OK, WARNING, TIMEOUT input for all transactions.
    */
   class TransactionsMainLine extends StyledTable
   {
    /**
     * Builds a header row and one input row whose ids (checkboxAll, okAll, poorAll, timeoutAll,
     * thresholdsorderAll) are fixed. Order markers appear as selects only when the customer allows
     * threshold customization and the user is an administrator.
     */
    public TransactionsMainLine( Helper helper, boolean readOnly  ) throws Exception
    {
        super( helper );

        addTitleRow();

        // Get user token
        UserTokenWrapper userToken = (UserTokenWrapper) 
                                   helper.getParameter( "com.pelletra.tree.UserTokenWrapper" );

        // Get Profile api
        ProfileApi profileApi = ProfileApi.getGeneralProfileApi( (TACClientsContext)userToken.getUserToken() );

        // Are there thresholds customizatins for this customer
        boolean isThresholdsCustomizable = profileApi.isThresholdsCustomizable( userToken.getCustomerID() );

        // Is user allowed to customize this profile
        boolean customizeAllowed = userToken.getAuthorizationManager().isAdministrator();

        Row row = addRow(true);
        // The check-all box is created without the readOnly flag and calls doCheckAll when
        // clicked.
        CheckBoxInput cb = new CheckBoxInput( helper, "checkboxAll" );
        cb.setId("checkboxAll");
        cb.setOnClick( JavaScript.getFunctionCall( "doCheckAll" ));
        Cell cell = row.addCell(cb);

        // The cell is assembled as order marker, input, then the seconds unit label.
        TextInput lessThan = new TextInput(helper, "okAll", readOnly);
        lessThan.setId("okAll");
        lessThan.setAttribute("size", "5");
        cell = row.addCell();

        cell.addInlayElement(
         getThresholdsOrderElement( "ok", isThresholdsCustomizable, customizeAllowed )
        );
        cell.addInlayElement(lessThan);
        cell.addInlayElement(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_SEC", 
               "BPM_CMSubSystem"));

        TextInput poor = new TextInput(helper, "poorAll", readOnly);
        poor.setId("poorAll");
        poor.setAttribute("size", "5");
        cell = row.addCell();
        cell.addInlayElement(
         getThresholdsOrderElement( "poor", isThresholdsCustomizable, customizeAllowed )
        );
        cell.addInlayElement(poor);
        cell.addInlayElement(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_SEC", 
               "BPM_CMSubSystem"));

        // The third cell carries the POOR resource text before the timeout input, the same layout
        // as the timeout cell of each transaction row.
        TextInput outlier = new TextInput(helper, "timeoutAll", readOnly);
        outlier.setId("timeoutAll");
        outlier.setAttribute("size", "5");
        cell = row.addCell();
        cell.addInlayElement(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_POOR", 
               "BPM_CMSubSystem"));
        cell.addInlayElement(outlier);
        cell.addInlayElement(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_SEC", 
               "BPM_CMSubSystem"));

        // Starts as "false", meaning normal order; each transaction row has a matching hidden
        // input that carries its own isReverse value.
        String thresholdOrder =  "thresholdsorderAll";
        HiddenInput thresholdOrderInput = new HiddenInput( helper, thresholdOrder, String.valueOf(false) );
        thresholdOrderInput.setId(thresholdOrder);
        cell.addInlayElement(thresholdOrderInput);
    }

    /**
     * Adds a title row as the first row
     */
    private void addTitleRow()
    {
        Table.Row titleRow = getHeaderRow();
        titleRow.addCell(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_CHECK_ALL", 
               "BPM_CMSubSystem"),
           true );
        titleRow.addCell(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_OK", 
              "BPM_CMSubSystem"),
           true );
        titleRow.addCell(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_OK_POOR", 
               "BPM_CMSubSystem"),
           true );
        titleRow.addCell(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_OK_TIMED_OUT", 
               "BPM_CMSubSystem"),
           true );
    } //addTitleRow

    /**
     * The label defaults to LESS and switches to GREATER for "poor". When customization is
     * permitted it becomes a select with id "All_<type>_select", for example "All_ok_select",
     * whose change calls doTitleThresholdOrderChange('All'). Unlike the per-row version, this one
     * does not consider readOnly.
     */
    private Element getThresholdsOrderElement( String thresholdType, boolean isThresholdsCustomizable,
                                               boolean isCustomizeAllowed )
    {
       String currentLabel = UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_LESS",
            "BPM_CMSubSystem");

       if( thresholdType.equals( "poor" ) )
           currentLabel = UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_GREATER",
                           "BPM_CMSubSystem");

       // If customization is allowed than the element will be a Select,
       // otherwise it is a Text.
       if( isThresholdsCustomizable && isCustomizeAllowed )
       {
           String selectId = "All_" + thresholdType + "_select";

           Select select = new Select( helper, selectId, 1, false );
           select.setId(selectId);
           select.addOption( UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_LESS", 
               "BPM_CMSubSystem"  ) );
           select.addOption( UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_GREATER", 
               "BPM_CMSubSystem" ) );
           select.setSelected( currentLabel );
           select.setOnChange( JavaScript.getFunctionCall( "doTitleThresholdOrderChange", "'All'" ));
           return select;
       }
       else
       {
           return new Text( currentLabel );
       }
    }

   }

   /**
    * Creates table of transaction thresholds properties list.
    */
   class TransactionsTable extends StyledTable
   {
    /**
     * Builds one row per transaction the user may view: a checkbox, the trimmed name, the OK
     * threshold, a derived WARNING range, the POOR threshold and the timeout. Each input's id is
     * prefixed with the transaction's RID.
     */
    public TransactionsTable(PropertyGroupBase propGroup,
                             Helper helper, boolean readOnly ) throws Exception{                                                       
       super( helper );

       addTitleRow(propGroup);

       // Get TreeNode of the script monitor
       TreeNode scriptNode = (TreeNode) helper.getParameter( "SCRIPT_NODE_WITH_TRANSACTIONS" );

       // Get TreeNode's of transactions included in script monitor
       Collection transactions = scriptNode.getChildren();

       // Get user token
       UserTokenWrapper userToken = (UserTokenWrapper)
                                    helper.getParameter( "com.pelletra.tree.UserTokenWrapper" );

       // Get locale
       Locale locale = userToken.getLocale();

       // Get Profile api
       ProfileApi profileApi = ProfileApi.getGeneralProfileApi( (TACClientsContext)userToken.getUserToken() );

       // Are there thresholds customizatins for this customer
       boolean isThresholdsCustomizable = profileApi.isThresholdsCustomizable( userToken.getCustomerID() );

       // Is user allowed to customize this profile
       boolean customizeAllowed = userToken.getAuthorizationManager().isAdministrator();

       // hidden input flagging that a threshold was edited
       HiddenInput thresholdChanged = new HiddenInput( helper, "thresholdChanged" );
       // The flag starts as "false"; every editable threshold input calls doThresholdChanged on
       // change.
       thresholdChanged.setId("thresholdChanged");
       thresholdChanged.setValue("false");
       addInlayElement(thresholdChanged);

       // Alternates the flag passed to addRow, starting at true for the first visible row.
       boolean light = true;

       // Add properties of all transactions that belong to this script monitor
       for (Iterator iterator = transactions.iterator();iterator.hasNext();)
       {
          // Rows are emitted in the order getChildren returns the transactions.
          TreeNode currentTransactions = (TreeNode) iterator.next();

          // Is this entity viewable
          boolean viewable = userToken.getAuthorizationManager().
          isOperationAllowed(currentTransactions.getID(), Operation.OPERATION_VIEW);

          // Transactions without view permission produce no row and do not flip the alternation
          // flag, so shading alternates across visible rows only.
          if(viewable)
          {
             // Is this element editable
             boolean editAuthorized = userToken.getAuthorizationManager().
             isOperationAllowed(currentTransactions.getID(), Operation.OPERATION_UPDATE);

             // A row is editable only if the user may update the transaction and the whole element
             // is not read-only.
             boolean editable = editAuthorized && !readOnly;
            
            // check if transaction timeout value is editable
            boolean editTimeOut = isTimeOutValueEditable(scriptNode, currentTransactions, userToken);

             // Get transaction name
             Map transactionProps = currentTransactions.getProperties();
             // The RID prefixes every id and name in this row, for example "R1_ok" or
             // "R1_checkbox".
             String transactionRId = currentTransactions.getRID();
             String transactionName = (String)transactionProps.get("pname");
             // Names longer than 20 characters are shortened for display; the full name goes into
             // the cell's title attribute below.
             String formattedName = Format.trimToSize( transactionName, TRANSACTION_NAME_TRIM_SIZE );


             Row row = addRow(light);
             light = !light;

             // Add CheckBoxInput to check transaction
             Cell cell = row.addCell();
             CheckBoxInput cb = new CheckBoxInput( helper, transactionRId + "_checkbox" );
             cb.setId( transactionRId + "_checkbox" );
             // Rows that are not editable show the checkbox's read-only rendering instead of a
             // live checkbox.
             cell.addInlayElement( editable ? cb : cb.getReadOnlyValue());

             // Add name of the transaction
             cell = row.addCell( formattedName );
             cell.setAttribute( "title", transactionName );
             cell.setId( transactionRId + "_name" );

             // Set OK text input
             String rankFrom = (String)transactionProps.get("ok");
             // A missing "ok" property leaves the number at 0 and the displayed value empty; a
             // value that is not an integer throws NumberFormatException out of this constructor.
             int rankFromInt = 0;
             String rankFromSec = "";
             if( rankFrom != null ) {
                 // The stored integer is formatted as seconds for the user's locale by
                 // ScriptUtils.
                 rankFromInt = Integer.parseInt(rankFrom);
                 rankFromSec = ScriptUtils.getFormattedTimeSec( rankFromInt, locale );
             }

             // Set POOR text input
             String rankTo = (String)transactionProps.get("poor");
             // Same handling as OK: missing gives 0 and an empty display.
             int rankToInt = 0;
             String rankToSec = "";
             if( rankTo != null ) {
                 rankToInt = Integer.parseInt(rankTo);
                 rankToSec = ScriptUtils.getFormattedTimeSec( rankToInt, locale );
             }

             // Set TIMEOUT text input
             String timeOut = (String)transactionProps.get("timeout");
             // Timeout is only formatted for display; its numeric value takes no part in the order
             // check.
             String timeOutSec = "";
             if( timeOut != null )
                 timeOutSec = ScriptUtils.getFormattedTimeSec( Integer.parseInt(timeOut), locale );

             // Reverse order holds only when both values exist and OK exceeds POOR. With ok 8000
             // and poor 3000 it is true; with ok 3000 and poor 8000, or with either value missing,
             // it is false.
             boolean isReverse = rankFrom != null && rankTo != null && rankFromInt > rankToInt;

                          cell = row.addCell();

                          // Shows LESS or GREATER for the OK column according to isReverse, or a
                          // select when customization is permitted.
                          Element e = getThresholdsOrderElement( transactionRId, "ok", isReverse, isThresholdsCustomizable, customizeAllowed, readOnly );
                          cell.addInlayElement(e);

              // Without edit rights only the formatted value is shown, and no field named RID_ok
              // is emitted.
              if (!editable) {
                  cell.addInlayElement(" " + rankFromSec + " ");
              } else {
                  String lessThanName = transactionRId + "_" + "ok";
                     // The readOnly flag passed here is always false on this branch because
                     // editable already requires !readOnly.
                     TextInput lessThan = new TextInput(helper, lessThanName, readOnly);
                  lessThan.setId(lessThanName);
                  lessThan.setAttribute("value", rankFromSec);
                  lessThan.setAttribute("size", "5");
                  lessThan.setOnChange( JavaScript.getFunctionCall( "doThresholdChanged" ));                
                  cell.addInlayElement(lessThan);
             }

              cell.addInlayElement(
                UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_SEC", 
                      "BPM_CMSubSystem"    ));

             // WARNING cell
             cell = row.addCell();
             // The WARNING column is display-only text "ok - poor", for example "3 - 8" followed
             // by the seconds label; either side is blank when that value is missing.
             StringBuffer sb = new StringBuffer();
             sb.append(rankFromSec)
                .append(" - ").append( rankToSec );
             cell.addInlayElement( sb.toString() );
             cell.addInlayElement(" " + UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_SEC", 
                      "BPM_CMSubSystem" ) );


                          cell = row.addCell();

                          // Same order logic for the POOR column; in normal order it shows
                          // GREATER.
                          Element e1 = getThresholdsOrderElement( transactionRId, "poor", isReverse, isThresholdsCustomizable, customizeAllowed, readOnly );
                          cell.addInlayElement(e1);

                // Mirrors the OK column: text only when the row is not editable, otherwise an
                // input named RID_poor.
                if (!editable)
                {
                  cell.addInlayElement(" " + rankToSec + " ");
                }
                else
                {
                     String greaterThanName = transactionRId + "_" + "poor";             
                   TextInput greaterThan = new TextInput(helper, greaterThanName, readOnly);
                     greaterThan.setId(greaterThanName);
                     greaterThan.setAttribute("value", rankToSec);
                     greaterThan.setAttribute("size", "5");
                     greaterThan.setOnChange( JavaScript.getFunctionCall( "doThresholdChanged" ));
                   cell.addInlayElement(greaterThan);
                }

                 cell.addInlayElement(
                    UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_SEC", 
                    "BPM_CMSubSystem"));

             // TIMEOUT cell
             cell = row.addCell();
             cell.addInlayElement(
                UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_POOR", 
                "BPM_CMSubSystem"));
           // The timeout field is always named RID_timeout, whether it is a visible input or a
           // hidden one.
           String poorName = transactionRId + "_" + "timeout";
        
           // A live input needs both row edit rights and separate update permission on the timeout
           // resource, checked through isTimeOutValueEditable.
           if (editable && editTimeOut)
           {
               TextInput poor = new TextInput(helper, poorName, readOnly);
                   poor.setId(poorName);
               poor.setAttribute("size", "5");
               // In normal order the current timeout is prefilled. In reverse order the field is
               // blanked and disabled, and browsers do not submit disabled controls.
               if( !isReverse ) {
                   poor.setAttribute("value", timeOutSec);
               }
               else
               {
                   poor.setAttribute("value", "");
                   poor.setAttribute("disabled", "true");
                   poor.setAttribute("style", "background-color: #eee");
               }
             poor.setOnChange( JavaScript.getFunctionCall( "doThresholdChanged" ));
               cell.addInlayElement(poor);
           }
           else
           {
               // Without timeout edit rights the value is shown as text and also posted through a
               // hidden field under the same RID_timeout name, so the form still carries it.
               cell.addInlayElement(" " + timeOutSec + " ");
               HiddenInput poorHidden = new HiddenInput(helper, poorName, timeOutSec);
               poorHidden.setId(poorName);
               cell.addInlayElement(poorHidden);
           }
                 cell.addInlayElement(
                    UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_SEC", 
                    "BPM_CMSubSystem"));

                  // Posts the row's order as "true" or "false" under RID_thresholdsorder.
                  String thresholdOrder =  transactionRId + "_" + "thresholdsorder";
             HiddenInput thresholdOrderInput = new HiddenInput( helper, thresholdOrder, String.valueOf(isReverse) );
             thresholdOrderInput.setId(thresholdOrder);
             cell.addInlayElement(thresholdOrderInput);

           }
          }
       }

    /**
     * Adds a title row as the first row
     * @param propGroup the property group to tbale is for.
     */
    private void addTitleRow(PropertyGroupBase propGroup){
        // Header cells line up with row cells: a blank cell over the checkbox column, the
        // transaction name, then one cell per property, with the WARNING header inserted before
        // the second property.
        Table.Row titleRow = getHeaderRow();

        titleRow.addCell("&nbsp;", true);

        titleRow.addCell(
           UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION", 
               "BPM_CMSubSystem"),
           true);

        Collection properties = propGroup.getAllProperties(null);
        Iterator propertiesItr = properties.iterator();
        
        int i=0;
        while(propertiesItr.hasNext()) {
            // The comparison uses the value before the increment, so the insert happens on the
            // second pass. For a three-property group the headers read blank, transaction, first
            // label, WARNING, second label, third label.
            if(i++ ==1)
            {
               titleRow.addCell(
               UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_OK_WARNING", 
                   "BPM_CMSubSystem"),
               true);
            }
            Property prop = (Property)propertiesItr.next();

            titleRow.addCell(
               UCFResourcesManager.getInstance().getString(prop.getLabel(), 
                   "BPM_CMSubSystem"),
               true );
        }

    } //addTitleRow

    /**
     * The label is GREATER for POOR in normal order or for OK in reverse order; otherwise it is
     * LESS. Normal order gives OK LESS and POOR GREATER, and reverse order gives the opposite. A
     * select replaces the text only when customization is allowed, the user is an administrator
     * and the element is not read-only.
     */
    private Element getThresholdsOrderElement( String transactionRId, String thresholdType,
                                               boolean isReverse,
                                               boolean isThresholdsCustomizable,
                                               boolean isCustomizeAllowed,
                                               boolean readOnly )
    {
        String currentLabel = UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_LESS", 
            "BPM_CMSubSystem");

        if( (!isReverse && thresholdType.equals( "poor" ))
         || (isReverse && thresholdType.equals( "ok" ) ) )
            currentLabel = UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_GREATER", 
                "BPM_CMSubSystem");

        // If customization is allowed than the element will be a Select,
        // otherwise it is a Text.
        if( isThresholdsCustomizable && isCustomizeAllowed && !readOnly )
        {
            // The select's preselected option is the label computed above, which matches one of
            // its two options.
            Select select = getTransactionOrderSelect(helper, transactionRId, thresholdType);
            select.setSelected( currentLabel );
            return select;
        }
        else
        {
            return new Text( currentLabel );
        }

    }

    /**
     * Reads the profile id from the "globalid" property of the script node's parent, which must
     * parse as an integer. The "itemtype" request parameter picks the timeout resource lookup.
     * Agent script types use TimeOutValue and client monitor types use CMTimeOutValue; any other
     * type leaves the resource null. The result is whether the user may update that resource.
     */
    private boolean isTimeOutValueEditable(TreeNode scriptNode, TreeNode currentTransaction, UserTokenWrapper userToken) throws Exception
    {
        boolean editTimeOut = false;
        int customerId = userToken.getCustomerID();
        int profileId = Integer.parseInt(scriptNode.getParent().getProperty("globalid"));
        String transactionRID = currentTransaction.getRID();
        String className = helper.getParameterValue("itemtype");
        TasResourceItem timeoutValue = null;
        if ((className.equals("ActiveAgentScriptMonitor")) || (className.equals("AAProfile")))
        {        	
            timeoutValue = TimeOutValue.getTimeOutValue(customerId,profileId,transactionRID);
        }
        else if((className.equals("ClientMonitorScript")) || (className.equals("ClientMonitorProfile")))
        {
            timeoutValue = CMTimeOutValue.getTimeOutValue(customerId,profileId,transactionRID);
        } 

        AuthorizationQueryDataBean authorizationQueryData = new AuthorizationQueryDataBean( timeoutValue, Operation.OPERATION_UPDATE );
        editTimeOut = userToken.getAuthorizationManager().isOperationAllowed(authorizationQueryData);
        return editTimeOut;
     }

      /**
       * Rebuilds the table in read-only mode from the outer propGroup field; on failure it returns
       * the exception text as plain Text.
       */
      public Element getReadOnlyValue(){
         try {
            return new TransactionsTable(propGroup, helper, true);
         }
         catch(Exception e) {
            return new Text(e.toString());
         }
      }

   }

   /**
    * Builds a select with id "<RID>_<type>_select", for example "R1_poor_select", listing LESS
    * then GREATER. Its change handler calls doThresholdOrderChange('R1'); the caller sets the
    * selected option.
    */
   private Select getTransactionOrderSelect(Helper helper, String transactionRId, String thresholdType) {

      String selectId = transactionRId + "_" + thresholdType + "_select";

      Select select = new Select( helper, selectId, 1, false );
      select.setId(selectId);
      select.addOption( UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_LESS",
            "BPM_CMSubSystem"  ) );
      select.addOption( UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_GREATER",
            "BPM_CMSubSystem" ) );
      select.setOnChange( JavaScript.getFunctionCall( "doThresholdOrderChange", "'"+transactionRId+"'" ));
      return  select;
   }

   /**
    * Accepts every property without examining it.
    */
   public boolean initValidation(Helper helper, Property prop) {
      return true;
   }

  /**
   * For a global-replace result, handleGlobalReplace refills the slots with read-only inputs and
   * also adds its own table to this element. The returned table is a separate read-only one built
   * from those refilled slots.
   */
  public Element getReadOnlyValue(){
    if (isGlobalReplaceResult()) {
      handleGlobalReplace(propGroup, true);
      return new GlobalReplaceTable(helper, true);
    }
    try {
      return new TransactionsTable(propGroup, helper, true);
    }
    catch(Exception e) {
      // Construction failures are reported as an ErrorElement for the property group instead of
      // being thrown.
      return new ErrorElement(helper, propGroup, e.toString());
    }
  }

  /**
   * Applies the name to the hidden validation hook, which exists once the three-argument
   * constructor has run.
   */
  public void setValidationId( String name ) {
    PropertyTable.setValidationId( validationHook, name );
  }

  /**
   * Delegates to PropertyTable, passing this element.
   */
  public String getValidationId() {
    return PropertyTable.getValidationId( this );
  }

}
