package com.pelletra.api.enterprise;

import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.directory.DirectoryServicesFilterUtils;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.event.AddEvent;
import com.pelletra.event.DeleteEvent;
import com.pelletra.event.EventQueue;
import com.pelletra.event.UpdateEvent;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.FreshwaterException;
import com.pelletra.filter.Filter;
import com.pelletra.filter.RegexUtils;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MessageSynchronizer;
import com.pelletra.profile.ProfileManager;
import com.pelletra.stage.StageConfig;
import com.pelletra.stage.enterprise.EnterpriseServicesStage;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.Synchronizable;
import com.pelletra.tree.ComparisonTraverserEvent;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;
import com.pelletra.tree.TreeNodeUtil;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.internal.StageStatsIF;

/**
 * Facade that turns each enterprise operation into a MessageObject on a stage route, waits for it
 * through putOnQueue, and hands stage results back to callers or to the UI event queue.
 */
public class GenericEnterpriseServerApi extends BaseEnterpriseServerApi {

	public static final Integer LEVEL_CURRENT_PLUS_NEXT_LEVEL = new Integer(2);

	public static final String REMOTE_OBJECT_IDENTIFIER_KEY = "genericenterpriseserverapi.import.remoteobjectidentifier";
	public static final String OBJECTS_IN_DIRECTORY_SERVICES_KEY = "genericenterpriseserverapi.import.objectsinds";

	public static final String STAGE_RESULT_KEY = "genericenterpriseserverapi.result.src";

	public static final String SRC_TREE_NODE_KEY = "genericenterpriseserverapi.treenode.src";
	public static final String NEW_TREE_NODE_KEY = "genericenterpriseserverapi.treenode.new";
	public static final String EMPTY_TREE_NODE_KEY = "genericenterpriseserverapi.treenode.empty";
	public static final String DEST_TREE_NODE_KEY = "genericenterpriseserverapi.treenode.dest";
	public static final String TO_DELETE_TREE_NODE_KEY = "genericenterpriseserverapi.treenode.delete";
	public static final String TO_UPODATE_TREE_NODE_BEFORE_UPDATE = "genericenterpriseserverapi.treenode.beforeupdate";
	public static final String TO_UPODATE_TREE_NODE_KEY = "genericenterpriseserverapi.treenode.update";
	public static final String TREE_NODE = "genericenterpriseserverapi.treenode";

	public static final String PROPERTIES = "genericenterpriseserverapi.arguments";
	public static final String CATEGORIES = "genericenterpriseserverapi.categories";
	public static final String CMDB_PROPERTIES = "genericenterpriseserverapi.cmdb";
	public static final String ENABLE = "genericenterpriseserverapi.enable";
	public static final String REMOVE_OBJECT = "genericenterpriseserverapi.removeobject";

	public static final String VARIANTS = "genericenterpriseserverapi.variants";

	public static final String PROPERTIES_TO_UPDATE = "genericenterpriseserverapi.propertiestoupdate";


	public static final String CMDB_ELEMENTS_IDS="CMDBElementsID";
	public static final String AA_PROFILE_STATUS_RUNNING = "Running";
	public static final String AA_PROFILE_STATUS_DISABLED = "Disabled";
	public static String SELF_COPY_EXCEPTION_CODE = "selfCopyExceptionCode";

	static boolean debug = false;
	
	private static Log logger = LogFactory.getEasyLog(GenericEnterpriseServerApi.class);
	private static ProfileManager profileManager = ProfileManager.getInstance();
	private RegexUtils regexUtils = RegexUtils.getInstance();

	private static GenericEnterpriseServerApi m_SSEServer = null;
	
	protected GenericEnterpriseServerApi()
	{
		logger.info("*******************************");
		logger.info(myStageName + ": logger started for "+GenericEnterpriseServerApi.class.getName());
	}

	/**
	 * Get the GenericEnterpriseServerApi
	 * The implementing class can be configured by the "genericEnterpriseServerApiClass" property
	 */
	public static GenericEnterpriseServerApi getInstance(){
		// Lazy singleton with no synchronization. Concurrent first calls may each build an
		// instance, and the last assignment wins.
		if (m_SSEServer==null){
			// When this property names a class, that subclass is created reflectively and must
			// keep a no-argument constructor that newInstance can reach.
			String serverClass = ConfigManager.getInstance().getProperty("genericEnterpriseServerApiClass");
			if (serverClass != null && serverClass.length()>0){
				try{
					Class entServerApiClass = Class.forName(serverClass);
					m_SSEServer = (GenericEnterpriseServerApi)entServerApiClass.newInstance();
				}catch (Exception e){
					logger.error("Failed to create GenericEnterpriseServerApi", e);
				}
			}
			if (m_SSEServer == null){
				m_SSEServer = new GenericEnterpriseServerApi();
			}
		}
		return m_SSEServer;
	}

	/**
	 *
	 * @param objectDN
	 * @param userTokenWrapper
	 * @return whether the validation route reports the object as valid
	 * @throws Exception
	 */
	public boolean isValidObject(String objectDN, UserTokenWrapper userTokenWrapper) throws Exception {
		// Passing false as the second argument here, while synchronize passes true, loads the node
		// in a different mode. The node must exist, because it is dereferenced at once.
		TreeNode thisNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( objectDN, false, userTokenWrapper );
		// The token is set on the root so that stages can read the user's identity from any node
		// in this tree.
		thisNode.getRoot().setUserTokenWrapper( userTokenWrapper );
		HashMap arguments = new HashMap();
		arguments.put( "com.pelletra.tree.UserTokenWrapper", userTokenWrapper );
		arguments.put( GenericEnterpriseServerApi.TO_UPODATE_TREE_NODE_KEY, thisNode );
		// The route is chosen per node type. The stage on it is expected to put a Boolean under
		// STAGE_RESULT_KEY.
		MessageObject mo = new MessageObject(routeManager.getRoute( thisNode, "IS_VALID_ROUTE" ));
		mo.setPayload( arguments );
		this.putOnQueue(mo);

		// Rethrows any error the stage reported before the result is read. Without this the
		// missing Boolean would surface as a NullPointerException.
		EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( mo );
		// Throws a NullPointerException if the route finishes without error but sets no result.
		return ((Boolean)arguments.get(STAGE_RESULT_KEY)).booleanValue();
	}

	public boolean isNodeFiltered(String id, String filter) throws GenericEnterpriseException{
		// Any lookup error is rethrown before the node is used, so the node overload never sees an
		// error return.
		ESRtn rtn = getItem(id,false);
		EnterpriseApiExceptionUtils.esReturnToGenericEnterpriseException(rtn);
		TreeNode node = (TreeNode)rtn.getValue();
		return isNodeFiltered(node,filter);
	}

	/**
	 * Enter a node and a filter  if the filter passes return true else check if regex matches
	 * @param node
	 * @param filter
	 * @return
	 * @throws GenericEnterpriseException
	 */
	public boolean isNodeFiltered(TreeNode node, String filter) throws GenericEnterpriseException{

		// A combined filter string holds an LDAP part and a regex part. Only the LDAP part goes to
		// the directory query here.
		String ldapFilter = Filter.getLdapFilter(filter);


		HashMap arguments = new HashMap();
		arguments.put("nodeid", node.getID());
		String rid = node.getRID();
		String tag = ObjectPropertyManagerUtils.typeToTag(node.getType());
		//build the filter
		StringBuffer tempfilter = new StringBuffer();
		// Builds (&<ldapFilter>(<tag>=<rid>)) so the query matches only this node. For example,
		// filter (a=1), tag e and rid X give (&(a=1)(e=X)).
		tempfilter.append("(&");
		tempfilter.append(ldapFilter);
		tempfilter.append("(");
		tempfilter.append(tag);
		tempfilter.append("=");
		tempfilter.append(rid);
		tempfilter.append("))");
		arguments.put( "filter", tempfilter.toString());

		MessageObject mo = new MessageObject( routeManager.getRoute(StageConfig.IS_NODE_FILTERED) );
		mo.setPayload( arguments );
		this.putOnQueue( mo );

		EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( mo );
		// On this route the stage replaces the payload with a Boolean, and auto-unboxing throws if
		// it is null.
		Boolean value = (Boolean) mo.getPayload();
		// The stage answers true when the LDAP part filters the node out; a node that passes it is
		// filtered out when it fails the regex part.
		if(!value){
			//filter it by RegexUtils
			return !regexUtils.doesPassRegexFilter(node, Filter.getRegexFilter(filter));
		}
		else{
			return value;
		}
	}

	/**
	 * Synchronize the object (and its children).
	 * @param objectDN - DN of the object to synchronize, must be unique.
	 * @return the synchronized TreeNode, or null if the object was removed
	 */
	public TreeNode synchronizeObject(String objectDN, UserTokenWrapper userTokenWrapper) throws Exception {
		TreeNode thisNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( objectDN, true, userTokenWrapper);
		return synchronizeObject( thisNode, userTokenWrapper, true );
	}

	/**
	 * Synchronize the single object, without its children.
	 * @param objectDN - DN of the object to synchronize, must be unique.
	 * @return the synchronized TreeNode, or null if the object was removed
	 */
	public TreeNode synchronizeObjectOnly(String objectDN, UserTokenWrapper userTokenWrapper) throws Exception {
		TreeNode thisNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( objectDN, true, userTokenWrapper);
		return synchronizeObject( thisNode, userTokenWrapper, false );
	}

	private TreeNode synchronizeObject( TreeNode objectNode,
										UserTokenWrapper userTokenWrapper,
										boolean withChildren ) throws Exception {
		//save the current tree node for GUI synchronization
		TreeNode thisNodeBeforeUpdate =  new TreeNode( objectNode,
																									 true,
																									 true );
		objectNode.getRoot().setUserTokenWrapper( userTokenWrapper );
		// Types that do not support synchronization are returned unchanged, and no message is
		// sent.
		if ( !ObjectPropertyManagerUtils.isOperationSupported( objectNode.getType(),
																													 Operation.OPERATION_SYNCHRONIZE ) ) {
			return objectNode;
		}

		HashMap arguments = new HashMap();
		arguments.put( "com.pelletra.tree.UserTokenWrapper", userTokenWrapper );
		arguments.put( GenericEnterpriseServerApi.TO_UPODATE_TREE_NODE_KEY, objectNode );
		MessageObject mo = new MessageObject(routeManager.getRoute( objectNode, "SYNCHRONIZE_ROUTE" ));
		mo.setPayload( arguments );
		this.putOnQueue(mo);
		//errors reported by the stage are rethrown; a removed object is flagged in the arguments
		EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( mo );

		// The stage sets REMOVE_OBJECT when the remote object no longer exists. The UI then gets a
		// delete, and the caller gets null.
		if ( arguments.get( REMOVE_OBJECT ) != null ) {
			//the object has been removed
			this.deleteTreeItem( objectNode );
		}
		else {//original object synchronized, update the UI relative to thisNodeBeforeUpdate
			updateUIAfterUpdate( objectNode, thisNodeBeforeUpdate );
		}

		logger.debug("Finished synchronizing "+objectNode.getID());

		if (arguments.get( REMOVE_OBJECT ) != null)
			return null;

		// Cascading types are synchronized together with their children by the stage itself, so
		// children are walked here only for non-cascading types.
		if ( withChildren && !ObjectPropertyManagerUtils.isCascading(objectNode.getType(),Operation.OPERATION_SYNCHRONIZE)) {
			//if the sync is cascading (object&children), these seperate calls are not needed to sync the children
			this.synchronizeChildren( objectNode, userTokenWrapper );
			// After the existing children are synchronized, remote children that have not been
			// imported yet are brought in.
			this.importSubTypes( objectNode, userTokenWrapper );
			return objectNode;
		}

		return objectNode;
	}

	private void synchronizeChildren( TreeNode rootNode,
																		 UserTokenWrapper userTokenWrapper) throws Exception {
		Collection children = rootNode.getChildren();
		Iterator iter = children.iterator();
		while ( iter.hasNext() ) {
			TreeNode child = (TreeNode) iter.next();
			//make sure we have permisions to do this operation on the
			//child before we try
			boolean allowed = userTokenWrapper.getAuthorizationManager()
																		 .isOperationAllowed( child.getID(), Operation.OPERATION_VIEW );
			if ( allowed ) {
				// Recursion goes through the per-node overload, so each child follows the same
				// remove, cascade and import rules.
				this.synchronizeObject( child, userTokenWrapper, true );
			}
		}
	}

