/*
 * Builds a hidden dialog for editing a regular expression: a "not in" checkbox, an expression text
 * area, a retrieve/store input (each text field with its own error box), and a test area with a
 * Test button and a read-only result. The dialog is not shown when rendered; getShowScript returns
 * the JavaScript statement that shows it, passing the dialog's own markup, the ids of the host
 * page's fields and two localized labels. The OK and Cancel buttons call saveRegEx and cancelRegEx
 * with the fixed dialog id. OK can also run a caller-supplied save script. getScriptFiles returns
 * the five script URLs collected in the constructor.
 */
package com.pelletra.ui.rum;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.HR;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Table;
import com.pelletra.element.dialog.Dialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.Input;
import com.pelletra.element.form.TextArea;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;

public class AdvancedRegExp extends Dialog
{
    /**
     * Filled once in the constructor. getScriptFiles returns this same list object, so a caller
     * that changes it changes this dialog's list.
     */
    private ArrayList scriptFiles;
    
    /**
     * Ids of the host page's fields and the caller's save script. They are only handed to
     * showRegExpDialog in getShowScript and to the OK handler. The constructor's NotInID argument
     * is stored as NoMatchID.
     */
    private String RegExpID;
    private String StoreID;
    private String NoMatchID;
    private String isRegExpID;
    private String SaveFunction;
    
