/*
 * Holds the rules the two container types share: which parent types are accepted, which operations
 * are allowed and cascade, and how property maps are checked before an update or a creation.
 * Subclasses supply the type name and may narrow or widen these rules.
 */
package com.pelletra.subsystems.flipper;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;

import java.util.Map;

/**
 * Class for shared functionality between MContainer and SSEnterprise.
 */
public abstract class AbstractContainer extends EnterpriseObject {

    protected AbstractContainer(String type) {
        super(type);
    }

    /**
     * Parent types are compared by exact name, so null or any other spelling returns false.
     */
    public boolean isTypeValidParent(String type) {
        return "MContainer".equals(type) || "SSEnterprise".equals(type);
    }

    public boolean isOperationSupported(Operation operation) {
        return      operation == Operation.OPERATION_ADD
                || operation == Operation.OPERATION_UPDATE
                || operation == Operation.OPERATION_REMOVE
                || operation == Operation.OPERATION_COPY
                || operation == Operation.OPERATION_VIEW;
    }

    public boolean isCascading(Operation operation) {
        // Only updates cascade; any other operation, including null, returns false.
        if (Operation.OPERATION_UPDATE.equals(operation))
            return true;
        else return false;
    }

    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException
    {
        TreeNode node = getTreeNode();
        String pname  = (String) preUpdateProperties.get("pname");
        // The sibling-name check runs only when a new pname is supplied and it differs from the
        // current name. Renaming A to B checks B, but saving A again skips the check.
        if (pname != null && !node.getName().equals(pname)) {
            EnterpriseObjectUtils.checkObjectForSameName(node.getParent(), preUpdateProperties, getType());
        }
        return EnterpriseObjectUtils.getESProps(null, getType(), preUpdateProperties);
    }

    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject obj, Map properties) throws IllegalPropertyValueException
    {
        // Creation always runs the name check, looking for same-named children under obj's node.
        EnterpriseObjectUtils.checkObjectForSameName(obj.getTreeNode(), properties, getType());
        return EnterpriseObjectUtils.getESProps(null, getType(), properties);
    }
}
