package com.pelletra.api.properties.propertyMap;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.util.StringSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps a variant set (a Set of variant names) to its own key/value map; the DEFAULT_VARIANTS entry
 * always exists and is the fallback for lookups.
 */
public class PropertyMap implements Serializable {
   // Attributes
   private static final String DEFAULT = "DEFAULT";
   /**
    * Used as a map key, so it must not be modified after class initialisation or its hash changes
    * and the default map becomes unreachable.
    */
   public static final StringSet DEFAULT_VARIANTS = new StringSet();
   private static final String ALL = "ALL";
   /**
    * Compared by reference in get, so only this exact instance triggers the "ignore variants"
    * lookup; an equal set built elsewhere does not.
    */
   public static final StringSet ALL_VARIANTS = new StringSet();

   // static variables must be initialized BEFORE they can be used by the constructor
   static {
      DEFAULT_VARIANTS.add(DEFAULT);
      ALL_VARIANTS.add(ALL);
   }

   private String name = null;
   /**
    * Keys are variant sets, so a caller who mutates a set after put loses access to its map.
    */
   private Map _propertymap =	new HashMap();
   
   public PropertyMap (String name) {
      if (name != null)
         this.setName(name);
      // Created up front so get, getAny and keySet can read the default map without a null check.
      Map vMap = new HashMap();
      _propertymap.put(DEFAULT_VARIANTS, vMap);
   }
   
   public void setName (String name) {
      this.name = name;
   }
   
   public String getName() {
      return this.name;
   }

   /**
    * Store the variants against the value for a key
    * @param variants the variants the value must apply to resolve to this value
    * @param key the key being queried against
    * @param value the value if the variants are correct and the key is correct
    */
   public void put(Set variants, Object key, Object value) {
      
      // Null or empty variants mean the default map; a later put with the same key replaces the
      // earlier value.
      if (variants == null || variants.isEmpty() ) {
         // save in DEFAULT_VARIANTS map
         Map vMap = (Map)_propertymap.get(DEFAULT_VARIANTS);
         // this will replace if present
         vMap.put(key, value);
         }
      else {
         // else check if an exact match is available
         Map vMap = (Map)_propertymap.get(variants);
         // The lookup is by set equality, so {A,B} and {B,A} share one map.
         if (vMap == null) {
            vMap = new HashMap();
            vMap.put(key, value);
            _propertymap.put(variants, vMap);
            }
         else {
            vMap.put(key, value);
            }
         }
      }
   
   /**
    * Gets the value from the properties map for the given key and variants
    * 
    * @param variants The variants
    * @param key the key to match
    * @return Object value if found. null otherwise.
    */
   public Object get(Set variants, Object key) {
      Map vMap = null;
      // An equal-but-distinct copy of DEFAULT_VARIANTS also counts as default here, unlike the
      // identity check for ALL_VARIANTS below.
      if (variants == null || variants.isEmpty() || variants.equals(DEFAULT_VARIANTS)) {
         // There aren't variants
         vMap = (Map)_propertymap.get(DEFAULT_VARIANTS);
         return vMap.get(key);
         }
      if (variants == ALL_VARIANTS) {
         // A special case that allows ignoring the variants
         return getAny(key);
         }
      
      // Return the value for the most fitting variant
      List vList = getSubsets(key, variants); // Get the ordered list of fitting variants
      // Candidates arrive largest first, so the most specific matching variant set wins; e.g. for
      // {A,B} the map under {A,B} is tried before {A}.
      Iterator iterator = vList.iterator();
      Set vSet = null;
      while (iterator.hasNext()) {
         vSet = (Set)iterator.next();
         // The list can include DEFAULT_VARIANTS itself, so a default value may be returned here
         // before the fallback below.
         vMap = (Map)_propertymap.get(vSet); // Get the variant map
         Object o = vMap.get(key); // Try to get the key from the variant map
         if (o != null) {
            // We found a fitting key at a fitting variants map
            return o;
            }
         }
      
      // Up to now, the default has been left as the last resort!
      vMap = (Map)_propertymap.get(DEFAULT_VARIANTS);
      // Reached when no fitting variant map holds the key; returns null if the default map lacks
      // it too.
      return vMap.get(key);
      }

