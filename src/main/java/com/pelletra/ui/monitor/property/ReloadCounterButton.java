package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.BrowsableCounterHandler;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This element is used  for reloading counters in the BrowsableCounterForm .
 * <p>
 * @exclude
 */
public class ReloadCounterButton extends NoTag implements PropertyElement {

     /**
      * Constructor.
      *
      * @param helper        the content provider
      * @param prop
      * @param readOnly      ignored
      */

     public ReloadCounterButton(Helper helper, Property prop, boolean readOnly) {

         // The reload request carries the connection settings together with the current form
         // context.
         HashMap parameters = new SSUIConnectionProperties(helper).toUIHashMap();
         parameters.put("SELECT_parentID", helper.getParameterValue("SELECT_parentID"));
         parameters.put("itemtype",helper.getParameterValue("itemtype"));
         parameters.put("variants",helper.getParameterValue("variants"));
         parameters.put("propertyformstate",helper.getParameterValue("propertyformstate"));

         Button b_reloadCounters = new Button(helper,
                 Button.BUTTON_TYPE_BUTTON,
                 UCFResourcesManager.getInstance().getString("BUTTON_RELOADCOUNTERS",
                 "SiteScopeSubSystem"));

         List propNames = BrowsableCounterHandler.getPropertyNames(helper);
         // SELECT_isTemplateObj and the threshold parameters are added to the copied names so they
         // are sent to the servlet as well.
         propNames.add("SELECT_isTemplateObj");
         propNames.addAll(WebAppConst.THRESHOLD_PARAMS);

         Iterator iter = propNames.iterator();

         // pick up properties values to pass to servlet
         String name = null;
         String value = null;

         while(iter.hasNext()) {
             name = (String) iter.next();
             value = helper.getParameterValue(name);
             // Empty values are left out so they do not overwrite anything in the request.
             if(value != null && value.length() != 0){
                 parameters.put(name, value);
             }
         }

         String servletUrl = WebAppConst.getServletURI("BrowsableCounterHandler");

         parameters.put("command", "reloadCounters");
         // This is set after the loop so the flag is always sent, even when it is empty or null.
         parameters.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
         StringBuffer js = new StringBuffer();
         // The busy indicator is turned on before the XML load starts.
         js.append(JavaScript.endStatement(BusyIndication.getBusyScript(true)));
         js.append(XmlJavaScriptReturn.getLoadXmlScript(URL.appendParametersToURL(servletUrl, parameters), propNames));
         b_reloadCounters.setOnClick(js.toString());
         addInlayElement(b_reloadCounters);

      }

    /**
     * initValidation. return whether there are validations.
     */
     public boolean initValidation(Helper helper, Property prop){
         // The button never takes part in validation.
         return false;
     }

     /**
     * there is no read-only value for this element
     */
     public Element getReadOnlyValue(){
         // A null return makes PropertyTable display an empty text instead.
         return null;
     }

     /**
     * set the validation id.
     *
     * @param name   the name of the property or property group
     */
     public void setValidationId(String name){
         // The validation id goes on the button, which is the only inlay element.
         PropertyTable.setValidationId(getInlayElement(0), name);
     }

     /**
     * Gets the validation id.
     *
     * @return  the validation id
     */
     public String getValidationId(){
         return PropertyTable.getValidationId(getInlayElement(0));
     }
}
