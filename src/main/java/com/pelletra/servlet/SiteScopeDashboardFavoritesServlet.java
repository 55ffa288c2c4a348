/*
 * Keeps a user's dashboard favorites, meaning filter and layout preference values, in an
 * EnterpriseObject stored in the HTTP session, and serves the forms and dialogs that edit them.
 * actionShowEnterprizeObject copies the session object's properties into the helper and asks a
 * per-type handler for a property form that carries the SubmitEnterprizeObject command as a hidden
 * field. On submit, actionSubmitEnterprizeObject copies only whitelisted parameter names back into
 * that object and sets a session flag. Other code reads and can clear that flag through
 * hasDashboardPreferencesBeenModiefied. The add and remove dialogs are iframe pages whose buttons
 * run script that asks the iframe to validate and supply the request URL.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.FormDialog;
import com.pelletra.element.form.Button;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.handlers.AddServletHandler;
import com.pelletra.servlet.handlers.AddServletHandlerBase;
import com.pelletra.servlet.handlers.EditServletHandler;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.sitescope.DashboardFilterInstance;
import com.pelletra.subsystems.sitescope.DashboardLayoutSettingsInstance;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class SiteScopeDashboardFavoritesServlet extends AdvancedFreshwaterHttpServlet {
    /**
     * Request parameter naming the object type; it is also written back into the form as a hidden
     * field so the submit request carries the same type.
     */
    public static final String OBJECT_TYPE = "addobject.objecttype";
    public static final String SERVLET_NAME = "DashboardFavorites";
    public static final String SET_CATEGORY = "SET_CATEGORY";
    public static final String VALUE_COMMAND_SHOW_ENTERPRIZE_OBJECT = "ShowEnterprizeObject";
    public static final String VALUE_COMMAND_SUBMIT_ENTERPRIZE_OBJECT = "SubmitEnterprizeObject";
    public static final String VALUE_COMMAND_SHOW_SAVE_FAVORITE_DIALOG = "ShowSaveFavoriteDialog";
    public static final String VALUE_COMMAND_SHOW_DELETE_FAVORITES_DIALOG = "ShowRemoveFavoriteDialog";
    public static final String VALUE_COMMAND_CLOSE_DIALOG = "CloseDialog";
    public static final String FAVORITE_NAME = "favName";
    /**
     * Resolved once, when the class loads, from the shared resource manager.
     */
    public static final String COMMAND_STRING = UCFResourcesManager.getInstance().getString("AddObject.OPERATION_ADD");
    /**
     * Whitelist of property names that a submit may copy into the session object; it is filled
     * once in the static block and shared by every instance.
     */
    private static List favoritesPropNames= null;
    GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

    /**
     * Map containing ServletHandlers for different Enterprise objects.
     */
    private static Map handlersMap;
    static {
        // Union of the externable property names of the filter and layout settings types; a name
        // found in both appears twice, which does not change the contains checks.
        favoritesPropNames = new Vector();
        favoritesPropNames.addAll( Arrays.asList( DashboardFilterInstance.staticGetExternableProperties() ) );
        favoritesPropNames.addAll( Arrays.asList( DashboardLayoutSettingsInstance.staticGetExternableProperties() ) );
        
        // Handler cache keyed by object type, starting empty; only getServletHandler adds entries.
        handlersMap = new HashMap();
    }
    /**
     * The flag is the mere presence of this session attribute; its value is never read.
     */
    private static final String ATTR_EO_MODIFIED = "__SITESCOPE__FAVORITES__MODIFIED__";
    
    /**
     * Per-instance counter behind getUniqueId; it is touched only inside that synchronized method.
     */
    private int uniqueIdCounter = 0;
    
    public SiteScopeDashboardFavoritesServlet() {
    }
    
    /**
     * Lets the handler veto the submit, merges the request into the session object, marks it
     * modified and returns script that ends progress and busy state and restores the main panel;
     * BaseEnterpriseException goes to handleException, while any other exception propagates.
     */
    public void actionSubmitEnterprizeObject( ServletHelper helper ) throws Exception {
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        String type = getType( helper );
        AddServletHandler servletHandler = getServletHandler( type );
        try {
            // A veto returns without writing any response.
            if( ! servletHandler.doBeforeAction( helper ) )
                return;
            HashMap propertyValues = helperToMap( helper );
            servletHandler.setAdditionalActionProperties( helper, propertyValues );
            
            Map catInfo = new HashMap();
            if( propertyValues.containsKey( SET_CATEGORY ) )
                catInfo.put( "objcategory", propertyValues.get(
                "objcategory" ) );
            
            // The object is updated before the modified flag is set, so the flag is raised only
            // once the new values are in place.
            updateFavoriteObjectProperties( helper );
            setDashboardPreferencesBeenModiefied( helper.getRequest().getSession(), true );
            this.endSynchProgressAction( xrtn, true, "" );
            this.endBusyIndication(xrtn);
            xrtn.appendScript( RestoreMainPanel.getRestoreScript(helper,false,false ) );
            // The whole reply is written once, after all scripts are appended.
            outputResult( helper, xrtn );
        } catch ( BaseEnterpriseException ex ) {
            handleException( ex, helper, servletHandler, type );
        }
    }

    /**
     * Merges request parameters into the existing property map of the session object, so keys not
     * present in the request keep their old values; a parameter whose name is not in
     * favoritesPropNames is ignored, and a whitelisted name overwrites the stored value.
     */
    private void updateFavoriteObjectProperties(ServletHelper helper) {
        EnterpriseObject eo = getDashboardPreferences( helper );
        Map helperParameters = helperToMap( helper );
        if( helperParameters == null )
            return;
        // When a map is returned it is changed in place and then set back; a null map is replaced
        // by a new one holding just the copied keys.
        Map newEOProperties = eo.getProperties();
        if( newEOProperties == null )
            newEOProperties = new HashMap();
        
        Iterator keys = helperParameters.keySet().iterator();
        while( keys.hasNext() ) {
            Object key = keys.next();
            if( favoritesPropNames.contains( key ) )
                newEOProperties.put( key,  helperParameters.get( key ) );
        }
        eo.setProperties( newEOProperties );
    }

    /**
     * Builds the edit page: current object values go into the helper, the handler builds the form
     * from the helper, and the form's center buttons are moved onto the pane's button bar.
     */
    public void actionShowEnterprizeObject( ServletHelper helper ) throws Exception {
        String nodeType=null;
        EditServletHandler servletHandler = null;
        try {
            nodeType = getType( helper );
            AbsolutePane content = new AbsolutePane( helper, null, AbsolutePane.PFT_CENTER );
            EnterpriseObject item = getDashboardPreferences(helper);
            servletHandler = getServletHandler( nodeType );
            // Item properties go in first and the control parameters after, so a property with the
            // same name as a control parameter is overwritten; a CustomServletHandler's
            // getShowForm then sets operation, propertyformstate and form_submitter again to its
            // add-state values.
            setHelperWithItemProperties( helper, item );
            setHelperParameters( helper, item );
            //Add property form
            PropertyForm form = servletHandler.getShowForm( helper );
            content.addInlayElement( form );
            Iterator iterator = form.getCenterButtons().iterator();
            while ( iterator.hasNext() ) {
                content.addCenterButton( (Button)iterator.next() );
            }
            content.setTitle( getTitle ( nodeType ) );
            outputMainContent( helper, content );
        } catch ( BaseEnterpriseException ex ) {
            handleException( ex, helper, servletHandler, nodeType );
        }
    }
    
    /**
     * Convenience overload that resolves the session from the request.
     */
    public static EnterpriseObject getDashboardPreferences(ServletHelper helper) {
        return getDashboardPreferences( helper.getRequest().getSession() );
    }
    
    /**
     * Lazily creates one container per session under the fully qualified class name of
     * DashboardPreferencesContainer; the Class is resolved on first use and cached in a static
     * field, and classForName throws NoClassDefFoundError if it cannot be found.
     */
    public static EnterpriseObject getDashboardPreferences(HttpSession session) {
        EnterpriseObject obj = (EnterpriseObject)session.getAttribute( (dashboardPreferencesContainerClass != null ? dashboardPreferencesContainerClass : (dashboardPreferencesContainerClass = classForName("com.pelletra.subsystems.sitescope.DashboardPreferencesContainer"))).getName() );
        if( obj == null) {
            obj = EnterpriseObject.createEmptyEnterpriseObjectFromType( pm, "DashboardPreferencesContainer" );
            session.setAttribute( (dashboardPreferencesContainerClass != null ? dashboardPreferencesContainerClass : (dashboardPreferencesContainerClass = classForName("com.pelletra.subsystems.sitescope.DashboardPreferencesContainer"))).getName(), obj );
        }
        return obj;
    }
    
    /**
     * Reports whether the flag is present; with reset true it clears the flag under the same
     * session lock, so the read and the clear happen together relative to
     * setDashboardPreferencesBeenModiefied, which locks the same object (Java locks are
     * reentrant).
     */
    public static boolean hasDashboardPreferencesBeenModiefied(HttpSession session, boolean reset) {
        boolean modified;
        synchronized(session) {
            modified = session.getAttribute( ATTR_EO_MODIFIED ) != null;
            if( reset )
                setDashboardPreferencesBeenModiefied( session, false );
        }
        return modified;
    }

    /**
     * Passing null to setAttribute removes the attribute under the Servlet API, so false clears
     * the flag rather than storing a value.
     */
    private static void setDashboardPreferencesBeenModiefied( HttpSession session, boolean modified ) {
        String value = null;
        if( modified )
            value = "modified";
        synchronized(session) {
            session.setAttribute( ATTR_EO_MODIFIED, value );
        }
    }
    
    /**
     * Sends a dialog that embeds AddFavoriteDialog.jsp; an IOException while writing is only
     * logged, so the client gets no reply.
     */
    public void actionShowSaveFavoriteDialog(ServletHelper helper) {
        try {
            String context = helper.getRequest().getContextPath();
            IFrame elem = new IFrame( helper, context + "/jsp/dashboard/views/AddFavoriteDialog.jsp" );
            // A fresh id per dialog lets the button script find this exact iframe through
            // frames[name].
            String iframeUniqueName = getUniqueId();
            elem.setId( iframeUniqueName );
            elem.setName( iframeUniqueName );
            elem.setFrameBorder( false );
            elem.setAttribute("style", "width: 100%; height:100%;");

            String title = UCFResourcesManager.getInstance().getString("DASH_ADD_DASHBOARD_FAVORITE_TITLE_ID", "SiteScopeSubSystem");
            FormDialog dialog = getFormDialog(helper, title );
            dialog.addInlayElement(elem);

            Button add = new Button( helper );
            add.setLabel( UCFResourcesManager.getInstance().getString("DASH_ADD_DASHBOARD_FAVORITE_BUTTON_ID", "SiteScopeSubSystem")  );
            // The iframe's verifyNewFavoriteName result is the if condition, and the XML load
            // script built from getAddFavoriteURL is appended directly after it.
            String script = "var frame = frames[\"" + iframeUniqueName + "\"]; if(frame.verifyNewFavoriteName())";
            script += XmlJavaScriptReturn.getLoadXmlScriptFromScript("frame.getAddFavoriteURL()");
            add.setOnClick( script );
            dialog.addCenterButton(add);

            XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
            // The busy indicator is turned off before the dialog markup replaces the contents of
            // dialogContainer.
            rtn.appendScript( BusyIndication.getBusyScript( false ) );
            rtn.appendReplaceInnerHtml("dialogContainer", dialog, false);

            helper.getWriter().print( rtn.toString() );
        } catch ( IOException e ) {
            logger.error( "Failed to write the favorites dialog.", e );
        }
    }
    /**
     * Same layout as the add dialog, embedding DeleteFavoriteDialog.jsp and using
     * verifyRemoveFavorite and getRemoveFavoriteURL.
     */
    public void actionShowRemoveFavoriteDialog(ServletHelper helper ) {
        try {
            String context = helper.getRequest().getContextPath();
            IFrame elem = new IFrame(helper, context + "/jsp/dashboard/views/DeleteFavoriteDialog.jsp");
            String iframeUniqueName = getUniqueId();
            elem.setId( iframeUniqueName );
            elem.setName( iframeUniqueName );
            elem.setFrameBorder( false );
            elem.setAttribute( "style", "width: 100%; height:100%;" );

            String title = UCFResourcesManager.getInstance().getString( "DASH_DELETE_DASHBOARD_FAVORITES_TITLE_ID" , "SiteScopeSubSystem" );
            FormDialog dialog = getFormDialog( helper, title );
            dialog.addInlayElement(elem);

            Button delete = new Button(helper);
            delete.setLabel(UCFResourcesManager.getInstance().getString("DASH_DELETE_DASHBOARD_FAVORITES_BUTTON_ID", "SiteScopeSubSystem" ));
            String script = "var frame = frames[\"" + iframeUniqueName + "\"]; if(frame.verifyRemoveFavorite())";
            script += XmlJavaScriptReturn.getLoadXmlScriptFromScript( "frame.getRemoveFavoriteURL()" );
            delete.setOnClick(script);
            dialog.addCenterButton( delete );

            XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
            rtn.appendScript( BusyIndication.getBusyScript( false ) );
            rtn.appendReplaceInnerHtml( "dialogContainer", dialog, false);
            helper.getWriter().print( rtn.toString() );
        } catch ( IOException e ) {
            logger.error( "Failed to write the remove favorites dialog.", e );
        }
    }

    /**
     * Yields UniqueID0, UniqueID1, and so on; synchronizing on the servlet instance keeps
     * concurrent requests from getting the same number.
     */
    private synchronized String getUniqueId() {
        return new StringBuffer().append("UniqueID").append(uniqueIdCounter++).toString();
    }

    /**
     * The 400px width is set both as a CSS style and as a width attribute.
     */
    private FormDialog getFormDialog(ServletHelper helper, String title) {
        FormDialog dialog = new FormDialog( helper, title );
        dialog.setAttribute( "style", "width: 400px;" );
        dialog.setAttribute( "width", "400px" );
        return dialog;
    }

    /**
     * Restores the main panel and hides the dialog named FormDialog.
     */
    public void actionCloseDialog( ServletHelper helper ) throws Exception {
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        xrtn.appendScript( RestoreMainPanel.getRestoreScript(helper,false,false ) );
        xrtn.appendScript( FormDialog.getShowScript( "FormDialog", false ) );
        outputResult( helper, xrtn );
    }

    /**
     * Creates handlers lazily, one per type (a null type is a valid HashMap key); because this is
     * the only place entries are added, every cached handler is a CustomServletHandler.
     */
    private AddServletHandler getServletHandler( String type) {
        AddServletHandler servletHandler = (AddServletHandler)handlersMap.get( type );
        if(  servletHandler == null )  {
            // by default instantiate generic ServletHandler.
            servletHandler = new CustomServletHandler();
            handlersMap.put(type,servletHandler);
        }
        return servletHandler;
    }

    /**
     Sets properties of object item to helper.
     @param helper - helper to which the properties of the object are written.
     @param obj - object to interact with
     @see #setHelperParameters
     */
    private void setHelperWithItemProperties( Helper helper, EnterpriseObject obj ) {
        // A null object or a null property map leaves the helper unchanged; the cast requires
        // getProperties to return a HashMap.
        if( obj == null )
            return;
        HashMap properties = (HashMap)obj.getProperties();
        
        if( properties != null ) {
            helper.setParameterValues( properties );
        }
    }

    /**
     Sets the form submitter, form state and operation parameters on the helper.<br>
     @param helper - servlet helper to which the parameters are written.
     @param item - object to interact with
     @see #setHelperWithItemProperties
     */
    private void setHelperParameters( ServletHelper helper, EnterpriseObject item ) {
        // Marks the form as submitted by this servlet and in edit/save state.
        helper.setParameterValue( "form_submitter", getClass().getName() );
        helper.setParameterValue( "propertyformstate", "edit" );
        helper.setParameterValue( "operation", "save" );
    }

    /**
     * Filled on first use by getDashboardPreferences and reused afterwards.
     */
    private static Class dashboardPreferencesContainerClass;
    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original kept as the cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException x) {
            throw (NoClassDefFoundError)
            new NoClassDefFoundError().initCause(x);
        }
    }

    /**
     * Default handler used for every object type; as an inner class it belongs to the servlet
     * instance that created it.
     */
    public class CustomServletHandler extends AddServletHandlerBase {

        public PropertyForm getShowForm( ServletHelper helper ) throws Exception {
            return buildObjectPropertiesForm( helper );
        }

        /**
         * Builds the property form for the object type requested by the helper.
         * @param helper - The ServletHelper object for this request.
         * @return property form of the object.
         * @throws Exception on exception
         */
        private PropertyForm buildObjectPropertiesForm( ServletHelper helper ) throws Exception {
            // The type comes from the addobject.objecttype request parameter and may be null.
            String type = helper.getParameterValue( OBJECT_TYPE );
            return setHiddenParametersForShow( helper, type );
        }

        /**
         * Sets the helper parameters and hidden form parameters needed to submit the object.
         * @param helper - The ServletHelper object for this request.
         * @param type - The object type to be displayed.
         * @return PropertyForm - PropertyForm object.
         */
        private PropertyForm setHiddenParametersForShow( ServletHelper helper, String type ) {
            // Add-mode parameters are placed on the helper before the form is built from it.
            helper.setParameterValue( "operation", "add" );
            helper.setParameterValue( "form_submitter", this.getClass().getName() );
            helper.setParameterValue( "itemtype", type );
            helper.setParameterValue( "propertyformstate", "add" );
            // The form posts back to this servlet's URI, and the hidden MethodName field carries
            // the SubmitEnterprizeObject command.
            PropertyForm form = PropertyFormFactory.getPropertyForm( helper, WebAppConst.getServletURI(SiteScopeDashboardFavoritesServlet.SERVLET_NAME) );
            form.addHiddenParameter( OBJECT_TYPE, type );
            form.addHiddenParameter( "MethodName" , VALUE_COMMAND_SUBMIT_ENTERPRIZE_OBJECT );
            // These seven hidden fields are added without a value.
            form.addHiddenParameter( "variants" );
            form.addHiddenParameter( "SELECT_SSHost" );
            form.addHiddenParameter( "SELECT_SSPort" );
            form.addHiddenParameter( "SELECT_SSAcount" );
            form.addHiddenParameter( "SELECT_SSLogin" );
            form.addHiddenParameter( "SELECT_SSPassword" );
            form.addHiddenParameter( "SELECT_SSVersion" );
            form.addHiddenParameter( "SELECT_SS_SSL" );
            return form;
        }
    }
}
