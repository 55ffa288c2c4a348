/*
 * Represents one RUM server entry of an engine in the enterprise tree and keeps it in step with
 * the remote repository through the RUM helper. Incoming property maps go through setProperties
 * for trimming and checks, then through the duplicate address and name checks, and are turned into
 * a Server for createServer or updateServer. Each successful create, update and delete is then
 * written to the audit log, and a failure in either stage becomes a RemoteRepositoryException with
 * its own message key. Import and synchronize copy a remote Server onto a tree node and store the
 * remote id as its unique name.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Server;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes itself as the property formatter whenever audit entries format the server's properties.
 */
public class RUMServer extends RUM implements AuditLogResources.PropertyFormatter {

    /**
     * Simple class name, passed to the RUM base as the type and used as the object name in audit
     * and error messages.
     */
    public final static String OBJNAME=RUMServer.class.getSimpleName();
    /**
     * Tag returned by getNameTag for this node type.
     */
    public final static String JNDI_NAME_TAG="rumser";
    /**
     * Map and tree-node property key for the server address; the server name uses the literal key
     * "pname" throughout.
     */
    public final static String JNDI_SERVER_IP="rumserip";
    public final static String JNDI_SERVER_DESC= "rumserdesc";
    /**
     * Passed as the third Server constructor argument on both create and update.
     */
    public final static int JNDI_SERVER_NAME_DEFAULT_VAL=0;

    /**
     * Set to this after a successful create or update, and to the new node's data object after an
     * import.
     */
    private EnterpriseObject dataObject;


    /**
     * Default constructor.
     */
    public RUMServer()
    {
        super(OBJNAME);
    }