	/**
	 * Returns a Map of <TYPE, INSTANCES> whereas the TreeNode instances do not exist in the ES Tree
	 * and can be imported.
	 * @param parentId
	 * @param userTokenWrapper
	 * @return
	 * @throws Exception
	 */
	public Map getObjectImportList(String parentId, UserTokenWrapper userTokenWrapper) throws Exception {
		TreeNode parentNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( parentId, false, userTokenWrapper );

		// A parent that cannot synchronize has nothing to import, and an empty map is returned.
		if ( !ObjectPropertyManagerUtils.isOperationSupported( parentNode.getType(),
																													 Operation.OPERATION_SYNCHRONIZE ) ) {
			return new HashMap();
		}

		HashMap resultMap = new HashMap();

		// Every type that supports synchronization is assumed to carry a Synchronizable data
		// object. Otherwise the cast fails.
		Synchronizable synchronizableObj = (Synchronizable) parentNode.getDataObject();
		String[] subTypes = synchronizableObj.getImportableChildrenTypes();

		for ( int i = 0; i < subTypes.length; i++ ) {
			// One stage round trip per importable child type. The map holds each type's identifier
			// array, which may be null if the stage sets none.
			Object[] identifiers = getImportListForType( parentNode, subTypes[ i ], userTokenWrapper );
			resultMap.put( subTypes[ i ], identifiers );
		}

		return resultMap;
	}

	private Object[] getImportListForType( TreeNode parentNode,
																			   String objectType,
																			   UserTokenWrapper userTokenWrapper) throws Exception {

		//we're building an empty tree node, used as basis for this view, empty object and reference to dest object
		TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode( objectType );
		parentNode.getRoot().setUserTokenWrapper( userTokenWrapper );
		newNode.getRoot().setUserTokenWrapper( userTokenWrapper );

		HashMap arguments = new HashMap();
		arguments.put( "com.pelletra.tree.UserTokenWrapper", userTokenWrapper );
		arguments.put( EMPTY_TREE_NODE_KEY, newNode );
		arguments.put( DEST_TREE_NODE_KEY, parentNode );

		MessageObject mo = new MessageObject(routeManager.getRoute( parentNode, "GET_IMPORT_LIST_ROUTE" ));
		mo.setPayload( arguments );
		this.putOnQueue(mo);

		EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( mo );
		// The stages report the remote identifiers and the objects of the type in the directory; the
		// type leaves out the identifiers already in the tree.
		Object[] identifiers = (Object[]) arguments.get( REMOTE_OBJECT_IDENTIFIER_KEY );
		return ( (Synchronizable) newNode.getDataObject() ).filterObjects( identifiers,
				(TreeNode[]) arguments.get( OBJECTS_IN_DIRECTORY_SERVICES_KEY ) );
	}

	/**
	 * Gets all views that filter by given categories
	 */
	public ESRtn getViewsThatFilterByCategories( UserTokenWrapper userTokenWrapper, String[] categories ) {
		//get all filters that match given categories
		String filter = DirectoryServicesFilterUtils.wrapWithCustomerFilter("(f=*)", new Integer(userTokenWrapper.getCustomerID()).toString());
		String allCategoriesFilter = "";
		for ( int i = 0; i < categories.length; i++ ) {
			// The leading * makes each category match as a suffix of objcategory, for example
			// (objcategory=*Region). The category clauses are ORed together, then ANDed with the
			// base filter.
			StringBuffer catFilter  = new StringBuffer( "(" ).append( "objcategory" ).append( "=" ).append( "*" ).append( categories[ i ] ).append( ")" );
			allCategoriesFilter = DirectoryServicesFilterUtils.addOrFilterToFilter( allCategoriesFilter, catFilter.toString() );
		}
		filter = DirectoryServicesFilterUtils.addAndFilterToFilter(filter, allCategoriesFilter);
		// Regex filtering is turned off because the filter built here is pure LDAP.
		return getSubTree( getRootId(), filter, false );
	}

	/**
	 * Imports a remote object of the given type under the given parent, including its importable sub types.
	 * @param parentId
	 * @param objectType
	 * @param remoteRepositoryIdentifier
	 * @param userTokenWrapper
	 * @return the imported node
	 */
	public TreeNode importObject( String parentId,
																 String objectType,
																 Object remoteRepositoryIdentifier,
																 UserTokenWrapper userTokenWrapper) throws Exception {

		TreeNode parentNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( parentId, false, userTokenWrapper );
		//we're building an empty tree node, used as basis for this view, empty object and reference to dest object
		TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode( objectType );
		parentNode.getRoot().setUserTokenWrapper( userTokenWrapper );
		newNode.getRoot().setUserTokenWrapper( userTokenWrapper );

		HashMap arguments = new HashMap();
		arguments.put( "com.pelletra.tree.UserTokenWrapper", userTokenWrapper );
		arguments.put( EMPTY_TREE_NODE_KEY, newNode );
		arguments.put( DEST_TREE_NODE_KEY, parentNode );
		arguments.put( REMOTE_OBJECT_IDENTIFIER_KEY, remoteRepositoryIdentifier );

		MessageObject mo = new MessageObject(routeManager.getRoute( newNode, "IMPORT_ROUTE" ));
		mo.setPayload( arguments );
		this.putOnQueue(mo);

		EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( mo );
		// The stage returns a dummy parent whose first child is the imported node. The dummy
		// parent is what the UI add event is built from.
		TreeNode dummyParentOfImportedNode = (TreeNode) arguments.get( STAGE_RESULT_KEY );
		TreeNode importedNode = dummyParentOfImportedNode.getIthChild( 0 );

		this.updateUIAfterCreate( dummyParentOfImportedNode );
		// Cascading types import their subtree inside the stage. Recursing here as well would
		// import twice, and for self-nesting types it would not stop.
		if ( !ObjectPropertyManagerUtils.isCascading( newNode.getType(), Operation.OPERATION_SYNCHRONIZE ) ) {
			//avoid recursive types
			importSubTypes( importedNode, userTokenWrapper );
		}

		return importedNode;
	}

	private void importSubTypes( TreeNode importedNode,
																UserTokenWrapper wrapper) throws Exception {
		// The import list leaves out identifiers already in the tree. Each importObject call below
		// also recurses into its own subtypes.
		Map identifiersMap = getObjectImportList( importedNode.getID(), wrapper );
		String[] importableTypes = ( (Synchronizable) importedNode.getDataObject() ).getImportableChildrenTypes();
		for ( int i = 0; i < importableTypes.length; i++ ) {
			// Only types that produced an entry in the map are imported. A null identifier array
			// would throw at identifiers.length.
			if ( identifiersMap.containsKey( importableTypes[ i ] ) ) {
				Object[] identifiers = (Object[]) identifiersMap.get( importableTypes[ i ] );
				for ( int j = 0; j < identifiers.length; j++ ) {
					TreeNode importedChild = this.importObject( importedNode.getID(),
																											importableTypes[ i ],
																											identifiers[ j ],
																											wrapper );
					importedNode.addWithoutClone( importedChild );
				}
			}
		}
	}
	/**
	 * Get the object that matches the id.
	 * @param id				Global Object ID
	 * @param withChildren 	Some clients just need to browse the tree and no need to fill all details about the children
	 */
	public TreeNode getObject(String id,boolean withChildren,UserTokenWrapper userToken) throws GenericEnterpriseException{
		// With children, two levels are loaded (the node and its direct children). Without them,
		// level 0 loads only the node and its ancestors.
		return getObject(id, withChildren?LEVEL_CURRENT_PLUS_NEXT_LEVEL:new Integer(0), userToken);
	}

	/**
	 * Get the object and its children, with <b>  level </b> that matches the id.
	 * @param id				Global Object ID
	 * @param level				0 = none, 1 = current, 2 = current + next level, etc...
	 */
	public TreeNode getObject(String id, Integer level, UserTokenWrapper userToken) throws GenericEnterpriseException{
		String filter=null;
		if (userToken!=null){
				int customerId = userToken.getCustomerID();
				// A customer id of -1 means no customer restriction, so the filter is null.
				filter = customerId != -1 ? DirectoryServicesFilterUtils.getCustomersFilter(String.valueOf( customerId )) : null;
		}
		return getTreeNodeFromId(id,level,filter);
	}



	/**
	 * Hook for adding a generic configuration object; does nothing here and returns null.
	 */
	public String addGenericConfigObject(TreeNode node, String name, String parentId, Map properties) throws Exception {
		return null;
	}

	/**
	 * Hook for updating a generic configuration object; does nothing here.
	 * @param node holds the generic configuration node and its properties
	 */
	public void updateGenericConfigObject(TreeNode node) throws Exception {
	}

	/**
	 * Hook for deleting a generic configuration object; does nothing here.
	 * @param treeNode Node to delete
	 */
	public void deleteGenericConfigObject(TreeNode treeNode) throws Exception {
	}

	/**
	 * Create an object of the given type under the given parent.
	 * @param parentId Parent object id
	 * @param objectType type of the object to create
	 * @param properties properties of the object to create
	 */
	public TreeNode createObject( String parentId, String objectType, Map properties, Map categories, UserTokenWrapper authorizationTokenWrapper ) throws GenericEnterpriseException{

		TreeNode newNode = null;
		TreeNode dummyParentNode = null;
		// Categories are created directly in the directory, with no stage route. Every other type
		// goes through the generic add route.
		if ("SSObjCategory".equals(objectType) ){

			String name = (String) properties.get("pname");
			String description = (String) properties.get("pdescription");

			// Builds the category DN, "<tag>=<name>,<categories root>", and refuses to create a
			// category that already exists.
			String categoryNodeId = new StringBuffer()
																					.append(ObjectPropertyManagerUtils.typeToTag("SSObjCategory"))
																					.append("=")
																					.append(name)
																					.append(",")
																					.append(getCategoriesRootId().getValue()).toString();
			TreeNode nodeExists = (TreeNode)this.getItem(categoryNodeId,false).getValue();
			if (nodeExists != null){
				throw new GenericEnterpriseException("","CATEGORY_ALREADY_EXISTS");
			}

			String[] valueNames = null;
			String[] valueDescriptions = null;
			Object oValueNames = properties.get("pvaluename");
			Object oValueDescriptions = properties.get("pvaluedescription");
			// Form input can hold one value as a String or several as a String[]. The description
			// entries must match the names one to one, or indexing fails.
			if (oValueNames instanceof String){
				valueNames = new String[]{(String)oValueNames};
				valueDescriptions = new String[]{(String)oValueDescriptions};
			}else if(oValueNames instanceof String[]){
				valueNames = (String[])oValueNames;
				valueDescriptions = (String[])oValueDescriptions;
			}

			HashMap values = null;
			if (valueNames == null)
				values = new HashMap();
			else{
				values= new HashMap(valueNames.length);
				for (int i=0; i<valueNames.length; i++){
					// A repeated value name in the same request is rejected before anything is
					// written.
					if (values.containsKey(valueNames[i]))
						throw new GenericEnterpriseException("","CATEGORY_VALUE_DUPLICATED");
					else
						values.put(valueNames[i], valueDescriptions[i]);
				}
			}

			ESRtn rtn =	addCategory(name,
									  description,
									  values,
									  authorizationTokenWrapper);
			// If addCategory reports an error, newNode stays null and no exception is thrown. The
			// method then returns null.
			if (rtn.isOkay()){
				dummyParentNode = new TreeNode( "SSObjCategories" );
				dummyParentNode.setID((String)this.getCategoriesRootId().getValue());
				newNode = (TreeNode) rtn.getValue();
				dummyParentNode.addWithoutClone(newNode);
			}
		}
		else{

			TreeNode affectedNodes[] = new TreeNode[2];
			HashMap arguments = new HashMap();
			GenericEnterpriseException exceptionRtn = internalAddObject(authorizationTokenWrapper, parentId, objectType,
                    properties, categories, affectedNodes, arguments);
			if (exceptionRtn!= null){
				throw exceptionRtn;
			}

			dummyParentNode = affectedNodes[0];
			newNode = affectedNodes[1];
		}
		// The UI is updated only when an ADD route exists for the node and the configured
		// condition allows it.
		if(this.shouldUpdateTree("ADD_ROUTE", newNode)){
			this.updateUIAfterCreate( dummyParentNode );
		}

		return newNode;
	}

