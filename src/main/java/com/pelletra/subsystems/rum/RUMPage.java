package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RUMPage extends RUM implements AuditLogResources.PropertyFormatter
{
	/* properties mapped to TW tables */
	
	public final static String OBJNAME = "RUMPage"; 
	
	public final static String JNDI_NAME_TAG 			= "rumpage";

	public final static String JNDI_DESC 				= "rumpagedesc";
	public final static String JNDI_PAGE_ACTIVE 		= "rumpageactive";
	public final static String JNDI_PAGE_URL 			= "rumpageurl";		    
	public final static String JNDI_PAGE_MONITORED 		= "rumpagemonitored";
	public final static String JNDI_PAGE_TIME 			= "rumpagetime";
	public final static String JNDI_PAGE_SERVER_TIME 	= "rumpageservertime";
	public final static String JNDI_PAGE_AVAIL 			= "rumpageavail";
	public final static String JNDI_PAGE_TIME_OUT 		= "rumpagetimeout";
	
	public final static String JNDI_PAGE_URL_SCHEMA 	= "rumpageurlschema";
	public final static String JNDI_PAGE_URL_HOST 		= "rumpageurlhost";
	public final static String JNDI_PAGE_URL_PORT 		= "rumpageurlport";
	public final static String JNDI_PAGE_URL_URI 		= "rumpageurluri";	
	public final static String JNDI_PAGE_URL_QUERIES    = "rumpageurlqueries";
	
	/**
	 * These are regular-expression hex escapes for the characters listed in
	 * SPECIAL_CHARACTERS_LABEL. Keep the two constants in step, because the label is what the user
	 * sees when a name is rejected.
	 */
	protected static final String SPECIAL_CHARACTERS = "\\x22\\x27\\x2C\\x3C\\x3E\\x5B\\x5C\\x5D\\x7C";
	protected static final String SPECIAL_CHARACTERS_LABEL = "' \" , < > [ ] | \\";
	
	private static final String[] IMPORT_CHILDREN_TYPES = {"RUMEventTextPattern", "RUMEventPageSize"};
	
	/**
	 * default c'tor
	 */
	public RUMPage()
	{
		super(OBJNAME);
	}

    /**
     * validate rum pages counter, we're allowed to create 
     * "pagescount" pages only per engine.
     * @param parentObject parent object of the rum page - RUMPages
     * @throws IllegalPropertyValueException
     * @throws EnterpriseObjectException
     */
    private void validatePagesCount(EnterpriseObject parentObject) 
    throws IllegalPropertyValueException, EnterpriseObjectException
    {		
		try
		{
			GenericEnterpriseServerApi geapi = GenericEnterpriseServerApi.getInstance();
			PropertyGroup props = geapi.getPropertiesFor( null, OBJNAME );
            // the 'sub system tag' in RUMPage object is supposed to hold the allowed max pages count 
			String allowedPages = props.getProperty( null, JNDI_PAGE_ACTIVE ).getSubSystemTag( "pagescount" );
			
			int pagesCount = getRUMHelper().getPagesCount( getEngineId(parentObject) );
			// The limit is counted per engine, not per profile. If the engine already holds
			// exactly allowedPages pages, creating one more is refused, so with a limit of 50 the
			// 50th page is the last allowed. If the sub-system tag is missing or not numeric, the
			// parse error is wrapped as an EnterpriseObjectException rather than reported as a
			// property error.
			if( pagesCount >= Integer.parseInt(allowedPages) )
			{
				throw new IllegalPropertyValueException( "", "rum.page.exceed.total.allowed", new String[] {allowedPages} );
			}
		}
		catch( IllegalPropertyValueException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new EnterpriseObjectException( "Error in validatePagesCount", e );
		}
    }
    
    /**
     * validates that server time is valid:
     * server time is a non-negative number not exceeding the page time.
     * @param properties - map containing the page time and server time
     */
    private void validateServerAndPageTime(Map properties) throws IllegalPropertyValueException
    {
        // Values missing from the incoming map fall back to the stored properties, so an update
        // that changes only one of the two times is still checked against the other. If both are
        // absent, parseDouble receives null and throws NullPointerException, which is not caught
        // here.
        String pageTime = (String)properties.get( JNDI_PAGE_TIME );
		if(pageTime == null)
			pageTime = (String)getProperties().get( JNDI_PAGE_TIME );
			
        String serverTime = (String)properties.get( JNDI_PAGE_SERVER_TIME );
        if(serverTime == null)
			serverTime = (String)getProperties().get( JNDI_PAGE_SERVER_TIME );
        	
        double dServerTime = 0;
        try
        {
        	dServerTime = Double.parseDouble(serverTime);
        }
        catch (NumberFormatException nfe)
        {
        	throw new IllegalPropertyValueException( "", "rum.numeric.not.valid", new String[] {"Server Time"} );
        }
        
        double dPageTime = 0;
        try
        {
        	dPageTime = Double.parseDouble(pageTime);
        }
        catch (NumberFormatException nfe)
        {
        	throw new IllegalPropertyValueException( "", "rum.numeric.not.valid", new String[] {"Page Time"} );
        }
		// Both values are in seconds as entered. A server time equal to the page time is accepted,
		// and zero is accepted. For example, page time 5 with server time 5 passes, while page
		// time 5 with server time 5.1 is rejected. NaN compares false both ways, so "NaN" passes
		// this check.
		if( (dServerTime < 0)  ||   (dServerTime > dPageTime) )
       {
       		throw new IllegalPropertyValueException( "", "rum.page.server.time" );
        }
    }
         
    /**
     * validate that page doesn't exists with name "pageName" under the same 
     * web application.
     * @param entObject - parent object of the rum page - RUMPages
     * @param pageName - page name
     * @throws IllegalPropertyValueException
     * @throws EnterpriseObjectException
     */
    private void validatePageNotExists(EnterpriseObject entObject, String pageName)
    throws IllegalPropertyValueException, EnterpriseObjectException
    {
    	try
		{
			if(getRUMHelper().pageExists(getEngineId(entObject), getProfileId(entObject), pageName))
			{
				throw new IllegalPropertyValueException( "", "rum.page.name.exists", new String[] {pageName} );
			}
		}
		catch( IllegalPropertyValueException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new EnterpriseObjectException( "Error in validatePageNotExists", e );
		}
    }

    /**
     * Sets the properties to the "to" map
     * @param from contains the current properties
     * @param to target map
     * @throws IllegalPropertyValueException
     */
    private void setProperties(Map from, Map to) throws IllegalPropertyValueException
    {
    	if( from.containsKey( "pname" ) ) 
     	{
     		// The name is trimmed before validation, so surrounding spaces neither count toward
     		// the 100-character limit nor make a name unique.
     		String name = ((String)from.get("pname")).trim();
     		validateRequiredProperty( name, 100, SPECIAL_CHARACTERS, SPECIAL_CHARACTERS_LABEL, "RUM_PAGE_NAME" );
     		to.put("pname", name);
     	}     	
         
        if( from.containsKey( JNDI_DESC ) ) 
        {
        	String desc = ((String)from.get(JNDI_DESC)).trim();
        	// The value has already been trimmed, so the 260-character limit applies to the
        	// trimmed text. The null test can never fail here, because trim() would already have
        	// thrown on null.
        	if ( desc != null && (desc.length() > 260) )
			{
        		throw new IllegalPropertyValueException( "", "rum.property.max.length", new String[]{"RUM_PAGE_DESC", String.valueOf(260) }, true );
			}  
        	to.put(JNDI_DESC, desc);
        }
       
        if( from.containsKey( JNDI_PAGE_ACTIVE ) ) 
        {
        	String active  = (String)from.get(JNDI_PAGE_ACTIVE);
        	// A present but empty or null "active" value is stored as "off". A missing key leaves
        	// the target untouched.
        	to.put(JNDI_PAGE_ACTIVE, ((active != null) && (active.length() > 0))? active : "off");
        }
        
        if( from.containsKey( JNDI_PAGE_URL ) )
        {
        	String url = ((String)from.get(JNDI_PAGE_URL)).trim();
        	validatePageURL(url);
        	to.put(JNDI_PAGE_URL, url);
        }
        
        if( from.containsKey( JNDI_PAGE_URL_SCHEMA ) )
        {
        	String schema = ((String)from.get(JNDI_PAGE_URL_SCHEMA)).trim();      
        	to.put(JNDI_PAGE_URL_SCHEMA, schema);
        }
        
       
        if( from.containsKey( JNDI_PAGE_URL_HOST ) )
        {
        	String host = ((String)from.get(JNDI_PAGE_URL_HOST)).trim();
        	to.put(JNDI_PAGE_URL_HOST, host);
        }
       
        if( from.containsKey( JNDI_PAGE_URL_PORT ) )
        {
        	String port = ((String)from.get(JNDI_PAGE_URL_PORT)).trim();
        	to.put(JNDI_PAGE_URL_PORT, port);
        }
        
        if( from.containsKey( JNDI_PAGE_URL_URI ) )
        {
        	String uri = ((String)from.get(JNDI_PAGE_URL_URI)).trim();
        	to.put(JNDI_PAGE_URL_URI, uri);
        }
        
        if( from.containsKey( JNDI_PAGE_URL_QUERIES ) )
        {
        	String queries = ((String)from.get(JNDI_PAGE_URL_QUERIES)).trim();
        	to.put(JNDI_PAGE_URL_QUERIES, queries);
        }
        
        if( from.containsKey( JNDI_PAGE_MONITORED ) )
        {
        	to.put(JNDI_PAGE_MONITORED, from.get(JNDI_PAGE_MONITORED));
        }

        //validate -
        //1. thresholds
        //2. server time: must be a non-negative number and must not exceed page's time.
        GenericEnterpriseServerApi geapi = GenericEnterpriseServerApi.getInstance();
		PropertyGroup props = geapi.getPropertiesFor( null, OBJNAME );
		
        // The two time checks run only when either time is present. validateServerAndPageTime must
        // run before the thresholds so that the pair is checked against the stored values even
        // when only one of them changes.
        if ( from.containsKey( JNDI_PAGE_TIME ) ||
             from.containsKey( JNDI_PAGE_SERVER_TIME ) )
        {
        	validateServerAndPageTime(from);
        	
        	//validate page time threshold.
        	validateThreshold( from, to, JNDI_PAGE_TIME, "RUM_PAGE_TIME",
        			props, 2 );
        	
        	//validate server time threshold.
        	validateThreshold( from, to, JNDI_PAGE_SERVER_TIME, "RUM_PAGE_SERVER_TIME",
        			props, 2 );
        }
        
        //validate availability threshold
        validateThreshold( from, to, JNDI_PAGE_AVAIL, "RUM_PAGE_AVAIL",
        		props, 4 );

        //validate time-out
        validateThreshold( from, to, JNDI_PAGE_TIME_OUT, "RUM_PAGE_TIME_OUT",
        		props, 2 );
    }
    
    /**
     * prepares the page properties before creation, validates that the page name is 
     * not exists under the same parent object
     * @param parentData Enterprise object data of the parent object
     * @param prePrepareProperties properties before prepare
     * @return Map page properties
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map prePrepareProperties) 
      throws IllegalPropertyValueException, EnterpriseObjectException
    {
    	//1. validate pages count
    	validatePagesCount( parentData );
    		
    	HashMap result = new HashMap();
    	setProperties(prePrepareProperties, result);
    	
    	//2. validate that rum page is not exists like the given name.
    	validatePageNotExists(parentData, (String)result.get( "pname" ));
    	
        return result;
    }
    
    /**
     * prepares the page properties before update, if the page name was changed then
     * validates that the new page name is not exists already.
     * 
     * @param preUpdateProperties properties before prepare
     * @return Map page properties
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException
    {
    	HashMap result = new HashMap();
    	setProperties(preUpdateProperties, result);
    	
    	String oldPage = (String)getProperties().get( "pname" );
    	String newPage = (String)result.get( "pname" );    			
    	// Compared as-is, so a pname that differs only in leading or trailing spaces from the
    	// stored one counts as a rename. setProperties trims it first, so the stored value is
    	// trimmed unless it was set elsewhere. If the update map lacks "pname", newPage is null,
    	// the names differ, and the check runs with a null name.
    	if(!oldPage.equals(newPage))
    	{
    		//validate that rum page is not exists like the given name.
    		validatePageNotExists(this, newPage); //this will be used as parent.
    	}

        return result;
    }
    
    /**
     * creating the page object in the RUM engines
     * @param parentNode parent page object
     * @param properties The properties of the object as found in the new object created in the Swing Client
     * @throws RemoteRepositoryException when an error occurs, while creating the page object 
     * 			in the RUM engines.
     */
    public void createOnRemoteRepository( EnterpriseObject parentNode, Map properties ) 
    throws RemoteRepositoryException 
    {
        // The incoming map is merged into this object's properties before the remote create, so a
        // failed create still leaves the local properties changed.
        getProperties().putAll( properties );
        
    	// create the page object in the RUM engines
    	try
		{
	        Page page = getPage( getApplicationId(parentNode), Integer.parseInt(parentNode.getUniqueName()), 
	        						 getProperties() , false );
			
			int pageId = getRUMHelper().createPage( getEngineId(parentNode), 
								getProfileId(parentNode), page );
			 
			// The id assigned by the engine becomes the unique name. Import, sync and
			// filterObjects all match pages by this id as a string.
			setUniqueName( String.valueOf(pageId) );
			
			setPresentationName( (String)properties.get( "pname" ) );
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException("", e, "RUM_ERROR_CREATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME}, true );
		}
		
		// audit log
		try
		{
			AuditLogManager.AuditResourceMessage( AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CREATE, getEngineName(parentNode.getTreeNode()),
				getUserTokenWrapper(), "rum.page.created", new String[] {getPresentationName()},
                AuditLogManager.getAuditResources().getFormattedProperties( OBJNAME, properties, getUserTokenWrapper().getLocale(), this ) );
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG" );	
		}
   	}
    
    /**
     * updating the object in the RUM engines
     * @param properties The properties of the object as found in the object in the Swing Client (after updating a few properties)
     * @throws RemoteRepositoryException when an error occurs, while updating the object in the RUM engines.
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException 
    {
    	try
		{   
    		// Validation and the merge into the stored properties happen inside the try block, so
    		// a validation error here surfaces as RUM_ERROR_UPDATING rather than as
    		// IllegalPropertyValueException. Properties validated before a later one fails have
    		// already been written.
    		setProperties( properties, getProperties() );
         	
			// includeId is true so that the engine updates the existing page identified by this
			// object's global id.
			Page page = getPage( getApplicationId(this), getContainerId(this),  getProperties(), true );
			
			getRUMHelper().updatePage( getEngineId(this), getProfileId(this), page );
			
			setPresentationName(page.getName());
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException("", e, "RUM_ERROR_UPDATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME, getPresentationName()}, true );
		}

		// audit log
		try
		{
			AuditLogManager.AuditResourceMessage( AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CHANGE, getEngineName(getTreeNode()),
				getUserTokenWrapper(), "rum.page.changed", new String[ ]{getPresentationName()},
                AuditLogManager.getAuditResources().getFormattedProperties( OBJNAME, properties, getUserTokenWrapper().getLocale(), this ) );
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG" );
		}
	}
  
  /**
     * Deletes the current page from TW server and TW DB
     * @throws RemoteRepositoryException
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException 
    {
		try
		{
	 		//validate that the page is not running in some transaction.
			if(getRUMHelper().isPageExistsInTransaction(getEngineId(this), getGlobalId() ))
			{
				throw new RemoteRepositoryException("", "rum.page.exists.in.transaction", ExceptionType.RECOVERABLE_EXCEPTION );
			}
            // delete the page from TW server and TW DB
			getRUMHelper().deletePage(getEngineId(this), getProfileId(this), getGlobalId() );
		}
		catch( RemoteRepositoryException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException("", e, "RUM_ERROR_DELETING" );
		}
		
		// audit log
		try
		{
			AuditLogManager.AuditResourceMessage( AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_DELETE, getEngineName(getTreeNode()),
				getUserTokenWrapper(), "rum.page.deleted", new String[ ]{getPresentationName()});
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG" );
		}
	}
    
    /**
     * The rum pages children types that can be imported - "RUMEventTextPattern" and
     * "RUMEventPageSize".
     */
    public String[] getImportableChildrenTypes() throws Exception 
    {
        return IMPORT_CHILDREN_TYPES;
    }

    /**
     * Gets the list of Pages from the remote repository (TW server) that reside
     * underneath the given parentObject, in this case the application.
     * @param parentObject The parent object of the objects to be imported
     * @return an object array containing the list of Pages
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception
    {
    	//get all of the pages.
    	Object[] ifentifiers = getRUMHelper().getPages( -1, Integer.parseInt(parentObject.getUniqueName()) );
   
        return (ifentifiers == null)? new Object[0] : ifentifiers;
    }
    
    /**
     * filters the given pages array, removing the pages whose ids
     * already appear as RIDs of the given tree nodes.
     * 
     * @param objectsFromRemoteRepository an Array of objects (Pages) that their unique names are going to be filtered
     * @param objectsFromDirectoryService an Array of resources (TreeNodes) according to they the given objects are filtered.
     * @return an Array of objects with unique names that are not resides in the given resources.
     */
	public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception
	{
		Map pagesMap = new HashMap();        
        
        for( int i = 0; i < objectsFromRemoteRepository.length; i++)
        {
        	Page p = (Page)objectsFromRemoteRepository[i];
        	// Keyed by the page id as a string so that it matches the RID strings of the tree
        	// nodes. Pages with the same id collapse into one entry, and the order of the result
        	// is not preserved.
        	pagesMap.put( String.valueOf(p.getId()), p);	
        }
        
        for (int i = 0; i < objectsFromDirectoryService.length; i++) 
        {	
			pagesMap.remove(objectsFromDirectoryService[i].getRID());		
		}
        
		return pagesMap.values().toArray( new Object[pagesMap.size()] );			
	}

	/**
     * Gets the authorization query data for this page. The Page authorization object it's "engine"
     * The resource this page get authorize to is 'RumApplication' under the engine
     * that holds the page.
     * @param parentObject the parent object of the tree node of this remote repository object (application)
     * @param remoteRepositoryIdentifier a page identifies the object in the remote repository (Page)
     */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject, Object remoteRepositoryIdentifier, Operation operation) throws Exception 
    {   	 
    	// Every operation other than VIEW is authorized as UPDATE, so create, delete and copy need
    	// update rights on the owning application.
    	if (!operation.equals(Operation.OPERATION_VIEW))
		   operation = Operation.OPERATION_UPDATE;
	 	
	 	TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(parentObject), getApplicationId(parentObject));
        return new AuthorizationQueryDataBean(tasResourceItem, operation);
    }

    /**
     * imports the given page from the remote repository (TW server) into a new
     * RUMPage tree node and updates the audit log about the import.
     * 
     * @param parentObject The parent object (application)
     * @param remoteRepositoryIdentifier The object (Page) to be imported
     * @return The newly created RUMPage node (tree node)
     * @throws Exception
     */
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception 
    {
    	try
        {
	    	TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());            
            Page page = (Page)remoteRepositoryIdentifier;
            
            // set the identifier and the name of the page
            importOrSync(page, newNode);
            
            AuditLogManager.AuditResourceMessage( AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CHANGE, 
            		getEngineName(parentObject.getTreeNode()), getUserTokenWrapper(), "rum.page.import", 
            		new String[]{ getPresentationName() },
            		AuditLogManager.getAuditResources().getFormattedProperties( OBJNAME, newNode.getDataObject().getProperties(), 
            		getUserTokenWrapper().getLocale(), this ) );
            	
            return newNode;
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }
    }

 	/**
     * validate the page against the TW data base
     * @return true if the page exists on the TW data base, false o/w.
     */
    public boolean isValidObject() throws Exception 
	{
    	Page checkPage = getRUMHelper().getPage(getEngineId(this), getProfileId(this), 
    											Integer.parseInt(getTreeNode().getRID()));
        return (checkPage != null);
    }
    
    /**
     * synchronize the page with the data base by getting
     * the page from the TW data base and updating the 
     * page tree node with its values
     */
    public void synchronizeObject() throws Exception 
    {
        try {
        	 Page page = getRUMHelper().getPage(getEngineId(this), getProfileId(this), 
        	 									Integer.parseInt(getTreeNode().getRID()));
        		
             importOrSync(page, getTreeNode());
            
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_SYNCHRONYZING");
        }
    }
	
    /**
     * copies the values of the given page into the given RUMPage (tree node).
     * @param page the page to be imported
     * @param node the RUMPage to be filled according to the given page
     */
    private void importOrSync(Page page, TreeNode node) throws Exception
    {
       	// The identifier and the name are written both to the data object and to the "pname"
       	// property, so the tree label and the edit form agree.
       	node.getDataObject().setUniqueName( String.valueOf( page.getId() ) );
	   	node.getDataObject().setPresentationName( page.getName() );
	   
	   	node.setProperty("pname", page.getName());
	   	// A stored value of 0 maps to "off" and any other value maps to "on".
	   	node.setProperty(JNDI_PAGE_ACTIVE, (page.getActive()==0)?"off":"on");
	   	node.setProperty(JNDI_PAGE_AVAIL, formatPercetageValue(page.getAvailability()));
	   	node.setProperty(JNDI_PAGE_MONITORED, String.valueOf(page.getMonitorType()));
	   	// The engine keeps times in milliseconds while the tree node holds seconds. getPage
	   	// converts back with secondsToMilliseconds.
	   	node.setProperty(JNDI_PAGE_SERVER_TIME, millisecondsToSeconds(page.getServerTime()));
	    node.setProperty(JNDI_PAGE_TIME, millisecondsToSeconds(page.getPageTime()));
	   	
	    // Boxed so that millisecondsToSeconds receives the same type as the other time values.
	    Integer timeout = new Integer(page.getTimeOut());
	   	node.setProperty(JNDI_PAGE_TIME_OUT, millisecondsToSeconds(timeout));
	   	
	   	//url properties
	   	node.setProperty(JNDI_PAGE_URL, page.getUrl().getUrl());	   	 
	   	node.setProperty(JNDI_PAGE_URL_SCHEMA, String.valueOf( page.getUrl().getProtocol()));
	   	node.setProperty(JNDI_PAGE_URL_HOST, page.getUrl().getHost());      
	   	node.setProperty(JNDI_PAGE_URL_PORT, String.valueOf( page.getUrl().getPort()));
	   	node.setProperty(JNDI_PAGE_URL_URI, page.getUrl().getPath());
	   	node.setProperty(JNDI_PAGE_URL_QUERIES, page.getUrl().getParams());
    }
        
    /**
     * Gets the authorization query data for this page. The Page authorization object it's "engine"
     * The resource this page get authorize to is 'RumApplication' under the engine
     * that holds the page.
     * @param operation the auth operation to check - VIEW or UPDATE
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException 
    {
        try
        {
        	// any operation other than view is checked as update on the application
        	if (!operation.equals(Operation.OPERATION_VIEW))
			   operation = Operation.OPERATION_UPDATE;

			TasResourceItem tasResourceItem = getTasResourceItem( getEngineId(this), getApplicationId(this) );
			return new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        catch( Exception e )
        {
            throw new EnterpriseObjectException( "unable to get AuthorizationQueryData ", e);
        }
    }
    
    /**
     * Gets the resource the page's owner (application) get authorize to
     * under the designated engine, The page authorization object it's "engine"
     * The resource this page get authorize to is 'RumApplication' under the engine
     * that holds the page.
     * @param engineId the engine that holds the application
     * @param applicationId the application id to fetch the resource for
     */
    public TasResourceItem getTasResourceItem(int engineId, int applicationId) throws EnterpriseObjectException
    {
    	try
		{
			int customerId = getUserTokenWrapper().getCustomerID();
	        
	        return RumApplication.getRumApplication(customerId, engineId, applicationId);
        }
        catch( Exception e )
        {
        	throw new EnterpriseObjectException( "unable to get TAS resource item", e);
        }
    }
    
    /**
     * returns the resource type we ask for authorize.
     * the type of TAS resource instance under the resource hierarchy.
     */
	public String getAuthorizationObjectType()
	{
		return "RumApplication";
	}
    
    /**
     * creates new page with the given properties
     * @param applicationID
     * @param containerID
     * @param properties
     * @param includeId whether the page is created with this object's global id
     * @return the new page
     * @throws Exception
     */
    private Page getPage(int applicationID, int containerID, Map properties, boolean includeId) throws Exception
    {
        String name  = (String)(properties.get("pname"));
        String desc  = (String)(properties.get(JNDI_DESC));
        int active   = getActiveValue((String)(properties.get(JNDI_PAGE_ACTIVE)));
        // Assumes the monitor type is present and numeric. A missing or empty value throws here,
        // and the exception is wrapped by the caller.
        int monitorType = Integer.parseInt((String)(properties.get(JNDI_PAGE_MONITORED)));      
        int pageTime = secondsToMilliseconds((String)(properties.get(JNDI_PAGE_TIME)));
        int serverTime = secondsToMilliseconds((String)(properties.get(JNDI_PAGE_SERVER_TIME)));
        double availability = getDoubleValue((String)(properties.get(JNDI_PAGE_AVAIL)));
        int timeOut = secondsToMilliseconds((String)(properties.get(JNDI_PAGE_TIME_OUT)));
        
        //url properties
        int schema = Integer.parseInt(properties.get(JNDI_PAGE_URL_SCHEMA).toString());
        String host =  (String)(properties.get(JNDI_PAGE_URL_HOST));
        String port =  (String)(properties.get(JNDI_PAGE_URL_PORT));
        String uri =   (String)(properties.get(JNDI_PAGE_URL_URI));
        String queries = (String)(properties.get(JNDI_PAGE_URL_QUERIES));
        String fullURL = (String)(properties.get(JNDI_PAGE_URL));
       
        Url url = new Url(fullURL, schema, port, host, uri, queries);
       
        Page page;
		if (includeId)
			page = new Page( getGlobalId(), applicationID, containerID, name, desc, active, monitorType, pageTime, serverTime, availability, timeOut);
		else
			page = new Page( applicationID, containerID, name, desc, active, monitorType, pageTime, serverTime, availability, timeOut);
		page.setUrl(url);
		
		return page;
    }
    
    /**
     * generate non-duplicated page name
     * @param engineId the rum engine
     * @param profileId the rum profile
     * @return the current page name if it does not exist, otherwise the name with a numeric suffix
     * @throws Exception
     */
    private String generatePageName(int engineId, int profileId) throws Exception
    {
        String currName = (String)(getProperties().get( "pname" ));
        if(!getRUMHelper().pageExists(engineId, profileId, currName))
        {
            return currName;
        }

        // Suffixes are appended after a dot and probed from 1 upward until a free name is found.
        // For example, with "Home" and "Home.1" both taken, the result is "Home.2". Each probe is
        // a remote call.
        currName = currName + ".";
        int index = 1;
        
        while( getRUMHelper().pageExists(engineId, profileId, currName + index) )
        {
        	index++;
        }
        
        return currName + index;
    }

    /**
     * copies page to the given destination
     * 
     * @param parentNode
     * 		destination node
     */
	public TreeNode copyOnRemoteRepository( EnterpriseObject parentNode ) throws RemoteRepositoryException 
	{
		try
		{
			// validate page count is valid
			validatePagesCount( parentNode );
			
			// generate non duplicate page name
			int destEngineId = getEngineId(parentNode);			
			int destProfileId = getProfileId(parentNode);
			String newPageName = generatePageName(destEngineId, destProfileId);
						
			// copy page properties
			HashMap newPageProps = new HashMap();			
			// The source page's stored properties are passed through full validation again, so a
			// copy fails if a stored value no longer passes the current rules.
			setProperties( getProperties(), newPageProps );
				        	
			// create new page in remote repository
	        Page copiedPage = getPage( getApplicationId(parentNode), Integer.parseInt(parentNode.getUniqueName()), 
	        						 	newPageProps , false );
	        // The generated name replaces the copied name after validation, so the duplicate-name
	        // check in setProperties is not applied to it.
	        copiedPage.setName( newPageName );
	        int pageId = getRUMHelper().createPage( destEngineId, destProfileId, copiedPage );
	        		
			// build new page tree node and update it with new page name
			TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getTreeNode(), false, true);
				
			TreeNodeDataObject dataObject = returnTreeNode.getDataObject();
			dataObject.setUniqueName( String.valueOf( pageId ) );
			dataObject.setPresentationName( newPageName );
			
			// update the new page properties with some calculated attributes
			dataObject.getProperties().put( "pname", newPageName );

			AuditLogManager.AuditResourceMessage( AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CREATE, getEngineName(parentNode.getTreeNode()),
				getUserTokenWrapper(), "rum.page.created", new String[] {getPresentationName()},
                AuditLogManager.getAuditResources().getFormattedProperties( OBJNAME, returnTreeNode.getProperties(), getUserTokenWrapper().getLocale(), this ) );
	        return returnTreeNode;
		}
		catch( Exception e )
		{
			// The argument order differs from the other RemoteRepositoryException calls in this
			// class.
			throw new RemoteRepositoryException( "RUM_ERROR_COPYING", e );	
		}
	}
	
    /**
	 * returns the name display tag of the RUM page item. 
	 */
	public String getNameTag()
	{
		return JNDI_NAME_TAG;
	}

	/**
	 * true if the page parent is "RUMPages" or "RUMPagesContainer".
	 */
	public boolean isTypeValidParent(String type)
	{
		// A page may sit either directly under "RUMPages" or inside a "RUMPagesContainer". The
		// container id used by getPage comes from the parent's unique name.
		return type.equals("RUMPages") || type.equals("RUMPagesContainer");
	}
	
	/**
	 * returns true if the operation is supported by the base class
	 * or is the copy operation, false o/w.
	 */
    public boolean isOperationSupported( Operation operation )
    {
    	// Copy is enabled on top of the base operations because copyOnRemoteRepository is
    	// implemented here.
    	return super.isOperationSupported(operation) ||
    				operation == Operation.OPERATION_COPY;
    }

   /**
	 * returns representation of the given property for auditlog. 
	 * the method supports properties that are changed by radio/check-box
	 * selection.
	 * 
	 * @param property
	 * 		the property for the format.
	 * @param values
	 * 		property values.
	 * @param locale
	 * 		session's locale.
	 * @param usrData
	 * 		data object that can be sent to the formatter and process there.
	 * 			in this method not in use.
	 */
	public String formatProperty( PropertyBase property, String[] values, Locale locale, Object usrData)
	{
		if( property.getName().equals( JNDI_PAGE_MONITORED ) )
		{
			String result = AuditLogManager.getAuditResources().getString( "RUM_PAGE_MONITORED", "RUMSubSystem", locale) + "=";
	    	
			// monitor types: 1 - always, 2 - never, 3 - as part of a transaction
			if( values[0].equals( String.valueOf(1)))
			{
				result += AuditLogManager.getAuditResources().getString( "RUM_PAGE_MONITORED_ALWAYS", "RUMSubSystem", locale);		
			}
			else if( values[0].equals( String.valueOf(2)))
			{
				result += AuditLogManager.getAuditResources().getString( "RUM_PAGE_MONITORED_NEVER", "RUMSubSystem", locale);		
			}
			else if( values[0].equals( String.valueOf(3)))
			{
				result += AuditLogManager.getAuditResources().getString( "RUM_PAGE_MONITORED_PART_OF_TX", "RUMSubSystem", locale);		
			}
	        
	        return result + "\n";	       
		}
		
		return super.formatProperty( property, values, locale, usrData );
	}
	
   
	/**
	 * returns true if the given type is a valid type child
	 */
	public boolean isTypeValidChild( String type )
	{
         // The list must match IMPORT_CHILDREN_TYPES, because import offers only these child
         // types.
         return ( type != null && 
        		 			 (type.equals("RUMEventTextPattern") ||
                			  type.equals("RUMEventPageSize") ) ); 
	}

	public ArrayList getKeysForCmdb(HashMap arguments) throws GenericEnterpriseException
	{
		// The first key is the page's monitor id and the second is its owning application.
		return super.getRumKeysForCmdb(arguments, "rum_page_monitor_id", "app_id");
	}

	public String getCmdbDummyType() throws GenericEnterpriseException
	{
		return "dummy_rum_page_monitor";
	}

}
