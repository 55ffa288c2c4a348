/*
 * Holds one RUM end-user definition: it validates incoming property maps, sends an `EndUser` built
 * from them to the RUM helper, mirrors helper records back into tree nodes and writes audit
 * entries. For creation and update, the `prepareAndValidateProperties…` methods run
 * `setProperties`, which checks each group of keys and copies the accepted values into a fresh
 * map. The create and update methods then turn a property map into an `EndUser` through
 * `getEndUser`. Import and synchronize go the other way through `importOrSync`. The object's own
 * property map and tree node are the shared state that copy, update and the presentation name read
 * and write.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringUtils;
import com.melsaro.security.monitoring.api.resources.RumEndUser;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.IPRange;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Implements `PropertyFormatter` so the audit calls below can pass `this` to render the resolution
 * and type properties as localized text instead of raw codes.
 */
public class RUMEndUser extends RUM implements AuditLogResources.PropertyFormatter {

	/**
	 * These messages become the outer `RemoteRepositoryException` text for the matching remote
	 * operation; the real cause travels as the wrapped exception.
	 */
	private static final String ERROR_CREATING = "Error creating rum end user";
	private static final String ERROR_COPYING = "Error copying rum end user";
	private static final String ERROR_UPDATING = "Error updating rum end user";
	private static final String ERROR_DELETING = "Error deleting rum end user";

	public static final String OBJNAME = "RUMEndUser";

	/**
	 * The `JNDI_` keys are shared by the property maps, the tree node properties and `getEndUser`,
	 * so renaming one changes all three paths at once.
	 */
	public static final String JNDI_NAME_TAG = "rumeu";
	public static final String JNDI_PNAME = "pname";
	public static final String JNDI_DESC = "rumeudesc";
	public static final String JNDI_ACTIVE = "rumeuactive";
	public static final String JNDI_TYPE = "rumeutype";
	public static final String JNDI_FROM_IP = "rumeufromip";
	public static final String JNDI_TO_IP = "rumeutoip";
	public static final String JNDI_IP_RES = "rumeuipres";
	public static final String JNDI_BITS = "rumeubits";
	public static final String JNDI_NAME_RES = "rumeunameres";
	public static final String JNDI_NAME = "rumeuname";
	public static final String JNDI_LOC_RES = "rumeulocres";
	public static final String JNDI_LOCATION = "rumeulocation";
	public static final String JNDI_LATENCY = "rumeulatency";

	/**
	 * Registers this object under the `OBJNAME` type, which `isTypeValidParent` and
	 * `getObjectsListFromDirectoryServices` also build on.
	 */
	public RUMEndUser() {
		super(RUMEndUser.OBJNAME);
	}

