package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.StyledTable;
import com.pelletra.element.Table;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.TextArea;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Renderer that lays out the transactions of a script with their description property.
 */
public class TransactionDescriptionRenderer extends TopazBaseElement implements PropertyElement
{


    /**
     * Constructor
     * @param helper The render helper object.
     */
    public TransactionDescriptionRenderer(Helper helper) {
        super(helper);
    }

    /**
     * Constructor, read-only.
     * @param helper The render helper object.
     * @param prop The properties. in this case description property
     * @throws Exception
     */
    public TransactionDescriptionRenderer(Helper helper, Property prop) throws Exception {
        this(helper, prop, true);
    }


    /**
     * Constructor
     * @param helper The render helper object.
     * @param prop The properties. in this case description property
     * @param readOnly The read only property.
     * @throws Exception
     */
    public TransactionDescriptionRenderer(Helper helper, Property prop, boolean readOnly) throws Exception {
        this(helper);
        if(isViewAux())
        {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
            return;
        }
        _prop = prop;
        // Only edit and view modes get the table. Every other mode gets an explanatory message
        // instead. The else-if condition is always true whenever it is reached.
        if (!isEdit()&&!isView())
        {
            addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_DESCRIPTION_NOT_AVAILABLE", "BPM_CMSubSystem"));
        }
        else if (isEdit()||isView())
        {
            // This assumes the helper carries a non-null script node under this key. A null value
            // would throw here.
            TreeNode scriptNode = (TreeNode) helper.getParameter("SCRIPT_NODE_WITH_TRANSACTIONS");
            Collection transactions = scriptNode.getChildren();
            // If there are no transactions, a message is shown instead of an empty table.
            if (transactions.size() == 0)
            {
                addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_WITH_NO_TRANSACTIONS", "BPM_CMSubSystem"));
                return;
            }
            DescriptionTable table = new DescriptionTable(helper,readOnly);
            addInlayElement(table);
        }
    }

    /**
     * It creates the table that displays the transaction name and its description.
     * The layout is read-only or editable. It also decides if it is viewable or not, editable or read-only
     */
    class DescriptionTable extends StyledTable {

        /**
         * Constructor
         * @param helper The render helper object.
         * @param readOnly Whether the descriptions are shown read-only.
         * @throws Exception
         */
        public DescriptionTable(Helper helper, boolean readOnly) throws Exception {
            super(helper);
            //create the title row

            Table.Row titleRow = getHeaderRow();
            titleRow.addCell(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION", "BPM_CMSubSystem"), true);
            titleRow.addCell(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_DESCRIPTION", "BPM_CMSubSystem"), true);

            // initialize the transaction and the description

            TreeNode scriptNode = (TreeNode) helper.getParameter("SCRIPT_NODE_WITH_TRANSACTIONS");
            UserTokenWrapper userToken = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            /**
             * create the transaction name cells and the description cells
             */
            boolean light = true;
            Collection transactions = scriptNode.getChildren();
            for (Iterator iterator = transactions.iterator(); iterator.hasNext();) {
                TreeNode currentTransactions = (TreeNode) iterator.next();
                // Transactions the user may not view are left out entirely, and they do not change
                // the alternating row shading.
                boolean viewable = userToken.getAuthorizationManager().isOperationAllowed(currentTransactions.getID(), Operation.OPERATION_VIEW);
                if(!viewable)
                {
                 continue;
                }
                boolean editable = userToken.getAuthorizationManager().isOperationAllowed(currentTransactions.getID(), Operation.OPERATION_UPDATE);
                Map transactionProps = currentTransactions.getProperties();
                String transactionName = (String) transactionProps.get("pname");
                String transactionId = currentTransactions.getRID();
                Table.Row row = addRow(light);
                row.addCell(transactionName);
                // The shading flag flips only for rows that are actually added, so the stripes
                // stay even.
                light = !light;
                Table.Cell descriptionCell = row.addCell();
                // The parameter name combines the transaction RID with the property name, which
                // keeps each text area's value separate. For example, RID "17" gives
                // "17_pstdescription". The same string is used as the element id.
                String descName = transactionId + "_" + "pstdescription";
                String desc = (String)transactionProps.get("pstdescription");
                String descValue = desc == null ? "" : desc;
                // The current description is stored as a parameter so the text area starts out
                // showing it. A null description becomes an empty string.
                helper.setParameterValue(descName, descValue);

                // A text area appears only when the table is editable and the user holds update
                // permission. Otherwise the plain text is shown.
                if(!readOnly&&editable)
                {
                    TextArea description = new TextArea(helper, descName);
                    description.setAttribute("style", "width: 30em; height: 4em;");
                    description.setId(descName);
                    descriptionCell.addInlayElement(description);
                }
                else
                {
                    descriptionCell.addInlayElement(descValue);
                }

            }
        }
    }

    private Property _prop = null;
    private HiddenInput  validationHook;

    public boolean initValidation(Helper helper, Property prop)
    {
        // The null check on the hook means the script file, the hidden field and the validation
        // registration are each added only once, even if this method is called more than once.
        if(validationHook == null && !isViewAux())
        {
            //first call...

            //add the js uri
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "transactionthresholds.js"));

            //add an element for validation
            validationHook = new HiddenInput(helper, "description_validation_hook", "pstdescription");
            // This key must match the one registered in g_validation_fns and
            // g_validation_formated_msgs below, or the client-side check will never find its
            // function or message.
            validationHook.setAttribute("validations", "['VALIDATE_THRESHOLDS_DESCRIPTION']");
            addInlayElement(validationHook);
            //we also need to add the validation fns to the validation array
            String script = new StringBuffer().append("g_validation_fns['").append("VALIDATE_THRESHOLDS_DESCRIPTION").append("'] = validateThresholdsDescription;").toString();
            addScript(script);

            //add a validation message for this
            String propMsg =  JavaScript.endStatement(JavaScript.getAssignment(
                new StringBuffer().append("g_validation_formated_msgs[" ).append(JavaScript.String2JavaScriptString("VALIDATE_THRESHOLDS_DESCRIPTION")).append("]").toString(),
				JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("AA_TRANSACTION_DESCRIPTION_TOO_LONG", "BPM_CMSubSystem"))));
            addScript(propMsg);


        }
        // In the auxiliary view no validation is set up, and false is returned.
        return !isViewAux();
    }

    public Element getReadOnlyValue(){
        return this;
    }

    public void setValidationId(String name)
    {
      // The validation id lives on the hidden hook rather than on this element. Calling this
      // before initValidation passes a null hook.
      PropertyTable.setValidationId(validationHook, name);
    }

    public String getValidationId() {
      return PropertyTable.getValidationId(validationHook);
    }
 }
