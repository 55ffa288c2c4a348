package com.pelletra.subsystems.common;

import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.StringUtils;
import com.melsaro.security.legacy.LegacySecurityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Caches one EnterpriseObject per type string so type metadata lookups do not rebuild the object
 * on every call.
 */
public class ObjectPropertyManagerUtils {

  /**
   * Plain HashMap filled lazily by getEnterpriseObject; entries are never removed, so each type's
   * object lives for the life of the class.
   */
  private static HashMap enterpriseObjectMap = new HashMap();

  public static String typeToTasType(String type) throws Exception {

    EnterpriseObject obj = getEnterpriseObject(type);

    return obj.getAuthorizationObjectType();

  }

  public static String typeToTag(String type) {

    EnterpriseObject obj = getEnterpriseObject(type);

    return obj.getNameTag();

  }

  /**
   * Result is the type's own externable properties, then its name tag, then the shared
   * EnterpriseObject.externableProperties, merged into one array.
   */
  public static String[] typeToExternableProperties(String type) throws DirectoryServicesException {

    String[] attrIDs = null;
    try {
      EnterpriseObject obj = getEnterpriseObject(type);
      attrIDs = obj.getExternableProperties();
    } catch (EnterpriseObjectRunTimeException e) {
      throw new DirectoryServicesException("Failed fetching tag for type " + type, e);
    }

    // Called outside the try, so a failure here is not wrapped in DirectoryServicesException.
    String[] tagNameArray = {typeToTag(type)};

    String[][] merge = {attrIDs, tagNameArray, EnterpriseObject.externableProperties};
    return StringUtils.mergeStringArrays(merge);

  }

  public static boolean isCascading(String type, Operation operation) throws EnterpriseObjectRunTimeException {
    try {
      EnterpriseObject obj = getEnterpriseObject(type);

      return obj.isCascading(operation);
    } catch (EnterpriseObjectRunTimeException e) {
      throw new EnterpriseObjectRunTimeException("Failed to check whether operation " + operation + " is cascading on type " + type, e);

    }
  }

  public static boolean isOperationSupported(String type, Operation operation) throws EnterpriseObjectRunTimeException {
    try {
      EnterpriseObject obj = getEnterpriseObject(type);
      return obj.isOperationSupported(operation);
    } catch (EnterpriseObjectRunTimeException e) {
      throw new EnterpriseObjectRunTimeException("Failed to check whether operation " + operation + " is supported on type " + type, e);
    }
  }

  public static boolean isTypeValidParent(String myType, String parentType) throws EnterpriseObjectRunTimeException {
    try {
      EnterpriseObject obj = getEnterpriseObject(myType);
      return obj.isTypeValidParent(parentType);
    } catch (EnterpriseObjectRunTimeException e) {
      throw new EnterpriseObjectRunTimeException("Failed to check whether type " + parentType + " can be the parent of " + myType, e);
    }

  }

  /**
   * The first call for a type creates and caches an empty object; later calls return that same
   * instance, so callers share it and must not change it.
   */
  private static synchronized EnterpriseObject getEnterpriseObject(String type) throws EnterpriseObjectRunTimeException {
    EnterpriseObject obj = (EnterpriseObject) enterpriseObjectMap.get(type);
    if (obj == null) {
      obj = EnterpriseObject.createEmptyEnterpriseObjectFromType(PropertyManager.getInstance(), type);
      enterpriseObjectMap.put(type, obj);
    }

    return obj;
  }


  /**
   * Encrypt all the properties that are defined in the property vector as encrypted. The encryption
   * is made using the LegacySecurityUtils String encryption methods.
   *
   * @param treeNode Specified the tree node, of which the properties are to be encrypted. (there property names are
   *                 fetched from the treeNode ).
   * @param properties The properties that are to be encrypted.
   * @return A Map that is a copy of properties map, with the @LDAP_ENCRYPTION_PREFIX prefix prepended.
   * @throws DirectoryServicesException Thrown in case of an encryption error.
   */
  public static Map encryptProperties(TreeNode treeNode,
                                      Map properties)
                               throws DirectoryServicesException {
    // With no encrypted properties listed for the node's type, the caller's own map comes back
    // uncopied rather than a clone.
    List encryptedProperties = getNodeEncryptedProperties(treeNode);
    if (encryptedProperties == null || encryptedProperties.isEmpty()) {
      return properties;
    }
    // Works on a serialized copy so the caller's map is left unchanged; every value must be
    // Serializable or cloneMap throws.
    Map updatedProperties = cloneMap(properties);

    Iterator iterator = encryptedProperties.iterator();
    while(iterator.hasNext()){
      String propertyName = (String)iterator.next();
      if (updatedProperties.get(propertyName) == null)
        continue;
      // Empty strings are kept as they are, so a stored empty value stays readable without the
      // prefix.
      if (updatedProperties.get(propertyName) instanceof String &&
          !"".equals(updatedProperties.get(propertyName))) {

        updatedProperties.put(propertyName, LDAP_ENCRYPTION_PREFIX +
            LegacySecurityUtils.
            getLegacyString((String) updatedProperties.get(propertyName),
                            1, true));

      } else if (updatedProperties.get(propertyName) instanceof String[]) {
        String[] propertyValues = (String[])updatedProperties.get(propertyName);
        String[] encryptedPropertyValues = new String[propertyValues.length];
        // Empty entries stay null in the new array instead of being copied, so the encrypted array
        // is never shorter but may hold nulls where the input had "".
        for (int i = 0; i< propertyValues.length; ++i) {
          if (propertyValues[i] != null && !"".equals(propertyValues[i])) {
            encryptedPropertyValues[i] = LDAP_ENCRYPTION_PREFIX +
                LegacySecurityUtils.getLegacyString( propertyValues[i],
                    1, true);
          }
        }
        updatedProperties.put(propertyName, encryptedPropertyValues);
      }

    }
    return updatedProperties;
  }

