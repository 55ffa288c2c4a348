package com.pelletra.subsystems.common;

import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.tree.TreeNode;

import java.util.Map;

/**
 * Contract for objects in the enterprise tree. The constants are property keys; FRAMEWORK_NAME is
 * pname, which the create and update paths read for the presentation name.
 */
public interface EnterpriseObjectInterface {
	
	static final String OBJECT_TYPE = "monitoringFrameworkType";
	static final String FRAMEWORK_NAME = "pname";
	static final String FRAMEWORK_NAME_RESOURCE_ID = "nameResourceId";
	static final String GLOBAL_ID = "globalid";

	/**
	 * @return The unique name tag (key to presentation name) for this EnterpriseObject
	 * @throws EnterpriseObjectRunTimeException
	 */
	abstract String getNameTag();

	/**
	 * @return Allowed properties for the enterpriseObject (To know what the object is and be able to create it)
	 */
	public String[] getExternableProperties();

	/**
	 * @return The unique name of this object (declared as well by TreeNodeDataObject)
	 */
	public String getUniqueName();
	
	/** 
	 * @param type the candidate parent type
	 * @return true if the given type is a valid parent for this object
	 */
	public boolean isTypeValidParent(String type);

	/**
	 * returns true if the action is supported for this object
	 */
	public boolean isOperationSupported( Operation operation);

	/**
	 * @param action Enterprise action
	 * @return true if action is cascade (i.e. on parent and all children), 
	 * 			false for local (i.e. only on selected object)
	 */
	public boolean isCascading( Operation action);

	/**
	 * @param action
	 * @param uniqueName
	 * @throws EnterpriseObjectException
	 */
	public void isOperationLicensed( Operation action, String uniqueName) throws EnterpriseObjectException;

	/**
	 * called after an operation on this object failed
	 * @param action
	 * @param error
	 * @param directoryServices
	 * @throws RemoteRepositoryException
	 * @throws DirectoryServicesException
	 * @throws EnterpriseObjectException
	 */
	public void recover(Operation action, 
						Throwable error,
						DirectoryServices directoryServices )
		throws RemoteRepositoryException, DirectoryServicesException, EnterpriseObjectException;
	
	/** 
	 * remaps the properties from the enterprise to the external presentation
	 * names and properties values
	 */
	public Map preparePropertiesForPresentation();

	/** 
	 * create a sub-object/child in the repository
	 * @param parentNode
	 * @param properties
	 * @throws RemoteRepositoryException
	 */
	public void createOnRemoteRepository( EnterpriseObject parentNode,
			Map properties) throws RemoteRepositoryException;
	
	/**
	 * @param parentNode
	 * @throws RemoteRepositoryException
	 */
	public TreeNode copyOnRemoteRepository( EnterpriseObject parentNode) 
		throws RemoteRepositoryException;
	
	/**
	 * @param parentNode
	 * @throws RemoteRepositoryException
	 */
	public TreeNode cutOnRemoteRepository( EnterpriseObject parentNode)
			throws RemoteRepositoryException;

	/**
	 * 
	 * @param parentData
	 * @param prePrepareProperties
	 * @throws IllegalPropertyValueException
	 */
	public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map prePrepareProperties)
			throws IllegalPropertyValueException, EnterpriseObjectException;
	
	/**
	 * 
	 * @param preUpdateProperties
	 * 
	 * @throws IllegalPropertyValueException
	 */
	public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
			throws IllegalPropertyValueException, EnterpriseObjectException;
	
	/**
	 * @param properties
	 * @throws RemoteRepositoryException
	 */
	public void updateOnRemoteRepository(Map properties ) 
		throws RemoteRepositoryException;
	
	/**
	 * Attaches the EnterpriseObject (typically a linked entity) to its parent
	 * @throws RemoteRepositoryException
	 */
	public void attachOnRemoteRepository() throws RemoteRepositoryException;

	/**
	 * Deletes an EnterpriseObject
	 * @throws RemoteRepositoryException
	 */
	public void deleteOnRemoteRepository(
			) throws RemoteRepositoryException;

	/**
	 * 
	 * @param updatedProperties
	 * @param directoryServices
	 * @throws DirectoryServicesException
	 */
	public void updateObject( Map updatedProperties, DirectoryServices directoryServices)
		throws  DirectoryServicesException;

	
	/**
	 *  Enables a disabled object
	 *  @throws RemoteRepositoryException
	 */	
	public void enableObject() throws RemoteRepositoryException;

	/**
	 *  Disables the object
	 *  @throws RemoteRepositoryException
	 */	
	public void disableObject() throws RemoteRepositoryException;
}
