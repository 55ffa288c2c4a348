/*
 * Factory that returns a new CmdbDummyObjectsCreatorImpl on each call. Each instance keeps its own
 * queue of operations.
 */
package com.pelletra.api.cmdbcreation;

import com.pelletra.tree.UserTokenWrapper;

import java.util.ArrayList;

public class CmdbDummyObjectsCreatorUtility {
    public static CmdbDummyObjectsCreator getInstance(ArrayList objectsToCreateKeys, UserTokenWrapper userSetting, String type, String linkType) {
        return new CmdbDummyObjectsCreatorImpl(objectsToCreateKeys, userSetting, type, linkType);
    }
}
