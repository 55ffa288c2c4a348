/*
 * Base class for enterprise objects that wrap a tree node. A static factory looks up the property
 * group registered for a node's type, loads the class it names, and copies the node's identity and
 * properties into the new instance. Instances then push their changes to the remote repository
 * through GenericEnterpriseServerApi and to directory services through
 * EnterpriseObjectDirectoryServiceUtils. Many operations default to throwing
 * UnimplementedMethodException. Authorization, synchronization and CMDB hooks instead default to
 * permissive or empty results, and subclasses override what they support. The properties map and
 * tree node set by initializeDataObject are what the repository methods read.
 */
package com.pelletra.subsystems.common;

import com.pelletra.api.cmdbcreation.UpdateCmdbObjects;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManagerIntf;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EnterpriseObject
		implements EnterpriseObjectInterface, TreeNodeDataObject, Authorizable,
		Synchronizable, UpdateCmdbObjects
{

	/**
	 * Used only to record repository failures before they are wrapped and rethrown.
	 */
	private static Log logger = LogFactory.getEasyLog(
			EnterpriseObject.class );

	// The static object to be synchronized with for the license changes
	private static final Object LICENSE_SYNC_OBJECT = new Object();

	public static final String UPDATED_PROPERTIES = "enterpriseobject.updated_properties";
	/**
	 * The keys are the name key "pname", the name resource id key and "customerid".
	 * getExternableProperties hands out this same array to every caller, so callers must treat it
	 * as read-only.
	 */
	static final String[] externableProperties =
	{
		FRAMEWORK_NAME,
		FRAMEWORK_NAME_RESOURCE_ID,
		"customerid"
	};

	/**
	 * Holds a user token set by setUserTokenWrapper; no method in this class reads it.
	 */
	private UserTokenWrapper authorizationWrapper = null;


	// friendly presentation name
	private String presentationName = "";

	// a resource identifier name for internationalization (i18n)
	private String nameResourceId = "";

	// generic property map (name-value pairs) . Keywords defined in EnterpriseObjectInterface
	private Map properties = null;


	// the wrapped hierarchy node for the object
	private TreeNode hierarchyNode = null;

	// the type of the object
	private String type = "";

	// unique name for this object
	private String rn = "";

	/**
	 * factory method for creating an EnterpriseObject from a TreeNode.
	 */
	public static EnterpriseObject createEnterpriseObject( 
			PropertyManagerIntf propertyManager, 
			TreeNode treeNode )
			throws EnterpriseObjectRunTimeException
	{
		// The concrete subclass comes from the node's type. The node's RID becomes the unique name
		// and its name becomes the presentation name, and the node itself is kept as the hierarchy
		// node.
		EnterpriseObject returnObject = createEmptyEnterpriseObjectFromType( propertyManager, treeNode.getType() );

		returnObject.initializeDataObject( 
				treeNode.getType(),
				treeNode.getRID(),
				treeNode.getName(),
				treeNode.getNameResourceId(),
				treeNode.getProperties(),
				treeNode);

		return returnObject;
	}

	public static EnterpriseObject createEmptyEnterpriseObjectFromType( 
			PropertyManagerIntf propertyManager, 
			String type)
			throws EnterpriseObjectRunTimeException
	{
		// A type with no registered property group fails here with IllegalStateException, not with
		// the declared runtime exception.
		PropertyGroupBase group = propertyManager.getProperties( PropertyMap.ALL_VARIANTS, type );
		if ( group == null )
		{
			throw new IllegalStateException( "PropertyGroup not found for type " + type );
		}

		String className = group.getClassName( PropertyMap.ALL_VARIANTS );
		// A group that has no class name for ALL_VARIANTS is rejected the same way, before any
		// class loading is attempted.
		if ( StringUtils.isEmpty( className ) )
		{
			throw new IllegalStateException( "Class name not found for type " + type );
		}
		
		return createEnterpriseObject( className );
	}

	/**
	 * Only the type is set. The properties map stays null and the tree node stays unset until
	 * initializeDataObject or setProperties is called.
	 */
	public EnterpriseObject( String type )
	{
		this.type = type; 
	}

	/**
	 * The reflective factory calls this no-arg constructor, so every concrete subclass needs an
	 * accessible one.
	 */
	public EnterpriseObject()
	{
	}

	/**
	 * Null inputs are normalized: the unique name, presentation name and resource id become "",
	 * and properties become a new empty HashMap. hierarchyNode is stored even when null, and the
	 * assert checks type only when assertions are enabled.
	 */
	public void initializeDataObject(
			String type,
			String _uniqueName,
			String _presentationName,
			String _nameResourceId,
			Map properties,
			TreeNode hierarchyNode )
	{
		assert( type != null );

		this.type = type;
		this.rn = ( _uniqueName != null ) ? _uniqueName : "";
		this.properties = ( properties != null ) ? properties : new HashMap();
		this.hierarchyNode = hierarchyNode;

		setPresentationName( _presentationName );
		setNameResourceId( _nameResourceId );

	}

	public Map getProperties()
	{
		return properties;
	}

	public void setUniqueName( String _name )
	{
		// Null is stored as "", which keeps getUniqueName from ever returning null.
		this.rn = ( _name != null ) ? _name : "";
	}

	public void setPresentationName( String _name )
	{
		// Like setUniqueName, null becomes "", so a missing "pname" yields an empty presentation
		// name.
		String name = ( _name != null ) ? _name : "";
		this.presentationName = name;
	}


	/**
	 * Every instance of every subclass gets the same lock object, so code synchronizing on it is
	 * serialized across all enterprise objects.
	 */
	protected static final Object getLicenseSyncObject()
	{
		return LICENSE_SYNC_OBJECT;
	}
	
	public void setNameResourceId( String _name )
	{
		// Null is normalized to "" here as well.
		String name = ( _name != null ) ? _name : "";
		this.nameResourceId = name;
	}

	public String getUniqueName()
	{
		return this.rn;
	}

	public String getPresentationName()
	{
		return this.presentationName;
	}

	public String getNameResourceId()
	{
		return this.nameResourceId;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String string )
	{
		// Unlike the name setters, this stores null as given.
		type = string;
	}

	public TreeNode getTreeNode()
	{
		return hierarchyNode;
	}

	public void setProperties( Map map )
	{
		// The map is stored by reference, and null is accepted.
		properties = map;
	}
	
	public void setUserTokenWrapper( UserTokenWrapper userToken )
	{
		authorizationWrapper = userToken;
	}

	public UserTokenWrapper getUserTokenWrapper( )
	{
		return authorizationWrapper;
	}
	
	/**
	 * @return The unique name tag (key to presentation name) for this EnterpriseObject
	 * @throws EnterpriseObjectRunTimeException
	 * Must be overridden in descendant classes.
	 */
	public String getNameTag() 
	{
		// getObjectsListFromDirectoryServices builds its search filter from this tag, so a
		// subclass that does not override it fails there too.
		throw new EnterpriseObjectRunTimeException(
				"getNameTag() method for type " + this.type + " not implemented");
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#getExternableProperties()
	 */
	public String[] getExternableProperties()
	{
		return externableProperties;
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#recover(Operation, Throwable, DirectoryServices)
	 */
	public void recover(Operation action, Throwable error, DirectoryServices directoryServices ) 
			throws RemoteRepositoryException, DirectoryServicesException, EnterpriseObjectException
	{
		throw new UnimplementedMethodException(
				"recover() method for type " + this.type + " not implemented" );
	}
	

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#isTypeValidParent(String)
	 */
	public boolean isTypeValidParent( String type )
	{
		throw new UnimplementedMethodException(
				"isTypeValidParent() method for type " + this.type + " not implemented");
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#isOperationSupported(com.pelletra.subsystems.common.Operation)
	 */
	public boolean isOperationSupported( Operation action)
	{
		// By default only view is supported, tested by reference equality with the Operation
		// constant.
		if(Operation.OPERATION_VIEW == action)
			return true;
		else
			return false;
	}

	@SuppressWarnings("unused")
	@Override
	public void isOperationLicensed( Operation action, String uniqueName)
		throws EnterpriseObjectException
	{
		// Returning without throwing means the operation counts as licensed, so the default
		// accepts every operation.
		return;
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#isCascading(com.pelletra.subsystems.common.Operation)
	 */
	public boolean isCascading( Operation action)
	{
        // Per the interface contract, remove applies to the object and all its children; every
        // other operation stays local.
        if (action == Operation.OPERATION_REMOVE)
            return true;
		return false;
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#createOnRemoteRepository
	 */
	public void createOnRemoteRepository( EnterpriseObject parentNode,Map properties ) 
			throws RemoteRepositoryException
	{
		// The public variant always passes true, so the unique name is set to the same "pname"
		// value as the presentation name.
		createOnRemoteRepository(parentNode, properties, true);
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#createOnRemoteRepository
	 */
	protected void createOnRemoteRepository( EnterpriseObject parentNode,Map properties, boolean setUniqueName) 
			throws RemoteRepositoryException
	{
		// Properties and names are set on this object before the remote call, so they are kept
		// even if the call fails. properties must be non-null, and a missing "pname" leaves both
		// names empty.
		setProperties( properties );
		setPresentationName( (String)properties.get( "pname" ) );
		if ( setUniqueName )
		{
			setUniqueName( (String)properties.get( "pname" ) );
		}
		try
		{
			// The parent is identified by its tree node's ID, so parentNode must already have a
			// tree node.
			GenericEnterpriseServerApi.getInstance().addGenericConfigObject( 
				getTreeNode(),
				getPresentationName(),
				parentNode.getTreeNode().getID(), 
				properties);
		}
		catch ( Exception e )
		{
			// The original exception is logged and kept as the cause; the new message names the
			// object by its presentation name.
			logger.error("", e);
			throw new RemoteRepositoryException("Failed to add object "+getPresentationName(),e);
		}
	}


	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#copyOnRemoteRepository
	 */
	public TreeNode copyOnRemoteRepository( EnterpriseObject parentNode) 
			throws RemoteRepositoryException
	{
		throw new UnimplementedMethodException(
				"copyOnRemoteRepository() method for type " + this.type 
				+ " not implemented");
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#cutOnRemoteRepository
	 */
	public TreeNode cutOnRemoteRepository( EnterpriseObject parentNode) 
			throws RemoteRepositoryException
	{
		throw new UnimplementedMethodException(
				"cutOnRemoteRepository() method for type " + this.type
				+ " not implemented");
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#prepareAndValidatePropertiesForCreation
	 */
	public Map prepareAndValidatePropertiesForCreation( EnterpriseObject parentData, Map prePrepareProperties)
		throws IllegalPropertyValueException, EnterpriseObjectException
	{
		throw new UnimplementedMethodException(
				"prepareAndValidatePropertiesForCreation() method for type " + this.type
				+ " not implemented");
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#prepareAndValidatePropertiesForUpdate
	 */
	public Map prepareAndValidatePropertiesForUpdate( Map preUpdateProperties)
			throws IllegalPropertyValueException, EnterpriseObjectException
	{
		throw new UnimplementedMethodException(
				"prepareAndValidatePropertiesForUpdate() method for type " + this.type
				+ " not implemented");
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#updateOnRemoteRepository
	 */
	public void updateOnRemoteRepository(Map properties) 
		throws RemoteRepositoryException
	{
		// New values are merged into the existing map in place. For example, {pname=A, x=1}
		// updated with {x=2} becomes {pname=A, x=2}. Keys absent from the update are kept, and the
		// unique name is never changed here.
		getProperties().putAll(properties);
		
		String name = (String)properties.get( "pname" );
		// An absent or empty "pname" leaves the presentation name as it was.
		if ( !StringUtils.isEmpty( name ) )
		{
			setPresentationName( name );
		}

		try
		{
			// The whole tree node is sent, not just the changed keys.
			GenericEnterpriseServerApi.getInstance().updateGenericConfigObject(getTreeNode());
		}
		catch ( Exception e )
		{
			logger.error("", e);
			throw new RemoteRepositoryException("Failed to update object "+getPresentationName(),e);
		}
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#attachOnRemoteRepository
	 */
	public void attachOnRemoteRepository() throws RemoteRepositoryException
	{
		throw new UnimplementedMethodException(
				"attachOnRemoteRepository() method for type " + this.type
				+ " not implemented");
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#preparePropertiesForPresentation
	 */
	public Map preparePropertiesForPresentation()
	{
		// A shallow copy: callers can add or remove keys without touching this object's map, but
		// the values themselves are shared.
		return new HashMap(getProperties());
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#updateObject
	 */
	public void updateObject( Map updatedProperties, DirectoryServices directoryServices )
			throws DirectoryServicesException
	{
		// The tree node's current state is written through the recursive directory update in
		// EnterpriseObjectDirectoryServiceUtils.
		EnterpriseObjectDirectoryServiceUtils.updateObject( getTreeNode(), directoryServices );
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#deleteOnRemoteRepository
	 */
	public void deleteOnRemoteRepository() throws RemoteRepositoryException
	{
		try
		{
			GenericEnterpriseServerApi.getInstance().deleteGenericConfigObject( getTreeNode() );
		}
		catch ( Exception e )
		{
			logger.error("", e);
			throw new RemoteRepositoryException("Failed to delete object "+getPresentationName(),e);
		}	
	}

	/**
	 * Creates an instance of an EnterpriseObject type based on a class string.
	 */
	private static EnterpriseObject createEnterpriseObject( String className )
			throws EnterpriseObjectRunTimeException
	{
		// The class is loaded through EnterpriseObject's own class loader, and newInstance
		// requires an accessible no-arg constructor. A class of the wrong type raises
		// IllegalStateException directly, while the three checked reflection failures are wrapped
		// below.
		Exception ex = null;
		EnterpriseObject returnObject = null;
		try
		{
			Class ssClass = EnterpriseObject.class.getClassLoader().loadClass( className );
			if ( !EnterpriseObject.class.isAssignableFrom( ssClass ) )
			{
				throw new IllegalStateException( "Exception context is not an EnterpriseObject " + className );
			}

			returnObject = (EnterpriseObject)ssClass.newInstance();
		}
		catch ( IllegalAccessException e )
		{
			ex = e;
		}
		catch ( ClassNotFoundException e )
		{
			ex = e;
		}
		catch ( InstantiationException e )
		{
			ex = e;
		}

		if ( ex != null )
		{
			throw new EnterpriseObjectRunTimeException( "Failed creating EnterpriseObject", ex );
		}

		return returnObject;
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#enableObject()
	 */
	public void enableObject() throws RemoteRepositoryException
	{
		throw new UnimplementedMethodException(
				"enableObject() method for type " + this.type
				+ " not implemented");
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#disableObject()
	 */
	public void disableObject() throws RemoteRepositoryException
	{
		throw new UnimplementedMethodException(
				"disableObject() method for type " + this.type
				+ " not implemented");
	}

	/////////////////////////////////
	//
	// SYNCHRONIZEABLE
	//
	/////////////////////////////////
	
	@Override
	public boolean isValidObject()
			throws Exception
	{
		// The synchronization defaults follow: the object is valid, synchronizing does nothing,
		// there are no importable child types, and the import list is empty.
		return true;
	}


	@Override
	public void synchronizeObject() throws Exception
	{
	}


	@Override
	public String[] getImportableChildrenTypes() throws Exception
	{
		return new String[0];
	}


	@Override
	public Object[] getImportListFromRemoteRepository( EnterpriseObject parentObject ) throws Exception
	{
		return new Object[0];
	}


	public TreeNode[] getObjectsListFromDirectoryServices( EnterpriseObject parentObject, DirectoryServices ds ) throws Exception
	{
		// Searches under the parent's tree node ID as the root DN.
		return getObjectsListFromDirectoryServices( parentObject.getTreeNode().getID(), ds );
	}

	protected TreeNode[] getObjectsListFromDirectoryServices( DirectoryServices ds ) throws Exception
	{
		// Searches from the directory's base DN instead of under a parent.
		return getObjectsListFromDirectoryServices( DirectoryServices.getBaseDN(), ds );
	}

	private TreeNode[] getObjectsListFromDirectoryServices( String rootDN, DirectoryServices ds ) throws Exception
	{
		// The filter matches entries that carry the name tag; for example, a tag "host" gives
		// "host=*". An exception reported by DSRtn is rethrown as is, and the returned value is
		// expected to be a List of TreeNode.
		DSRtn rtn = ds.findItem( rootDN, getNameTag() + "=*", true, false );
		if ( rtn.isException() )
		{
			throw rtn.getException();
		}

		List nodes = (List)rtn.getValue();

		return (TreeNode[]) nodes.toArray( new TreeNode[nodes.size()] );
	}


	@Override
	public Object[] filterObjects( Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService ) throws Exception
	{
		// By default the remote list is returned unchanged, without comparing it to the directory
		// entries.
		return objectsFromRemoteRepository;
	}


	@Override
	public TreeNode importObject( EnterpriseObject parentObject, Object remoteRepositoryIdentifier ) throws Exception
	{
		// The arguments are not consulted; the object's own tree node is returned.
		return getTreeNode();
	}


	@Override
	public AuthorizationQueryData getAuthorizationQueryData( EnterpriseObject parentObject,
															 Object remoteRepositoryIdentifier,
															 Operation operation)
			throws Exception
	{
		// Every import query is answered with AUTHORIZED.
		return AuthorizationQueryDataBean.AUTHORIZED;
	}

	@SuppressWarnings("unused")
	@Override
	public AuthorizationQueryData getAuthorizationQueryData(Operation opeation, String string)
			throws EnterpriseObjectException
	{
		// The objective type is dropped, so overriding the single-argument version also changes
		// this one.
		return getAuthorizationQueryData(opeation);
	}


	@SuppressWarnings("unused")
	@Override
	public AuthorizationQueryData getAuthorizationQueryData( Operation operation)
		throws EnterpriseObjectException
	{
		// The default grants every operation.
		return AuthorizationQueryDataBean.AUTHORIZED;
	}

	public boolean isSetOwner()
	{
		// Defaults to true, with no object type for authorization.
		return true;
	}
	
	public String getAuthorizationObjectType()
	{
		return null;
	}


	@Override
	public ArrayList getKeysForCmdb(HashMap args) throws GenericEnterpriseException
		{
			// The CMDB hooks default to no keys and null types.
			return new ArrayList<>();
		}


	@Override
	public String getCmdbDummyType() throws GenericEnterpriseException
		{
			return null;
		}


	@Override
	public String getCmdbDummyLinkType() throws GenericEnterpriseException
		{
			return null;
		}
}