	// Ranges may be disjoint or nested in one another; partial overlaps and duplicates are rejected.
	private void validateNotContradictingRanges(EnterpriseObject entObj, String euId,
			String fromIP, String toIP, Map props) throws IllegalPropertyValueException, EnterpriseObjectException {

		// Merges the candidate range with every other stored range of the engine, sorts them and
		// walks them once with a stack of enclosing ranges. Each new range must lie wholly inside
		// the innermost open range or start after it ends. For example, with 0-100 and 10-20 on
		// the stack, a range of 30-40 pops 10-20 and nests inside 0-100. A later 90-150 starts
		// inside 0-100 but ends past it, so it is rejected.
		try {
			// `validateIPRange` fills this two-slot array with the numeric from and to values.
			// They are used to build the candidate `IPRange`.
			Long[] fromTo = new Long[2];
			fromIP = validateAndTrimIpAddress(fromIP);
			toIP = validateAndTrimIpAddress(toIP);
			validateIPRange(fromIP, toIP, fromTo);

			// An empty id becomes null, as the copy path passes. Otherwise the id is parsed, so a
			// non-numeric id ends in the generic wrapped exception.
			Integer iEuId = StringUtils.isEmpty(euId) ? null : new Integer(euId);

			Collection allRanges = ArrayUtilities.arrayToCollection(
				getRUMHelper().getEndUserRangesNotIncludeCurrent(getEngineId(entObj), iEuId));
			// The candidate joins the stored ranges before sorting, so it is checked in the same
			// pass as them.
			allRanges.add(new IPRange(fromTo[0], fromTo[1]));

			IPRange range, peekRange, prevRange = null;
			Stack stack = new Stack();
			boolean done;

			Collections.sort((List) allRanges);
			for (Iterator iterator = allRanges.iterator(); iterator.hasNext(); ) {
				range = (IPRange) iterator.next();
				if (prevRange != null) {
					// Partial overlap with the range just before, e.g. prev 10-20 and range 15-25:
					// 15 <= 20 and 25 > 20, so this is a contradiction.
					if ((range.fromIP() <= prevRange.toIP()) && (range.toIP() > prevRange.toIP())) {
						throw new IllegalPropertyValueException("", "rum.eu.range.contradiction",
								new String[] {getRUMHelper().getIPFromLong(new Long(prevRange.fromIP())),
								getRUMHelper().getIPFromLong(new Long(prevRange.toIP())),
								getRUMHelper().getIPFromLong(new Long(range.fromIP())),
								getRUMHelper().getIPFromLong(new Long(range.toIP()))});
					} else if ((range.fromIP() == prevRange.fromIP()) && (range.toIP() == prevRange.toIP())) {
						throw new IllegalPropertyValueException("", "rum.eu.range.range.exists",
								new String[] {getRUMHelper().getIPFromLong(new Long(range.fromIP())),
								getRUMHelper().getIPFromLong(new Long(range.toIP()))});
					}

					// The stack is not empty here, because every earlier range was pushed. Pop
					// enclosing ranges that end before this one starts. Stop when one still
					// contains the start, or when the stack runs out.
					done = false;
					while (!done) {
						peekRange = (IPRange) stack.peek();
						if (range.fromIP() > peekRange.toIP()) {
							stack.pop();
							done = (stack.size() == 0);
							continue;
						}
						else if ((range.fromIP() <= peekRange.toIP()) && (range.toIP() > peekRange.toIP())) {
							throw new IllegalPropertyValueException("",
								"rum.eu.range.contradiction", new String[] {
								getRUMHelper().getIPFromLong(new Long(peekRange.fromIP())),
								getRUMHelper().getIPFromLong(new Long(peekRange.toIP())),
								getRUMHelper().getIPFromLong(new Long(range.fromIP())),
								getRUMHelper().getIPFromLong(new Long(range.toIP()))});
						}
						else {
							done = true;
						}
					}
				}

				stack.push(range);
				prevRange = range;
			}

			// The trimmed addresses are stored only after every check has passed, so a rejected
			// range leaves `props` untouched.
			props.put(JNDI_FROM_IP, fromIP);
			props.put(JNDI_TO_IP, toIP);
		} catch (IllegalPropertyValueException e) {
			throw e;
		} catch (Exception e) {
			throw new EnterpriseObjectException("Error in validateNotContredictingRanges", e);
		}
	}

	/**
	 * A null or non-numeric name resolution is not caught here and escapes as
	 * `NumberFormatException`.
	 */
	private void validateNameResolution(Map properties) throws IllegalPropertyValueException {
		String nameRes = (String) properties.get(JNDI_NAME_RES);
		int iNameRes = Integer.parseInt(nameRes);
		// Name resolution 2 is only accepted together with IP resolution 5. Any other IP
		// resolution is rejected.
		if (iNameRes == 2) {
			String ipRes = (String) properties.get(JNDI_IP_RES);
			if (Integer.parseInt(ipRes) != 5) {
				throw new IllegalPropertyValueException("", "rum.eu.name.resolution");
			}
		}

		// Resolution 0 needs an explicit name of at most 100 characters. The escaped pattern and
		// its readable listing of forbidden characters go to `validateRequiredProperty`.
		if (iNameRes == 0) {
			String name = (String) properties.get(JNDI_NAME);
			validateRequiredProperty(name, 100, "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C",
				"\' \" * + , / : ; < = > ? [ ] |", "RUM_END_USER_NAME");
		}
	}

