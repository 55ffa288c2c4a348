package com.melsaro.monitoring.repository;

import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.directory.DirectoryServicesFilterUtils;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.ExceptionType;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.monitoring.repository.filter.MonitorsRepositoryFilter;
import com.melsaro.monitoring.repository.user.MonitorsRepositoryUserWrapper;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for communicatimg with the repository
 */
public class MonitorsRepositoryImpl extends TopazStatelessBizProcessDecorator implements MonitorsRepository
{
	private static Log logger = LogFactory.getEasyLog(MonitorsRepositoryImpl.class);
	/**
	 * Depth passed to getDirectoryEntryRecursive so that only direct children of the node are
	 * fetched.
	 */
	private static final int ONE_LEVEL = 1;//number of tree levels for recursive operations

	// TypeMapping maps the monitors admin object type, with the
	// repository object type inwhich they map
	private static Map TypeMapping = new HashMap();
	/**
	 * Only RUM admin types are mapped; addNodeToTree depends on this table to translate an admin
	 * type into the repository object type name.
	 */
	static
	{
		TypeMapping.put(MonitorAdminType.RUM_ENGINE,"RUMEngine");
		TypeMapping.put(MonitorAdminType.RUM_ENDUSER,"RUMEndUser");
	    TypeMapping.put(MonitorAdminType.RUM_ENDUSERS_CONTAINER,"RUMEndUsers");
	    TypeMapping.put(MonitorAdminType.RUM_ENDUSERS_CONTAINER_GROUP,"RUMEndUsersContainer");
	    TypeMapping.put(MonitorAdminType.RUM_PAGE,"RUMPage");
	    TypeMapping.put(MonitorAdminType.RUM_DOMAIN,"RUMDomain");
	    TypeMapping.put(MonitorAdminType.RUM_DOMAINS_CONTAINER,"RUMDomains");
	    TypeMapping.put(MonitorAdminType.RUM_DOMAINS_CONTAINER_GROUP,"RUMDomainsContainer");
	    TypeMapping.put(MonitorAdminType.RUM_PAGES_CONTAINER,"RUMPages");
	    TypeMapping.put(MonitorAdminType.RUM_PAGES_CONTAINER_GROUP,"RUMPagesContainer");
	    TypeMapping.put(MonitorAdminType.RUM_TRANSACTION,"RUMTransaction");
	    TypeMapping.put(MonitorAdminType.RUM_TRANSACTIONS_CONTAINER,"RUMTransactions");
	    TypeMapping.put(MonitorAdminType.RUM_TRANSACTIONS_CONTAINER_GROUP,"RUMTransactionsContainer");
	}

	/**
	 * Constructor for MonitorsRepositoryImpl.
	 */
	public MonitorsRepositoryImpl(){
		super();
	}

	public MonitorsNode getNodeSubtree(int databaseId,MonitorAdminType rootNodeType,MonitorAdminType[] childrenTypes) throws RemoteException,MonitorsRepositoryException{
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		String id = String.valueOf(databaseId);
		//getBaseNode() method retrieves the base node for the sub tree we are looking for
		TreeNode baseNode = getBaseNode(rootNodeType,id,ds);
		return getChildren(ds,baseNode,childrenTypes);
	}

	public MonitorsNode getNodeSubtree(int databaseId,MonitorAdminType rootNodeType,MonitorAdminType[] childrenTypes,List filters) throws RemoteException,MonitorsRepositoryException{
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		String id = String.valueOf(databaseId);
		//getBaseNode() method retrieves the base node for the sub tree we are looking for
		TreeNode baseNode = getBaseNode(rootNodeType,id,ds);
		return getChildren(ds,baseNode,childrenTypes,filters);
	}

	public MonitorsNode getNodeSubtree(int databaseId, MonitorAdminType rootNodeType, MonitorAdminType[] childrenTypes, MonitorsRepositoryFilter filter) throws RemoteException,MonitorsRepositoryException{
		// A single filter is wrapped in a one-element list so the list overload holds all the
		// query building.
		List filters = new ArrayList(1);
		filters.add(filter);
		return getNodeSubtree(databaseId, rootNodeType, childrenTypes, filters);
	}

