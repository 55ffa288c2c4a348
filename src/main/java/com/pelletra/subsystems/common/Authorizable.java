/*
 * Authorization contract: query data for an operation, with or without an objective type, plus an
 * owner flag and an authorization object type.
 */
package com.pelletra.subsystems.common;

import com.pelletra.security.AuthorizationQueryData;

public interface Authorizable {
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation, String objectiveType) throws EnterpriseObjectException;
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException;
    public boolean isSetOwner();
    public String getAuthorizationObjectType();
}