	private void validateIPResolution(Map properties) throws IllegalPropertyValueException {
		String ipRes = (String) properties.get(JNDI_IP_RES);
		// Bits are checked only for IP resolution 6. Values 0 to 32 pass, "33" fails the range
		// check, and null or "abc" fail parsing.
		if (Integer.parseInt(ipRes) == 6) {
			String bits = (String) properties.get(JNDI_BITS);
			try {
				int iBits = Integer.parseInt(bits);
				if ((iBits < 0) || (iBits > 32)) {
					throw new IllegalPropertyValueException("", "rum.eu.bits.not.in.range");
				}
			} catch (NumberFormatException e) {
				throw new IllegalPropertyValueException("", "rum.eu.bits.not.valid");
			}
		}
	}

	private void validateLocationResolution(Map properties) throws IllegalPropertyValueException {
		String locRes = (String) properties.get(JNDI_LOC_RES);
		// Location resolution 0 needs an explicit location of up to 100 characters, with no
		// forbidden-character pattern.
		if (Integer.parseInt(locRes) == 0) {
			String location = (String) properties.get(JNDI_LOCATION);
			validateRequiredProperty(location, 100, null, null, "RUM_END_USER_LOCATION");
		}
	}

	/**
	 * Copies only the keys present in `from` into `to`, each group after its own validation. A
	 * group that fails throws before later groups are looked at, so `to` may be left partly
	 * filled.
	 */
	private void setProperties(EnterpriseObject entObj, Map from, Map to)
			throws IllegalPropertyValueException, EnterpriseObjectException {
		// The name is copied only when its resolution key is also present, so a name sent alone is
		// dropped.
		if (from.containsKey(JNDI_NAME_RES)) {
			validateNameResolution(from);
			to.put(JNDI_NAME_RES, from.get(JNDI_NAME_RES));
			if (from.containsKey(JNDI_NAME)) {
				to.put(JNDI_NAME, from.get(JNDI_NAME));
			}
		}

		if (from.containsKey(JNDI_DESC)) {
			// The length limit of 260 applies to the trimmed description, and the trimmed form is
			// what gets stored.
			String desc = ((String) from.get(JNDI_DESC)).trim();
			if ((desc != null) && (desc.length() > 260)) {
				throw new IllegalPropertyValueException("", "rum.property.max.length", new String[] {desc});
			}
			to.put(JNDI_DESC, desc);
		}

		if (from.containsKey(JNDI_ACTIVE)) {
			String active = (String) from.get(JNDI_ACTIVE);
			// A null or empty active value is stored as "off", so an unchecked box still yields an
			// explicit state.
			to.put(JNDI_ACTIVE, ((active != null) && (active.length() > 0)) ? active : "off");
		}

		if (from.containsKey(JNDI_TYPE)) {
			to.put(JNDI_TYPE, from.get(JNDI_TYPE));
		}

		// `from` must carry the `enterpriseobject.updated_properties` set. The range is
		// revalidated only when either endpoint is listed there.
		Set updatedProperties = (Set) from.get("enterpriseobject.updated_properties");
		if ((updatedProperties.contains(JNDI_FROM_IP) || (updatedProperties.contains(JNDI_TO_IP)))) {
			// An endpoint that was not changed is taken from this object's current properties, so
			// the pair checked is always complete.
			String fromIP = updatedProperties.contains(JNDI_FROM_IP) ?
				(String) from.get(JNDI_FROM_IP) : (String) getProperties().get(JNDI_FROM_IP);
			String toIP = updatedProperties.contains(JNDI_TO_IP) ?
				(String) from.get(JNDI_TO_IP) : (String) getProperties().get(JNDI_TO_IP);
			// This object's unique name is passed as the id so its own stored range is left out of
			// the overlap check. The validator writes the trimmed endpoints into `to`.
			validateNotContradictingRanges(entObj, getUniqueName(), fromIP, toIP, to);
		}

		if (from.containsKey(JNDI_IP_RES)) {
			validateIPResolution(from);
			to.put(JNDI_IP_RES, from.get(JNDI_IP_RES));
			if (from.containsKey(JNDI_BITS)) {
				to.put(JNDI_BITS, from.get(JNDI_BITS));
			}
		}

		if (from.containsKey(JNDI_LOC_RES)) {
			validateLocationResolution(from);
			to.put(JNDI_LOC_RES, from.get(JNDI_LOC_RES));
			if (from.containsKey(JNDI_LOCATION)) {
				to.put(JNDI_LOCATION, from.get(JNDI_LOCATION));
			}
		}

		GenericEnterpriseServerApi geap = GenericEnterpriseServerApi.getInstance();
		PropertyGroup props = geap.getPropertiesFor(null, RUMEndUser.OBJNAME);
		// The latency threshold is checked against the property definitions registered for
		// `OBJNAME`, and the accepted value goes into `to`.
		validateThreshold(from, to, JNDI_LATENCY, "RUM_END_USER_LATENCY", props, 0);

	}