    /**
     * Fails when the engine found from entObject already has a server with this address; any other
     * failure of the lookup is wrapped as EnterpriseObjectException.
     */
    private void validateIPNotExists(EnterpriseObject entObject, String ip) throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            if (getRUMHelper().isServerExists(getEngineId(entObject), ip)) {
                throw new IllegalPropertyValueException("", "rum.server.ip.exists",
                        new String[] {ip});
            }
        } catch (IllegalPropertyValueException e) {
            // Rethrown unchanged so the validation error, with its message key and the address as
            // parameter, reaches the caller instead of being wrapped by the generic catch below.
            throw e;
        } catch (Exception e) {
            throw new EnterpriseObjectException("Error in validateIPNotExists", e);
        }
    }

    /**
     * Same pattern as validateIPNotExists, but looks up the server name and reports
     * rum.server.name.exists.
     */
    private void validateNameNotExists(EnterpriseObject entObject, String name) throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            if (getRUMHelper().isServerNameExists(getEngineId(entObject), name)) {
                throw new IllegalPropertyValueException("", "rum.server.name.exists",
                        new String[] {name});
            }
        } catch (IllegalPropertyValueException e) {
            throw e;
        } catch (Exception e) {
            throw new EnterpriseObjectException("Error in validateNameNotExists", e);
        }
    }

    /**
     * Copies only the keys present in from into to, trimming and checking each, so it serves both
     * full creation maps and partial update maps; the first failing check throws and leaves later
     * keys uncopied.
     */
    private void setProperties(Map from, Map to) throws IllegalPropertyValueException
    {
        if (from.containsKey(JNDI_SERVER_IP)) {
            String ip = (String)from.get(JNDI_SERVER_IP);
            // The inherited validateAndTrimIpAddress checks the address, and the value it returns
            // is what gets stored.
            ip = validateAndTrimIpAddress(ip);
            to.put(JNDI_SERVER_IP,ip);
        }

        if (from.containsKey("pname")) {
            // Trimmed before the check, so surrounding spaces are neither stored nor passed to
            // validateRequiredProperty.
            String name = ((String)from.get("pname")).trim();
            // Checked by the inherited validateRequiredProperty with the value 100, the escaped
            // character list, its readable form for messages and the RUM_SERVER_NAME resource key.
            validateRequiredProperty(name, 100, "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C", "' \" * + , / : ; < = > ? [ ] |", "RUM_SERVER_NAME");
            to.put("pname", name);
        }

        if (from.containsKey(JNDI_SERVER_DESC)) {
            String desc = ((String)from.get(JNDI_SERVER_DESC)).trim();
            // Length is measured after trimming: a 261-character description fails with the
            // parameters Description and 260, while exactly 260 characters pass.
            if (desc != null && desc.length()>260) {
                throw new IllegalPropertyValueException("", "rum.property.max.length",
                        new String[] {"Description", String.valueOf(260)});
            }
            to.put(JNDI_SERVER_DESC, desc);
        }
    }

    /**
     * Fills a fresh map instead of changing the caller's, then runs both duplicate checks against
     * the engine found from parentData.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData,
                                                       Map prePrepareProperties) throws IllegalPropertyValueException, EnterpriseObjectException {

        HashMap result = new HashMap();
        setProperties(prePrepareProperties, result);
        validateIPNotExists(parentData, (String) result.get(JNDI_SERVER_IP));
        validateNameNotExists(parentData, (String) result.get("pname"));
        return result;
    }

    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        HashMap result = new HashMap();
        setProperties(preUpdateProperties, result);
        // Compares against this object's cached properties, so keeping the server's own address
        // does not count as a collision; a changed address is checked against this object's
        // engine.
        String oldIP = (String)getProperties().get(JNDI_SERVER_IP);
        String newIP = (String) result.get(JNDI_SERVER_IP);
        if (!oldIP.equals(newIP)) {
            validateIPNotExists(this, newIP);
        }
        String oldName = (String)getProperties().get("pname");
        String newName = (String) result.get("pname");
        // Same self-collision rule as the address; if the update map has no name, newName is null
        // and the check is skipped.
        if (newName != null && !newName.equals(oldName)) {
            validateNameNotExists(this, (String) result.get("pname"));
        }
        return result;
    }

    /**
     * Creates the server on the remote repository and writes an audit log entry.
     *
     * @param parentNode
     *            the parent node.
     * @param properties
     *            the server properties.
     */

    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        try {

            // Built without an id for creation; createServer returns the new id, which becomes the
            // unique name as a decimal string.
            Server server = getServer(properties, false);
            int serverId = getRUMHelper().createServer(getEngineId(parentNode), getProfileId(parentNode), server);
            setUniqueName(String.valueOf(serverId));
            setPresentationName(server.getName());
            // Copied into the cached properties only after createServer succeeded, so a failed
            // create leaves the cache as it was.
            setProperties(properties, getProperties());
            dataObject = this;
        } catch(Exception e) {
            // Any failure of the remote call or the steps before it is reported as recoverable,
            // with the object name as parameter.
            throw new RemoteRepositoryException("",e,"RUM_ERROR_CREATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME}, true);
        }
        // Runs only once the server exists remotely; an audit failure is reported as
        // RUM_ERROR_WRITING_TO_AUDIT_LOG and does not undo the creation.
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CREATE, getEngineName(parentNode.getTreeNode()), getUserTokenWrapper(),
                    "rum.server.created", new String[]{getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, properties,getUserTokenWrapper().getLocale(),this));

        } catch (Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    /**
     * Updates the server in the remote repository.
     * The given properties are merged into the cached properties, from which
     * the server sent to the remote repository is built.
     *
     * @throws RemoteRepositoryException
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        try {

            // Merged into the cache first so getServer sees the full current state: fields absent
            // from properties keep their cached values, and the update sends all three fields
            // together with the global id.
            setProperties(properties, getProperties());
            Server server = getServer(getProperties(), true);
            getRUMHelper().updateServer(getEngineId(this), getProfileId(this), server);
            setPresentationName(server.getName());
            dataObject = this;
        } catch(Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_UPDATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME, getPresentationName()}, true);
        }
        try {
            // Logs the properties as passed in, not the merged cache, so the entry lists only the
            // fields given to this update.
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CHANGE,getEngineName(getTreeNode()),getUserTokenWrapper(),
                    "rum.server.changed",new String[] {getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, properties, getUserTokenWrapper().getLocale(), this));
        } catch (Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    /**
     * A key missing from the map yields null for that field; includeId chooses the constructor
     * taking getGlobalId() for updates or the one without an id for creation.
     */
    private Server getServer(Map properties, boolean includeId) throws Exception {
        String ip = (String)properties.get(JNDI_SERVER_IP);
        String name =(String)properties.get("pname");
        String description  =(String)properties.get(JNDI_SERVER_DESC);

        if (includeId) {
            return new Server(getGlobalId(), ip,JNDI_SERVER_NAME_DEFAULT_VAL, name,description);
        } else { // include Id is set to false if this is a create call.
            return new Server(ip,JNDI_SERVER_NAME_DEFAULT_VAL, name,description);
        }
    }

    /**
     * Deletes object from remote repository.
     *
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        try {
            // Deletes by this object's engine, profile and global id; the audit entry that follows
            // carries no property list.
            getRUMHelper().deleteServer(getEngineId(this), getProfileId(this), getGlobalId());
        } catch(Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_DELETING");
        }
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_DELETE, getEngineName(getTreeNode()), getUserTokenWrapper(),
                    "rum.server.deleted", new String[]{getPresentationName()});
        } catch (Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    /**
     * Gets the list of servers of the parent's engine from the remote repository.
     *
     * @param parentObject The parent object.
     * @return Array of servers, empty if there are none.
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
        // A null from the helper becomes an empty array, so filterObjects can loop over the result
        // without a null check.
        Object[] ifentifiers =  getRUMHelper().getServers(getEngineId(parentObject));
        return ifentifiers==null ? new Object[0] : ifentifiers;
    }

    /**
     * Gets the server nodes already stored in the directory service.
     *
     * @return array of treenodes
     */
    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception {
        return super.getObjectsListFromDirectoryServices(parentObject,ds);
    }

    /**
     * Filters objects that exist in the directory service from remote repository objects.
     *
     * @param objectsFromRemoteRepository
     *            Objects from remote repository.
     * @param objectsFromDirectoryService
     *            Objects from directory service.
     * @return Filtered list from objects from remote repository that do not
     *         exist in objectsFromDirectoryService.
     */

    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception
    {
        // Keys each remote Server by String.valueOf(getId()), the same form importOrSync stores as
        // unique name, then removes every key equal to a directory node's RID. Example: remote ids
        // 3, 7 and 9 with one node whose RID is "7" leave servers 3 and 9. Result order follows
        // the HashMap, and two servers with the same id keep only the later one.
        Map serversMap = new HashMap();
        Server server = null;
        for (int i = 0; i < objectsFromRemoteRepository.length; i++) {
            server = (Server) objectsFromRemoteRepository[i];
            serversMap.put(String.valueOf(server.getId()), server);
        }
        for (int i=0; i<objectsFromDirectoryService.length; i++) {
            serversMap.remove(objectsFromDirectoryService[i].getRID());
        }
        return serversMap.values().toArray(new Object[serversMap.size()]);
    }

    /**
     * Gets the authorization object. Removing a server is checked as an update
     * of the general settings.
     *
     * @param remoteRepositoryIdentifier
     *            The remote repository identifier.
     * @param operation
     *            The performed operation.
     * @return The authorization object.
     */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,Object remoteRepositoryIdentifier, Operation operation) throws Exception
    {
        // Every server operation is checked on the engine's general settings resource item;
        // OPERATION_REMOVE is mapped to OPERATION_UPDATE and all others pass through, so removing
        // a server needs update rights there.
        TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));
        AuthorizationQueryDataBean queryDataBean = null;
        if (operation.equals(Operation.OPERATION_REMOVE)) {
            queryDataBean =new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
        }
        else {
            queryDataBean =  new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        return queryDataBean;
    }


    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {

        try {
            // Same mapping as the overload above, but for this object's engine, with any failure
            // wrapped as EnterpriseObjectException.
            TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));
            AuthorizationQueryDataBean queryDataBean = null;
            if (operation.equals(Operation.OPERATION_REMOVE)) {
                queryDataBean =new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
            }
            else {
                queryDataBean =  new AuthorizationQueryDataBean(tasResourceItem, operation);
            }
            return queryDataBean;
        }
        catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public boolean isSetOwner(){
        return false;
    }


    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {

        try {
            // Creates a new tree node of this object's type instead of changing this one, and
            // fills it from the remote Server.
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            Server server = (Server)remoteRepositoryIdentifier;
            importOrSync(server,newNode);

            dataObject=(RUMServer)newNode.getDataObject();
            // Any failure here, the audit write included, becomes RUM_ERROR_IMPORTING and the
            // filled node is not returned.
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CHANGE,getEngineName(parentObject.getTreeNode()),getUserTokenWrapper(),
                    "rum.server.import", new String[] {getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, newNode.getDataObject().getProperties(), getUserTokenWrapper().getLocale(),this));
            return newNode;
        }
        catch (Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_IMPORTING");
        }

    }

    /**
     * Validates that the object exists on remote repository.
     *
     * @return True if the server exists on the remote repository.
     * @throws Exception
     */

    public boolean isValidObject() throws Exception {
        // The node's RID must parse as an int, or NumberFormatException is thrown; the object
        // counts as valid when the helper returns a non-null server for that id.
        return getRUMHelper().getServer(getEngineId(this), getProfileId(this), Integer.parseInt(getTreeNode().getRID())) != null;
    }

    /**
     * Synchronizes the object with the remote object. Called from the tree and
     * modifies the cached data object.
     */
    public void synchronizeObject() throws Exception {
        try {
            // Fetches the server again by RID and overwrites the names and properties on this
            // object's own tree node; any failure is wrapped as RemoteRepositoryException.
            Server server = getRUMHelper().getServer(getEngineId(this), getProfileId(this), Integer.parseInt(getTreeNode().getRID()));
            importOrSync(server,getTreeNode());
        }
        catch (Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_SYNCHRONYZING");
        }

    }

    /**
     * Shared by import and synchronize: sets the unique name to the remote id as a string and the
     * presentation name to the server name, then writes name, address and description as node
     * properties.
     */
    private void importOrSync(Server server,TreeNode node) throws Exception {
        node.getDataObject().setUniqueName(String.valueOf(server.getId()));
        node.getDataObject().setPresentationName(server.getName());
        node.setProperty("pname",server.getName());
        node.setProperty("pname", server.getName());
        node.setProperty(JNDI_SERVER_IP, server.getIp());
        node.setProperty(JNDI_SERVER_DESC, server.getDescription());
    }
    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    /**
     * Only a RUMServers container may hold a server node.
     */
    public boolean isTypeValidParent(String type) {
        return type.equals(RUMServers.OBJNAME);
    }
}