   /**
    * Find any match for the key, regardless of the variants
    * 
    * @param key the key to match
    * @return Object value if found. null otherwise.
    */
   private Object getAny(Object key) {
      Map vMap = null;
      Object o = null;
      // Look for default variants
      vMap = (Map)_propertymap.get(DEFAULT_VARIANTS);
      o = vMap.get(key);
      if (o != null)
         return o;
      
      // Look in the rest of the variant maps
      Set keys = variants();
      if (keys != null) {
         // variants exist
         Iterator iterator = keys.iterator();
         Set vKey;
         while (iterator.hasNext()) {
            vKey = (Set)iterator.next();
            vMap = (Map)_propertymap.get(vKey);
            o = vMap.get(key);
            if (o != null)
               return o;
            }
         }
      return null;
      }

   /**
    * Selects the fitting variants from the map and
    * creates a list of them in descending length order.
    *
    * @param key The key that restricts the found variants   
    * @param variants The variants sought after 
    * @return Lists of fitting variants in descending length order
    */
   private List getSubsets(Object key, Set variants) {
      List vList = null;
      
      Set keys = variants();
      if (keys != null) {
         // Order by length, the longest first
         vList = new ArrayList(keys);
         Collections.sort(vList, new SetLengthComparator());
         
         // Remove sets that are too big to fit the variants
         if (!variants.equals(ALL_VARIANTS)) {
            // user supplied some variants
            Iterator iterator = vList.iterator();
            Set subSet;
            while (iterator.hasNext()) {
               subSet = (Set)iterator.next();
               // Removal goes through the iterator; removing from the list directly here would
               // throw ConcurrentModificationException.
               if (!variants.containsAll(subSet))
                  iterator.remove();
               }
            }
         
         // Check intersections
         if (key != null)
           // Check intersections only if a key is given
           checkNonIntersection(key, vList);
         }
      
      return vList;
      }
   
   /**
    * Checks the variants pairwise for intersections.
    * This is done recursively using the longest set as a reference input
    */
   private void checkNonIntersection(Object key, List list) {
      if (list.isEmpty() || list.size() == 1)
         return;
      Set item0 = (Set)list.get(0);
      
      for (int i = 1; i < list.size(); i++) {
         Set item1 = (Set)list.get(i);
         if (!intersects(item0, item1)) {
            }
         }
      
      // Work on the rest of the list
      checkNonIntersection(key, list.subList(1, list.size()));
      }

   /**
    * Return true if s1 and s2 have intersection
    */
   private boolean intersects(Set s1, Set s2) {
      Iterator iterator = s2.iterator();
      String variant;
      while (iterator.hasNext()) {
         variant = (String)iterator.next();
         if (s1.contains(variant))
            return true;
         }
      return false;
      }

   //-----------------------
   //  Accessor methods
   //-----------------------
   
   /**
    * Returns the set of keys of this map
    * applicable to the argument variant set
    */
   public Set keySet(Set variants) {
      Map vMap = null;
      
      if (variants == null || variants.isEmpty() || variants.equals(DEFAULT_VARIANTS)) {
         vMap = (Map)_propertymap.get(DEFAULT_VARIANTS);        
         return vMap.keySet();
         }
      
      // Uses equals, not identity, unlike get, so any set equal to {"ALL"} gets the union of all
      // maps.
      if (variants.equals(ALL_VARIANTS)) {
         Set vKeys = variants(); // get all variants names
         Set keys = new HashSet();
         if (vKeys != null) {
            Iterator iterator = vKeys.iterator();
            Set vSet;
            while (iterator.hasNext()) {
               vSet = (Set)iterator.next();
               vMap = (Map)_propertymap.get(vSet);
               keys.addAll(vMap.keySet());
               }
            }
         return keys;
         }
      
      // Continue with subtree variants :-(
      Set keys = new HashSet();
      // A null key makes getSubsets skip its intersection step.
      List vList = getSubsets(null, variants); // Get the ordered list of fitting variants (not interested in keys, thus null)
      Iterator iterator = vList.iterator();
      Set vSet = null;
      while (iterator.hasNext()) {
         vSet = (Set)iterator.next();
         vMap = (Map)_propertymap.get(vSet); // Get the variant map
         keys.addAll(vMap.keySet());
         }
      // Also get default values
      vMap = (Map)_propertymap.get(DEFAULT_VARIANTS);
      keys.addAll(vMap.keySet());

      return keys;
      }