	public Collection getNodeChildren(MonitorsNode treeNode, MonitorAdminType type) throws RemoteException,MonitorsRepositoryException {
		//In order to use the searching recursive function, we must create a filter
		String filter = createChildrenFilter(type);
		//Gets an instance of Directory Services
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		// filtering on one level children of treeNode, return in node
		DSRtn rtn = ds.getDirectoryEntryRecursive(treeNode.getID(), ONE_LEVEL,filter);
		// The returned node is the parent itself, so its children are the one-level matches for
		// the filter.
		MonitorsNode node = extractNodeFromRtn(rtn);
		return node.getChildren();
	}

	public Collection getNodeChildren(MonitorsNode treeNode, MonitorAdminType type,List filters) throws RemoteException,MonitorsRepositoryException {
		//In order to use the searching recursive function, we must create a filter
		String filter = createChildrenFilter(type,filters);
		//Gets an instance of Directory Services
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		// filtering on one level children of treeNode, return in node
		DSRtn rtn = ds.getDirectoryEntryRecursive(treeNode.getID(), ONE_LEVEL,filter);
		MonitorsNode node = extractNodeFromRtn(rtn);
		return node.getChildren();
	}

	public Collection getNodeChildren(MonitorsNode treeNode, MonitorAdminType type,MonitorsRepositoryFilter filter) throws RemoteException,MonitorsRepositoryException {
		// A single filter is wrapped in a one-element list and handed to the list overload.
		List filters = new ArrayList(1);
		filters.add(filter);
		return getNodeChildren(treeNode, type, filters);
	}

	public MonitorsNode getNodeById(String repositoryId) throws RemoteException,MonitorsRepositoryException {
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		//getDirectoryEntry(id) returns the node with the specified id
		DSRtn rtn = ds.getDirectoryEntry(repositoryId);
		return extractNodeFromRtn(rtn);
	}