    public AdvancedRegExp(Helper helper,String RegExpID,String StoreID,String NotInID,String isRegExpID,String onSaveFunction)
    {
    	super(helper);
        
        this.RegExpID=RegExpID;
        this.StoreID=StoreID;
        this.NoMatchID=NotInID;
        this.isRegExpID=isRegExpID;
        this.SaveFunction=onSaveFunction;
        
        scriptFiles = new ArrayList();
	    // URLs are added in a fixed order: shared, utils, table, rumregexp, rumappevents.
	    scriptFiles.add( helper.getStaticResourceManager().getScriptUrl( FlipperStaticResourceManager.getPrivateContext(), "shared.js" ));	//$NON-NLS-1$
	    scriptFiles.add( helper.getStaticResourceManager().getScriptUrl( FlipperStaticResourceManager.getPrivateContext(), "utils.js" ));	//$NON-NLS-1$
        scriptFiles.add( helper.getStaticResourceManager().getScriptUrl( FlipperStaticResourceManager.getPrivateContext(), "table.js" ));	//$NON-NLS-1$
        scriptFiles.add( helper.getStaticResourceManager().getScriptUrl( FlipperStaticResourceManager.getPrivateContext(), "rumregexp.js" ));	//$NON-NLS-1$
        scriptFiles.add( helper.getStaticResourceManager().getScriptUrl( FlipperStaticResourceManager.getPrivateContext(), "rumappevents.js" ));	//$NON-NLS-1$
        setDialogTitle(UCFResourcesManager.getInstance().getString("RUM_REGEXP_TITLE"));
        Button OKButton=new Button(helper,Button.BUTTON_TYPE_BUTTON,UCFResourcesManager.getInstance().getString("BUTTON_OK"));
        // The saveRegEx call is set first. The caller's script is appended only when it is
        // non-empty, so the no-argument constructor gives an OK button that only saves.
        // onSaveFunction must not be null, because equals is called on it.
        OKButton.setOnClick(getOKScript());
        if(!SaveFunction.equals("")) OKButton.addToOnClick(SaveFunction,true,false);
         
        addButton(OKButton);
        
        Button cancelButton=new Button(helper,Button.BUTTON_TYPE_BUTTON,UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
        cancelButton.setOnClick(getCancelScript());
        addButton(cancelButton);
                
        // Only the form is added as inlay content. The buttons go to the dialog's button area
        // through addButton.
        RegExForm form=new RegExForm(helper);
        addInlayElement(form);
        // The dialog is not shown at render time. The page displays it by running the statement
        // from getShowScript.
        setShowImmediately(false);
    }
	
    public AdvancedRegExp(Helper helper)
    {
        // Every page field id is empty and there is no save script, so OK runs only saveRegEx.
        this(helper,"","","","","");
    }
	
	
    protected String getDialogId()
    {
		// The same constant is the first argument of saveRegEx, cancelRegEx, OnMatchChange and
		// showRegExpDialog, so all of them address one dialog.
		return "regexpdialog";
    }
	
    public String getShowScript()
    {
        // The eight arguments are escaped as JavaScript strings in a fixed order: dialog id
        // ("regexpdialog"), the dialog's full outer HTML, the regexp, store, no-match and
        // is-regexp field ids, then the "no match" and "match" labels. Reordering them would
        // change what each parameter of showRegExpDialog receives.
        String args[]={
        JavaScript.String2JavaScriptString(getDialogId()),
		JavaScript.String2JavaScriptString(getOuterHtml()),
        JavaScript.String2JavaScriptString(this.RegExpID),
        JavaScript.String2JavaScriptString(this.StoreID),
        JavaScript.String2JavaScriptString(this.NoMatchID),
        JavaScript.String2JavaScriptString(this.isRegExpID),
        JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("RUM_REGEXP_NO_MATCH")),
        JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("RUM_REGEXP_MATCH"))
        };
        // endStatement turns the call expression into a complete statement.
        return JavaScript.endStatement(JavaScript.getFunctionCall("showRegExpDialog", args));
    }

    public Collection getScriptFiles()
    {
        return scriptFiles;
    }

    private String getOKScript()
    {
        StringBuffer script = new StringBuffer();
        script.append(JavaScript.getFunctionCall("saveRegEx", JavaScript.String2JavaScriptString(getDialogId())));
        return script.toString();
    }

    private String getCancelScript()
    {
        StringBuffer script = new StringBuffer();
        script.append(JavaScript.getFunctionCall("cancelRegEx", JavaScript.String2JavaScriptString(getDialogId())));
        return script.toString();
    }

    /**
     * The call to getRexExpValue takes no arguments.
     */
    public String getRexExpValueScript()
    {
        StringBuffer script = new StringBuffer();
        script.append(JavaScript.getFunctionCall("getRexExpValue"));
        return script.toString();
    }
    
    /**
     * Used as the onclick of the "not in" checkbox built in ElementsTable. getDialogId is a
     * constant, so calling this while the dialog is still being built is fine.
     */
    public String getNotInChangeScript()
    {
        StringBuffer script = new StringBuffer();
        script.append(JavaScript.getFunctionCall("OnMatchChange", JavaScript.String2JavaScriptString(getDialogId())));
        return script.toString();
    }
	
    /**
     * Both values are escaped into JavaScript string literals, in the order regExp then store, for
     * stepOverRegExpParams.
     */
    public String getStepOverParamsScript(String regExp,String store)
    {
        StringBuffer script = new StringBuffer();
        script.append(JavaScript.getFunctionCall("stepOverRegExpParams",JavaScript.String2JavaScriptString(regExp),JavaScript.String2JavaScriptString(store)));
        return script.toString();
    }
	public String getRetrievalValueScript()
    {
        StringBuffer script = new StringBuffer();
        script.append(JavaScript.getFunctionCall(""));
        return script.toString();
    }
	
    
    /**
     * Full-size form that stacks the expression table, a horizontal rule and the test table, with
     * line breaks between them.
     */
    private class RegExForm extends Form
    {
        private RegExForm(Helper helper)
        {
            super(helper);
            setAttribute("width","100%"); //$NON-NLS-1$
            setAttribute("height","100%"); //$NON-NLS-1$

           
            addInlayElement(new ElementsTable(helper));
            addInlayBreak();
            addInlayElement(new HR());
            addInlayBreak();
            addInlayElement(new TestTable(helper));
          
           
        }
        /**
         * Six single-cell rows: the test label, the test text area, a spacer, the centered Test
         * button, another spacer, and the result area.
         */
        private class TestTable extends Table
        {

            private TestTable(Helper helper)
            {
                super(helper);

                TextArea test=new TextArea(helper,"testtextarea");
                test.setAttribute("width", "100%");
                test.setAttribute("height", "100%");
                test.setAttribute("cols", "400");
                test.setAttribute("rows", "5");
                test.setAttribute("id","regExpTestText");
                Row row=addRow();
                row.addCell(UCFResourcesManager.getInstance().getString("RUM_REGEXP_TEST_EXPRESSION"));
                
                row=addRow();
                row.addCell(test);
                row=addRow();
                row.addCell(" ");
                Button testButton=new Button(helper);
                testButton.setLabel(UCFResourcesManager.getInstance().getString("BUTTON_TEST"));
                testButton.setType(Button.BUTTON_TYPE_BUTTON);
                // The button is set to the plain button type, so clicking it runs testRegex() in
                // the browser rather than submitting the form.
                testButton.setOnClick("testRegex();");
                row=addRow();
                row.setAttribute("align", "center");
                row.addCell(testButton);
                row=addRow();
                row.addCell(" ");
               TextArea result=new TextArea(helper,"resulttextarea");
                result.setAttribute("cols", "400");
                result.setAttribute("rows", "3");
                result.setAttribute("id","regExpTestResult");
                // Read-only, so the user cannot type into the result area.
                result.setReadOnly(true);
                row=addRow();
                row.addCell(result);
                
                
            }
        }
        /**
         * Four rows: the "not in" label with its checkbox, the expression label with its text area
         * and error box, an empty row, then the retrieve label with its text input and error box.
         */
        private class ElementsTable extends Table
        {

            private ElementsTable(Helper helper)
            {
                super(helper);

                setCellSpacing(2);
                TextArea regExp=new TextArea(helper,"regextextarea");
                regExp.setAttribute("style", "width: 200px; height: 50px;");
                regExp.setAttribute("id","regExpression");

               // Created before any row but placed under the expression text area at the
               // cellAddInlay step. It starts hidden because visible is false.
               Div errorDiv = new Div( helper, new ErrorTable(helper, "regExErrorDiv", false, UCFResourcesManager.getInstance().getString("RUM_REGEXP_ERROR"))); 
               errorDiv.setAttribute("style", "width: 200px;");
                Row row=addRow();
                
               Span noMatchLable=new Span(helper);
                noMatchLable.addInlayElement(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_NOT_IN"));
                noMatchLable.setId("regExpNoMatchLbl");
               
                Cell cell=row.addCell(noMatchLable);
                cell.setAttribute("style", "width: 100px;");
                
                CheckBoxInput notInCheck=new CheckBoxInput(helper, "regExpNoMatch");
                notInCheck.setId("regExpNoMatch");
                notInCheck.setOnClick(getNotInChangeScript());
                cell=row.addCell(notInCheck);
                
                row=addRow();
                       cell=row.addCell(UCFResourcesManager.getInstance().getString("RUM_REGEXP_REGEXP"));
             cell.setAttribute("style", "width: 150px;");
             // The error box is added to the same cell as the text area, so it renders directly
             // below the field.
             cell=row.addCell(regExp);
            
             cell.addInlayElement(errorDiv);
             row=addRow();
             cell=row.addCell();
             
            
             
             
             Input retrieve=new TextInput(helper,"regexp_retrieve");
              
              retrieve.setAttribute("style", "width: 200px; height: 20px;");
              retrieve.setAttribute("id","regExpStore");
			  // The variable is reused for the retrieve error box. The earlier box is already
			  // inside the expression cell, so reassigning the variable leaves it in place.
			  errorDiv = new Div( helper, new ErrorTable(helper, "regExRetrieveErrorDiv", false, UCFResourcesManager.getInstance().getString("RUM_REGEXP_RETRIEVE_ERROR"))); 
              errorDiv.setAttribute("style", "width: 200px;");
              
			  row=addRow();
              
              cell=row.addCell(UCFResourcesManager.getInstance().getString("RUM_REGEXP_RETRIEVE"));
              cell=row.addCell(retrieve);
                 cell.addInlayElement(errorDiv);
			 
			}
        }
    
    }
    /**
     * Single-row table with classes "properties" and "validation" that holds an "error_box" div
     * carrying the given id and message. When visible is false the div starts with display:none.
     * Both callers in this file pass false.
     */
    private class ErrorTable extends Table
    {

        private Div errorDiv;
        
        private ErrorTable(Helper helper, String id, boolean visible, String errorMessage )
        {
            super( helper );

            errorDiv = new Div( helper, errorMessage );
            errorDiv.setId( id );
            errorDiv.setClass( "error_box" ); //$NON-NLS-1$
            if( !visible )
                errorDiv.setAttribute( "style", "display: none;" ); //$NON-NLS-1$ //$NON-NLS-2$

            setClass( "properties" ); //$NON-NLS-1$
            Row row = addRow();
            row.setClass( "validation" ); //$NON-NLS-1$
            Cell cell = row.addCell( errorDiv );
            cell.setClass( "value" ); //$NON-NLS-1$

            
        }
    }
}