    protected GenericEnterpriseException internalAddObject( UserTokenWrapper authorizationTokenWrapper,
                                                           String parentId, String objectType, Map properties,
                                                           Map categories, TreeNode[] affectedNodes,
                                                           HashMap arguments) {
        // The token is optional here. Without one, the stage receives no user identity.
        if (authorizationTokenWrapper != null ){
            arguments.put("com.pelletra.tree.UserTokenWrapper", authorizationTokenWrapper);
        }
        populateArgumentsMapForAdd(arguments, parentId, objectType, properties, categories);

		MessageObject mo = new MessageObject( routeManager.getRoute(StageConfig.ADD_EW) );
		mo.setPayload( arguments );
		this.putOnQueue( mo );
		GenericEnterpriseException exceptionRtn = EnterpriseApiExceptionUtils.returnGenericEnterpriseExceptionFromMessage( mo );

		// The nodes are filled in only on success and when the caller provided an array to fill.
		if(exceptionRtn == null && affectedNodes != null){
		    //the stage returns a dummy parent whose first child is the new node
		    affectedNodes[0] = (TreeNode) arguments.get( STAGE_RESULT_KEY );
		    affectedNodes[1] = affectedNodes[0].getIthChild( 0 );
		}
        return exceptionRtn;
    }

    protected void populateArgumentsMapForAdd( HashMap arguments, String parentId, String objectType, Map properties,
                                               Map categories ) {
	   arguments.put(DEST_TREE_NODE_KEY, parentId);
	   arguments.put(NEW_TREE_NODE_KEY, objectType);
	   arguments.put(PROPERTIES, properties);
	   arguments.put(CATEGORIES, categories);
	   // every property of a new object is a changed one, for the objects that read their names as on update
	   if (properties != null) {
		   properties.put(EnterpriseObject.UPDATED_PROPERTIES, new HashSet(properties.keySet()));
	   }
	   // the CMDB elements the add form relates the new object to, for the cmdb_services stage
	   Object cmdbElementsIds = properties == null ? null : properties.get(CMDB_ELEMENTS_IDS);
	   if (cmdbElementsIds != null) {
		   HashMap cmdbProperties = new HashMap();
		   cmdbProperties.put(CMDB_ELEMENTS_IDS, cmdbElementsIds instanceof String
				   ? new String[] { (String) cmdbElementsIds } : cmdbElementsIds);
		   arguments.put(CMDB_PROPERTIES, cmdbProperties);
	   }
    }


    /**
	 * Checks whether the operation on the given object is licensed; throws if it is not.
	 * @param selectedItem id of the object
	 * @param op operation to check
	 * @param objectType type the operation applies to
	 */
	public void isOperationLicensed( String selectedItem,
																	  UserTokenWrapper authorizationTokenWrapper,
																	  Operation op,
																	  String objectType ) throws GenericEnterpriseException{

		try {
			TreeNode toUpdateNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( selectedItem, false, authorizationTokenWrapper );
			toUpdateNode.getRoot().setUserTokenWrapper( authorizationTokenWrapper );
			EnterpriseObject eObject = (EnterpriseObject) toUpdateNode.getDataObject();
			eObject.isOperationLicensed( op, objectType );
		}
		catch( BaseEnterpriseException ex ) {
			throw new GenericEnterpriseException( ex );
		}
	}


	/**
	 * Enables or disables the given object
	 * @param selectedItem id of the object to enable or disable
	 * @param enable <> true if object should be enabled, <> false otherwise
	 */
	public void enableDisableObject(String selectedItem, UserTokenWrapper authorizationTokenWrapper, boolean enable ) throws GenericEnterpriseException{

		TreeNode toUpdateNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( selectedItem, false, authorizationTokenWrapper );
		HashMap arguments = new HashMap();
		arguments.put( "com.pelletra.tree.UserTokenWrapper", authorizationTokenWrapper );
		arguments.put( TO_UPODATE_TREE_NODE_KEY, toUpdateNode );
		arguments.put( PROPERTIES, new HashMap() );
		arguments.put( ENABLE,  new Boolean( enable ) );

		MessageObject mo = new MessageObject(routeManager.getRoute( toUpdateNode, "ENABLE_DISABLE_ROUTE" ));
		mo.setPayload(arguments);
		this.putOnQueue(mo);
		//errors reported by the stage are rethrown
		EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( mo );
		return;
	}

    /**
     * Returns an array of Objects. Each index in the array could have one of two possible values -
     * if the relevant enabling/disabling operation succeeded, an update UI oriented
     * TreeNode object. Otherwise, an GenericEnterpriseException object is returned.
     * @param selectedNodeIds
     */
    public Object[] bulkEnableDisableObjects( String[] selectedNodeIds, boolean enable, UserTokenWrapper userWrapper ) throws Exception {
        //some trivial validation of public API
        assert selectedNodeIds != null && userWrapper != null;
        // This compares the array length with itself, so it is always true and checks nothing.
        assert selectedNodeIds.length == selectedNodeIds.length ;

        Object[] result = new Object[selectedNodeIds.length];

        for ( int i = 0; i < selectedNodeIds.length; i++ ) {
            TreeNode toUpdateNode =
                EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( selectedNodeIds[i], false, userWrapper );

            HashMap arguments = new HashMap();
            arguments.put( "com.pelletra.tree.UserTokenWrapper", userWrapper );
            arguments.put( TO_UPODATE_TREE_NODE_KEY, toUpdateNode );
            arguments.put( GenericEnterpriseServerApi.ENABLE,  new Boolean( enable ) );
            arguments.put( GenericEnterpriseServerApi.PROPERTIES, new HashMap() ); 
            //disable / enable passes an empty set of properties

            MessageObject mo = new MessageObject( routeManager.getRoute(
                toUpdateNode, "ENABLE_DISABLE_ROUTE" ) );
            mo.setPayload( arguments );
            this.putOnQueue( mo );
            // The stage may replace the payload map, so the result is read from the message, not
            // from the local map.
            arguments = (HashMap) mo.getPayload();
            TreeNode nodeBeforeUpdate = (TreeNode) arguments.get (TO_UPODATE_TREE_NODE_KEY );

            // Each entry becomes the stage's exception or, on success, the updated node. One
            // failure does not stop the rest of the batch.
            if ((result[i] = EnterpriseApiExceptionUtils.returnGenericEnterpriseExceptionFromMessage( mo )) == null) {
                result[i] = nodeBeforeUpdate;
            }
            else {
                logger.error( "Error in updating to object " + selectedNodeIds[i], ((GenericEnterpriseException) result[i]) );
            }
        }

        return result;
    }

    /**
     * Will perform the process of new object creation in bulk. If some creations fail, it can be "reflected"
     * in the returned response array.
     * Each index in the returned array is either the new object - returned by a successful create operation,
     * or an exception, which represents the error that might have occurred during the create process.
     */
    public Object[] bulkCreateObject( String[] parentsIds,
                                      String[] types,
                                      HashMap[] properties,
                                      HashMap categories,
                                      UserTokenWrapper userWrapper ) {

        assert parentsIds != null
            && types != null
            && properties != null
            && categories != null
            && userWrapper != null;

        // The three arrays are parallel. Index i of each describes one create.
        assert parentsIds.length == types.length && types.length == properties.length;

        Object[] result = new Object[parentsIds.length];

        for ( int i = 0; i < parentsIds.length; i++) {

            TreeNode affectedNodes[] = new TreeNode[2];
            HashMap arguments = new HashMap();
            GenericEnterpriseException exceptionRtn =
               internalAddObject(userWrapper, parentsIds[i], types[i], properties[i], categories, affectedNodes, arguments);
            // Errors are stored for each index, not thrown, so the other creates in the batch
            // still run.
            handleBulkCreateResults( exceptionRtn, result, i, arguments );
        }

        return result;
    }

    protected void handleBulkCreateResults( GenericEnterpriseException ex, Object[] result, int i, HashMap arguments ) {
        if ( ex != null) {
            result[i] = ex;
            return;
        }
        /* ---------------------------------------------------
         *  Reaching this point implies the object was
         *  successfully added - notify event subscribers
         *  ---------------------------------------------------
         */
        TreeNode dummyNode = (TreeNode) arguments.get(STAGE_RESULT_KEY);
        TreeNode newNode = dummyNode.getIthChild( 0 );
        if( this.shouldUpdateTree("ADD_ROUTE", newNode)){
            this.updateUIAfterCreate( dummyNode );
        }
        result[i] = newNode;
    }

    public Object[] bulkCreateObject( String parentId,
            						  String type,
            						  HashMap[] properties,
            						  HashMap categories,
            						  UserTokenWrapper userWrapper ) throws IllegalPropertyValueException,
                			  RemoteRepositoryException,
                	          EnterpriseObjectException,
                	          DirectoryServicesException,
                	          FreshwaterException {
        // Expands a single parent and type into parallel arrays with one entry per properties map.
        // Zero maps give an empty result.
        String[] parentIds = new String[properties.length];
        for ( int i = 0; i < parentIds.length; i++ ) {
            parentIds[i] = parentId;
        }

        String[] childrenTypes = new String[properties.length];
        for ( int i = 0; i < parentIds.length; i++ ) {
            childrenTypes[i] = type;
        }
        return this.bulkCreateObject(
            parentIds, childrenTypes, properties, categories, userWrapper );
    }

    /**
	 * Delete an object.
	 * @param objectId id of object to delete.
	 */
	public void deleteObject( String objectId, UserTokenWrapper authorizationTokenWrapper ) throws GenericEnterpriseException{
		GenericEnterpriseException exceptionRtn = internalDeleteObject(objectId, authorizationTokenWrapper);
		if (exceptionRtn != null){
			throw exceptionRtn;
		}
	}

    /**
     * Returns an array of response objects. A response object can either hold a GenericEnterpriseException
     * in the case an error has occurred, or null in the case the deletion succeeded.
     *
     */
    public Object[] bulkDeleteObject( String[] selectedContexts, UserTokenWrapper authorizationTokenWrapper ) {

        assert selectedContexts != null;
        assert authorizationTokenWrapper != null;

        Object[] result = new Object[selectedContexts.length];

        for ( int i = 0; i < selectedContexts.length; i++ ) {
            // A null entry means the delete succeeded. Deletes run one after another on the
            // calling thread.
            GenericEnterpriseException exceptionRtn = internalDeleteObject(selectedContexts[i], authorizationTokenWrapper);
            result[i] = exceptionRtn;
        }

        return result;
    }

    protected GenericEnterpriseException internalDeleteObject( String id, UserTokenWrapper authorizationTokenWrapper ) {
        HashMap arguments = new HashMap();
        populateArgumentsMapForDelete(arguments, id, authorizationTokenWrapper);

        MessageObject mo = new MessageObject( routeManager.getRoute(StageConfig.DELETE_EW) );
        mo.setPayload( arguments );
        this.putOnQueue( mo );
        return EnterpriseApiExceptionUtils.returnGenericEnterpriseExceptionFromMessage( mo );
    }

    protected void populateArgumentsMapForDelete( HashMap arguments, String id, UserTokenWrapper authorizationTokenWrapper ) {
        arguments.put( TO_DELETE_TREE_NODE_KEY, id );
        arguments.put( "com.pelletra.tree.UserTokenWrapper", authorizationTokenWrapper );
    }