  /**
   * Marks a value as encrypted; decryptProperties decrypts only values that start with this marker
   * and strips it first.
   */
  private static final String LDAP_ENCRYPTION_PREFIX = "//??encrypted??/";

  /**
   * Looks up the encrypted property names for the node's type over all variants.
   */
  public static List getNodeEncryptedProperties(TreeNode treeNode){
    PropertyGroupBase pGroup = PropertyManager.getInstance().
        getProperties(PropertyMap.ALL_VARIANTS, treeNode.getType());
    return pGroup.getLdapEncryptedProperties(PropertyMap.ALL_VARIANTS);
  }

  /**
   * Decrypt all the ecrypted properties, that have been encrypted using the metthod encryptProperties. The encryption is
   * made using the LegacySecurityUtils String encryption methods.
   *
   * @param treeNode Specified the tree node, of which the properties are to be decrypted. (there property names are
   *                 fetched from the treeNode ).
   * @param properties The properties that are to be decrypted.
   * @return A Map that is a copy of properties map, with the @LDAP_ENCRYPTION_PREFIX prefix removed and the property
   *   vector values decrypted.
   * @throws DirectoryServicesException Thrown in case of an encryption error.
   */
  public static Map decryptProperties(TreeNode treeNode, Map properties)
      throws DirectoryServicesException {
    List encryptedProperties = getNodeEncryptedProperties(treeNode);

    if (encryptedProperties == null || encryptedProperties.isEmpty()) {
      return properties;
    }

    // Same copy rule as encryptProperties: the caller's map is never changed once decryption
    // applies.
    Map updatedProperties =  cloneMap(properties);

    for (int i = 0; i < encryptedProperties.size(); i++) {
      String propertyName = (String)encryptedProperties.get(i);
      Object value = updatedProperties.get(propertyName);

      if (value == null) {
        continue;
      }

      // A String without the prefix is left as stored, so plain values written before encryption
      // still read back.
      if (value instanceof String &&
          !"".equals(value) &&
          ((String)value).startsWith(LDAP_ENCRYPTION_PREFIX)) {
        updatedProperties.put(propertyName,
                              LegacySecurityUtils.getLegacyString( ( (String) value).
            substring(LDAP_ENCRYPTION_PREFIX.length()),
                            1, false));
      } else if (value instanceof String[]) {
         String[] encryptedPropertyValues = (String[])value;
         String[] propertyValues = new String[encryptedPropertyValues.length];
         // Null and empty entries come out null in the new array; unprefixed entries are carried
         // through as stored.
         for (int j = 0;  j < encryptedPropertyValues.length; ++j) {
          if (encryptedPropertyValues[j] == null ||
              "".equals(encryptedPropertyValues[j])) {
            continue;
          }
          if (encryptedPropertyValues[j].startsWith(LDAP_ENCRYPTION_PREFIX)) {
            propertyValues[j] = LegacySecurityUtils.getLegacyString(
                encryptedPropertyValues[j].substring(LDAP_ENCRYPTION_PREFIX.
                length()), 1, false);
          } else {
            propertyValues[j] = encryptedPropertyValues[j];
          }
        }
         updatedProperties.put(propertyName, propertyValues);

      }
    }
    return updatedProperties;
  }


  /**
   * Clones a given Map into a new map. The function uses and use Stream to made that copy.
   *
   * @param src Map The source map which is to be cloned.
   * @return Map The cloned map.
   * @throws DirectoryServicesException Thrown in case of a cloning error.
   */
  public static Map cloneMap(Map src) throws DirectoryServicesException {
    try {

      // write the map to the stream
      ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
      ObjectOutputStream objOut = new ObjectOutputStream(byteArr);
      objOut.writeObject(src);

      // Create the a new instance from the stream
      ByteArrayInputStream byteArrIn = new ByteArrayInputStream(byteArr.toByteArray());
      ObjectInputStream objIn = new ObjectInputStream(byteArrIn);
      return (Map) objIn.readObject();
    } catch (Exception ex) {
      String errorMsg = "ObjectPropertyManagerUtils failed to clone Map. error: "+ ex.getMessage();
      ex.printStackTrace();
      throw new DirectoryServicesException(errorMsg);
    }
  }
  
  /**
   * True only when the node's ID equals the root ID from GenericEnterpriseServerApi; a null node
   * ID throws.
   */
  public static boolean isRootNode(TreeNode node){
	  return node.getID().equals(GenericEnterpriseServerApi.getInstance().getRootId());
  }
}
