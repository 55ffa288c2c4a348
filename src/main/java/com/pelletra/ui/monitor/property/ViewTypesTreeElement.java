/*
 * Renders the view types tree inside a property form. The constructor turns on recursive selection
 * in the tree context, and `getTreeContext` builds that context lazily from the session's
 * `universaltypetree` and reuses it. Around the tree it adds a recursive-selection checkbox before
 * the tree and a shared/all properties radio group after it, then Select and Clear buttons. Each
 * button, and the checkbox, shows a busy indicator and sends a command to the `CommandDispatcher`
 * servlet. In edit state it also adds a script that runs the select command with the request's
 * saved view attributes.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.TypesTreeContext;
import com.pelletra.core.ViewTypesTreeContext;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewTypesTreeElement extends TreeElement{

	//////////////////////////////////////////////////////////////////////////////
	// Attributes
	//////////////////////////////////////////////////////////////////////////////
	
    private RendererTreeContext typesTreeContext;
	public static final String RECURSIVE_CHECK_INPUT_NAME = "recursiveSelection";
	// Radio button group
	public static final String PROPERTIES_SELECTION = "viewpropsel";
	public static final String PROPERTIES_SELECTION_ALL = "all";
	public static final String PROPERTIES_SELECTION_SHARED = "shared";
	// The resources manager for global messages
	private static UCFResourcesManager resourcesManager = UCFResourcesManager.getInstance();
    
	//////////////////////////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Create the tree element for view types
	 * @param helper					the helper
	 * @param p							the property
	 * @param read_only		whether this element should be made read only
	 */
	public ViewTypesTreeElement(Helper helper, Property p, boolean read_only) 
		throws NoContentException, PropertyElementException {
		
		// The cast on the next statement holds because `getTreeContext` here only ever creates a
		// `ViewTypesTreeContext`, and the context it returns is the same one later calls get.
		super(helper, p, read_only);
        
        ((ViewTypesTreeContext)getTreeContext(helper)).setRecursiveSelection(true);
	}
	
    /**
     * The checkbox is added after whatever the superclass adds before the tree.
     */
    protected void customElementsBeforeTree() {
        super.customElementsBeforeTree();
        addInlayElement(getRecusiveInputElement());
    }

    /**
     * The radio group is added before `super.customElementsAfterTree()`, so it comes ahead of
     * anything the superclass adds after the tree, and the buttons come last.
     */
    protected void customElementsAfterTree() {
        
		// properties selection
		addInlayElement(getPropsRadioElement());
		
        
        super.customElementsAfterTree();
		// select button
		Button selectButton = new ObjectButton(helper, UCFResourcesManager.getInstance().getString("BUTTON_SELECT"));
		
		// Only the radio group's name is listed, together with the form name `propertyform`, for
		// the select script's load call.
		List parIds = new ArrayList();
        parIds.add(PROPERTIES_SELECTION);
        // This map is reused in the edit-state branch below, so that script also carries
        // `command=selecttypesview`.
        HashMap params = new HashMap();
        params.put("command", "selecttypesview");
        // Kept in a variable so the edit-state script can start from the same busy text.
        String busyScript = BusyIndication.getBusyScript(true);
        StringBuffer script = new StringBuffer(busyScript);
        JavaScript.appendScript(script,
					  XmlJavaScriptReturn.getLoadXmlScript(URL.appendParametersToURL(WebAppConst.getServletURI("CommandDispatcher"), params) , 
						"propertyform",
						parIds));
		selectButton.setOnClick(script.toString());
		
		addLeftButton(selectButton);
		
		// clear button
		Button clearButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_SELNONE);

		
        // The clear command is sent with no form values, only `command=clearselecttypesview`.
        String param_2 = "clearselecttypesview";
        HashMap params_2 = new HashMap();
        params_2.put("command", param_2);
		script = new StringBuffer(BusyIndication.getBusyScript(true));
		JavaScript.appendScript(script,
								XmlJavaScriptReturn.getLoadXmlScript(WebAppConst.getServletURI("CommandDispatcher"), 
								params_2) );
		clearButton.setOnClick(script.toString());
		
		addLeftButton(clearButton);
       
        // In edit state the select command is added as a page script rather than a click handler.
        // `params` is extended with the request's `pviewattribute`, `viewpropsel` and
        // `pviewregexattribute` values, which are arrays from `getParameterValues`. The Select
        // button's onclick was already built as a string, so these later additions do not change
        // it.
        String state = helper.getParameterValue("propertyformstate");
        if ("edit".equals(state)) {
            script = new StringBuffer(busyScript);
            params.put("pviewattribute", helper.getParameterValues("pviewattribute"));
            params.put(PROPERTIES_SELECTION, helper.getParameterValues(PROPERTIES_SELECTION));
            params.put("pviewregexattribute", helper.getParameterValues("pviewregexattribute"));
            JavaScript.appendScript(script,
                XmlJavaScriptReturn.getLoadXmlScript(WebAppConst.getServletURI("CommandDispatcher"), params) );
            addScript(script.toString());
        }
    }

    /**
     * Sets the helper parameter `recursiveSelection` to `on` before building the checkbox, always,
     * whatever the request sent. On click it posts `command=selecttypesrecur` and
     * `propertyformstate=viewAux` along with the checkbox's current value.
     */
    private Element getRecusiveInputElement() {
        Div div = new Div(helper);
        div.setId("typestreeselectionbox");
        
        // HTML
        HashMap params = new HashMap();
		params.put("command", "selecttypesrecur");
        params.put("propertyformstate", "viewAux");
        helper.setParameter(RECURSIVE_CHECK_INPUT_NAME, "on");
        CheckBoxInput ci = new CheckBoxInput(helper, RECURSIVE_CHECK_INPUT_NAME, resourcesManager.getString("RECURSIVE_SELECTION"));
        ci.setId(RECURSIVE_CHECK_INPUT_NAME);
        StringBuffer script = new StringBuffer(BusyIndication.getBusyScript(true));
		JavaScript.appendScript(script,
						XmlJavaScriptReturn.getLoadXmlWithElementValues(
                            URL.appendParametersToURL(WebAppConst.getServletURI("CommandDispatcher"),params), 
					        RECURSIVE_CHECK_INPUT_NAME));
        ci.setOnClick(script.toString());
        div.addInlayElement(ci);
        return div;
    }
	
	/**
	 * When the request has no `viewpropsel`, the helper parameter is set to `shared` before the
	 * group is built. Options are added in the order shared, then all.
	 */
	private Element getPropsRadioElement() {
        if (helper.getParameter(PROPERTIES_SELECTION) == null)
            helper.setParameter(PROPERTIES_SELECTION, PROPERTIES_SELECTION_SHARED);
		Div divin = new Div(helper);
		divin.setAttribute("style","padding-left: 5px; padding-bottom: 5px;");
		RadioGroup radio = new RadioGroup(helper, PROPERTIES_SELECTION);
		radio.addRadioInput(PROPERTIES_SELECTION_SHARED, resourcesManager.getString("VIEW_PROPS_SELECTION_SHARED") );
		radio.addRadioInput(PROPERTIES_SELECTION_ALL, resourcesManager.getString("VIEW_PROPS_SELECTION_ALL") );
		divin.addInlayElement(radio);
		return divin;
	}


    /**
    * Create the ViewTreeContext
    * @param helper the helper
    * @return RendererTreeContext the view tree context
    */
    protected RendererTreeContext getTreeContext(Helper helper) 
		throws PropertyElementException, NoContentException {
	    
        // The context is built once per element and reused afterwards, so the recursive-selection
        // flag set in the constructor stays on the context that later calls return.
        if (typesTreeContext == null) {
            // get global session type tree
            TypesTreeContext parentTree = (TypesTreeContext)helper.getParameter("universaltypetree");
            assert parentTree != null : "ViewTypesTreeElement.getTreeContext: no universaltypetree in session";
            typesTreeContext = new ViewTypesTreeContext(parentTree.getRoot(), false);
        }
		return typesTreeContext;
	}

}
