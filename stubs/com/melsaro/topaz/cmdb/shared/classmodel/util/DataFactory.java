/* Stand-in for the hosting platform's CMDB client: builds objects and links; an object's id comes from its type and properties. */
package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DataFactory {

	DataFactory() {
	}

	public CmdbObject createObject(String type, CmdbProperties properties) {
		CmdbObjectID id = CmdbObjectID.Factory.createObjectID(hash(type + properties));
		return new CmdbObject(id, type, properties);
	}

	public CmdbLink createLink(String type, CmdbObjectID end1, CmdbObjectID end2) {
		return new CmdbLink(new CmdbLinkID(hash(type + end1 + "/" + end2)), type, end1, end2);
	}

	private static String hash(String text) {
		return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}
}
