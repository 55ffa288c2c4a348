/* Stand-in for the hosting platform's CMDB client: the class model of a customer. */
package com.melsaro.topaz.cmdb.shared.classmodel;

public interface CmdbClassModel {
}