   /**
    * Return the set of variant sets of this map
    */
   public Set variants() {
      // Live key view: removing through it drops variant maps, including the default one.
      return _propertymap.keySet();
      }

   /**
    * Remove a set of variants from this map 
    */
   public void removeVariants(Set variants) {
      // Removing DEFAULT_VARIANTS would make get and keySet throw NullPointerException on their
      // default-map access.
      _propertymap.remove(variants);
      }

   /**
    * Update the properties map according to the included list.
    * 
    * Removes the properties that are not 'included'. Recursive call to updateByIncludedList on
    * propertyGroupBase should be done all the way until properties are reached. Responsibility 
    * of handling children is left to upper levels.
    * 
    * @param includedProperties propertyMap of propertyGroupBase as toString, hence array of strings.
    *        This list contains the name of properties to be kept in the properties map.
    */
   public void updateByIncludedList(String[] includedProperties){
	   // An empty or null list leaves the map untouched rather than removing everything.
	   if(includedProperties == null || includedProperties.length == 0)
		   return;
	   
	   List includedPropertiesList =  Arrays.asList(includedProperties); 
	   Iterator iterator = _propertymap.values().iterator();
	   while (iterator.hasNext()) {
		   Map vMap = (Map)iterator.next();
		   // Copied so removals from vMap do not disturb the set being iterated.
		   Set excludedPropertiesSet = new HashSet(vMap.keySet());
		   excludedPropertiesSet.removeAll(includedPropertiesList); // Remove all the included ones.
		   //After removing all the included properties, what is left can be deleted.
		   removeExcludedPropertiesFromMap(excludedPropertiesSet,vMap);
		   
		   Iterator vMapIterator = vMap.keySet().iterator();
		   while (vMapIterator.hasNext()){
			   // Every value is cast to PropertyBase, so other value types throw
			   // ClassCastException here.
			   PropertyBase pb = (PropertyBase) vMap.get(vMapIterator.next());
			   if (pb!= null && pb instanceof PropertyGroupBase){
				   ((PropertyGroupBase) pb).updateByIncludedList(includedProperties);
			   }
		   }
		   
	   }	 
   }
   
   /**
	* Helper method that removes the given properties (not property groups)
	* from the properties map(vMap).
	* @param excludedPropertiesSet names of the properties to remove
	* @param vMap the properties map
    */
   private void removeExcludedPropertiesFromMap(Set excludedPropertiesSet, Map vMap) {
	   Iterator iterator = excludedPropertiesSet.iterator();
	   while(iterator.hasNext()){
		   Object excludedPropertyName = iterator.next();
		   // Only Property values are removed; groups listed as excluded stay and are recursed
		   // into instead.
		   PropertyBase pb = (PropertyBase) vMap.get(excludedPropertyName);
		   // exclude all properties, not properties groups.
		   if (pb!= null && pb instanceof Property)
			   vMap.remove(excludedPropertyName);
	   }
   }
   
