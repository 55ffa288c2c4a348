/*
 * Plain holder for one authorization question: the item being checked, the operation, and an
 * optional objective type, all read and changed through getters and setters.
 */
package com.pelletra.security;

import com.pelletra.subsystems.common.Operation;

public class AuthorizationQueryDataBean
    implements AuthorizationQueryData
{

    private Object authorizationItem;
    private Operation operation;
    private String operationObjectiveType;
    /**
     * One shared instance with every field null; because its setters are public, any change to it
     * is seen by all code that uses AUTHORIZED.
     */
    public static AuthorizationQueryDataBean AUTHORIZED = new AuthorizationQueryDataBean(null, null, null);

    public AuthorizationQueryDataBean(Object authorizationItem, Operation operation)
    {
        // Leaves the objective type null.
        this(authorizationItem, operation, null);
    }

    public AuthorizationQueryDataBean(Object authorizationItem, Operation operation, String operationObjectiveType)
    {
        this.authorizationItem = authorizationItem;
        this.operation = operation;
        this.operationObjectiveType = operationObjectiveType;
    }

    public Object getAuthorizationItem()
    {
        return authorizationItem;
    }

    public void setAuthorizationItem(Object authorizationItem)
    {
        this.authorizationItem = authorizationItem;
    }

    public Operation getOperation()
    {
        return operation;
    }

    public void setOperation(Operation operation)
    {
        this.operation = operation;
    }

    public String getOperationObjectiveType()
    {
        return operationObjectiveType;
    }

    public void setOperationObjectiveType(String operationObjectiveType)
    {
        this.operationObjectiveType = operationObjectiveType;
    }
}
