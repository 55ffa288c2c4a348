package com.pelletra.security;

import com.pelletra.subsystems.common.Operation;

/**
 * Bundles one authorization question: which operation, on what type, for which item.
 */
public interface AuthorizationQueryData{

    // type of the object the operation is aimed at
    public String getOperationObjectiveType();

    // what do you want to be authorized to do
    public Operation getOperation();

    // item the authorization query is about
    public Object getAuthorizationItem();
}