   /**
	* Update the properties map according to the excluded list.
	* 
	* Removes the properties that are part of 'exclude' list. Recursive call to updateByExcludedList on
	* propertyGroupBase should be done all the way until properties are reached. Responsibility 
	* of handling children is left to upper levels.
	* 
	* @param excludedProperties propertyMap of propertyGroupBase as toString, hence array of strings.
	*        This list contains the name of properties to be deleted the properties map.
   */
   public void updateByExcludedList(String[] excludedProperties){
	   if(excludedProperties == null || excludedProperties.length == 0)
		   return;
	   
	   // Converted to a set so each lookup in removeExcludedPropertiesFromMap costs a hash probe.
	   Set excludedPropertiesList =  new HashSet(Arrays.asList(excludedProperties)) ;
	   Iterator iterator = _propertymap.values().iterator();
	   while (iterator.hasNext()) {
		   Map vMap = (Map)iterator.next();
		   removeExcludedPropertiesFromMap(excludedPropertiesList,vMap);   
		   //Call the method below for all children properties.
		   Iterator vMapIterator = vMap.keySet().iterator();
		   while (vMapIterator.hasNext()){
			   PropertyBase pb = (PropertyBase) vMap.get(vMapIterator.next());
			   if (pb!= null && pb instanceof PropertyGroupBase){
				   ((PropertyGroupBase) pb).updateByExcludedList(excludedProperties);
			   }
		   }
	   }
   }
   
   /**
    * Return if the values map at variants is empty or does not exist
    */
   public boolean isEmpty(Set variants) {
      Map vMap = null;
      if (variants == null || variants.isEmpty())
         // If there's no variants, then there is a default
         vMap = (Map)_propertymap.get(DEFAULT_VARIANTS);
      else
         vMap = (Map)_propertymap.get(variants);
      // A variant set never put reports as empty rather than failing.
      return (vMap == null || vMap.isEmpty());
      }
   
   //-----------------------------
   //  Printing methods
   //-----------------------------

   private class SetLengthComparator implements Comparator {
      public int compare(Object o1, Object o2) throws ClassCastException { 
         // Subtraction of sizes cannot overflow since sizes are non-negative ints; o2 first gives
         // descending order.
         return ((Set)o2).size() - ((Set)o1).size();
         }
      }


   private  String indent(int n){
      
      int indentIncrement = 2;
      if (n <= 0)
         return "";
      char blank = ' ';
      // Two spaces per level; e.g. n = 3 gives 6 blanks.
      char [] blanks = new char[n * indentIncrement];
      Arrays.fill(blanks, blank);
      return new String(blanks);
      }

   public String toString(int n) {
      String indent0 = indent(n);
      String indent1 = indent(n + 1);
      StringBuffer sb = new StringBuffer();
      Set variantSet = variants();
      Set variants;
      
      if (variantSet != null) {
         Iterator iterator = variantSet.iterator();
         while (iterator.hasNext()) {
            variants = (Set)iterator.next();
            sb.append(indent0);
            sb.append(variants.toString());
            sb.append(":\n");
            Map vMap = (Map)_propertymap.get(variants);
            Set vKeys = vMap.keySet();

            Iterator iter = vKeys.iterator();   
            while (iter.hasNext()) {
               String componentName = (String)iter.next();
               // At level 0 every value is cast to PropertyGroupBase and keys to String, so a
               // plain Property at the top level throws ClassCastException.
               if (n == 0) {
                  PropertyGroupBase component = (PropertyGroupBase)vMap.get(componentName);
                  sb.append(indent1);
                  sb.append(component.getComponentName());
                  sb.append(" ");
                  sb.append(componentName);
                  sb.append(":\n");
                  sb.append(component.getPropertyMapToString(n + 2));
                  continue;
                  }
               
               PropertyBase pb = (PropertyBase)vMap.get(componentName);
               sb.append(indent1);
               // Values that are neither Property nor PropertyGroupBase leave only the indent on
               // their line.
               if(pb instanceof Property){
                  sb.append("Property      ");
                  sb.append(pb.getName());               
                  sb.append("\n");
                  }
            else{
               if(pb instanceof PropertyGroupBase){
                  sb.append("PropertyGroup ");
                  sb.append(pb.getName());               
                  sb.append(":\n");
                  sb.append(((PropertyGroupBase)pb).getPropertyMapToString(n + 2));
                  }
            }
         }
         }
   }
   
      return sb.toString();
      }
   
   public String toString() {
      return toString(0);      
      }
   
   }