	public MonitorsNode addNodeToTree(String parentId, MonitorAdminType newNodeType, Map newNodeProperties,UserTokenWrapper userData) throws RemoteException,MonitorsRepositoryException {
		//get repository object type
		String objectType = (String)this.TypeMapping.get(newNodeType);
		//conterType object is the map that specifies in which category the new node is going to be stored (default = "objcategory" category)
		Map categories = new HashMap(3);
		GenericEnterpriseServerApi gApi = GenericEnterpriseServerApi.getInstance();
		// Only the "objcategory" category is sent, with an empty value array, so the new node is
		// stored with no category values.
		categories.put("objcategory", new String[]{});
		try {
			//replace the userWrapper with the real UserWrapper (with TACContext instance included)
			UserTokenWrapper userTokenWrapper = this.createRealUserTokenWrapper(userData);
			//ask the MonitoringServer to add the new node
			TreeNode newNode = gApi.createObject(parentId, objectType, newNodeProperties, categories,userTokenWrapper);
			//return the node as a Monitoring Server supporter
			newNode = new TreeNode(newNode, false, true);
			return newNode;
		} catch(Exception ex) {
			logger.error(ex.getMessage(),ex);
			// a node refused for a reason the object names by its message key (e.g. an engine name in use)
			if (StringUtils.isEmpty(ex.getMessage()) && ex instanceof BaseEnterpriseException) {
				BaseEnterpriseException refusal = (BaseEnterpriseException) ex;
				throw new MonitorsRepositoryException(UCFResourcesManager.getInstance().getFormattedString(refusal.getErrorCode(),
						refusal.getParameters(), userData.getLocale()));
			}
			throw new MonitorsRepositoryException(ex.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.melsaro.monitoring.repository.MonitorsRepository#enableDisableNode(MonitorsNode node, boolean enable, UserTokenWrapper userData)
	 */
	public void enableDisableNode(MonitorsNode node, boolean enable,
								  UserTokenWrapper userData) throws RemoteException,MonitorsRepositoryException {
		GenericEnterpriseServerApi gApi = GenericEnterpriseServerApi.getInstance();
		try {
			//replace the userWrapper with the real UserWrapper (with TACContext instance included)
			UserTokenWrapper userTokenWrapper = this.createRealUserTokenWrapper(userData);
			//ask the MonitoringServer to enable or disable the node
			gApi.enableDisableObject(node.getID(), userTokenWrapper , enable);
		} catch(GenericEnterpriseException ex) {
			//recoverable exceptions are only logged
			if (ex.getExceptionType().equals(ExceptionType.RECOVERABLE_EXCEPTION)) {
				logger.debug("Recoverable exception thrown while enabling-disabling element " + node.getID(),ex);
			} else {
				logger.error(ex.getMessage(), ex);
			    throw new MonitorsRepositoryException(ex.getMessage());
			}
		} catch(Exception ex) {
			logger.error(ex.getMessage(),ex);
			throw new MonitorsRepositoryException(ex.getMessage());
		}
	}

	/**
	 * Method createRealUserTokenWrapper.
	 * @param userData
	 * @return UserTokenWrapper
	 */
	private UserTokenWrapper createRealUserTokenWrapper(UserTokenWrapper userData) throws Exception{
		// The customer is looked up before the wrapper type is checked, so every call, even one
		// whose wrapper is returned unchanged, needs a valid customer ID.
		Customer customer = CustomersAdapter.getCustomerObject(userData.getCustomerID());
		//check if we have a global user
		if ( userData instanceof MonitorsRepositoryUserWrapper) {
			// For a MonitorsRepositoryUserWrapper the token is read as a String array holding the
			// user name at index 0 and the password at index 1; any other shape fails here and
			// surfaces to callers as a MonitorsRepositoryException.
			String userName = ((String[])userData.getUserToken())[0];
			String password = ((String[])userData.getUserToken())[1];
			//generate authorization control instance instad of sending authorization control instance
			TACClientsContext context = TACClientsContext.createContext(customer.getName(), userName, password );
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(context.getUserID());
			TopazAuthorizationControl topazAuthorizationControl = TopazAuthorizationControl.getInstance(subject);
			return(new FlipperTokenWrapper(context, topazAuthorizationControl));
		} else {
			return userData;
		}
	}

	/**
	 * This method creates the filter string used as the parameter of the recursive search
	 * @param type - the type of the node
	 * @param filters A list that contains Objects of MonitorsRepositoryFilter which are extracted of type String and concatenated to each other with '&' in between
	 * @return String - the filter string used as the parameter of the recursive search
	 */
	private String createChildrenFilter(MonitorAdminType type,List filters){
		String typeFilter = "";
		// A null type leaves the type filter empty, so only the name filters restrict the
		// children.
		if (type != null){
			typeFilter = DirectoryServicesFilterUtils.getFilterForProperty(type.getType(),"*");
		}
		// create the filter string from the list
		String nameQuery = createNameFilter(filters);

		//concatenate '&' between the the children names filter and the children type filter
		return DirectoryServicesFilterUtils.addAndFilterToFilter(typeFilter,nameQuery);
	}

	/**
	 * This method creates the filter string used as the parameter of the recursive search (Without a 'Filter' list)
	 * @param type - the type of the node
	 * @return String - the filter string used as the parameter of the recursive search
	 */
	private String createChildrenFilter(MonitorAdminType type){
		String typeFilter = "";
		if (type != null){
			typeFilter = DirectoryServicesFilterUtils.getFilterForProperty(type.getType(),"*");
		}
		return typeFilter;
	}


	/**
	 * This method is responsible of getting the children nodes of the baseNode
	 * If the array of children types is null, then baseNode is returned
	 * @param ds - an instance of DirectoryServices
	 * @param baseNode - the node which his children we are trying to find
	 * @param childrenTypes - the types of children we should return
	 * @param filters - the list of node Filters
	 * @return MonitorsNode
	 * @throws MonitorsRepositoryException
	 */
	private MonitorsNode getChildren(DirectoryServices ds,TreeNode baseNode,MonitorAdminType[] childrenTypes,List filters) throws MonitorsRepositoryException{
		//if there are no children to filter - return baseNode
		if (childrenTypes == null){
			return baseNode;
		}
		//create the children array of properties from the types
		String[] properties = createProperties(childrenTypes);
		//create the children array of values from the types
		String[] values = createFilterValues(childrenTypes.length);
		//get the Node Types filter string
		String query = DirectoryServicesFilterUtils.getOrFilterForMultipleProperties(properties,values);
		//create the filter string from the list
		String nameQuery = createNameFilter(filters);

		//concatenate '&' between the the children names filter and the children type filter
		query = DirectoryServicesFilterUtils.addAndFilterToFilter(query,nameQuery);
		try {
			//search for all entries under the base node that match the filters
			return ds.getDirectoryEntryTreeRecursive(baseNode.getID(),query);
		} catch (DirectoryServicesException e) {
			logger.error(e.getMessage(), e);
			throw new MonitorsRepositoryException(e.getMessage());
		}
	}

	/**
	 * This method is responsible of getting the children nodes of the baseNode (Without a 'Filter' list)
	 * If the array of children types is null, then baseNode is returned
	 * @param ds - an instance of DirectoryServices
	 * @param baseNode - the node which his children we are trying to find
	 * @param childrenTypes - the types of children we should return
	 * @return MonitorsNode
	 * @throws MonitorsRepositoryException
	 */
	private MonitorsNode getChildren(DirectoryServices ds,TreeNode baseNode,MonitorAdminType[] childrenTypes) throws MonitorsRepositoryException{
		//if there are no children to filter - return baseNode
		if (childrenTypes == null){
			return baseNode;
		}
		//create the children array of properties from the types
		String[] properties = createProperties(childrenTypes);
		//create the children array of values from the types
		String[] values = createFilterValues(childrenTypes.length);
		//get the Node Types filter string
		String query = DirectoryServicesFilterUtils.getOrFilterForMultipleProperties(properties,values);

		try {
			//search for all entries under the base node that match the filters
			return ds.getDirectoryEntryTreeRecursive(baseNode.getID(),query);
		} catch (DirectoryServicesException e) {
			logger.error(e.getMessage(), e);
			throw new MonitorsRepositoryException(e.getMessage());
		}
	}


	/**
	 * This method creates the names filter query string by going over the filters inside
	 * the list and concatenating all the filters with a '&' between each other
	 * @param filters
	 * @return String
	 */
	private String createNameFilter(List filters) {
		// filters must not be null, and each element must be a MonitorsRepositoryFilter whose
		// filter object is a String, or a ClassCastException is thrown.
		int numFilters = filters.size();
		String nameQuery = "";
		for(int i = 0;i < numFilters;i++){
			MonitorsRepositoryFilter filter = (MonitorsRepositoryFilter) filters.get(i);
			String newFilter = (String)filter.getFilterObject();
			//concatenate '&' between the filter string to the new filter string to the previously concatenated filters
			nameQuery = DirectoryServicesFilterUtils.addAndFilterToFilter(nameQuery,newFilter);
		}
		return nameQuery;
	}

	/**
	 * This method extracts the node object from the Directory Services Return
	 * @param rtn - instance of DSRtn
	 * @return MonitorsNode
	 * @throws MonitorsRepositoryException
	 */
	private MonitorsNode extractNodeFromRtn(DSRtn rtn) throws MonitorsRepositoryException{
		// The error check must run before the cast, because a failed return may carry no node
		// value.
		if (rtn.isError()){
			logger.error("error getting node", rtn.getException());
			throw new MonitorsRepositoryException("An exception occured: " + rtn.getDetailMsg());
		}
		// The value is assumed to be a MonitorsNode; any other type throws ClassCastException
		// instead of a MonitorsRepositoryException.
		return (MonitorsNode)rtn.getValue();
	}

	/**
	 * This method creates a String array of the node admin types
	 * @param childrenTypes - array of MonitorAdminType
	 * @return String[]
	 */
	private String[] createProperties(MonitorAdminType[] childrenTypes){
		//create the children array of properties from the types
		String[] properties = new String[childrenTypes.length];
		for(int i = 0;i < childrenTypes.length;i++){
			properties[i] = childrenTypes[i].getType();
		}
		return properties;
	}

	/**
	 * This method creates the filter values, which are going to be '*' for all
	 * @param length - the length of the values array
	 * @return String[]
	 */
	private String[] createFilterValues(int length){
		String[] values = new String[length];
		//add '*' to all values
		for(int i = 0;i < values.length;i++){
			values[i] = "*";
		}
		return values;
	}

	/**
	 * This method is responsible to give the base node, from which we are going to retrieve
	 * the sub tree of nodes of the intended node
	 * @param rootNodeType - the node admin type
	 * @param id - the node id from which the sub tree should be found
	 * @param ds - instance of DirectoryServices
	 * @return TreeNode
	 * @throws MonitorsRepositoryException
	 */
	private TreeNode getBaseNode(MonitorAdminType rootNodeType,String id,DirectoryServices ds) throws MonitorsRepositoryException{
		//get a filter specified with a specific id
		String query = DirectoryServicesFilterUtils.getFilterForProperty(rootNodeType.getType(),id);
		// get the root node object.
		DSRtn rtn = ds.findItem(null,query,true,true);
		if (rtn.isError()){
			logger.error("error getting engine", rtn.getException());
			throw new MonitorsRepositoryException("An error occurred getting the engine occurred: " + rtn.getDetailMsg());
		}
		// take the root node from the retrun value.
		List nodeList =(ArrayList) rtn.getValue();
		// An empty result is treated as an error instead of returning null, so callers never
		// receive a missing base node.
		if (!nodeList.isEmpty()) {
			return (TreeNode)nodeList.get(0);
		}
		else{
			logger.error("could not find engine with id: " + id);
			throw new MonitorsRepositoryException("could not find engine with id: " + id);
		}
	}

	/**
	 * Get all the nodes that match the filter.
	 * @param monitorFilters - collection of filters that represent Directory services filters
	 * @return a Collection of MonitorsNode objects
	 * @throws RemoteException
	 * @throws MonitorsRepositoryException
	 */
	public Collection getNodesByProperties(List monitorFilters) throws RemoteException,MonitorsRepositoryException {

		// Null or empty filter lists return an empty list without touching the directory, rather
		// than matching every node.
		if (monitorFilters == null || monitorFilters.size() == 0){
			return (new ArrayList());
		}
		//go over the filter list and add each filter to an And filter
		String query = "";
		for(int i = 0;i < monitorFilters.size();i++){
			MonitorsRepositoryFilter filter = (MonitorsRepositoryFilter) monitorFilters.get(i);
			//get the filter query string
			String newFilter = (String)filter.getFilterObject();
			//add the filter query string to the whole query
			query = DirectoryServicesFilterUtils.addAndFilterToFilter(query,newFilter);
		}
		try {
			return findItem(query);
		} catch(Exception ex) {
			logger.error(ex.getMessage(),ex);
			throw new MonitorsRepositoryException(ex.getMessage());
		}

	}

	/**
	* This method will search for nodes
	* @param query
	* @return Collection
	* @throws MonitorsRepositoryException 	 */

    private Collection findItem(String query) throws MonitorsRepositoryException{
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
        // This search starts at the directory base DN, unlike getBaseNode, which passes a null
        // base and different flags.
        DSRtn rtn = ds.findItem(DirectoryServices.getBaseDN(),query, true, false);
        if (rtn.isError()) {
            // The error text from the return object becomes the exception message; nothing is
            // logged here, and getNodesByProperties logs it when rethrowing.
            throw new MonitorsRepositoryException(rtn.formatErrorMesg());
        }
        // The result list is handed back directly; its elements are returned to callers as
        // MonitorsNode objects.
        return (List)rtn.getValue();
    }

    public MonitorsNode addRUMPageNodeToTree(String pageParentid, String pageName, String url, String domainId, String appId,
		UserTokenWrapper userToken) throws MonitorsRepositoryException, RemoteException {

		//properties of the node
		MonitorsRepositoryRumHelper rumHelper = new MonitorsRepositoryRumHelper();
		// The page takes its application from the parent it is added under (RUMPage reads it from
		// the tree), so domainId and appId have no property of their own on the page.
		return this.addNodeToTree(pageParentid, MonitorAdminType.RUM_PAGE, rumHelper.getRUMPageProperties(pageName, pageParentid, url), userToken);
	}




}
