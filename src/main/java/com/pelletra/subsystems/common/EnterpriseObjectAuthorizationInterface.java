/*
 * Authorization contract with a single-operation query, an owner flag and an object type, without
 * the objective-type overload.
 */
package com.pelletra.subsystems.common;

import com.pelletra.security.AuthorizationQueryData;

public interface EnterpriseObjectAuthorizationInterface
{
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException;
    public boolean isSetOwner();
    public String getAuthorizationObjectType();
}
