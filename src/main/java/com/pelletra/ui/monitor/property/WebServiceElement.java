package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.List;

/**
 * This class is used when the user selects "Get Data" during web service monitor edits.
 */
public class WebServiceElement extends Div implements PropertyElement
{

    /***
     * Creates the listbox for selecting the method and the text area
     * listing its arguments.
     * 
     * @param helper
     * @param propGroup
     * @param readOnly
     * @throws NoContentException
     * @throws PropertyElementException
     */
    public WebServiceElement( Helper helper, PropertyGroupBase propGroup, boolean readOnly )
        throws NoContentException, PropertyElementException
    {
    
        // The id is taken from the group name so a later XML reload can find and replace this
        // block.
        super( helper );
        
        String name = propGroup.getName();
        setId( name + "_renderId" );
        
        //  Get list of defined property values
        //
        StringSet variants = new StringSet( helper.getParameterValues( "variants" ) );
        List props = propGroup.getProperties( variants );

        // Defaults are stored in the helper before the child elements are built, because the
        // children read their values from the helper.
        PropertyTable.setDefaults(helper, propGroup);
        
        String command = helper.getParameterValue("command");
        boolean isTemplate = helper.isParameterTrue("SELECT_isTemplateObj");
        
        //  Until the user chooses to getData (or change the method list),
        //  we display no layout to them.  We do display the new layout
        //  when the listbox changes (since the user might want to see
        //  different arguments).  A template, which has no server to get
        //  data from, always shows it.
        //
        if ("getWebServiceData".equals( command ) || 
            "changeWebServiceData".equals( command ) ||
            "edit".equals( command ) || isTemplate)
        {

          // The group must hold the method property first and the arguments property second; fewer
          // than two properties throws an index error.
          Property prop = (Property) props.get( 0 );
          // A template, which has no server to list methods from, takes the method as text (templateRender)
          Element webServiceMethods = isTemplate ? (Element) PropertyElementFactory.propertyElementFactory( helper, prop, readOnly )
              : new WebServiceMethods( helper, prop, readOnly );
        
          String label = UCFResourcesManager.getInstance().getString("WEBSERVICE_METHOD_TITLE_ID", "SiteScopeSubSystem");
          this.addInlayElement(label);
          addInlaySpacer();
          addInlaySpacer();
          addInlaySpacer();
          addInlayElement(webServiceMethods);
           
          prop = (Property) props.get( 1 );
          // The method list is built first because it may store "pmethodname", which the argument
          // lookup then reads.
          WebServiceArgNames webServiceArgs = new WebServiceArgNames( helper, prop, readOnly );
          webServiceArgs.setAttribute("style","width: 82%;vertical-align: top;margin-top: 10px;");
          addInlayBreak();  
          label = UCFResourcesManager.getInstance().getString("WEBSERVICE_ARGUMENTS_TITLE_ID", "SiteScopeSubSystem");
          this.addInlayElement(label);
          addInlaySpacer();
          this.addInlayElement(webServiceArgs);
       
        }
    }

    /**
     * This block reports no validation of its own.
     */
    public boolean initValidation( Helper helper, Property prop )
    {
        return false;
    }
    
    public Element getReadOnlyValue()
    {
        // We do not support any read only value
        //
        return new Text( "" );
    }
    
    /**
     * Sets the validation id which should be used for validation.
     */
    public void setValidationId(String id)
    {
        PropertyTable.setValidationId(this, id);
    }
    
    /**
     * Returns the validation id to use for validation of this object.
     */
    public String getValidationId()
    {
        return PropertyTable.getValidationId(this);
    }   

}
