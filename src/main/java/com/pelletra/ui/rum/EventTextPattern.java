/*
 * Builds a two-option radio group for editing an event text pattern: a plain string option with a
 * match/not-in selector and an optional "between … and …" fetch row, and a regular-expression
 * option edited through AdvancedRegExp. Initial state comes from the request parameters
 * rumeventpattern, rumeventstore, rumeventnotin and rumeventisregexp, where the pattern holds a
 * match part and a fetch part joined by ESC. The constructor must run getMatchOption before
 * anything reads matchInput, because building the inner MatchTable is what assigns it. Browser
 * behaviour is reached through generated handler calls that pass the same parameter names, and
 * validation goes through PropertyTable on the hidden hdnvalid input.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Spacer;
import com.pelletra.element.Span;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.RadioInput;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

public class EventTextPattern extends RadioGroup implements PropertyElement {
	private TextInput matchInput;
	private TextInput notMatchInput;
	private	TextInput between1Input;
	private TextInput between2Input;
	private Button AdvancedButton;
	private TextInput AdvancedPattern;
	private TextInput AdvancedStore;
	private HiddenInput AdvancedNotIn;
	private Span AdvancedMatchLabel;
	private Span AdvancedNoMatchLabel;
	private Span AdvancedStoreLabel;
	
	/**
	 * ON is written as the checked attribute value. OFF is the value given to both radio inputs,
	 * so the two options are told apart in the page by the number each passes to
	 * onEventPatternRadioClick: 1 for string and 2 for regular expression.
	 */
	private String ON = "on";
	private String OFF = "off";
	/**
	 * Carries the raw rumeventpattern value and is the element PropertyTable validates against. It
	 * is assigned at the end of the constructor, so the validation methods depend on construction
	 * having finished.
	 */
	private HiddenInput hdnValid;
	
	// The ESC character (decimal 27) is used to separate
	// the match pattern and fetch string.
	//
	private static final String MATCH_FETCH_SEPARATOR = String.valueOf('\u001b');

    public EventTextPattern(Helper helper, Property prop, boolean readOnly) {
	    super(helper, prop.getName(), readOnly);
	    // The handler functions named in the generated calls below run as JavaScript in the page,
	    // not in Java; these files are attached to the element so the page loads them.
	    addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappevents.js"));
	    addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumregexp.js"));
	    addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
		
	    addInlayBreak();
		addInlayBreak();
			
		//string
		getMatchOption(helper, readOnly);
		// RegularExpression
		getAdvancedOption();
		
		//hdnValid
		hdnValid = new HiddenInput(helper, "hdnvalid", helper.getParameterValue("rumeventpattern"));
	    addInlayElement(hdnValid);
	    // The fixed id matches the name passed to the constructor, so page code can find the input
	    // by either.
	    hdnValid.setId("hdnvalid");
	}

    /**
    * OnClick function for the pattern option radio buttons
    * @param value selected option
    * @return functionCall
    */
    private String getOnChangeFunction(int value)
    {
    	// Builds onEventPatternRadioClick('1' or '2', …). The four parameter names tell the script
    	// which form fields hold the pattern, the store, the not-in flag and the regexp flag.
    	return JavaScript.getFunctionCall(
    		"onEventPatternRadioClick",
    		JavaScript.String2JavaScriptString(String.valueOf(value)),
    		JavaScript.String2JavaScriptString("rumeventpattern"),
    		JavaScript.String2JavaScriptString("rumeventstore"),
    		JavaScript.String2JavaScriptString("rumeventnotin"),
    		JavaScript.String2JavaScriptString("rumeventisregexp"));
    }

    
	 /**
     * OnChange function for the "Between" check-box
     * @return functionCall
     */
     private String getOnBetweenCheckBoxChanged()
     {
     	return JavaScript.getFunctionCall(
     		"onBetweenCheckBoxChange",
     		JavaScript.String2JavaScriptString("rumeventpattern"),
     		JavaScript.String2JavaScriptString("rumeventstore"),
     		JavaScript.String2JavaScriptString("rumeventnotin"));
     }
     
    /**
    * OnChange function for the match option
    * @param srcID (string) element id of pattern string
    * @return functionCall
    */
    private String getOnChangeFunction(String srcID)
    {
    	// srcID names the input whose text changed. The between inputs pass an empty string
    	// instead of their own id.
    	return JavaScript.getFunctionCall(
    		"onPatternKeyUp",
    		JavaScript.String2JavaScriptString(srcID),
    		JavaScript.String2JavaScriptString("rumeventpattern"),
    		JavaScript.String2JavaScriptString("rumeventstore"),
    		JavaScript.String2JavaScriptString("rumeventnotin"));
    }
    
    /**
    * handler function that is executed when an advanced matching option value is saved.
    * @return functionCall
    */
    private String getAfterAdvanced()
    {
    	return JavaScript.getFunctionCall("afterAdvancedSaved");
    }
    
    /**
    * handler function that is executed when the in/not-in option changes.
    * @return functionCall
    */
    private String getOnInOrNotChange()
    {
    	return JavaScript.getFunctionCall(
    		"OnInOrNotChange",
    		JavaScript.String2JavaScriptString("rumeventnotin"));
    }

    /**
     * gets the match pattern and fetch string parts
     * @return match pattern parts
     */
    private String[] getPatternValue() {
	    // When the parameter is absent, a two-slot array of nulls is returned so callers can index
	    // [0] and [1] without checking the array itself.
	    String[] patternParts = null;
	    if (helper.isParameterSet("rumeventpattern")){
	    	String pattern = helper.getParameterValue("rumeventpattern");
		    // Example: "abc" + ESC + "id=(.*)&" splits into ["abc", "id=(.*)&"]. String.split
		    // drops trailing empty strings, so "abc" + ESC yields just ["abc"].
		    patternParts = pattern.split(MATCH_FETCH_SEPARATOR);
	    }

	    if (patternParts == null){
	    	patternParts = new String[2];
	    }
    	return patternParts;
    }
    
    private String[] getBetweenPatternValue() {
    	String[] matchAndFetch = getPatternValue();
    	String[] res;
    	if ((matchAndFetch[1] != null) && (getStore() != null)) {
    		// Splits the fetch part on the literal text (.*), escaped because split takes a regex.
    		// Limit -1 keeps empty ends, so "id=(.*)&" gives ["id=", "&"] and "(.*)" gives ["",
    		// ""].
    		res = matchAndFetch[1].split("\\(.\\*\\)", -1);
    	} else {
    		// Two nulls, like getPatternValue, so callers can read both slots.
    		res = new String[2];      		
    	}
    	return res;
    }
    
    /**
     * Get whether match pattern is regular expression
     * @return whether regular expression
     */
     private boolean getIsRegExp() {
     	String IsRegExp = "";
 	    if (helper.isParameterSet("rumeventisregexp")){
 	    	IsRegExp = helper.getParameterValue("rumeventisregexp");
 	    }
 	    // Only the exact string "1" counts as regular-expression mode; an absent parameter, "0" or
 	    // any other text means string mode.
 	    return (IsRegExp.equals("1"));
     }
     
     /**
      * gets a fetch string
      * @return fetch string
      */
      private String getStore() {
      	// An absent parameter yields an empty string rather than null, which is why callers test
      	// length() > 0.
      	String store = "";
  	    if (helper.isParameterSet("rumeventstore")){
  	    	store = helper.getParameterValue("rumeventstore");
  	    }
      	return store;
      }
      
      /**
       * gets notMatch value
       * @return notMatch
       */
       private boolean getNotMatch() {
      	 String notMatch = "";
      	 if (helper.isParameterSet("rumeventnotin")) {
      		 notMatch = helper.getParameterValue("rumeventnotin");
      	 }
      	
      	 // Uses the same encoding as the matchOrNot select: "1" means not-in, and anything else
      	 // means match.
      	 return notMatch.equals("1");
       }

   public boolean initValidation(Helper helper,Property prop){
    
    	return PropertyTable.initValidation(hdnValid, helper, prop);
   }
   
   public Element getReadOnlyValue(){
	    // The group itself is shown in read-only mode; read-only behaviour comes from the readOnly
	    // flag passed to each input.
	    return this;
   }
	//add a Between Row(checkbox and Between field)
	private Span getBetweenOption(boolean readOnly, CheckBoxInput fetch){
		//between inputs
		between1Input = new TextInput(helper, "between1id", readOnly);
		between1Input.setId("between1id");
		between2Input = new TextInput(helper, "between2id", readOnly);
		between2Input.setId("between2id");
		
		between1Input.setOnChange(getOnChangeFunction(""));
		between2Input.setOnChange(getOnChangeFunction(""));
		// Both inputs start disabled; in the shown code, only the saved-fetch branch below enables
		// them.
		between1Input.setAttribute("disabled");
		between2Input.setAttribute("disabled");
		
		Span betweenSpan = new Span(helper);

		// between, input, and, input, get_sub_value
		betweenSpan.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_BETWEEN", "RUMSubSystem")));
		betweenSpan.addInlayElement(between1Input);
		betweenSpan.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_BETWEEN_AND", "RUMSubSystem")));
		betweenSpan.addInlayElement(between2Input);
		betweenSpan.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_BETWEEN_VALUE", "RUMSubSystem")));
		
		// For a saved not-in pattern or a regular expression, the between checkbox is disabled and
		// the inputs stay empty and disabled.
		if (getNotMatch() || getIsRegExp()) {
			fetch.setAttribute("disabled");
		} 
		// first time (when creating the screen, if fetch string is not empty -> set parameters 
		// according to fetch string
		else if (getStore().length() > 0) {
	    	fetch.setAttribute("checked", ON);
	    	// Example: a non-empty store with fetch part "id=(.*)&" fills the inputs with "id="
	    	// and "&".
	    	String[] parts = getBetweenPatternValue();
	    	between1Input.setAttribute("value", parts[0]);
	    	between2Input.setAttribute("value", parts[1]);
	    	between1Input.setAttribute("required", "true");
	    	between2Input.setAttribute("required", "true");
	    	between1Input.removeAttribute("disabled");
	    	between2Input.removeAttribute("disabled");
		}
		
		return betweenSpan;
	}
	
	public void setValidationId(String name) {
		PropertyTable.setValidationId(hdnValid, name);
	}
	
	public String getValidationId() {
		return PropertyTable.getValidationId(hdnValid);
	}
	
	/**
	 * Table with the match row (match string input) and the between row
	 */
	private class MatchTable extends Table {

		/**
		 * As a non-static inner class, this constructor assigns the outer matchInput field, which
		 * getMatchOption reads right after creating the table.
		 */
		MatchTable(Helper helper, boolean readOnly) {
			Table.Row row;
			
			//************ String option table *****************//
			//
			//row 1
			{
				row = addRow();
				row.addCell(new Spacer(helper));
				
				//checkbox
				CheckBoxInput chkMatch = new CheckBoxInput(helper,"chkMatch",true);
				// make the check box checked by default
				chkMatch.setAttribute("checked", String.valueOf(true));
				
				row.addCell(chkMatch);

				matchInput = new TextInput(helper, "matchid", readOnly);
				matchInput.setId("matchid");
				matchInput.setOnChange(getOnChangeFunction(matchInput.getId()));
				matchInput.setAttribute("required", "true");

				// Slot 0 is the match text, and it is null when rumeventpattern is unset.
				matchInput.setAttribute("value",  getPatternValue()[0]);
				
				// adding: match/not-in select, string, input
				Span matchSpan = new Span(helper);
				StaticSelect matchNotMatch = new StaticSelect(helper,"matchOrNot");
				matchNotMatch.setId("matchOrNot");
				
				matchNotMatch.setOnChange(getOnInOrNotChange());
				matchNotMatch.addOption(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_MATCH", "RUMSubSystem"),String.valueOf(0));
				matchNotMatch.addOption(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_NOT_IN", "RUMSubSystem"),String.valueOf(1));

				// Option values 0 and 1 mirror the rumeventnotin encoding that getNotMatch reads.
				matchNotMatch.setSelected(getNotMatch()? "1":"0");
				
				matchSpan.addInlayElement(matchNotMatch);

				// string, input
			    matchSpan.addInlayElement(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_STRING", "RUMSubSystem"));
				matchSpan.addInlayElement(matchInput);
				
				row.addCell(matchSpan);
			} // end of row 1
			
			//row 2 - Between row
			{
				row = addRow();
				row.addCell(new Spacer(helper));
				
				//checkbox
				CheckBoxInput fetch = new CheckBoxInput(helper,"betweenchkid",readOnly);
				// Toggling the checkbox calls onBetweenCheckBoxChange. The checkbox is also handed
				// to getBetweenOption so the saved state can check or disable it.
				fetch.setOnClick(getOnBetweenCheckBoxChanged());
				row.addCell(fetch);
					
				//Between row
				row.addCell(getBetweenOption(readOnly,fetch));
			
			} //end of row 2
			
		} // end of MatchTable function
	}
	
	private Span getMatchOption(Helper helper, boolean readOnly)
	{
		Span patternArea = new Span(helper);	
		patternArea.addInlayElement(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_HEADER", "RUMSubSystem"));
		patternArea.addInlaySpacer();
		patternArea.addInlaySpacer();

		// Must come before the matchInput use below, since constructing the table is what assigns
		// matchInput.
		patternArea.addInlayElement(new MatchTable(helper, readOnly));

		RadioInput MatchRadioInput = addRadioInput(OFF, patternArea);
		MatchRadioInput.setOnClick(getOnChangeFunction(1));

		// string option is checked unless a regular expression is used
		if (!getIsRegExp()) {
			// String mode is the default: this radio is checked unless rumeventisregexp is "1",
			// and in that case the match text input is disabled instead.
			MatchRadioInput.setAttribute("checked", ON);
		} else {
			// regular expression is enabled -> disable string option
			matchInput.setAttribute("disabled");
		}

		return new Span();
	}
	
	/**
	 * Builds the regular-expression option and adds it as the second radio input. The option has a
	 * button that opens the AdvancedRegExp editor and a row of read-only, initially hidden fields
	 * that summarise the saved expression.
	 */
	private Span getAdvancedOption()
	{	
	    Span advancedSpan = new Span(helper);
		Span innerAdvancedSpan;

	    // AdvancedRegExp initialization
	    AdvancedRegExp Advanced = new AdvancedRegExp(helper, "rumeventpattern", 
	    		"rumeventstore", "rumeventnotin", "rumeventisregexp",
	    		getAfterAdvanced());
	    AdvancedButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_ADVANCED_BUTTON", "RUMSubSystem"));
	    // Clicking runs the editor's show script; afterAdvancedSaved is given to the editor as its
	    // after-save call.
	    AdvancedButton.setOnClick(Advanced.getShowScript());
	    AdvancedButton.setId("advbtnid");
	    
		AdvancedPattern = new TextInput(helper);
		AdvancedPattern.setId("AdvancedPattern");
		AdvancedPattern.setReadOnly(true);
		AdvancedPattern.setAttribute("style", "display: none; width: 180px;");

		AdvancedMatchLabel = new Span(helper);
		AdvancedMatchLabel.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_MATCH", "RUMSubSystem")));
		AdvancedMatchLabel.setId("AdvancedMatchLabel");
		AdvancedMatchLabel.setAttribute("style", "display: none;");


		AdvancedNoMatchLabel = new Span(helper);
		AdvancedNoMatchLabel.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_NOT_IN", "RUMSubSystem")));
		AdvancedNoMatchLabel.setId("AdvancedNoMatchLabel");
		AdvancedNoMatchLabel.setAttribute("style", "display: none;");

		AdvancedStore = new TextInput(helper);
		AdvancedStore.setAttribute("id", "AdvancedStore");
		AdvancedStore.setReadOnly(true);
		AdvancedStore.setAttribute("style", "display: none; width: 30px;");

		AdvancedStoreLabel = new Span(helper);
		AdvancedStoreLabel.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_STORE", "RUMSubSystem")));
		AdvancedStoreLabel.setAttribute("id", "AdvancedStoreLabel");
		// initially hidden
		AdvancedStoreLabel.setAttribute("style", "display: none;");


		// Holds 0 or 1 as the not-in flag of the displayed expression. It is set only in
		// regular-expression mode below.
		AdvancedNotIn = new HiddenInput(helper);
		AdvancedNotIn.setAttribute("id", "AdvancedNotIn");


	    advancedSpan.addInlaySpacer();
		advancedSpan.addInlayElement(AdvancedButton);
		innerAdvancedSpan = new Span(helper);
		innerAdvancedSpan.setId("inneradvancedspanid");
		innerAdvancedSpan.addInlayElement(AdvancedMatchLabel);
		innerAdvancedSpan.addInlayElement(AdvancedNoMatchLabel);
		innerAdvancedSpan.addInlayElement(AdvancedPattern);
		innerAdvancedSpan.addInlayElement(AdvancedStoreLabel);
		innerAdvancedSpan.addInlayElement(AdvancedStore);
		innerAdvancedSpan.addInlayElement(AdvancedNotIn);
		advancedSpan.addInlayElement(innerAdvancedSpan);

		RadioInput advancedRadioInput = addRadioInput(OFF, advancedSpan);
		advancedRadioInput.setOnClick(getOnChangeFunction(2));

	   
	    // first time (when creating the screen) - make the radio button checked by default
	    if (getIsRegExp()) {
			advancedRadioInput.setAttribute("checked", ON);
			
			if (!getNotMatch()){
				AdvancedPattern.setAttribute("value",getPatternValue()[0]);
				// An empty display value clears the earlier display: none, so the element falls
				// back to its default display.
				AdvancedPattern.setAttribute("style", "display: ;");
				AdvancedMatchLabel.setAttribute("style", "display: ;"); 
				AdvancedNotIn.setAttribute("value","0");

			}
			if(getNotMatch()){
				AdvancedPattern.setAttribute("value",getPatternValue()[0]);
				AdvancedPattern.setAttribute("style", "display: ;");
				AdvancedNotIn.setAttribute("value","1");
				AdvancedNoMatchLabel.setAttribute("style", "display: ;"); 
			}
			
			if (getStore().length() > 0){
				AdvancedPattern.setAttribute("value",getPatternValue()[0]);
				AdvancedStore.setAttribute("value",getStore());
				AdvancedPattern.setAttribute("style", "display: ;");
				AdvancedMatchLabel.setAttribute("style", "display: ;");
				AdvancedStore.setAttribute("style", "display: ;");
				AdvancedStoreLabel.setAttribute("style", "display: ;");
				AdvancedNotIn.setAttribute("value","0");
			}
		} else {
			// if regular expression match is not enabled -> then disable the advanced button
			AdvancedButton.setAttribute("disabled");
		}
		// The span is already attached to the group through addRadioInput, and the constructor
		// does not use this return value.
		return advancedSpan;
	}
}
