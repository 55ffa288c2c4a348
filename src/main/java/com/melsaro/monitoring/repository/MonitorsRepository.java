package com.melsaro.monitoring.repository;

import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.monitoring.repository.filter.MonitorsRepositoryFilter;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 *	this is the API of the Monitor Administartion Tree Repository
 *	used by monitoring services
 */	
public interface MonitorsRepository extends TopazBizProcess {
	/**
	 * returns sub tree from the given root node id, including nodes only of allowed types.
	 * 
	 * @param customerId
	 * @param type type of the root node
	 * @param allowedNodeTypes MonitorAdminType list of the allowed nodes, including the parent nodes
	 * only child nodes of the allowed types are returned in the root
	 * @throws RemoteException
	 * @throws MonitorsRepositoryException
	 */
	MonitorsNode getNodeSubtree(int customerId, MonitorAdminType type, MonitorAdminType[] allowedNodeTypes) throws RemoteException, MonitorsRepositoryException;
	
	/**
	 * returns sub tree from the given root node id, including nodes only of allowed types.
	 * 
	 * @param customerId
	 * @param type type of the root node
	 * @param allowedNodeTypes MonitorAdminType list of the allowed nodes, including the parent nodes
	 * only child nodes of the allowed types are returned in the root
	 * @param propertiesIds list of property ids, only these propeties will be returned
	 * @throws RemoteException
	 * @throws MonitorsRepositoryException
	 */
	MonitorsNode getNodeSubtree(int customerId, MonitorAdminType type, MonitorAdminType[] allowedNodeTypes, List propertiesIds) throws RemoteException, MonitorsRepositoryException;

	/**
	 * Like the overloads above, but child selection is narrowed by a filter instead of a property
	 * list.
	 */
	MonitorsNode getNodeSubtree(int customerId, MonitorAdminType type, MonitorAdminType[] allowedNodeTypes, MonitorsRepositoryFilter filter) throws RemoteException, MonitorsRepositoryException;
	
	
	/**
	 * get node children by its id and types
	 * @param type
	 * @return Collection of MonitorsNode s
	 * @throws RemoteException
	 * @throws MonitorsRepositoryException
	 */
	Collection	getNodeChildren(MonitorsNode node, MonitorAdminType type) throws RemoteException, MonitorsRepositoryException;
	
	/**
	 * get node children by its id and types
	 * @param type
	 * @param  filter 
	 * @return Collection of MonitorsNode s
	 * @throws RemoteException
	 * @throws MonitorsRepositoryException
	 */
	Collection getNodeChildren(MonitorsNode node, MonitorAdminType type, MonitorsRepositoryFilter filter) throws RemoteException, MonitorsRepositoryException;
	
	
	/**
	 * Only the listed property ids are loaded on the returned children.
	 */
	Collection getNodeChildren(MonitorsNode node, MonitorAdminType type, List propertiesIds) throws RemoteException, MonitorsRepositoryException;
	
	MonitorsNode getNodeById(String id) throws RemoteException, MonitorsRepositoryException;
	
	/**
	 * add node to tree
	 * @param parentPath - the parent node path
	 * @param childType - the new child's type
	 * @param properties - map of child's properties id-> value
	 * @return the new created child
	 * @throws RemoteException
	 * @throws MonitorsRepositoryException
	 */
	MonitorsNode addNodeToTree(String parentPath, MonitorAdminType childType, Map properties, UserTokenWrapper userToken) throws RemoteException, MonitorsRepositoryException;

	/**
	 * The user token is passed with the change, as in addNodeToTree.
	 */
	void enableDisableNode(MonitorsNode node, boolean enable, UserTokenWrapper userToken) throws RemoteException, MonitorsRepositoryException;


	/**
	 ** get node collection that are set by properties properties
	 * @param properties
	 * @return
	 * @throws RemoteException
	 * @throws MonitorsRepositoryException
	 */
	Collection getNodesByProperties(List properties) throws RemoteException, MonitorsRepositoryException;
	
	
	/**
	 *  Get appid and domainid as string from the db and signs the Page under the domain and App.
	 * apply this logic on every Page that was added without App and Domain.
	 * @param pageParentid
	 * @param pageName
	 * @param userToken
	 * @return
	 * @throws MonitorsRepositoryException 
	 * @throws RemoteException 
	 */
	MonitorsNode addRUMPageNodeToTree(String pageParentid,String pageName,String url,String domainId,String appId,UserTokenWrapper userToken) throws MonitorsRepositoryException, RemoteException;
}
