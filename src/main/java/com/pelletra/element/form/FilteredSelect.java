package com.pelletra.element.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

/**
 *	The Filtered Select List
 */
public class FilteredSelect extends Table {
    private TextInput filterInput;
    private Select selectList;
    private Button addButton;
    private StringBuffer options;

    /**
     * @param helper
     * @param name
     * @param selectRows
     * @param multiple
     * @param filterTitle
     * @param listTitle
     */
    public FilteredSelect(Helper helper, String name, int selectRows, boolean multiple, String filterTitle, String listTitle) {
        super(helper);
        this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "duallist.js"));		
        this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "filteredselect.js"));        
        this.setClass("filteredlist");
        
        //The search title and field
        filterInput = new TextInput(helper,name+"_filter");
        // The handler name is spelled this way here and must match the function defined in the
        // script files added above.
        filterInput.setOnKeyUp("onFliterKeyUp();");
        // Ids are fixed, so two FilteredSelect controls on one page share the ids "listFilter" and
        // "selectList".
        filterInput.setId("listFilter");
        this.addRow().addCell(filterTitle).setClass("title");
        Row filterRow = this.addRow();        
        filterRow.addCell(filterInput);
        
        //Then the list title and select list
        this.addRow().addCell(listTitle).setClass("title");
        Row listRow = this.addRow();
                
        selectList = new Select(helper,name,selectRows,multiple);
        selectList.setAttribute("style", "width:100%");
        selectList.setId("selectList");
        listRow.addCell(selectList);

        //the add button
        addButton = new Button(helper,Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("FILTERED_SELECT_ADD_BUTTON"));
        this.addRow().addCell(addButton).setClass("button");
        
        // Entries are appended by addOption as "new Option(text, value)," and the array literal is
        // closed only when getInnerHtml runs.
        options = new StringBuffer("var tmpfilterOptionsArray = new Array(");
    }
    
    /**
     * Add option, this info should be put on the select of the JS
     * @param text
     * @param value
     */
    public void addOption(String text,String value){
        // Text and value go through String2JavaScriptString so quotes in option labels cannot
        // break the generated array literal.
        options.append("new Option(").append(JavaScript.String2JavaScriptString(text)).append(", ").append(JavaScript.String2JavaScriptString(value)).append("),");
    }
    
    /**
     * Overriding the getInnerHtml of element, to add options from tmpfilterOptionsArray
     */
    public String getInnerHtml(){
        // Drops the trailing comma left by the last addOption; with no options the buffer ends in
        // "(" and is left as is, giving an empty Array().
        if (options.charAt(options.length()-1) == ',')
            options.deleteCharAt(options.length()-1);
        // This mutates the buffer, so a second call appends another ");" and adds both scripts
        // again; render once.
        options.append(");");    
        String str = options.toString();
        // The array declaration must be added before the fillSelectOptions call that reads
        // tmpfilterOptionsArray.
        this.addScript(str);
        this.addScript("fillSelectOptions(tmpfilterOptionsArray)");
        return super.getInnerHtml();
    }
    
//  Proxies for the underling elements ----------------------------------------

    /**
     * add on click to the add button
     * @param script
     * @param appendScript
     */
    public void addOnClick(String script, boolean appendScript) {        
        // Always passes true as the second argument; only appendScript is left to the caller.
        addButton.addToOnClick(script,true,appendScript);        
    }
}