	public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData,
			Map prePrepareProperties) throws IllegalPropertyValueException,
			EnterpriseObjectException {
		HashMap result = new HashMap();
		// For creation the parent supplies the engine used for the range check, since the new
		// object has no engine of its own yet.
		setProperties(parentData, prePrepareProperties, result);
		return result;
	}

	public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
			throws IllegalPropertyValueException, EnterpriseObjectException {
		HashMap result = new HashMap();
		// For update, this object supplies the engine and its unique name excludes its own range.
		setProperties(this, preUpdateProperties, result);
		return result;
	}

	private void setPresentationName(TreeNode node, EndUser endUser) {
		String prenentationName = new StringBuffer()
		.append(endUser.getRanges()[0].getFromIp())
		.append("-")
		.append(endUser.getRanges()[0].getToIp())
		.toString();

		if (endUser.getNameType() == 0) {
			prenentationName = new StringBuffer()
			.append(prenentationName)
			.append("(")
			.append(endUser.getName())
			.append(")")
			.toString();
		}
		node.getDataObject().setPresentationName(prenentationName);
		// Also stored as the `pname` property, which `formatProperty` hides from audit text.
		node.getDataObject().getProperties().put(JNDI_PNAME, prenentationName);
	}




	private void setPresentationName(EndUser endUser) {
		// Targets this object's own tree node. `importOrSync` passes another node instead.
		setPresentationName(getTreeNode(), endUser);
	}


	public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties)
	throws RemoteRepositoryException {
		try {
			// The `EndUser` is built without an id; the helper's create call returns the id that
			// is assigned.
			EndUser endUser = getEndUser(properties, false);
			int endUserId = getRUMHelper().createEndUser(getEngineId(parentNode), getProfileId(parentNode), endUser);

			Map props = getProperties();
			// The validated properties are merged into this object's map so later updates and
			// copies start from the created state.
			props.putAll(properties);

			// The unique name and the presentation name must be set before the audit call, which
			// reads the presentation name.
			setUniqueName(String.valueOf(endUserId));
			setPresentationName(endUser);
			AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
					AuditLogManager.OPERATION_CREATE,
					getEngineName(parentNode.getTreeNode()),
					this.getUserTokenWrapper(),
					"rum.end.user.created",
					new String[] { this.getPresentationName() },
					AuditLogManager.getAuditResources().getFormattedProperties(
							RUMEndUser.OBJNAME,
							properties,
							this.getUserTokenWrapper().getLocale() ,this,this)); // this <--> the RUMEndUser implements PropertyFormatter

		} catch (Exception e) {
			// Any failure, including from the helper or the audit call, is wrapped with the create
			// message.
			throw new RemoteRepositoryException(RUMEndUser.ERROR_CREATING,
					e);
		}
	}

	public TreeNode copyOnRemoteRepository(EnterpriseObject parentNode)
	throws RemoteRepositoryException {
		try {
			int srcEngineId = getEngineId(this);
			int destEngineId = getEngineId(parentNode);
			// Copying within the same engine is refused, because the ranges would collide with the
			// source.
			if (srcEngineId == destEngineId) {
				throw new RemoteRepositoryException("", "rum.eu.copy");
			}

			try {
				// Checks the ranges against the destination engine with no id to exclude. It also
				// writes the trimmed endpoints back into this object's properties.
				validateNotContradictingRanges(parentNode, null,
					(String) getProperties().get(JNDI_FROM_IP),
					(String) getProperties().get(JNDI_TO_IP),
					getProperties());
			} catch (IllegalPropertyValueException e) {
				// Validation errors keep their message but become `RemoteRepositoryException`,
				// which the outer catch wraps again with the copy message.
				throw new RemoteRepositoryException(e.getMessage(), e);
			}

			EndUser copiedEndUser = getEndUser(getProperties(), false);

			int pageId = getRUMHelper().createEndUser(getEngineId(parentNode), getProfileId(parentNode), copiedEndUser);
			// The returned node is cloned from this object's node and given the id the helper
			// returned for the destination.
			TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(this.getTreeNode(), false, true);
			TreeNodeDataObject dataObject = returnTreeNode.getDataObject();
			dataObject.setUniqueName(String.valueOf(pageId));
			// This sets the presentation name on this object's own node; the audit entry then
			// reads it from there.
			setPresentationName(copiedEndUser);
			AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
					AuditLogManager.OPERATION_CREATE,
					getEngineName(parentNode.getTreeNode()),
					this.getUserTokenWrapper(),
					"rum.end.user.created",
					new String[] { getPresentationName() },
					AuditLogManager.getAuditResources().getFormattedProperties(
							RUMEndUser.OBJNAME,
							returnTreeNode.getProperties(),
							this.getUserTokenWrapper().getLocale() ,this,this)); // this <--> the RUMEndUser implements PropertyFormatter
			return returnTreeNode;
		} catch (Exception e) {
			throw new RemoteRepositoryException(RUMEndUser.ERROR_COPYING, e);
		}
	}

	public void updateOnRemoteRepository(Map properties)
	throws RemoteRepositoryException {
		try {
			// New values are merged into the full property map first, so `getEndUser` sees every
			// field and not just the changed ones.
			getProperties().putAll(properties);
			// `includeId` true makes the `EndUser` carry the global id, so the helper updates the
			// existing record.
			EndUser endUser = getEndUser(getProperties(), true);
			getRUMHelper().updateEndUser(getEngineId(this), getProfileId(this), endUser);
			setPresentationName(endUser);
			// Only the changed properties passed in are formatted into the audit entry.
			AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
					AuditLogManager.OPERATION_CHANGE,
					getEngineName(getTreeNode()),
					this.getUserTokenWrapper(),
					"rum.end.user.changed",
					new String[] { this.getPresentationName() },
					AuditLogManager.getAuditResources().getFormattedProperties(
							RUMEndUser.OBJNAME,
							properties,
							this.getUserTokenWrapper().getLocale() ,this,this)); // this <--> the RUMEndUser implements PropertyFormatter

		} catch (Exception e) {
			throw new RemoteRepositoryException(RUMEndUser.ERROR_UPDATING, e);
		}
	}

	public void deleteOnRemoteRepository() throws RemoteRepositoryException {
		try {
			// Removed by global id; the audit entry records only the presentation name, with no
			// property list.
			getRUMHelper().deleteEndUser(getEngineId(this), getProfileId(this), getGlobalId());
			AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
					AuditLogManager.OPERATION_DELETE,
					getEngineName(getTreeNode()),
					this.getUserTokenWrapper(),
					"rum.end.user.deleted",
					new String[] { this.getPresentationName() });

		} catch (Exception e) {
			throw new RemoteRepositoryException(RUMEndUser.ERROR_DELETING, e);
		}
	}

	public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject)
			throws Exception {
		Object[] ifentifiers = getRUMHelper().getEndUsers(getEngineId(parentObject));
		// A null answer from the helper becomes an empty array, so callers can always iterate.
		return (ifentifiers == null) ? (new Object[0]) : ifentifiers;
	}

	public TreeNode[] getObjectsListFromDirectoryServices(
			EnterpriseObject parentObject, DirectoryServices ds)
			throws Exception {
		// Directory lookups are rerooted at the container of type `OBJNAME + "s"` under the given
		// parent.
		EnterpriseObject newParent = getRootNodeForType(parentObject, OBJNAME + "s");
		return super.getObjectsListFromDirectoryServices(newParent, ds);
	}

	public Object[] filterObjects(Object[] objectsFromRemoteRepository,
			TreeNode[] objectsFromDirectoryService) throws Exception {
		// Keys the remote end users by id string, then drops those whose RID already exists in the
		// directory. What remains are the objects not yet imported. With duplicate ids the later
		// one wins, and the result follows `HashMap` order rather than input order.
		Map endUserMap = new HashMap();
		for (int i = 0; i < objectsFromRemoteRepository.length; i++) {
			EndUser endUser = (EndUser) objectsFromRemoteRepository[i];
			endUserMap.put(String.valueOf(endUser.getId()), endUser);
		}
		for (int i = 0; i < objectsFromDirectoryService.length; i++) {
			endUserMap.remove(objectsFromDirectoryService[i].getRID());
		}
		return endUserMap.values().toArray(new Object[endUserMap.size()]);
	}

	public AuthorizationQueryData getAuthorizationQueryData(
			EnterpriseObject parentObject, Object remoteRepositoryIdentifier,
			Operation operation) throws Exception {
		// The authorization resource is resolved for the parent's engine, because the object being
		// created has no engine of its own.
		TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(parentObject));
		AuthorizationQueryDataBean queryDataBean = new AuthorizationQueryDataBean(
				tasResourceItem, operation);
		return queryDataBean;
	}

	public boolean isValidObject() throws Exception {
		// The tree node's RID must be numeric. The object counts as valid only while the helper
		// still returns a record for it.
		return getRUMHelper().getEndUser(getEngineId(this),
			getProfileId(this), Integer.parseInt(getTreeNode().getRID())) != null;
	}

	public void synchronizeObject() throws Exception {
		try {
			// Re-reads the record and rewrites this node's properties, so any local edits are
			// overwritten by the remote state.
			EndUser endUser = getRUMHelper().getEndUser(getEngineId(this),
				getProfileId(this), Integer.parseInt(getTreeNode().getRID()));
			importOrSync(endUser, getTreeNode());
		} catch (Exception e) {
			throw new RemoteRepositoryException("", e, "RUM_ERROR_SYNCHRONYZING");
		}
	}

	public TreeNode importObject(EnterpriseObject parentObject,
			Object remoteRepositoryIdentifier) throws Exception {
		// A fresh node of this type is filled from the remote record; the formatter gets its data
		// object as user data, so audit text shows the imported values.
		TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
		EndUser endUser = (EndUser) remoteRepositoryIdentifier;
		importOrSync(endUser, newNode);

		AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
				AuditLogManager.OPERATION_CHANGE,
				getEngineName(parentObject.getTreeNode()),
				this.getUserTokenWrapper(),
				"rum.end.user.import",
				new String[] { this.getPresentationName() },
				AuditLogManager.getAuditResources().getFormattedProperties(
						RUMEndUser.OBJNAME,
						newNode.getDataObject().getProperties(),
						this.getUserTokenWrapper().getLocale() ,
						this,newNode.getDataObject())); // this <--> the RUMEndUser implements PropertyFormatter

		return newNode;
	}

	private void importOrSync(EndUser endUser, TreeNode node) throws Exception {
		// The remote id becomes the unique name, and the presentation name is built from the first
		// range.
		node.getDataObject().setUniqueName(String.valueOf(endUser.getId()));
		setPresentationName(node, endUser);
		// Any active value other than 0 is shown as "on".
		node.setProperty(JNDI_ACTIVE, (endUser.getActive() == 0) ? "off" : "on");
		EndUser.EndUserRange[] ranges = endUser.getRanges();
		// Only the first range is mirrored into the node's properties; further ranges are not
		// represented.
		if (ranges.length > 0) {
			node.setProperty(JNDI_BITS, intObjToString(ranges[0].getBits()));
			node.setProperty(JNDI_IP_RES, String.valueOf(ranges[0].getResolutionType()));
			node.setProperty(JNDI_FROM_IP, ranges[0].getFromIp());
			node.setProperty(JNDI_TO_IP, ranges[0].getToIp());
		}
		node.setProperty(JNDI_DESC, endUser.getDescription());
		node.setProperty(JNDI_LATENCY, intObjToString(endUser.getLatency()));
		node.setProperty(JNDI_LOC_RES, String.valueOf(endUser.getLocationType()));
		node.setProperty(JNDI_LOCATION, endUser.getLocation());
		node.setProperty(JNDI_NAME, endUser.getName());
		node.setProperty(JNDI_NAME_RES, String.valueOf(endUser.getNameType()));
		node.setProperty(JNDI_TYPE, String.valueOf(endUser.getMonitoredType()));
	}

	public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
		try {
			TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(this));
			AuthorizationQueryDataBean queryDataBean = new AuthorizationQueryDataBean(
					tasResourceItem, operation);
			return queryDataBean;
		} catch (Exception e) {
			throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
		}
	}

	public TasResourceItem getTasResourceItem(int engineId) throws EnterpriseObjectException {
		try {
			// The customer id from the caller's token scopes the authorization resource, together
			// with the engine.
			int customerId = getUserTokenWrapper().getCustomerID();
			return RumEndUser.getRumEndUser(customerId, engineId);
		} catch (Exception e) {
			throw new EnterpriseObjectException("unable to get TAS resource item", e);
		}
	}

	public String getAuthorizationObjectType() {
		return "RumEndUser";
	}

	/**
	 * The type, name resolution, location resolution and IP resolution values are parsed as ints,
	 * so a missing value throws. Latency and bits go through `getIntValue`.
	 */
	private EndUser getEndUser(Map properties, boolean includeId) throws Exception {
		String description = (String) properties.get(JNDI_DESC);
		int active = getActiveValue((String) properties.get(JNDI_ACTIVE));
		int type = Integer.parseInt((String) properties.get(JNDI_TYPE));
		int nameType = Integer.parseInt((String) properties.get(JNDI_NAME_RES));
		String name = (String) properties.get(JNDI_NAME);
		int locationType = Integer.parseInt((String) properties.get(JNDI_LOC_RES));
		String location = (String) properties.get(JNDI_LOCATION);
		Integer latency = getIntValue((String) properties.get(JNDI_LATENCY));
		EndUser endUser = null;

		// `includeId` picks the constructor that carries the global id, as update needs; create
		// and copy leave it out.
		if (includeId) {
			endUser = new EndUser(getGlobalId(), description, active, type, nameType, name, locationType, location, latency);
		} else {
			endUser = new EndUser(description, active, type, nameType, name, locationType, location, latency);
		}

		String fromIp = (String) properties.get(JNDI_FROM_IP);
		String toIp = (String) properties.get(JNDI_TO_IP);
		int resolutionType = Integer.parseInt((String) properties.get(JNDI_IP_RES));
		Integer bits = getIntValue((String) properties.get(JNDI_BITS));
		// Exactly one range is added, built from the from, to, resolution and bits properties.
		endUser.addRange(fromIp, toIp, resolutionType, bits);

		return endUser;
	}

	public String getNameTag() {
		return JNDI_NAME_TAG;
	}

	public boolean isTypeValidParent(String type) {
		// Accepts either "RUMEndUsers" or "RUMEndUsersContainer" as the parent type.
		return ((type.equals(OBJNAME + "s")) || (type.equals(OBJNAME + "sContainer")));
	}

	public boolean isOperationSupported(Operation operation) {
		// Adds copy to what the parent class supports; `copyOnRemoteRepository` implements it.
		return (super.isOperationSupported(operation) || operation == Operation.OPERATION_COPY);
	}

	// AuditLogResources.PropertyFormatter implementation
	public String formatProperty(PropertyBase prop, String[] values, Locale locale, Object usrData) {

		// Resolution values are read from this object's properties, not from `values`, so that
		// object must hold the current state.
		EnterpriseObject dataObject = (EnterpriseObject)usrData;

		// The presentation name is hidden from audit text by returning an empty string.
		if (prop.getName().equals("pname")) {
			return "";
		}
		else if (prop.getName().equals("usernameres")) {
			String result = new StringBuffer()
			.append(AuditLogManager.getAuditResources().getString(
					"RUM_END_USER_NAME", "RUMSubSystem", locale))
					.append("=").toString();
			String nameRes = (String) dataObject.getProperties().get(JNDI_NAME_RES);
			if (nameRes.equals(String.valueOf(0))) {
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
						"RUM_END_USER_NAMERES_OPT1", "RUMSubSystem", locale))
						.append(" ").append((String)dataObject.getProperties().get(JNDI_NAME)).toString();
			} else if (nameRes.equals(String.valueOf(2))) {
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
						"RUM_END_USER_NAMERES_OPT2", "RUMSubSystem", locale)).toString();
			} else {
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
						"RUM_END_USER_NAMERES_OPT3", "RUMSubSystem", locale)).toString();
			}
			return new StringBuffer().append(result).append("\n").toString();
		}
		else if (prop.getName().equals("rumeutype")) {
			String result = new StringBuffer()
			.append(AuditLogManager.getAuditResources().getString(
					"RUM_END_USER_TYPE", "RUMSubSystem", locale))
					.append("=").toString();
			// Only "1" maps to ALWAYS; every other value, including any unexpected code, is shown
			// as NEVER.
			if (values[0].equals(String.valueOf(1))) {
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
						"RUM_END_USER_TYPE_ALWAYS", "RUMSubSystem", locale)).toString();
			} else {
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
						"RUM_END_USER_TYPE_NEVER", "RUMSubSystem", locale)).toString();
			}
			return new StringBuffer().append(result).append("\n").toString();
		}
		else if (prop.getName().equals("useripres")) {
			String result = new StringBuffer()
			.append(AuditLogManager.getAuditResources().getString(
					"RUM_END_USER_IP_RES", "RUMSubSystem", locale))
					.append("=").toString();
			String ipRes = (String) dataObject.getProperties().get(JNDI_IP_RES);
			// Codes 0 to 7 each map to one label, and code 6 also appends the bits. Any other code
			// leaves just the label and "=".
			switch (Integer.parseInt(ipRes)) {
				case 0:
					result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
							"RUM_END_USER_IPRES_NORMAL", "RUMSubSystem", locale)).toString();
					break;
				case 1:
					result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
							"RUM_END_USER_IPRES_RFC", "RUMSubSystem", locale)).toString();
					break;
				case 2:
					result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
							"RUM_END_USER_IPRES_CLASS_A", "RUMSubSystem", locale)).toString();
					break;
				case 3:
					result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
							"RUM_END_USER_IPRES_CLASS_B", "RUMSubSystem", locale)).toString();
					break;
				case 4:
					result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
							"RUM_END_USER_IPRES_CLASS_C", "RUMSubSystem", locale)).toString();
					break;
				case 5:
					result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
							"RUM_END_USER_IPRES_SINGLE", "RUMSubSystem", locale)).toString();
					break;
				case 6:
					result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
							"RUM_END_USER_IPRES_MASK", "RUMSubSystem", locale))
							.append(" ").toString();
					result = new StringBuffer().append(result).append((String)dataObject.getProperties().get(JNDI_BITS)).toString();
					break;
				case 7:
					result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
							"RUM_END_USER_IPRES_MERCURY_FILE", "RUMSubSystem", locale)).toString();
			}
			return new StringBuffer().append(result).append("\n").toString();
		}
		else if (prop.getName().equals("userlocationres")) {
			String result = new StringBuffer()
			.append(AuditLogManager.getAuditResources().getString(
					"RUM_END_USER_LOCATION", "RUMSubSystem", locale))
					.append("=").toString();
			String locationRes = (String) dataObject.getProperties().get(JNDI_LOC_RES);

			// Location resolution 0 shows OPT1; every other value shows OPT2. The location text
			// itself is not appended.
			if (locationRes.equals(String.valueOf(0))) {
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
						"RUM_END_USER_LOCRES_OPT1", "RUMSubSystem", locale)).toString();
			} else {
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString(
						"RUM_END_USER_LOCRES_OPT2", "RUMSubSystem", locale)).toString();
			}
			return new StringBuffer().append(result).append("\n").toString();
		}
		// Any other property name returns null.
		return null;
	}
}