    public TreeNode updateObject( String selectedNodeId,
                                 Map properties,
                                 HashMap categories,
                                 UserTokenWrapper authorizationTokenWrapper ) throws GenericEnterpriseException{
        TreeNode nodeAfterUpdate;
    	// Category updates are handled as a delete followed by a re-add through updateCategory,
    	// not through the update route.
    	if ("SSObjCategory".equals(properties.get("pclass"))){

    		String name = (String) properties.get("pname");
    		String description = (String) properties.get("pdescription");

			String categoryNodeId = new StringBuffer()
							.append(ObjectPropertyManagerUtils.typeToTag("SSObjCategory"))
							.append("=")
							.append(name)
							.append(",")
							.append((String)getCategoriesRootId().getValue()).toString();
			// The duplicate check is skipped when the name is unchanged, because the category's
			// own DN would otherwise count as a duplicate.
			if( !categoryNodeId.equals(selectedNodeId)){
				TreeNode nodeExists = (TreeNode)this.getItem(categoryNodeId,false).getValue();
				if (nodeExists != null){
					throw new GenericEnterpriseException("","CATEGORY_ALREADY_EXISTS");
				}
			}

			String[] valueNames = null;
			String[] valueDescriptions = null;
			Object oValueNames = properties.get("pvaluename");
			Object oValueDescriptions = properties.get("pvaluedescription");
			if (oValueNames instanceof String){
				valueNames = new String[]{(String)oValueNames};
				valueDescriptions = new String[]{(String)oValueDescriptions};
			}else if(oValueNames instanceof String[]){
				valueNames = (String[])oValueNames;
				valueDescriptions = (String[])oValueDescriptions;
			}

			HashMap values = null;
			if (valueNames == null)
				values = new HashMap();
			else{
				values = new HashMap(valueNames.length);
				for (int i=0; i<valueNames.length; i++){
					if (values.containsKey(valueNames[i]))
						throw new GenericEnterpriseException("","CATEGORY_VALUE_DUPLICATED");
					else
						values.put(valueNames[i], valueDescriptions[i]);
				}
			}
			TreeNode nodeBeforeUpdate = (TreeNode) this.getItem(selectedNodeId,false).getValue();
			nodeAfterUpdate = (TreeNode)updateCategory( selectedNodeId,
														name,
														description,
														values,
                                                        authorizationTokenWrapper).getValue();
    	} else {

	        HashMap arguments = new HashMap();
	        populateArgumentsMapForUpdate(arguments, selectedNodeId, properties, categories, authorizationTokenWrapper, null);

	        // A missing "variants" entry passes null to StringSet. The null test below only helps
	        // if StringSet allows that.
	        StringSet variants = new StringSet( (String[]) properties.get("variants") );
	        if ( variants == null || variants.size() == 0 ) {
	            //we want to know what attributes to update
	            TreeNode updatedNode = getItemWithAncestors(selectedNodeId);
	            variants = VariantsManager.getInstance().getVariants( updatedNode, Operation.OPERATION_UPDATE,
	                                                                    authorizationTokenWrapper );
	            properties.put( "variants", variants.toStringArray() );
	        }

	        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.UPDATE_EW));
	        mo.setPayload( arguments );
	        MessageObject rtnmo = this.putOnQueue( mo );
	        // Errors are rethrown before the before/after nodes are read, so the UI diff runs only
	        // after a successful update.
	        EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException(rtnmo);
	        nodeAfterUpdate = (TreeNode) arguments.get(STAGE_RESULT_KEY);
	        TreeNode nodeBeforeUpdate = (TreeNode) arguments.get(TO_UPODATE_TREE_NODE_BEFORE_UPDATE);
	        updateUIAfterUpdate(nodeAfterUpdate, nodeBeforeUpdate);
    	}
        return nodeAfterUpdate;
    }

    /**
     * Will update a set of given tree nodes
     * to have the property values given by the matching properties HashMap.
     */
    public Object[] bulkUpdateObject( String[] selectedNodeIds,
                                      HashMap[] properties,
                                      HashMap categories,
                                      String[] propertiesToUpdate,
                                      UserTokenWrapper userWrapper ) {

        assert selectedNodeIds != null
            && properties != null
            && categories != null
            && userWrapper != null;

        assert selectedNodeIds.length == properties.length;

        // ---------------------------------------------------
        //  MessageSynchronizer object is used in order to
        //  allow the simulteneous (asyhchronous) invocation of
        //  several MessageObjects and to wait for all of them.
        //  ---------------------------------------------------
        MessageSynchronizer synchronizer = new MessageSynchronizer();
        for ( int i = 0; i < selectedNodeIds.length; i++ ) {

        	HashMap arguments = new HashMap();
            populateArgumentsMapForUpdate(arguments, selectedNodeIds[i],
                                          properties[i], categories, userWrapper, propertiesToUpdate);

            MessageObject mo = new MessageObject(
                routeManager.getRoute(StageConfig.UPDATE_EW) );
            mo.setPayload( arguments );
            synchronizer.addMessage( mo );
        }

        List messagesList = synchronizer.getMessages();
        for ( int i = 0; i < messagesList.size(); i++ ) {
            MessageObject mo = (MessageObject) messagesList.get(i);
            this.putOnQueueAsynch( mo );
        }

        synchronizer.waitToMessages();

        Object[] result = new Object[selectedNodeIds.length];
        for ( int i = 0; i < result.length; i++ ) {
            MessageObject mo = (MessageObject) messagesList.get( i );
            GenericEnterpriseException exp =
                EnterpriseApiExceptionUtils.returnGenericEnterpriseExceptionFromMessage( mo );

            if ( exp != null ) {
                result[i] = exp;
                logger.error( "Error in updating to object " + selectedNodeIds[i], exp );
            }
            else {

                HashMap arguments = (HashMap) mo.getPayload();
                TreeNode updatedNode = (TreeNode) arguments.get( STAGE_RESULT_KEY );
                TreeNode nodeBeforeUpdate = (TreeNode) arguments.get( TO_UPODATE_TREE_NODE_BEFORE_UPDATE );

                // A failure to produce UI events is recorded for that index only. The update
                // itself has already been saved.
                try {
                    this.updateUIAfterUpdate( updatedNode, nodeBeforeUpdate );
                }
                catch( Exception e ) {
                    result[i] = e;
                    logger.error(
                        "Error in creating UI events " + selectedNodeIds[i], e );
                    continue;
                }

                result[i] = updatedNode;
            }
        }
        return result;
    }

    protected void populateArgumentsMapForUpdate( HashMap arguments, String id, Map properties, HashMap categories,
                                                  UserTokenWrapper userWrapper, String[] propertiesToUpdate ) {

       arguments.put( TO_UPODATE_TREE_NODE_KEY, id );
       arguments.put( PROPERTIES, properties );
       arguments.put( CATEGORIES, categories );
       arguments.put( "com.pelletra.tree.UserTokenWrapper", userWrapper );
       // The same propertiesToUpdate set is used for every item, and a null array becomes whatever
       // StringSet builds from null.
       arguments.put( PROPERTIES_TO_UPDATE, new StringSet(propertiesToUpdate) );
       // The objects read the names of the changed properties from the properties they are handed:
       // those the caller names, else every property it hands (a form's edit).
       properties.put( EnterpriseObject.UPDATED_PROPERTIES,
                       propertiesToUpdate != null ? arguments.get( PROPERTIES_TO_UPDATE ) : new HashSet( properties.keySet() ) );
    }

    /**
     * Convenience method that updates every given node with a copy of the same set of properties.
     * @param selectedNodeIds
     * @param properties
     * @param categories
     * @param userWrapper
     * @return
     */
    public Object[] bulkUpdateObject( String[] selectedNodeIds, HashMap properties, HashMap categories,
                                      String[] propertiesToUpdate, UserTokenWrapper userWrapper ) {
        assert selectedNodeIds != null && properties != null
               && categories != null && userWrapper != null;
        HashMap[] maps = new HashMap[selectedNodeIds.length];
        for ( int i = 0; i < selectedNodeIds.length; i++ ) {
            // Each node gets a shallow copy of the map so the stage can change one item's map
            // without affecting the others. The values themselves are still shared.
            maps[i] = (HashMap) properties.clone();
        }
        return bulkUpdateObject(selectedNodeIds, maps, categories, propertiesToUpdate, userWrapper);
    }

    /**
     * Copy an object into the destination context.
     * @param srcctx Source context of the object to copy
     * @param destctx Destination context that object is copied to
     * @param authorizationTokenWrapper
     */
    public TreeNode copyObject( String srcctx, String destctx, UserTokenWrapper authorizationTokenWrapper ) throws Exception {

        TreeNode coreSrcNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( srcctx, true, authorizationTokenWrapper );

        //Src and dest object can be the same.
        TreeNode coreDestNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( destctx, true, authorizationTokenWrapper );

        // Refuses to paste a node into itself or into one of its descendants, since that would
        // make a cycle.
        if ( coreDestNode.findAncestorByID( coreSrcNode.getID() ) != null ) {
            logger.debug( "User trying to copy an object " + coreSrcNode.getName() + " into one of it's offsprings "
                          + coreDestNode.getName() );
            throw new GenericEnterpriseException( "SELF_COPY_ERROR" );
        }
        HashMap arguments = new HashMap();
        arguments.put( SRC_TREE_NODE_KEY, coreSrcNode );
        arguments.put( DEST_TREE_NODE_KEY, coreDestNode );
        arguments.put( "com.pelletra.tree.UserTokenWrapper", authorizationTokenWrapper );

        MessageObject mo = new MessageObject( routeManager.getRoute(StageConfig.COPY_EW) );
        mo.setPayload( arguments );
        this.putOnQueue( mo );
        EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( mo );

        TreeNode dummyNode = (TreeNode) arguments.get( STAGE_RESULT_KEY );
        TreeNode newNode = dummyNode.getIthChild( 0 ); //Get the first child of new tree and
        //send the actual new node to UI in event
        if(this.shouldUpdateTree("COPY_ROUTE", newNode)){
        	this.updateUIAfterCreate( dummyNode );
        }
        return newNode;
    }

    /**
     * Cut an object and paste it into the destination context.
     * @param srcctx Source context of the object to cut
     * @param destctx Destination context that object is cut to
     * @param authorizationTokenWrapper
     */
    public TreeNode cutObject( String srcctx, String destctx, UserTokenWrapper authorizationTokenWrapper ) throws Exception {

        TreeNode coreSrcNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( srcctx, true, authorizationTokenWrapper );

        //Src and dest object can be the same.
        TreeNode coreDestNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId( destctx, true, authorizationTokenWrapper );

        if ( coreDestNode.findAncestorByID( coreSrcNode.getID() ) != null ) {
            logger.debug( "User trying to copy an object " + coreSrcNode.getName() + " into one of it's offsprings "
                          + coreDestNode.getName() );
            throw new GenericEnterpriseException( "SELF_COPY_ERROR" );
        }

        HashMap arguments = new HashMap();
        arguments.put( SRC_TREE_NODE_KEY, coreSrcNode );
        arguments.put( DEST_TREE_NODE_KEY, coreDestNode );
        arguments.put( "com.pelletra.tree.UserTokenWrapper", authorizationTokenWrapper );

        MessageObject mo = new MessageObject( routeManager.getRoute(StageConfig.CUT_EW) );
        mo.setPayload( arguments );
        this.putOnQueue( mo );

        EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( mo );
        TreeNode dummyNode = (TreeNode) arguments.get( STAGE_RESULT_KEY );
        // Unlike copy, cut always sends the UI add, without checking shouldUpdateTree.
        this.updateUIAfterCreate( dummyNode );
        return dummyNode.getIthChild( 0 ); //Send the actual new node to UI in event
    }

    /**
	 * Creates events for updating the UI after an update operation to the previously updated item.
	 */
	public void updateUIforUpdatedItem( TreeNode newNode, TreeNode previousNode ) throws GenericEnterpriseException {
		updateUIAfterUpdate( newNode, previousNode );
	}

	/**
	 * Creates events for updating the UI after an add operation.
	 */
	public void updateUIforCreatedItem( TreeNode newNode ) throws GenericEnterpriseException {
		updateUIAfterCreate( newNode );
	}

	private void updateUIAfterUpdate( TreeNode nodeAfterUpdate,
																	   TreeNode nodeBeforeUpdate) throws GenericEnterpriseException {

		// The diff runs on a clone with its ancestor hierarchy, so removing unviewable children
		// for the UI never changes the caller's nodeAfterUpdate.
		TreeNode duplicationNodeAfterUpdate = TreeNodeUtil.cloneWithAncestorsHierarchy(nodeAfterUpdate);
		removeUnpresentableTreeNodes( duplicationNodeAfterUpdate );

		try {


			// Maps each comparison result to a UI event: a removed node becomes a delete, an added
			// node becomes an add under a copy of its parent, and an existing node becomes a move,
			// an update or nothing.
			class UITreeEventVisitor implements TreeNodeTraverserVisitor{

				public void processTraverserEvent( TraverserEvent event ) throws Exception {
					ComparisonTraverserEvent compareEvent = (ComparisonTraverserEvent) event;
					TreeNode node = event.getTreeNode();

					if ( compareEvent.getId().equals("node_removed") ){
						GenericEnterpriseServerApi.this.deleteTreeItem( node );
					}else if ( compareEvent.getId().equals("node_added") ){
						TreeNode parentTreeNode = node.getParent();
						// The copy of the parent is made without its children, so the add event
						// carries only the new node under its parent's id.
						TreeNode dummyParentNode = new TreeNode( parentTreeNode, false, false );
						dummyParentNode.addWithoutClone( node );
						GenericEnterpriseServerApi.this.addTreeItem( dummyParentNode, dummyParentNode.getID() );
					}
					else if ( compareEvent.getId().equals("node_exists") ){
						TreeNode nodeBeforeUpdate = compareEvent.getOldTreeNode();
						//we first need to see if the node is a 'pure' rename, or
						//if it has also been moved. This method does not support
						//their coexistence
						if ( !nodeBeforeUpdate.getID().equals(node.getID())){
							//either the node has been moved or both moved and renamed:
							TreeNode stub = new TreeNode("");
							//get the the id of the new parent to restore into the right position
							String parentId = node.getParent().getID();
							stub.addWithoutClone( node );
							GenericEnterpriseServerApi.this.addTreeItem( stub, parentId );
							GenericEnterpriseServerApi.this.deleteTreeItem( nodeBeforeUpdate );
						} else if ( !TreeNodeUtil.compareTreeNode(nodeBeforeUpdate,node)){//wasn't moved but still need to compare
							GenericEnterpriseServerApi.this.updateTreeItem( nodeBeforeUpdate.getID(), node );//it was updated
						}
					}
				}

			}
			//there was a change in the node
			TreeNodeUtil.compareTreeStructure( duplicationNodeAfterUpdate, nodeBeforeUpdate, new UITreeEventVisitor() );
		} catch (  Exception e ) {
			String error = "Failed producing UI events after object update";
			logger.warn( error, e );
			throw new GenericEnterpriseException( error, e );
		}
	}

	// helper method to avoid code duplication
	private void updateUIAfterCreate( TreeNode dummyNode ) {
		// A null dummy node, for example from a failed category add, is ignored.
		if ( dummyNode == null ) return;
		removeUnpresentableTreeNodes(dummyNode);
		GenericEnterpriseServerApi.this.addTreeItems( dummyNode, dummyNode.getID() );
	}

    /**
     * Removes from given tree node those children whose type does not support the view operation.
     */
    private void removeUnpresentableTreeNodes( TreeNode root ) {

        try {
            class TreeNodeRemoverVisitor implements TreeNodeTraverserVisitor {
                public void processTraverserEvent( TraverserEvent event ) throws Exception {
                    TreeNode node = event.getTreeNode();

                    // Deleting a child shifts the later ones left, so the index is stepped back to
                    // test the child that moved into slot i. Without this, the node after each
                    // removed one would be skipped.
                    for ( int i = 0; i < node.getChildrenCount(); i++ ) {
                        TreeNode child = node.getIthChild( i );
                        if ( !ObjectPropertyManagerUtils.isOperationSupported( child.getType(),
                                                                               Operation.OPERATION_VIEW ) ) {
                            node.deleteChild( child.getID() );
                            i--; //compensate for the deleted child
                        }
                    }
                }
            }
            TreeNodeUtil.traverseTree( root, new TreeNodeRemoverVisitor() );
        }
        catch ( Exception e ) {
            // The visitor signature allows Exception, but this method declares none, so failures
            // escape unchecked.
            throw new RuntimeException( "Unexpected exception in removeUnpresentableTreeNodes", e );
        }
    }

    /**
     * Delete context from the tree.
     */
    public ESRtn deleteTree( String nodeid ){
        if (logger.isInfoEnabled())
            logger.info("In EnterpriseServerApi.deleteTree");

        ESRtn rtn = getItemAncestors(nodeid);
        if (rtn.isError()){
            return rtn;
        }
        TreeNode ancestorTree = (TreeNode)rtn.getValue();
        // The node is looked up before the delete so the UI delete event can still be built after
        // the entry is gone.
        TreeNode node = ancestorTree.findNode(nodeid);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.DELETETREE));
		mo.setPayload(nodeid);
		MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()){
            rtn.setError("Error deleting tree",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
        deleteTreeItem(node);

		return rtn;
    }

    /**
	 * Retrieve the root of the tree, closed.
	 * @return ESRtn that contains the root TreeNode
	 */
	public ESRtn openInitialTree(){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.openInitialTree");
		}

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.OPENINITIALCONTEXT));
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error opening initail tree",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		TreeNode tree = (TreeNode)rtnmo.getPayload();
		tree.setClosed();
		rtn.setValue(tree);
		return rtn;
	}


	/**
	 * Retrieve the whole tree for the given context.
	 * @param context    Global ID of the root of the tree being requested
	 * @return ESRtn that contains the opened TreeNode
	 */
	public ESRtn openTreeAll(String context){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.openContextTreeAll");
		}

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.OPENCONTEXTTREEALL));
		mo.setPayload(context);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error opening all tree nodes",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		TreeNode treeNode = (TreeNode)rtnmo.getPayload();
		treeNode.setOpen();
		rtn.setValue(treeNode);
		return rtn;
	}


	/**
	 * Open a cut off subtree from the main semantictree. Mainly used for lazy
	 * instantiation on the client.
	 * @param tree
	 * @param context
	 * @return
	 */
	public ESRtn openTree(TreeNode tree, String context){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.openContextTree with: "+context);
		}
		ESRtn rtn = new ESRtn();

		//find the specified node
		TreeNode node = tree.findNode(context);
		if (node==null){
			rtn.setError("Error opening tree","Could not find specified node ("+context+") in tree");
			return rtn;
		}

		//If the tree is cut off there will be a child
		if (!node.hasChildren() || node.getChildrenCount() <= 0){

			//The node is a leaf, we need to get the children
			MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.OPENCONTEXT));
			HashMap params = new HashMap();
			params.put("context",context);
			mo.setPayload(params);

			MessageObject rtnmo = putOnQueue(mo);

			if (rtnmo.isError()){
				rtn.setError("Error opening tree",rtnmo.getErrorMsg());
				if(rtnmo.isException())
					rtn.setException(rtnmo.getException());
				return rtn;
			}

			TreeNode newnode = (TreeNode)rtnmo.getPayload();
			node.replaceChildren(newnode);
		}

		node.setOpen();
		rtn.setValue(tree);
		return rtn;
	}

	/**
	 * Cut off a subtree.
	 * @param tree  Tree with the subtree to cut off
	 * @param context	Root of the subtree to cut off
	 * @return ESRtn
	 */
	public ESRtn closeTree(TreeNode tree, String context){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.closeTree with: "+context);
		}

		ESRtn rtn = new ESRtn();

		//find the specified node
		TreeNode node = tree.findNode(context);
		if (node==null){
			rtn.setError("Error closing tree","Could not find specified node ("+context+") in tree");
			return rtn;
		}

		node.setClosed();

		rtn.setValue(tree);
		return rtn;
	}

	/**
	 * Retrieve the root of the tree using the given filter.
	 * @param filter	Global Filter. This overrides any other filters
	 * @return
	 */
	public ESRtn openInitialFilteredTree(String filter){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.openInitialFilteredTree");
		}

                String ldapFilter = Filter.getLdapFilter(filter);

		ESRtn rtn = new ESRtn();

		int messagetype = 93;
		// An empty LDAP part falls back to the unfiltered route. The regex part is still applied
		// to the result.
		if ((ldapFilter==null) || (ldapFilter.length()==0))
			messagetype = 92;

		MessageObject mo = new MessageObject(routeManager.getRoute(messagetype));
        HashMap params = new HashMap();
        params.put("filter",ldapFilter);
        mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error opening initail filtered tree",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		TreeNode tree = (TreeNode)rtnmo.getPayload();

        try {
            // A root that fails the regex part gives an error result with a null value, not a
            // tree.
            if (!regexUtils.doesPassRegexFilter(tree,Filter.getRegexFilter(filter)))
            {
              rtn.setError("Error opening initail filtered tree: tree does not pass regex filtering");
              rtn.setValue(null);
            } else
            {
                tree.setClosed();
                rtn.setValue(tree);
            }
        } catch (GenericEnterpriseException e) {
            logger.error(e.getMessage());
            rtn.setError("Error opening initail filtered tree: tree does not pass regex filtering");
            rtn.setValue(null);
        }


	    return rtn;
	}

	/**
	 * Retrieve a flat list of all subchildren, no grouping.
	 * @param filter
	 * @return
	 */
	public ESRtn openFilteredTreeAll(String filter){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.openFilteredTreeAll");
		}

		ESRtn rtn = new ESRtn();

		int messagetype = 98;
		if (filter == null || filter.length() == 0)
			messagetype = 89;

		MessageObject mo = new MessageObject(routeManager.getRoute(messagetype));
		HashMap params = new HashMap();
		params.put("filter",filter);
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error opening all filtered tree nodes",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		TreeNode newtree = (TreeNode)rtnmo.getPayload();
		newtree.setOpenedRecursive();
		rtn.setValue(newtree);
		return rtn;
	}

	/**
	 * Get all children from a node,  with a filter
	 * @param tree
	 * @param context
	 * @param filter
	 * @return
	 */
	public ESRtn openFilteredTreeAll(TreeNode tree, String context, String filter){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.openFilteredTreeAll");
		}

		ESRtn rtn = new ESRtn();

		TreeNode node = tree.findNode(context);

		if (node == null){
			rtn.setError("Error opening all filtered tree nodes","Could not find specified node ("+context+") in tree");
			return rtn;
		}

		int messagetype = 99;
		if (filter == null || filter.length() == 0)
			messagetype = 89;

		MessageObject mo = new MessageObject(routeManager.getRoute(messagetype));
		HashMap params = new HashMap();
		params.put("context",context);
		params.put("filter",filter);
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error opening all filtered tree nodes",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		TreeNode newnode = (TreeNode)rtnmo.getPayload();
		node.replaceChildren(newnode);
		node.setOpenedRecursive();

		rtn.setValue(tree);
		return rtn;
	}



	/**
	 * Returns the first level with a possible filter
	 * @param tree
	 * @param context
	 * @param filter
	 * @return
	 */
	public ESRtn openFilteredTree(TreeNode tree, String context, String filter){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.openFilteredTree");
		}

		ESRtn rtn = new ESRtn();

		//find the specified node
		TreeNode node = tree.findNode(context);
		if (node==null){
			rtn.setError("Error opening filtered tree","Could not find specified node ("+context+") in tree");
			return rtn;
		}

		//If the tree is cut off there will be a child
		if (node.hasChildren() && node.getChildrenCount() > 0){
			//the node has children
			node.setOpen();
			rtn.setValue(tree);
			return rtn;
		}

		int messagetype = 97;
		if (filter == null || filter.length() == 0)
			messagetype = 87;

		//The node is a leaf, we need to get the children
		MessageObject mo = new MessageObject(routeManager.getRoute(messagetype));
		HashMap params = new HashMap();
		params.put("context",context);
		params.put("filter",filter);
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error opening filtered tree",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		TreeNode newnode = (TreeNode)rtnmo.getPayload();
		node.replaceChildren(newnode);
		// An empty result stays closed, so a leaf is not shown as expanded.
		if (node.getChildrenCount()>0)
			node.setOpen();

		rtn.setValue(tree);
		return rtn;
	}

    public ESRtn getSubTree(String context, String filter, boolean useRegex) {
        if (logger.isInfoEnabled())
            logger.info("In EnterpriseServerApi.getSubTree");

        String ldapFilter = Filter.getLdapFilter(filter);
        String regexFilter = "";
        // Unless regex is requested, an empty regex filter is passed on, which is meant to let
        // every instance through.
        if( useRegex ) {
            regexFilter = Filter.getRegexFilter(filter);
        }

        ESRtn rtn = new ESRtn();

        int messagetype;
        messagetype = 111;

        MessageObject mo = new MessageObject(routeManager.getRoute(messagetype));
        HashMap params = new HashMap();
        params.put("context",context);
        params.put("filter",ldapFilter);
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting subtree types", rtnmo.getErrorMsg() );
            if( rtnmo.isException() )
                rtn.setException( rtnmo.getException() );
            return rtn;
        }

        ArrayList instances = (ArrayList) rtnmo.getPayload();
        // A regex failure is only logged, and the unfiltered list is returned.
        try {
            regexUtils.filterByRegex(instances, regexFilter);
        } catch (GenericEnterpriseException e) {
            logger.error(e.getMessage());
        }

        rtn.setValue(instances);
        return rtn;
    }

    public ESRtn getSubTreeTypes(String context, String filter) {
    	ESRtn rtn = getSubTree(context, filter, true); // use regex filtering
    	if (rtn.isError()) {
    		return rtn;
    	}
        ArrayList instances = (ArrayList) rtn.getValue();
        Set types = getTypesOfNodes(instances);
        rtn.setValue( types );
        return rtn;
    }

    /**
     * @param nodes Collection of TreeNode
     * @return the set of the nodes' types
     */
    public Set getTypesOfNodes( Collection nodes ) {
    	Set types = new HashSet();
        for ( Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            String type = ( (TreeNode) iterator.next() ).getType();
            types.add(type);
        }
        return types;
    }

    public ESRtn getSubTreeIDsByTypes(String context, Collection types) {
    	profileManager.enter("GenericEnterpriseServerApi.getSubTreeIDsByTypes");
        if (logger.isInfoEnabled())
            logger.info("In EnterpriseServerApi.getSubTreeIDsByTypes");

        ESRtn rtn = new ESRtn();
        int messagetype;
        messagetype = 112;

        MessageObject mo = new MessageObject(routeManager.getRoute(messagetype));
        HashMap params = new HashMap();
        params.put("context",context);
        params.put("types", types);
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting subtree ids", rtnmo.getErrorMsg() );
            if( rtnmo.isException() )
                rtn.setException( rtnmo.getException() );
            // The profiler section is closed on both paths so enter and exit calls stay paired.
            profileManager.exit("GenericEnterpriseServerApi.getSubTreeIDsByTypes");
            return rtn;
        }

        List ids = (List) rtnmo.getPayload();

        rtn.setValue( ids );
        profileManager.exit("GenericEnterpriseServerApi.getSubTreeIDsByTypes");
        return rtn;
    }

	/**
	 * Get an item by its id
	 * @param entryid
	 * @return an ESRtn containing the item node.
	 */
	public ESRtn getItem(String entryid, boolean allProperties){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.getItem");
		}

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETDIRECTORYITEM));

		HashMap params = new HashMap();
		params.put("entryid",entryid);
		params.put("allProperties", new Boolean(allProperties));
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error getting item",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		// The value comes from the sent message, which the stage changes in place.
		rtn.setValue(mo.getPayload());

		return rtn;
	}



	/**
	 * Get the ancestor tree of the context
	 * @param entryid
	 * @return
	 */
	public ESRtn getItemAncestors(String entryid){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.getItemAncestors");
		}

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETDIRECTORY_ITEM_ANCESTORS));

		HashMap params = new HashMap();
		params.put("entryid",entryid);
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error getting item",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		rtn.setValue(mo.getPayload());

		return rtn;

	}

	/**
	 * Get the ancestor tree of the context
	 * @param entryids list of entry ids
	 * @return ancestors for entries
	 */
	public ESRtn getItemAncestors(ArrayList entryids){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.getItemAncestors");
		}

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETDIRECTORY_ITEM_COMMON_ANCESTORS));

		HashMap params = new HashMap();
		params.put("entrylist", entryids);
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error getting item",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtn.setValue(mo.getPayload());
		return rtn;
	}

	/**
	 * Get the first ancestor of type
	 * @param ctxnode
	 * @param type
	 * @return
	 */
	public TreeNode getItemAncestorByType(TreeNode ctxnode, String type){
		TreeNode ssnode = ctxnode.findAncestorByType(type);
		if (ssnode==null){
			// Falls back to the server's ancestor tree when the local node does not have the
			// ancestor loaded.
			ESRtn rtn = this.getInstance().getItemAncestors(ctxnode.getID());
			if (!rtn.isError()){
				TreeNode result = (TreeNode)rtn.getValue();
				result = result.findNode(ctxnode.getID());
				if (result!=null){
					ssnode = result.findAncestorByType(type);
				}
			}
		}
		return ssnode;
	}


	/**
	 * Check the connection of the listener to the ES API
	 * @param message
	 * @return the same message it got appended
	 */
	public String roundTripMessage(String message){
		if (logger.isInfoEnabled()){
			logger.info("In EnterpriseServerApi.roundTripMessage sending: "+message);
		}

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.ROUNDTRIP));
		mo.setPayload(message+" Handled by ES_API ");
		mo = putOnQueue(mo);

		if (mo.isError())
			return "Error in roundtrip";

		String rtnMessage = (String)mo.getPayload();
		return "message after work: "+rtnMessage;
	}


	/**
	 * Get info about the Listener
	 * @return
	 */
	public String[] getStatusStats() {
		long ESSLTotalEvents=0;

		SinkIF SSLStageSink = EnterpriseServicesStage.getSSLSink();
		StageStatsIF SSLStageStats = EnterpriseServicesStage.getSSLStats();

		double SSLServiceRate = SSLStageStats.getServiceRate();
		double SSL90thRT = SSLStageStats.get90thRT();
		ESSLTotalEvents = SSLStageStats.getTotalEvents();

		// Pairs of label and value, at even and odd indexes.
		String[] data = new String[8];

		data[0] = "Current Listener Queue entries: ";
		data[1] = new Long(SSLStageSink.size()).toString();

		data[2] = "Service Rate: ";
		data[3] = new Double(SSLServiceRate).toString();

		data[4] = "90th RT: ";
		data[5] = new Double(SSL90thRT).toString();

		data[6] = "Total Events: ";
		data[7] = new Long(ESSLTotalEvents).toString();

		return data;
	}

	/**
	 * Returns some stage statistics
	 * @return
	 */
	public String[] getStageStats() {

		boolean SSRTS_enabled = false;
		String rtsCollectionState = ConfigManager.getInstance().getProperty("rts_state");
		if (rtsCollectionState !=null && rtsCollectionState.equals("enabled")) {
			SSRTS_enabled = true;
		}

		SinkIF ESStageSink = EnterpriseServicesStage.getSink();

		SinkIF DSStageSink = EnterpriseServicesStage.getDSSink();

		SinkIF CMDBStageSink = EnterpriseServicesStage.getCMDBSink();

		SinkIF SSCStageSink = EnterpriseServicesStage.getSSCSink();

		SinkIF SSIStageSink = EnterpriseServicesStage.getSSISink();

        SinkIF SSLStageSink = null;
        // Listener-stage figures are read only when rts_state is "enabled", because that stage
        // exists only then.
        if (SSRTS_enabled) {
        	SSLStageSink = EnterpriseServicesStage.getSSLSink();
        }

		SinkIF DeviceStageSink = EnterpriseServicesStage.getDeviceSink();

		SinkIF TopazDirectoryStageSink = EnterpriseServicesStage.getTopazDirectorySink();

		SinkIF AuthorizationStageSink =  EnterpriseServicesStage.getAuthorizationSink();

		StageStatsIF ESStageStats = EnterpriseServicesStage.getESStats();

		StageStatsIF DSStageStats = EnterpriseServicesStage.getDSStats();

		StageStatsIF CMDBStageStats = EnterpriseServicesStage.getCMDBStats();

		StageStatsIF SSCStageStats = EnterpriseServicesStage.getSSCStats();

		StageStatsIF SSIStageStats = EnterpriseServicesStage.getSSIStats();

        StageStatsIF SSLStageStats = null;
        if (SSRTS_enabled) {
        	SSLStageStats = EnterpriseServicesStage.getSSLStats();
        }

		StageStatsIF DeviceStageStats = EnterpriseServicesStage.getDeviceStats();

		StageStatsIF TopazDirectoryStats = EnterpriseServicesStage.getTopazDirectoryStats();

		StageStatsIF AuthorizationStats = EnterpriseServicesStage.getAuthorizationStats();

		long ESTotalEvents=0;
		long DSTotalEvents=0;
		long CMDBTotalEvents=0;
		long SSCTotalEvents=0;
		long SSITotalEvents=0;
		long SSLTotalEvents=0;
		long DeviceTotalEvents=0;
		long TopazDirectoryTotalEvents=0;
		long AuthorizationTotalEvents=0;

		ESTotalEvents = ESStageStats.getTotalEvents();
		DSTotalEvents = DSStageStats.getTotalEvents();
		CMDBTotalEvents = CMDBStageStats.getTotalEvents();
		SSCTotalEvents = SSCStageStats.getTotalEvents();
		SSITotalEvents = SSIStageStats.getTotalEvents();
        if (SSRTS_enabled) {
        	SSLTotalEvents = SSLStageStats.getTotalEvents();
        }
		DeviceTotalEvents = DeviceStageStats.getTotalEvents();
		TopazDirectoryTotalEvents = TopazDirectoryStats.getTotalEvents();
		AuthorizationTotalEvents = AuthorizationStats.getTotalEvents();

		int tableIdx = 0;

		// Has room for nine lines. With the listener stage off, the last entry stays null.
		String tmp[] = new String[9];

		tmp[tableIdx++] = "Enterprise Services Stage - current queue entries: " +
			ESStageSink.size()+"; TotalEvents:"+ESTotalEvents;
		tmp[tableIdx++] = "Directory Services Stage - current queue entries: " +
			DSStageSink.size()+"; TotalEvents:"+DSTotalEvents;
		tmp[tableIdx++] = "CMDB Stage - current queue entries: " +
			CMDBStageSink.size()+"; TotalEvents:"+CMDBTotalEvents;
		tmp[tableIdx++] = "SiteScope Controller Stage - current queue entries: " +
			SSCStageSink.size()+"; TotalEvents:"+SSCTotalEvents;
		tmp[tableIdx++] = "SiteScope Interface Stage - current queue entries: " +
			SSIStageSink.size()+"; TotalEvents:"+SSITotalEvents;
        if (SSRTS_enabled) {
        	tmp[tableIdx++] = "SiteScope Listener Stage - current queue entries: " +
        		SSLStageSink.size()+"; TotalEvents:"+SSLTotalEvents;
        }
		tmp[tableIdx++] = "Device Stage - current queue entries: " +
			DeviceStageSink.size()+"; TotalEvents:"+DeviceTotalEvents;
		tmp[tableIdx++] = "Topaz Directory Stage - current queue entries: " +
			TopazDirectoryStageSink.size()+"; TotalEvents:"+TopazDirectoryTotalEvents;
		tmp[tableIdx++] = "Authorization Stage - current queue entries: " +
			AuthorizationStageSink.size()+"; TotalEvents:"+AuthorizationTotalEvents;

		return tmp;
	}


	/**
	 * Returns the work table statistics of the enterprise services stage
	 * @return
	 */
	public String[] getWorkTableStats() {

		return EnterpriseServicesStage.getWorkTableStats();

	}

	public ESRtn addCategory(String name, String description, HashMap values, UserTokenWrapper userToken){
		if (logger.isInfoEnabled())
			logger.info("In EnterpriseServerApi.addCategory");

		ESRtn rtn =  this.getCategoriesRootId();
		// Asserts are off by default, so an error from getCategoriesRootId is not caught here and
		// goes on into the added tree.
		assert rtn.isOkay();

     	String parentCtx = (String)rtn.getValue();

		TreeNode esnode = new TreeNode( "SSObjCategories" );
		esnode.setID(parentCtx);

		String customerId = String.valueOf(userToken.getCustomerID());

		TreeNode newCategoryNode = new TreeNode("SSObjCategory");
		// The id, RID and name are all the plain name. The directory stage resolves the full DN
		// under the categories root.
		newCategoryNode.setID(name);
		newCategoryNode.setRID(name);
		newCategoryNode.setName(name);

		HashMap map = new HashMap();
		map.put("pname", name);
		map.put("pdescription", description);
		map.put("customerid", customerId);
		newCategoryNode.setProperties(map);

		// Each key and value pair becomes one value child under the new category.
		Set set = values.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
            String value = (String)values.get(key);
            TreeNode newCategoryValueNode = new TreeNode("SSObjCategoryValue");
            map = new HashMap();
            map.put("pname", key);
            map.put("objcategoryvaluedesc", value);
            map.put("customerid", customerId);
            newCategoryValueNode.setProperties(map);
            newCategoryValueNode.setID(key);
            newCategoryValueNode.setRID(key);
            newCategoryValueNode.setName(key);
            newCategoryNode.add(newCategoryValueNode);
        }
        esnode.add(newCategoryNode);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.ADDCATEGORY));
		mo.setPayload(esnode);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error adding Categories",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		esnode = (TreeNode)rtnmo.getPayload();
		newCategoryNode = esnode.getIthChild(0);
		rtn.setValue(newCategoryNode);

		return rtn;
	}

    public ESRtn updateCategory(String id, String name, String description, HashMap values,
                                UserTokenWrapper authorizationTokenWrapper ) {

		if (logger.isInfoEnabled()) {
			logger.info("In EnterpriseServerApi.updateCategory");
		}

		ESRtn rtn = new ESRtn();

		// A null or empty name makes this a no-op that returns an empty result.
		if (name!=null && name.length()>0) {
            TreeNode nodeBeforeUpdate = ((TreeNode)this.getItem(id, true).getValue());
            boolean categoryNodeOpen = nodeBeforeUpdate.isOpen();
            // Loads the old value children so the events below can be worked out. The open state
            // is restored afterwards.
            this.openTree(nodeBeforeUpdate, nodeBeforeUpdate.getID());
            if (!categoryNodeOpen){
            	nodeBeforeUpdate.setClosed();
			}
			// Deletes before re-adding. If the re-add fails, the category stays deleted.
			rtn = deleteCategory(id);
			if (rtn.isOkay()) {
				rtn = this.addCategory(name, description, values,
						       authorizationTokenWrapper);
				if (rtn.isOkay()) {
                    EventQueue eventQueue = EventQueue.getInstance();
					TreeNode newCategoryNode = (TreeNode)rtn.getValue();
					String newCategoryNodeId = newCategoryNode.getID();
					eventQueue.addEvent(new UpdateEvent(0L, id, newCategoryNode));
                    Collection oldValueNodes = nodeBeforeUpdate.getChildren();
                    Collection newValueNodes = newCategoryNode.getChildren();
					for (Iterator iterator = oldValueNodes.iterator(); iterator.hasNext(); ) {
						TreeNode oldValueNode = (TreeNode)iterator.next();
						String oldValueNodeId = oldValueNode.getID();
						// Old and new value ids differ only in the category part, so replacing the
						// first id occurrence maps one to the other. An old value with no match
						// gets a delete event.
						String newValueNodeId = oldValueNodeId.replaceFirst(id, newCategoryNodeId);
						if (newCategoryNode.findNode(newValueNodeId) == null){
							eventQueue.addEvent(new DeleteEvent(oldValueNode));
						}
                    }
					for (Iterator iterator = newValueNodes.iterator(); iterator.hasNext(); ) {
						TreeNode newValueNode = (TreeNode)iterator.next();
						String newValueNodeId = newValueNode.getID();
						String oldValueNodeId = newValueNodeId.replaceFirst(newCategoryNodeId, id);
						// A new value with no old match gets an add event, and every other value
						// gets an update event.
						if (nodeBeforeUpdate.findNode(oldValueNodeId) == null) {
							eventQueue.addEvent(new AddEvent(newCategoryNodeId, newValueNode)) ;
						}
						else {
							eventQueue.addEvent(new UpdateEvent(0L, oldValueNodeId, newValueNode)) ;
						}
					}
                }
			}
		}
		return rtn;
	}

	public ESRtn deleteCategory(String id){
		if (logger.isInfoEnabled())
			logger.info("In EnterpriseServerApi.deleteCategory");

		ESRtn rtn =  this.getCategoriesRootId();
		assert rtn.isOkay();

     	String parentCtx = (String)rtn.getValue();

		TreeNode esnode = new TreeNode( "SSObjCategories" );
		esnode.setID(parentCtx);

		TreeNode newCategoryNode = new TreeNode("SSObjCategory");
		newCategoryNode.setID(id);
		esnode.add(newCategoryNode);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.DELETECATEGORY));
		mo.setPayload(esnode);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error deleting categories",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		return rtn;
	}

	/**
	 * Get the full root categories context
	 * @return
	 */
	public ESRtn getCategoriesRootId(){
		//find the top context of the tree
		ESRtn rtn = openInitialTree();

		if (rtn.isError())
			return rtn;
		TreeNode topContext = (TreeNode)rtn.getValue();
		// The categories container always sits directly under the top context, for example
		// ocats=SSObjCategories,<root id>.
		rtn.setValue("ocats=SSObjCategories,"+topContext.getID());

		return rtn;
	}

	public ESRtn getCategories() {

		ESRtn rtn = getCategoriesRootId();
		if (rtn.isError()) {
			return rtn;
		}


		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));

		HashMap params = new HashMap();
		params.put("context", rtn.getValue());
		params.put("querytype", "SSObjCategory");
		params.put("queryid", "*");

		params.put("dispAttrs", Boolean.TRUE);
		params.put("allLevels", Boolean.TRUE);
		params.put("returnNode", Boolean.TRUE);
		params.put("manyOK", Boolean.TRUE);
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error getting categories",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
		}
		else {
			rtn.setValue(rtnmo.getPayload());
		}

		return rtn;
	}


	public ESRtn getCategoryValues(String category) {

		ESRtn rtn = getCategoriesRootId();
		if (rtn.isError()) {
			return rtn;
		}


		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));

		HashMap params = new HashMap();
		// The value lookup runs inside the category's own context, objcategory=<category> under
		// the categories root.
		params.put("context", "objcategory="+category+","+rtn.getValue());
		params.put("querytype", "SSObjCategoryValue");
		params.put("queryid", "*");

		params.put("dispAttrs", Boolean.TRUE);
		params.put("allLevels", Boolean.TRUE);
		params.put("returnNode", Boolean.TRUE);
		params.put("manyOK", Boolean.TRUE);
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error getting category values",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
		}
		else {
			rtn.setValue(rtnmo.getPayload());
		}

		return rtn;
	}

	/**
	 * Add a new filter to the context in the enterprise server.
	 * @param parentCtx	Parent context
	 * @param filterName	Name of the filter
	 * @param filterProps	Properties of the filter
	 * @param userToken	token of the user whose customer id is stored on the filter
	 * @return	success or failed, plus the TreeNode of the new filter.
	 */
	public ESRtn addFilter(String parentCtx, String filterName, HashMap filterProps, UserTokenWrapper userToken){
		if (logger.isInfoEnabled())
			logger.info("In EnterpriseServerApi.addFilter");

		ESRtn rtn = new ESRtn();

		// Changes the caller's map by stamping it with the customer id.
		filterProps.put("customerid", String.valueOf(userToken.getCustomerID()));

		TreeNode esnode = new TreeNode("SSEnterprise");
		esnode.setID(parentCtx);
		TreeNode newFilterNode = new TreeNode("SSFilter",filterProps);
		newFilterNode.setName(filterName);
		newFilterNode.setID(filterName);
		newFilterNode.setRID(filterName);
		esnode.add(newFilterNode);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.ADDFILTER));
		mo.setPayload(esnode);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error adding filter",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		esnode = (TreeNode)rtnmo.getPayload();
		newFilterNode = esnode.getIthChild(0);
		rtn.setValue(newFilterNode);

		return rtn;
	}


	public ESRtn updateFilter(String parentCtx, String filterid, HashMap filterProps){
		if (logger.isInfoEnabled())
			logger.info("In EnterpriseServerApi.updateFilter");

		ESRtn rtn = new ESRtn();

		TreeNode esnode = new TreeNode("SSEnterprise");
		esnode.setID(parentCtx);
		TreeNode filterNode = new TreeNode("SSFilter",filterProps);
		filterNode.setID(filterid);
		esnode.add(filterNode);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.UPDATEFILTER));
		mo.setPayload(esnode);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error updating filter",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		esnode = (TreeNode)rtnmo.getPayload();
		filterNode = esnode.getIthChild(0);
		rtn.setValue(filterNode);


		return rtn;
	}

	/**
	 * Delete a filter from the tree.
	 * @param filterid	ID of the filter to delete
	 * @return	success or fail on the return ESRtn.
	 */
	public ESRtn deleteFilter(String parentCtx, String filterid){
		if (logger.isInfoEnabled())
			logger.info("In EnterpriseServerApi.deleteFilter");

		ESRtn rtn = new ESRtn();

		TreeNode esnode = new TreeNode("SSEnterprise");
		esnode.setID(parentCtx);
		TreeNode filterNode = new TreeNode("SSFilter");
		filterNode.setID(filterid);
		esnode.add(filterNode);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.DELETEFILTER));
		mo.setPayload(esnode);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error deleting filter",rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		return rtn;
	}


	/**
	 * Get the global id of an item, using just the id, the caller does not need to know the root
	 * of the tree.
	 * @param cacheId	ID of the object
	 * @return	null if the relative root id has not been configured
	 */
	public String getIdFromRelativeId(String cacheId){
		String relativeRootID = ConfigManager.getInstance().getProperty("relativeRootId");
		// When no relative root is configured, this returns null, not just the cache id.
		if (relativeRootID != null && !relativeRootID.equals(""))
			relativeRootID += ","+cacheId;
		else
			return null;
		return relativeRootID;
	}


	/**
	 * Gets ID of the SSEnterprise context
	 * @return ID of the SSEnterprise context
	 */
	public String getFlipperRelativeRootId(){

		String relativeRootID = ConfigManager.getInstance().getProperty("relativeRootId");

		if (relativeRootID != null && relativeRootID.length() > 0) {
			relativeRootID = relativeRootID + "," + "e=SSEnterprise";
		} else {
			relativeRootID = "";
		}
		return relativeRootID;
	}


	/**
	 * Get the Template Variables
	 * @param context- Global ID of where we want to find templates in the tree
	 * @return an ArrayList containing the template variables found
	 */
	public ESRtn getTemplateVars(String context){
		if (logger.isInfoEnabled())
			logger.info("In EnterpriseServerApi.getTemplateVars");

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject
			(routeManager.getRoute(StageConfig.FINDITEM));

		HashMap params = new HashMap();
		params.put("context", context);
		params.put("querytype", "TemplateVariable");
		params.put("queryid", "*");

		params.put("dispAttrs", Boolean.TRUE);
		params.put("allLevels", Boolean.TRUE);
		params.put("returnNode", Boolean.TRUE);
		params.put("manyOK", Boolean.TRUE);
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error getting template vars", rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		ArrayList rtnMessage = (ArrayList)rtnmo.getPayload();
		rtn.setValue(rtnMessage);

		return rtn;
	}

	public List searchItems(String context, String filter) throws GenericEnterpriseException {
		new ESRtn();

		MessageObject mo = new MessageObject
			(routeManager.getRoute(StageConfig.SEARCH_ITEMS));

		HashMap params = new HashMap();
		params.put("context", context);
		params.put("filter", filter);

		params.put("dispAttrs", Boolean.FALSE);
		params.put("allLevels", Boolean.TRUE);
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);
		EnterpriseApiExceptionUtils.messageReturnGenericEnterpriseException( rtnmo );
		return (ArrayList)rtnmo.getPayload();
	}

	/*
	 * Get the Template Monitors
	 * @param context- Global ID of where we want to find templates in the tree
	 * @return an ArrayList containing the template monitors found
	 */
	public ESRtn getTemplateMonitors(String context){

		if (logger.isInfoEnabled())
			logger.info("In EnterpriseServerApi.getTemplateMonitors");

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject
			(routeManager.getRoute(StageConfig.FINDITEM));

		HashMap params = new HashMap();
		params.put("context", context);
		params.put("querytype", "TemplateMonitor");
		params.put("queryid", "*");

		params.put("dispAttrs", Boolean.TRUE);
		params.put("allLevels", Boolean.TRUE);
		params.put("returnNode", Boolean.TRUE);
		params.put("manyOK", Boolean.TRUE);
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error getting template monitors", rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
		}
		else {
			ArrayList rtnMessage = (ArrayList)rtnmo.getPayload();
			rtn.setValue(rtnMessage);
		}

		return rtn;
	}


	////////////////////////////////////////////////////////////////////////
	////////////////////// TREE MANIPULATION METHODS ///////////////////////
	////////////////////////////////////////////////////////////////////////

	/**
	 * Clones a treeNode object from the server with its ancestors and descendants up to the given level
	 * @param node
	 * @param level	0 = none, 1 = current, 2 = current + next level, etc...
	 * @return
	 */
	public TreeNode cloneTreeNodeRecursive(TreeNode node, Integer level) throws GenericEnterpriseException{
		TreeNode cloneWithAncestors = this.getItemWithAncestors(node.getID());
		TreeNode populatedFromDS = this.internalGetEntryRecursive(node.getID(), level, null);

		cloneWithAncestors.getDataObject().setProperties(populatedFromDS.getDataObject().getProperties());
		cloneWithAncestors.setStatus(node.getStatusCategory(), node.getStatusString());
		cloneWithAncestors.replaceChildren(populatedFromDS);
		return cloneWithAncestors;
	}

	/**
	 * Returns a treeNode with ancestors and descendants for the given id up to the given level
	 * @param id	global Id of the TreeNode
	 * @param level	0 = none, 1 = current, 2 = current + next level, etc...
	 * @return
	 * @throws GenericEnterpriseException
	 */
	public TreeNode getTreeNodeFromId(String id, Integer level, String filter) throws GenericEnterpriseException{
		TreeNode cloneWithAncestors = this.getItemWithAncestors(id);
		// Level 0 skips the descendant fetch, so only the node and its ancestors come back.
		if (level.intValue() != 0){
			TreeNode populatedFromDS = this.internalGetEntryRecursive(id, level, filter);
			cloneWithAncestors.replaceChildren(populatedFromDS);
		}
		return cloneWithAncestors;
	}

	public TreeNode getItemWithAncestors(String id) throws GenericEnterpriseException{
		TreeNode node = null;
		ESRtn rtn = this.getItemAncestors(id);
		EnterpriseApiExceptionUtils.esReturnToGenericEnterpriseException(rtn);
		TreeNode result = (TreeNode)rtn.getValue();
		if (result!=null){
			// Returns null when the id is not found in the ancestor tree.
			node = result.findNode(id);
		}
		return node;
	}




	//Helper methods for view + pop-ups
	////////////////////////////////

	/**
	 * Get the children of the root specified by context.
	 * @param context	context of the node to get its children
	 * @param flat	returns a flat tree or the first level children
	 * @return	ESRtn
	 */
	public ESRtn getChildren(String context, String filter, boolean flat){

		assert filter!=null;

		if (logger.isInfoEnabled())
			logger.info("In EnterpriseServerApi.getChildren");

		String ldapFilter = Filter.getLdapFilter(filter);
		String regexFilter = Filter.getRegexFilter(filter);

		ESRtn rtn = new ESRtn();
		// Flat mode returns every descendant in one list. Otherwise only the first level is
		// returned.
		int messagetype = (flat)?
			100:
			97;

		MessageObject mo = new MessageObject(routeManager.getRoute(messagetype));
		HashMap params = new HashMap();
		params.put("context",context);
		params.put("filter",ldapFilter);

		mo.setPayload(params);


		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()){
			rtn.setError("Error getting children",rtnmo.getErrorMsg());
			if (rtnmo.isException()){
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}

		TreeNode newnode = (TreeNode)rtnmo.getPayload();
		Collection children = newnode.getChildren();

		// The flat route includes the context node among its own results, so it is removed here.
		if ( flat ) {

			//this will take place if we are getting a flat tree, will remove
			//the context node (in this case the root) from its own children list
			Object nodeToDelete  = null;
			if ( children != null ) {
				for (Iterator iter = children.iterator(); iter.hasNext(); ) {
					TreeNode child = (TreeNode) iter.next();
					String childID = child.getID();
					if ( childID.equals (context) ) {
						nodeToDelete = child;
						break;
					}
				}
				if ( nodeToDelete != null ) {
					boolean isRemoved = children.remove( nodeToDelete );
					if ( logger.isDebugEnabled() ) {
						logger.debug( "Remove context " + context + " from its own children list. removed-> " + isRemoved );
					}
				}
			}
		}

        try {
            regexUtils.filterByRegex(children, regexFilter);
		} catch (GenericEnterpriseException e) {
			logger.error(e.getMessage());
		}

		rtn.setValue(children);
		return rtn;
	}

	/**
	 * Get the entry and its children, with <b>  level </b>
	 * @param context	Global Object ID
	 * @param level	0 = none, 1 = current, 2 = current + next level, etc...
	 * @return
	 */
	public ESRtn getEntryRecursive(String context, Integer level){
		return this.getEntryRecursive(context, level, null);
	}

	/**
	 * Get the entry and its children, with <b>  level </b> that matches the id.
	 * @param context				Global Object ID
	 * @param level				0 = none, 1 = current, 2 = current + next level, etc...
	 */
	protected ESRtn getEntryRecursive(String context, Integer level, String filter){
		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETENTRYRECURSIVE));
		HashMap params = new HashMap();
		params.put("baseenterpriseserverapi.context",context);
		params.put("baseenterpriseserverapi.level",level);
		params.put("baseenterpriseserverapi.filter",filter);
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()){
			rtn.setError("Error getting item",rtnmo.getErrorMsg());
			if (rtnmo.isException()){
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}
		rtn.setValue(rtnmo.getPayload());
		return rtn;
	}

	//this is a helper function to return instead of ESRtn
	private TreeNode internalGetEntryRecursive(String id, Integer level, String filter) throws GenericEnterpriseException{
		ESRtn rtn = this.getEntryRecursive(id, level, filter);
		EnterpriseApiExceptionUtils.esReturnToGenericEnterpriseException(rtn);
		return (TreeNode)rtn.getValue();
	}

	/**
	 * determine if we should process UI TreeNode data updates by the Stage's Routing engine
         * we check if the Route exists for the given operation
	 */
	protected boolean shouldUpdateTree(String operation, TreeNode node){
		if (routeManager != null){
			//stageconfig route represnes the stages and sequence
			StageConfig stageConfig = routeManager.getRoute(node, operation);
			if(stageConfig != null){
			    // With LDAP-driven UI updates turned on, the tree is updated only for routes that
			    // pass through the directory_services stage.
			    String updateUIByLdap = ConfigManager.getInstance().getProperty("flipper.updateTreeByLDAPRoute");
			    if (updateUIByLdap != null && updateUIByLdap.equals("true") &&
			            ! stageConfig.getRoute().containsStage("directory_services")){
			        return false;
			    }
			    return true;
			}
		}
		return false;
	}


    public String getFilterAsString( TreeNode view, String propName ) {
        return view.getProperty( propName );
    }

    public String getRootType() {
        return "SSEnterprise";
    }

    public String getRelativeId(String relativeRootID, String rootID) {
        return relativeRootID + "," + rootID;
    }

    /**
	 * Get the view's ldap query followed by its regex attributes as a String
	 */
	public String getViewFilter(TreeNode view, String ldapQueryPropName, String regexAttrPropName) {
    	String filter = view.getProperty( ldapQueryPropName );
		StringBuffer regexAttrStrBuffer = new StringBuffer( filter );
		String[] regexAttr = view.getPropertyArray( regexAttrPropName );
		if (regexAttr != null){
			for (int i=0; i<regexAttr.length; i++){
                // The LDAP query and each regex attribute are joined with ";;;;;", for example
                // q;;;;;a;;;;;b.
                regexAttrStrBuffer.append(";;;;;").append(regexAttr[i]);
            }
		}
		return regexAttrStrBuffer.toString();
   }

	public String getRootId(){
        return "e=SSEnterprise";
    }

    /**
     * Return the minimal tree that contains all
     * @param ids
     * @return
     */
    public TreeNode getCommonMinimalTree(Collection ids) {

       // Maps node id to the ancestor-chain node already seen, so chains that share ancestors are
       // merged and not fetched twice.
       HashMap allNodeConfigs = new HashMap();
       String commonRootId = null;
       for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
          String id = (String) iterator.next();
          if ( allNodeConfigs.get(id) !=null) {
             continue; //already found ancestors
          }
          try {
             TreeNode nodeWithAncestors = getInstance().getItemWithAncestors(id);
             if ( nodeWithAncestors == null ) {
                continue;
             }
             TreeNode iteratedNode = nodeWithAncestors;
             //add the ancestor tree until reached the root, or an existing node
             while (iteratedNode != null ) {
                TreeNode cachedNodeTree = (TreeNode) allNodeConfigs.get(iteratedNode.getID());
                if (cachedNodeTree!= null) {
                   cachedNodeTree.addChildren( iteratedNode );
                   break;
                }
                allNodeConfigs.put(iteratedNode.getID(), iteratedNode);
                String currentId = iteratedNode.getID();
                iteratedNode = iteratedNode.getParent();
                if (iteratedNode == null) {
                   // With several ids, the last one to reach a root without meeting a cached node
                   // sets commonRootId. Ids under different roots therefore keep only the last
                   // root.
                   commonRootId = currentId;
                   break;
                }
             }
          } catch (GenericEnterpriseException e) {
            //ids whose ancestors cannot be read are skipped
          }
       }
       // Returns null when no id could be resolved, for example when the collection is empty or
       // every lookup failed or returned null.
       if (commonRootId == null) {
          return null;
       }
       return this.getLowestCommonParent( (TreeNode) allNodeConfigs
           .get(commonRootId), ids);
    }

    /**
     * Walks down from the top-level root while a node has exactly one child and is not one of the
     * requested ids. For example, with ids a and b under a single chain r->x->y, where y has
     * children a and b, the walk stops at y.
     */
    protected TreeNode getLowestCommonParent(TreeNode topLevelRoot, Collection ids) {
       HashSet idsSet = new HashSet(ids);
       TreeNode lowestCommonAncestor = topLevelRoot;

       //traverse down from the top level node, stop traversal of the minimal tree when either
       //one of the following conditions are met:
       //1. one of the ids has itself been found
       //2. the node does not have exactly one child
       while (lowestCommonAncestor != null
          && lowestCommonAncestor.getChildren().size() == 1
          && !idsSet.contains(lowestCommonAncestor.getID())) {
         lowestCommonAncestor = lowestCommonAncestor.getIthChild(0);
       }
       // The returned node is a clone that holds the found subtree as its children, so the cached
       // ancestor trees built by the caller are not handed out directly.
       TreeNode clonedNode = (TreeNode) lowestCommonAncestor.clone();
       clonedNode.addChildren(lowestCommonAncestor);
       return  clonedNode;
    }

    /**
     * Decides ancestry only by string suffix, which depends on DN order where the ancestor's
     * components end the descendant's id.
     */
    public boolean isAncestor(String ancestor, String descendant) {
        return (descendant.endsWith(ancestor));
    }

    public boolean isUsingDNs() {
        return true;
    }

	public void exportTemplate( String[] objectsIds, String outputDir, String outputFile ) throws GenericEnterpriseException
    {
	    try
        {
            LdapExportImportUtils.doLdapExportTemplate( outputDir, outputFile, objectsIds );
        } catch( IOException e )
        {
            throw new GenericEnterpriseException( "failed to export template", e );
        }
    }

    public String getImportExportDefaultDir() {
		return LdapExportImportUtils.getLdapHomePath();
	}

	/**
	 *
	 * @param containerID the template container the templates go into, or null for the one they were exported from
	 * @param savePath
	 * @param fileName
	 * @throws GenericEnterpriseException
	 */

    public void importTemplate( String containerID, String savePath, String fileName ) throws GenericEnterpriseException
    {

        String errorString = null;
        try
        {
           errorString = LdapExportImportUtils.doImportTemplate( savePath, fileName, containerID);
        } catch( IOException e )
        {
            throw new GenericEnterpriseException( "Failed to import trmplate", e );
        }
        // A non-empty error string from the import counts as a failure, even though no IOException
        // was thrown.
        if(errorString != null && errorString.length() > 0){
        	throw new GenericEnterpriseException(errorString);
        }
    }
}
