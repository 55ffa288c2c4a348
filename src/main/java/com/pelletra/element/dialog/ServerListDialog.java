/*
 * Shows a modal popup with a server-selection form and OK/Cancel buttons, and hands the choice
 * back to the window that opened it. The constructor copies every request parameter into the
 * dialog's own helper, then builds a pane holding a ServerListForm and two buttons. The form shows
 * an NT property group with a free-text "other" server field, or a single Unix select property,
 * depending on the "variants" parameter. Both buttons run a script from getButtonScript. That
 * script sends this form's values to the ServerElementHelper servlet by way of the opener window,
 * then closes the popup.
 */
package com.pelletra.element.dialog;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.Pane;
import com.pelletra.element.SimplePane;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.ui.monitor.property.DialogPane;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

public class ServerListDialog extends ModalDialog {

	protected String ServerPropertyFormClass = "ServerPropertyForm";

	private SimplePane editorPane ;	
	
	public static final String FORM_NAME ="serverform";

	/**
	 * One PropertyManager instance shared by every dialog, fetched when the class loads.
	 */
	protected static PropertyManager _pmanager = PropertyManager.getInstance();

    public ServerListDialog(Helper helper) {
        super(helper, UCFResourcesManager.getInstance().getString("SERVERLIST_DIALOG_TITLE"));

        // The parameter named helper shadows the field, so this copies each name/value pair into
        // this.helper; getButtonScript later reads itemtype, SELECT_isTemplateObj and
        // SELECT_parentID from that field.
        Enumeration<String> e = helper.getParameterNames();
        while (e.hasMoreElements()) {
        	String name = e.nextElement();
        	Object value = helper.getParameter(name);
        	this.helper.setParameter(name, value);
        }
        
        // These scripts are added before the form so the page has them when the table and
        // validation elements run.
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "utils.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "table.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
        editorPane = new SimplePane(helper,UCFResourcesManager.getInstance().getString(""),Pane.PFT_CENTER);
    	editorPane.setClass("pane");
    	
    	// The form builds its property rows in its own constructor, which runs before
    	// propertyformstate is set on the next line.
    	ServerListForm form = new ServerListForm(helper);
    	helper.setParameterValue("propertyformstate", "browsable");
        editorPane.addInlayElement(form);
        
        Button saveButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_OK"));
        // OK and Cancel share one script shape and differ only in the command sent to the servlet:
        // saveserver or cancelserver.
        saveButton.setOnClick(getButtonScript("saveserver"));
        editorPane.addCenterButton(saveButton);
        Button cancelButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
        cancelButton.setOnClick(getButtonScript("cancelserver"));
     
        editorPane.addCenterButton(cancelButton);
        
        addInlayElement(editorPane);
    }
    
    /**
     * Returns a new group on each call: a select of known machines plus an "other" text field.
     * Both carry an ssname subsystem tag (_machine and machineOther), and filtering is turned off.
     */
    public static PropertyGroup getNTServerWithOtherProp() {
        PropertyGroup props = new PropertyGroup("ServerMonitor", PropertyManager.getInstance());
        props.setComponentName("untyped");
        props.setName("serverGroup");
        props.setRender("ServerDynamicSingleSelectWithOtherElement");
        props.setFilterable(false);
        StringProperty machine = new StringProperty("machineDialog");
        machine.setRender("ServerElement");
        machine.setTemplateRender("LongStringElement");
        machine.addSubSystemTag("ssname", "_machine");
        machine.setLabel("SERVER_TITLE_ID");
        props.addProperty(machine);

        StringProperty machineOther = new StringProperty("machineOtherDialog");
        machineOther.setRender("LongStringElement");
        machineOther.setLabel("SERVER_OTHER_TITLE_ID");
        machineOther.addSubSystemTag("ssname", "machineOther");
        props.addProperty(machineOther);
        return props;
    }

    /**
     * The Unix variant is one machineDialog property with the same _machine tag as the NT group,
     * but it renders as a plain dynamic single select with a description.
     */
    public static Property getUnixServerListProp() {
        StringProperty machine = new StringProperty("machineDialog");
        machine.setRender("ServerDynamicSingleSelectElement");
        machine.setTemplateRender("LongStringElement");
        machine.addSubSystemTag("ssname", "_machine");
        machine.setLabel("SERVER_GROUP_TITLE_ID");
        machine.setDescription("SERVER_GROUP_DESC_ID");
        return machine;
    }
    
    @Override
	protected String getDialogId() {
		return "ServerListDialog";
	}
    
    /**
     * Produces window.opener.delayLoadXml(getSelectElementName(appendAllFormValuesToUrl("<url>",
     * document.getElementById("serverform")), "machineDialog_renderId"), 4); followed by
     * window.close(). The inner calls and document are resolved in this popup, so the form values
     * come from this dialog, and only delayLoadXml runs in the opener.
     */
    private String getButtonScript(String command) {
    	StringBuffer script = new StringBuffer();
    	
    	// Starts from the connection properties as a UI map, then adds the command and the three
    	// values copied from the request, all encoded onto the servlet URL.
    	HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
    	
    	String url = WebAppConst.getServletURI("ServerElementHelper");
    	params.put("command", command);
    	params.put("itemtype", helper.getParameterValue("itemtype"));
    	params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
    	params.put("SELECT_parentID", helper.getParameterValue("SELECT_parentID"));
        String urlstring = URL.appendParametersToURL(url, params);
        JavaScript.appendScript(script, "window.opener." + 
    	        JavaScript.getFunctionCall("delayLoadXml",
    	            JavaScript.getFunctionCall(
    	                  "getSelectElementName",
    	                  JavaScript.getFunctionCall(
    	            		  "appendAllFormValuesToUrl",
                              JavaScript.String2JavaScriptString(urlstring),
                              JavaScript.getFunctionCall("document.getElementById", JavaScript.String2JavaScriptString("serverform"))),
                              JavaScript.String2JavaScriptString("machineDialog_renderId")),
                              "4").toString());
    	// The popup closes only after the opener call has been issued, because the statements run
    	// in order.
    	JavaScript.appendScript(script, "window.close()");
    	
    	return script.toString();
    }
    
    /**
     * Inner class, so it can reach the dialog's helper field. Its id "serverform" must match the
     * id the button script looks up, and it equals FORM_NAME.
     */
    private class ServerListForm extends Form {
    	
    	private ServerListForm(Helper helper) {
            super(helper);
            setId("serverform");
            PropertyGroupBase propGroup = null;
            Property prop = null;
            
            DialogPane pane = new DialogPane(helper);
            pane.setId("serverPane");
            // Fixed 110px height with overflow:auto, so a long property list scrolls inside the
            // pane.
            pane.setAttribute("style", "width: 100%; height: 110px; overflow: auto;");
            addInlayElement(pane);
            PropertyTable pTable= addPropertiesTable(pane);
            
            // If "UNIX" is not among the variants values, the NT group with its "other" field is
            // shown; otherwise the Unix select is shown. For example, variants UNIX and NT give
            // the Unix property.
            Set <String> variants = new StringSet(helper.getParameterValues("variants"));
            if (variants != null) {
            	boolean isUnix = variants.contains("UNIX");
            	if (!isUnix) {
            		propGroup = getNTServerWithOtherProp();
            		pTable.addRow3(propGroup,false);
            	} else {
            		prop = getUnixServerListProp();
            		pTable.addRow3(prop,false);
            	}      	           	
            }
    	}
    	
    	/**
    	 * Does nothing for null; otherwise appends another scrolling pane and table, with the
    	 * given group as one row after any rows already there.
    	 */
    	protected void renderProperties(PropertyGroupBase props, Helper helper) {
    		if (props == null) {
    			return;
    		}
    		
            DialogPane pane = new DialogPane(helper);
            pane.setId("serverPane");
            pane.setAttribute("style", "width: 100%; height: 110px; overflow: auto;");
            addInlayElement(pane);
            
            PropertyTable pTable =addPropertiesTable(pane);
            
            pTable.addRow3(props,false);
    	}
    	
    	/**
    	 * Creates the table, nests it inside the pane and returns it so the caller can add rows.
    	 */
    	protected PropertyTable addPropertiesTable(DialogPane pane) {
    		PropertyTable pTable = new PropertyTable(helper);
            pane.addInlayElement(pTable);
            return pTable;
    	}
    	
    }
}
