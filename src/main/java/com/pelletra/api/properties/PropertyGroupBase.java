package com.pelletra.api.properties;

import com.pelletra.api.properties.propertyMap.PropertyMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PropertyGroupBase
 * <p>
 * This is the base class for a PropertyGroup.
 */
public abstract class PropertyGroupBase extends PropertyBase
		implements Cloneable, Serializable {
	private static final String DEFAULT_EXTENDS_CLASS = "DefaultRoutes";

	/**
	 * This is the delimiter which is used to separate node names in the
	 * ancestry (hierarchy) of a node in the property tree.
	 * <p>
	 */
	public static final String ANCESTRY_DELIMITER = " ";

	/* Reference to the property manager object. */
	private PropertyManagerIntf propertyManager;
	private String componentName;
	private String baseName;
	private String className;
	/** The parent class name that this property group extends */
	private String extendsClass;
	private String parentType;
	/** The ancestry string which is built upon first call to getAncestry */
	private String ancestry = null;
	private String subsystemName;
	private String help;
	private String title;
	private String version = "";
	private boolean isAbstract = false;
	private boolean isAddable = true;
	/**
	 * This is a list of properties associated with this group. The list is
	 * maintained in insertion order.
	 */
	private List propertyList = new ArrayList();
	/** This is the map of properties indexed by names */
	private PropertyMap propertyMap;
	/*
	 * This is the flag controlling whether properties from the extended
	 * property group are merged with those of the object itself
	 */
	private boolean mergeAttributesWithExtendsClass = true;
	/*
	 * This is the map of all properties from extended classes and the object
	 * itself
	 */
	private Map propertyListMap = new HashMap();
	/*
	 * This is the map of all LDAP encrypted properties from extended classes
	 * and the object itself
	 */
	private Map ldapEncryptedPropertyListMap = new HashMap();
	private String editServletHandler;
	private String addServletHandler;
	private String viewServletHandler;
	private String deleteServletHandler;
	private String MISSING_TITLE = "Missing Title";
	private String addEditTitle = MISSING_TITLE;
	private String pasteServletHandler;
	private String dynamicMenuHandler;
	private String typesTreeHandler;
	public static Logger logger = Logger
			.getLogger(PropertyGroupBase.class.getName());
	private Map routes;
	/*
	 * Possible values are "Normal", "Beta", "Unimplemented"
	 */
	private String implementationState = IMPLEMENTATION_STATE_NORMAL;
	private List orderedClassifications;

	/**
	 * Registered classifications replace those found from properties in
	 * getRegisteredClassifications, in this order. Duplicates are kept.
	 */
	public void addOrderedClassification(String classification) {
		if (orderedClassifications == null)
			orderedClassifications = new ArrayList();
		orderedClassifications.add(classification);
	}

	/**
	 * Returns the longest shared leading run of ancestry names, joined with ANCESTRY_DELIMITER.
	 * For example, "A B C" and "A B D" give "A B". Returns null when either input is null or
	 * empty, or when the first names already differ.
	 */
	public static String greatestCommonAncestry(String ancestry_one,
			String ancestry_two) {
		if (ancestry_one == null || ancestry_one.length() == 0
				|| ancestry_two == null || ancestry_two.length() == 0)
			return null;
		int i = 0;
		StringBuffer gca = new StringBuffer();
		String[] ancestors_one = ancestry_one.split(ANCESTRY_DELIMITER);
		String[] ancestors_two = ancestry_two.split(ANCESTRY_DELIMITER);
		while (i < ancestors_one.length && i < ancestors_two.length
				&& ancestors_one[i].equals(ancestors_two[i])) {
			if (i > 0)
				gca.append(ANCESTRY_DELIMITER);
			gca.append(ancestors_one[i]);
			i++;
		}
		if (i == 0)
			return null;
		else
			return gca.toString();
	}

	/**
	 * Returns the last name of an ancestry string, the text after the final ANCESTRY_DELIMITER.
	 * For example, "A B C" gives "C". A string with no delimiter is returned whole. A null
	 * argument throws NullPointerException.
	 */
	public static String LatestAncestor(String ancestry) {
		int lastAncestryDelim = ancestry.lastIndexOf(ANCESTRY_DELIMITER);
		if (lastAncestryDelim >= 0) {
			return ancestry.substring(lastAncestryDelim + 1);
		}
		return ancestry;
	}

	/**
	 * Constructor
	 */
	public PropertyGroupBase(PropertyManagerIntf propertyManager) {
		// The map starts unnamed until setName is called.
		this.propertyMap = new PropertyMap(null);
		this.propertyManager = propertyManager;
	}

	/**
	 * Constructor with base name
	 */
	public PropertyGroupBase(String baseName, PropertyManagerIntf propertyManager) {
		super();
		// Checked only when assertions are enabled. The name also names the property map.
		assert baseName != null && baseName.length() > 0;
		setBaseName(baseName);
		this.propertyMap = new PropertyMap(baseName);
		this.propertyManager = propertyManager;
	}

	/**
	 * method addProperty
	 * 
	 * @param pb
	 *            property to be added to this property group.
	 */
	public void addProperty(Set variants, PropertyBase pb) {

		// A null or empty variant set falls back to PropertyMap.DEFAULT_VARIANTS. The same rule is
		// used by every variant-taking method here.
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}
		// The property is appended to the ordered list even if its name is already mapped for v,
		// so the list can hold several entries per name. getMergedProperties filters those by what
		// the map resolves. The merged lists cached so far are dropped, so they are built again
		// with it.
		this.propertyList.add(pb);
		this.propertyMap.put(v, pb.getName(), pb);
		this.propertyListMap.clear();
		this.ldapEncryptedPropertyListMap.clear();
	}

	public void addProperty(PropertyBase pb) {
		addProperty(null, pb);
	}

	/**
	 * Unlike addProperty, names already mapped for these variants are skipped, so the first
	 * definition wins. variants is used as given, with no fallback to the default set.
	 */
	void addProperties(Set variants, List proeprties) {
		Iterator iterator = proeprties.iterator();
		while (iterator.hasNext()) {
			PropertyBase propertyBase = (PropertyBase) iterator.next();
			if (propertyMap.get(variants, propertyBase.getName()) == null) {
				this.propertyList.add(propertyBase);
				this.propertyMap.put(variants, propertyBase.getName(),
						propertyBase);
				this.propertyListMap.clear();
				this.ldapEncryptedPropertyListMap.clear();
			}
		}
	}

	/**
	 * @param includedProperties
	 *            array of property names of properties to be included Remove
	 *            all properties not included, i.e. not in the list from the
	 *            property list
	 * 
	 */
	public void updateByIncludedList(String[] includedProperties) {
		List includedPropertiesList = Arrays.asList(includedProperties);
		Iterator iterator = this.propertyList.iterator();
		while (iterator.hasNext()) {
			removePropertyByIncludedList(iterator, includedPropertiesList,
					includedProperties);
		}

		// Keys are copied first so the cached lists can be edited while walking them.
		List propertyMapNames = new ArrayList(this.propertyListMap.keySet());

		iterator = propertyMapNames.listIterator();
		while (iterator.hasNext()) {
			List propertyList = (List) this.propertyListMap
					.get(iterator.next());
			Iterator propertyIterator = propertyList.iterator();
			while (propertyIterator.hasNext()) {
				removePropertyByIncludedList(propertyIterator,
						includedPropertiesList, includedProperties);
			}
		}

		this.propertyMap.updateByIncludedList(includedProperties);
	}

	/**
	 * @param excludedProperties
	 *            array of property names of properties to be excluded Remove
	 *            properties if they are present in the list
	 * 
	 */
	public void updateByExcludedList(String[] excludedProperties) {
		List excludedPropertiesList = Arrays.asList(excludedProperties);

		Iterator iterator = this.propertyList.iterator();
		while (iterator.hasNext()) {
			removePropertyByExcludedList(iterator, excludedPropertiesList,
					excludedProperties);
		}

		List propertyMapNames = new ArrayList(this.propertyListMap.keySet());

		iterator = propertyMapNames.listIterator();
		while (iterator.hasNext()) {
			List propertyList = (List) this.propertyListMap
					.get(iterator.next());
			Iterator propertyIterator = propertyList.iterator();
			while (propertyIterator.hasNext()) {
				removePropertyByExcludedList(propertyIterator,
						excludedPropertiesList, excludedProperties);
			}
		}
		this.propertyMap.updateByExcludedList(excludedProperties);
	}

	private void removePropertyByIncludedList(Iterator iterator,
			List includedPropertiesList, String[] includedProperties) {
		PropertyBase propertyBase = (PropertyBase) iterator.next();
		if (propertyBase != null) {
			if (propertyBase instanceof Property) {
				/*
				 * Remove all properties not included, i.e. not in the list
				 */
				if (!includedPropertiesList.contains(propertyBase.getName())) {
					iterator.remove();
				}
			} else if (propertyBase instanceof PropertyGroupBase) {
				((PropertyGroupBase) propertyBase)
						.updateByIncludedList(includedProperties);
			}
		}
	}

	private void removePropertyByExcludedList(Iterator iterator,
			List excludedPropertiesList, String[] excludedProperties) {
		PropertyBase propertyBase = (PropertyBase) iterator.next();
		if (propertyBase != null) {
			if (propertyBase instanceof Property) {
				/*
				 * Remove all properties that are in the excluded list
				 */
				if (excludedPropertiesList.contains(propertyBase.getName())) {
					iterator.remove();
				}
			} else if (propertyBase instanceof PropertyGroupBase) {
				((PropertyGroupBase) propertyBase)
						.updateByExcludedList(excludedProperties);
			}
		}
	}

	/**
	 * This method returns the name of the parent class (if any) from which this
	 * class extends.
	 * <p>
	 * 
	 * @return String - The name of the "derivation" class, null if none.
	 */
	public String getExtendsClass() {
		return this.extendsClass;
	}

	/**
	 * This method sets the parent class from which this class extends.
	 * <p>
	 * 
	 * @param extendsClass
	 *            - the name of the parent class.
	 */
	public void setExtendsClass(String extendsClass) {
		this.extendsClass = extendsClass;
	}

	/**
	 * Returns the parent type, inherited from the extended class if not set.
	 * 
	 * @param variants
	 * @return the parent type or null
	 */
	public String getParentType(Set variants) {

		// Uses the configured value
		if (this.parentType != null) {
			return this.parentType;
		}

		// Looks for the extended class properties
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			return extendsPropGroup.getParentType(variants);
		}

		return this.parentType;
	}

	/**
	 * This method sets the parent type which is used to build of trees of types
	 * that has inheritance like hierarchy.
	 * <p>
	 * 
	 * @param parentType
	 *            - The name of the "parent type".
	 */
	public void setParentType(String parentType) {
		this.parentType = parentType;
	}

	/**
	 * 
	 * @param variants 
	 * @return the ancestry delimited string (including the base name)
	 */
	public String getAncestry(Set variants) {
		// The ancestry is computed once and cached regardless of variants. A later call with
		// different variants returns the first result, and later changes to extendsClass are not
		// seen.
		if (ancestry == null) {
			if (this.extendsClass == null) {
				ancestry = new String(getBaseName());
			} else {
				PropertyGroupBase extendsPropGroup = this.propertyManager
						.getProperties(variants, this.extendsClass);
				assert (extendsPropGroup != null);
				// Recursion runs up the extends chain, so the root name comes first. For example,
				// a root "R" extended by "M", extended by this group "L", gives "R M L".
				ancestry = new String(extendsPropGroup.getAncestry(variants)
						+ ANCESTRY_DELIMITER + getBaseName());
			}
		}
		return ancestry;
	}

	/**
	 * get the component name
	 * 
	 * @return String of the component name
	 */
	public String getComponentName() {
		return this.componentName;
	}

	/**
	 * set the component name
	 * 
	 * @param compName
	 *            - component name
	 */
	public void setComponentName(String compName) {
		this.componentName = compName;
	}

	/**
	 * get route by operation
	 * 
	 * @param operation
	 * @return String route
	 */
	public String getRoute(Set variants, String operation) {
		// Routes are not merged. A group with any routes of its own answers only from them, and
		// gives null for an operation it lacks, without asking its parent.
		String route = null;
		// Groups without extendsClass fall back to the DEFAULT_EXTENDS_CLASS group. That group
		// must hold its own routes, or lookup repeats on itself without end.
		String routeBase = DEFAULT_EXTENDS_CLASS;

		if (extendsClass != null) {
			routeBase = extendsClass;
		}

		// Uses own routes if any, otherwise looks for inherited one
		if (this.routes != null) {
			if (route == null) {
				route = (String) this.routes.get(operation);
			}
		} else if (routeBase != null) {
			PropertyGroupBase propertyGroup = this.propertyManager
					.getProperties(variants, routeBase);
			if (propertyGroup == null) {
				String error = "Properties for extended class " + routeBase
						+ " not found";
				throw new IllegalStateException(error);
			} else {
				route = propertyGroup.getRoute(variants, operation);
			}

		}

		return route;
	}

	/**
	 * This method adds a route for the specified operation.
	 * 
	 * @param operation -
	 *            the operation
	 * @param route -
	 *            the route
	 */
	public void setRoute(String operation, String route) {
		if (routes == null)
			routes = new HashMap();
		routes.put(operation, route);
	}

	/**
	 * 
	 * @param variants
	 * @return true if property group is empty
	 */
	public boolean isEmpty(Set variants) {
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}

		return propertyMap.isEmpty(v);

	}

	/**
	 * This method returns the base name for this property group.
	 * <p>
	 * 
	 * @return String - The base name.
	 */
	public String getBaseName() {
		return this.baseName;
	}

	/**
	 * This method sets the base name for this property group.
	 * 
	 * @param baseName -
	 *            The base name for this class.
	 */
	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	/**
	 * This method returns the class name which will be used for this property
	 * group, inherited from the extended class if not set.
	 * <p>
	 * 
	 * @return String - The class name.
	 */
	public String getClassName(Set variants) {
		// Own value first, otherwise inherited. A missing extended group throws
		// IllegalStateException.
		if (this.className != null) {
			return this.className;
		}

		// Looks for the extended class properties
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			return extendsPropGroup.getClassName(variants);
		}
		return this.className;
	}

	/**
	 * This method sets the class name for this property group.
	 * 
	 * @param className -
	 *            The class name for this property group.
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * set name for property map
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// The map shares the group's name, so both stay in step when it is renamed.
		super.setName(name);
		propertyMap.setName(name);
	}

	/**
	 * returns the help associated with this property group
	 * 
	 * @return String - The help string for this property group.
	 */
	public String getHelp() {
		return this.help;
	}

	/**
	 * This method sets the help string for this property group.
	 * <p>
	 * 
	 * @param help -
	 *            The help string.
	 */
	public void setHelp(String help) {
		this.help = help;
	}

	/**
	 * This method returns the title associated with this property group. The
	 * title string is the heading to be used when displaying the items in this
	 * group.
	 * <p>
	 * 
	 * @return String - The title for this property group.
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * This method sets the title string for this property group. The title
	 * string is the heading to be used when displaying the items in this group.
	 * 
	 * @param title -
	 *            The title string.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This method returns whether this class can be added directly in to an
	 * xml file. The default is that it can, but in those cases in which it is
	 * expected that child classes will always be used, this value can be set to
	 * false.
	 * <p>
	 * 
	 * @return boolean - True if directly addable, false otherwise.
	 */
	public boolean isAddable() {
		return this.isAddable;
	}

	/**
	 * This method sets the flag which controls whether or not this class can be
	 * added to an xml file directly. The default is true if this method is not
	 * called.
	 * <p>
	 * 
	 * @param flag -
	 *            Boolean value to be associated with this property group.
	 */
	public void setAddable(boolean flag) {
		this.isAddable = flag;
	}

	/***
	 * Method to merge and order the properties. Properties that are the same
	 * from extended classes are also combined. The ordering parameter may
	 * override the list order allowing properties to be listed at the end or
	 * beginning.
	 * 
	 * 
	 * @return List of properties
	 */
	private List getMergedProperties(Set variants) {

		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}

		// Make sure we don't change the original list
		List propList = new ArrayList(propertyList);
		// Get rid of properties that are not the ones mapped for these variants
		Iterator iterator = propList.iterator();
		while (iterator.hasNext()) {
			PropertyBase pb = (PropertyBase) iterator.next();
			// A name may be held by several PropertyBase objects, one per variant set. Only the
			// object the map resolves for v is kept, which drops entries added for other variants.
			if (!pb.equals(propertyMap.get(v, pb.getName()))) {
				iterator.remove();
			}
		}

		if ((extendsClass != null) && (extendsClass.length() != 0)
				&& mergeAttributesWithExtendsClass) {

			PropertyGroupBase extendsPropertyGroup = propertyManager
					.getProperties(v, extendsClass);
			if (extendsPropertyGroup == null) {
				logger.log(Level.SEVERE, "PropertyGroupBase " + getBaseName()
						+ " variants = " + v.toString() + " extends "
						+ extendsClass
						+ ", which does not exist for this set of variants.");
				// A missing parent is logged, not thrown, so the caller still gets this group's
				// own properties for these variants.
				return propList;
			}
			List firstExtendsProps = extendsPropertyGroup
					.getMergedProperties(v);
			List lastExtendsProps = new ArrayList();

			// Get rid of "last" order properties and add them to another list -
			// easier to deal with them later.
			Iterator iterator1 = firstExtendsProps.iterator();
			while (iterator1.hasNext()) {
				PropertyBase pb = (PropertyBase) iterator1.next();
				if (pb.getOrder().equals("LAST")) {
					iterator1.remove();
					lastExtendsProps.add(pb);
				}
			}
			// Walking the parent list backwards while inserting at index 0 keeps the parent's
			// order. For example, parent [a, b, c] ahead of own [x] gives [a, b, c, x].
			ListIterator listIterator = firstExtendsProps
					.listIterator(firstExtendsProps.size());

			// Add each property that is not overriden in this propertyGroup
			// to the beginning
			while (listIterator.hasPrevious()) {
				PropertyBase xpb = (PropertyBase) listIterator.previous();
				PropertyBase pb = (PropertyBase) propertyMap.get(v, xpb
						.getName());
				// A parent property whose name is also mapped in this group is skipped, so the
				// local definition wins and keeps its own position.
				if (pb == null) {
					propList.add(0, xpb);
					logger.log(Level.FINEST, baseName + ": adding property "
							+ xpb.getName() + " from " + extendsClass
							+ " at the beginning");
				} else {
					logger.log(Level.FINEST, baseName + ": overrides property "
							+ xpb.getName() + " in " + extendsClass);
				}

			}

			// Add Last order properties that are not overriden in this
			// propertyGroup
			iterator1 = lastExtendsProps.iterator();
			while (iterator1.hasNext()) {
				PropertyBase xpb = (PropertyBase) iterator1.next();
				PropertyBase pb = (PropertyBase) propertyMap.get(v, xpb
						.getName());
				if (pb == null) {
					propList.add(xpb);
					logger.log(Level.FINEST, baseName + ": adding property "
							+ xpb.getName() + " from " + extendsClass
							+ " at the end");
				} else {
					logger.log(Level.FINEST, baseName + ": overrides property "
							+ xpb.getName() + " in " + extendsClass);
				}
			}
		}
		return propList;
	}

	/***
	 * Method to merge and order the properties. Properties that are the same
	 * from extended classes are also combined. The ordering parameter may
	 * override the list order allowing properties to be listed at the end or
	 * beginning.
	 * 
	 * 
	 * @return List of properties
	 */
	List getMergedProperties(Set variants, Set mergedClasses, Set excludeClasses) {
		List propsAtBegins = new ArrayList();
		List propsAtEnd = new ArrayList();
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}
		getMergedProperties(v, mergedClasses, excludeClasses, propsAtBegins,
				propsAtEnd);
		propsAtBegins.addAll(propsAtEnd);
		return propsAtBegins;
	}

	void getMergedProperties(Set variants, Set mergedClasses,
			Set excludeClasses, List propsAtBegins, List propsAtEnd) {
		// A group without extendsClass adds its own properties only.
		if ((extendsClass != null) && (extendsClass.length() != 0)) {

			PropertyGroupBase extendsPropertyGroup = propertyManager
					.getProperties(variants, extendsClass);
			if (extendsPropertyGroup == null) {
				logger.log(Level.SEVERE, "PropertyGroupBase " + getBaseName()
						+ " variants = " + variants.toString() + " extends "
						+ extendsClass
						+ ", which does not exist for this set of variants.");
				return;
			}
			extendsPropertyGroup.getMergedProperties(variants, mergedClasses,
					excludeClasses, propsAtBegins, propsAtEnd);
		}
			// A group named in excludeClasses still lets its ancestors contribute, but its own
			// properties are skipped and it is not recorded in mergedClasses.
			if (!excludeClasses.contains(getBaseName())) {
				Iterator iterator = propertyList.iterator();
				while (iterator.hasNext()) {
					PropertyBase propertyBase = (PropertyBase) iterator.next();
					if (propertyBase.equals(propertyMap.get(variants,
							propertyBase.getName()))) {
						if (propertyBase.getOrder().equals("LAST")) {
							// Inserting at index 0 puts a descendant's "LAST" properties ahead of
							// those from its ancestors, because ancestors are visited first.
							propsAtEnd.add(0, propertyBase);
						} else {
							propsAtBegins.add(propertyBase);
						}
					}
				}
				mergedClasses.add(getBaseName());
			}
	}

	/***
	 * This method returns the properties for this Property Group and/or merges
	 * the group with any extend classes. Properties that are the same from
	 * extended classes are also combined. The "attributes" order parameter may
	 * override the list order allowing properties to be listed at the end.
	 * 
	 * 
	 * @return List of properties in this group
	 */
	public List getProperties(Set variants) {
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}

		// Results are cached per variant set and returned as the same mutable list. Callers that
		// change it change the cache. addProperty clears the cache, and
		// updateByIncludedList and updateByExcludedList edit these cached lists in place.
		List rList = (List) propertyListMap.get(v);
		if (rList != null) {
			return rList;
		}
		rList = getMergedProperties(v);
		propertyListMap.put(v, rList);
		// The LDAP-encrypted name list is built only when the merged list is first computed, so it
		// always matches the cached property list.
		addLdapEncryptedPropertyListMap(v, rList);
		return rList;
	}

	public List getLdapEncryptedProperties(Set variants) {
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}
		// Called only to fill both caches. The result is null when no property for these variants
		// is LDAP-encrypted, because empty lists are never stored.
		this.getProperties(v);
		return (List) ldapEncryptedPropertyListMap.get(v);
	}

	private void addLdapEncryptedPropertyListMap(Set variants, List propList) {
		if (propList == null) {
			return;
		}
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}
		List advEncryptedProperties = new ArrayList();
		Iterator iterator = propList.iterator();
		while (iterator.hasNext()) {
			PropertyBase propertyBase = (PropertyBase) iterator.next();
			if (propertyBase instanceof Property
					&& ((Property) propertyBase).isLdapEncrypt()) {
				advEncryptedProperties.add(propertyBase.getName());
			}
		}
		// An empty result is not stored, so getLdapEncryptedProperties gives null rather than an
		// empty list.
		if (!advEncryptedProperties.isEmpty()) {
			ldapEncryptedPropertyListMap.put(v, advEncryptedProperties);
		}
	}

	/*
	 * returns all properties from this property group and all extended classes,
	 * even nested property groups
	 * 
	 * @return List of all properties in this group and all children
	 */
	public List getAllProperties(Set variants) {
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}

		List result = new ArrayList();
		List props = getProperties(v);
		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {
			PropertyBase pb = (PropertyBase) iterator.next();
			if (pb instanceof Property) {
				result.add(pb);
			} else if (pb instanceof PropertyGroupBase) {
				result.addAll(((PropertyGroupBase) pb).getAllProperties(v));
			}
		}
		return result;
	}

	public List getAllProperties() {
		return getAllProperties(null);
	}

	/*
	 * returns ALL editable properties from this property group and all extended
	 * classes, even nested property groups
	 * 
	 * @return pb editable List of editable properties in this group and all
	 * children
	 */
	public List getAllEditableProperties(Set variants) {
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}

		List result = new ArrayList();
		List props = getProperties(v);
		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {
			PropertyBase pb = (PropertyBase) iterator.next();
			if (pb instanceof Property) {
				// The field is read directly here, while other methods call isEditable(), so an
				// override of that method is bypassed.
				if (pb.isEditable) {
					result.add(pb);
				}
			} else if (pb instanceof PropertyGroupBase) {
				result.addAll(((PropertyGroupBase) pb).getAllEditableProperties(v));
			}
		}
		return result;
	}	
	
	/**
	 * This method returns all editable properties which match the specified
	 * classification. This includes extended parent classes.
	 * <p>
	 * 
	 * @return pb List of editable properties for this classification.
	 */
	public List getEditableClassificationProperties(Set variants,
			String classification) {
		assert (classification != null && classification.length() > 0);

		List result = new ArrayList();
		List props = getProperties(variants);
		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {
			PropertyBase pb = (PropertyBase) iterator.next();
			// A property with a null classification throws NullPointerException here.
			if (pb.isEditable() && pb.getClassification().equals(classification)) {
				result.add(pb);
			}
		}
		return result;
	}

	/**
	 * This method returns all properties which match the specified
	 * classification. This includes extended parent classes.
	 * <p>
	 * 
	 * @return pb List of properties for this classification.
	 */
	public List getAllClassificationProperties(Set variants, String classification) {
		assert (classification != null && classification.length() > 0);

		List result = new ArrayList();
		List props = getProperties(variants);
		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {
			PropertyBase pb = (PropertyBase) iterator.next();
			if (pb.getClassification().equals(classification)) {
				result.add(pb);
			}
		}
		return result;
	}
	
	
	/**
	 * This method returns the properties in this property group which have
	 * their isEditable attribute set to false. This includes extended parent
	 * classes.
	 * <p>
	 * 
	 * @return pb List of non-editable properties for this group.
	 */
	public List getNonEditableProperties(Set variants) {
		List result = new ArrayList();
		List props = getProperties(variants);
		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {
			PropertyBase pb = (PropertyBase) iterator.next();
			if (!pb.isEditable()) {
				result.add(pb);
			}
		}
		return result;
	}

	/**
	 * method getPropertyBase
	 * <p>
	 * Looks for a property by name and returns the PropertyBase object.
	 * 
	 * 
	 * @param name
	 *            name of property
	 * @return pb the PropertyBase object for the named property
	 */
	public PropertyBase getPropertyBase(Set variants, String name) {
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}

		// Looks only at this group's direct entries, then up the extends chain. Nested groups are
		// not searched. A missing parent gives null rather than an exception.
		PropertyBase pb = (PropertyBase) propertyMap.get(v, name);

		if (pb == null && extendsClass != null) {
			PropertyGroupBase extendsPropertyGroup = propertyManager
					.getProperties(v, extendsClass);
			if (extendsPropertyGroup != null) {
				return extendsPropertyGroup.getPropertyBase(v, name);
			}
		}
		return pb;
	}

	public PropertyBase getPropertyBase(String name) {
		return getPropertyBase(null, name);
	}

	/**
	 * method getProperty
	 * <p>
	 * Looks for a property by name (recursively walks tree) and returns the
	 * Property object.
	 * 
	 * 
	 * @param name
	 *            name of property
	 * @return pb the PropertyBase object for the named property or null
	 */
	public Property getProperty(Set variants, String name) {
		Set v = variants;
		if (variants == null || variants.isEmpty()) {
			v = PropertyMap.DEFAULT_VARIANTS;
		}
		PropertyBase pb = (PropertyBase) propertyMap.get(v, name);

		if (pb == null) {
			// Try all children - look in sub groups for the property
			Set keys = propertyMap.keySet(v);
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				pb = (PropertyBase) propertyMap.get(v, key);
				if (pb != null) {
					if (pb instanceof PropertyGroupBase) {
						Property p = ((PropertyGroupBase) pb).getProperty(v,
								name);
						if (p != null) {
							return p;
						}
					}
				}
			}
		} else {
			if (pb instanceof Property) {
				return (Property) pb;
			} else if (pb instanceof PropertyGroupBase) {
				// A group stored under the searched name is searched for a property of the same
				// name inside it.
				return ((PropertyGroupBase) pb).getProperty(v, name);
			}
		}
		return null;
	}

	/**
	 * Saves this property group. Subclasses that can be saved override this
	 * method.
	 * 
	 * @return boolean - true if successful.
	 */
	public boolean save() {
		return true;
	}

	/**
	 * Sets the version of the properties file.
	 * 
	 * @param version -
	 *            'Properties' version number
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	protected String getVersion() {
		return this.version;
	}

	/**
	 * Converts the properties to a different version. Subclasses that need a
	 * conversion override this method.
	 * 
	 * @param version -
	 *            the new version to convert the properties to
	 * @return boolean - true if successful.
	 */
	protected boolean convert(String version) {
		return true;
	}

	/**
	 * Writes the default XML for this type of configuration option.
	 * Subclasses that can be saved override this method.
	 * 
	 * @return boolean - false, no default is given.
	 */
	protected boolean setDefaultXML() {
		return false;
	}

	/**
	 * Verifies that this property group is valid. Subclasses override this
	 * method as appropriate.
	 * 
	 * @return boolean - true, all verification passed, false otherwise.
	 */
	protected boolean verify() {
		return true;
	}

	/**
	 * method isAbstract
	 * 
	 * @return boolean
	 */
	public boolean isAbstract() {
		return isAbstract;
	}

	/**
	 * method setAbstract
	 * 
	 * @param abs
	 */
	public void setAbstract(boolean abs) {
		isAbstract = abs;
	}

	/**
	 * Make sure immutability flag is set on all children of an immutable class.
	 */
	void propagateImmutability() {
		// Only direct children are marked. Nested groups get the flag but do not pass it on unless
		// their own propagateImmutability is called.
		if (isImmutable()) {
			Iterator iterator = this.propertyList.iterator();
			while (iterator.hasNext()) {
				PropertyBase propertyBase = (PropertyBase) iterator.next();
				propertyBase.setImmutable(true);
			}
		}
	}

	/*
	 * Returns the property map as a string
	 */
	public String getPropertyMapToString(int indent) {
		return propertyMap.toString(indent);
	}

	/*
	 * Returns the property list map as a string
	 */
	public String getPropertyListMapToString(int indent) {
		// indent is not used. The output is the plain Map string.
		return propertyListMap.toString();
	}

	/**
	 * Clones this property group.
	 * 
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	public abstract Object clonePropertyGroup() throws CloneNotSupportedException;

	public PropertyManagerIntf getPropertyManager() {
		return propertyManager;
	}

	/**
	 * Sets the property manager.
	 * 
	 * @param propertyManager
	 *            Property Manager to set
	 */
	public void setPropertyManager(PropertyManagerIntf propertyManager) {
		this.propertyManager = propertyManager;
	}

	/**
	 * @param subsystemName
	 *            The subsystemName to set.
	 */
	public void setSubsystemName(String subsystemName) {
		this.subsystemName = subsystemName;

	}

	/**
	 * @return Returns the subsystemName.
	 */
	public String getSubsystemName(Set variants) {

		// Retrieves the configured value
		if (this.subsystemName != null) {
			return this.subsystemName;
		}

		// Looks for the extended class properties
		if (getExtendsClass() != null) {

			PropertyGroupBase extendsPropGroup = getPropertyManager()
					.getProperties(variants, getExtendsClass());

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ getExtendsClass() + " not found";
				throw new IllegalStateException(error);
			}

			return extendsPropGroup.getSubsystemName(variants);
		}
		return this.subsystemName;
	}

	/**
	 * Returns a list of all the classifications found in the object. Unless
	 * an ordered list was registered, they are in order of first appearance.
	 * <p>
	 * 
	 * @return List of classifications.
	 */
	public List getRegisteredClassifications(Set variants) {
		// A registered order replaces discovery and is returned as the live list, whatever the
		// variants are.
		if (this.orderedClassifications != null) {
			return orderedClassifications;
		}
		List props = getProperties(variants);
		List classifications = new ArrayList();
		Set classifSet = new HashSet();

		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {
			PropertyBase pb = (PropertyBase) iterator.next();
			String classification = pb.getClassification();
			// Null and empty classifications are skipped. Duplicates keep their first position.
			if (classification != null && classification.length() != 0
					&& !classifSet.contains(classification)) {
				classifSet.add(classification);
				classifications.add(classification);
			}
		}

		return classifications;
	}

	/**
	 * @return Returns the addEditTitle.
	 */
	public String getAddEditTitle(Set variants) {
		// The parent is resolved even when a local title is set, so a missing extended group
		// throws IllegalStateException either way. The servlet and menu handler getters below do
		// the same.
		String parentAddEditTitle = null;
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			parentAddEditTitle = extendsPropGroup.getAddEditTitle(variants);
		}

		// The parent title is used only while this group still holds the MISSING_TITLE
		// placeholder. For example, an unset child of a parent titled "Server" shows "Server".
		return addEditTitle.equals(MISSING_TITLE)
				&& (parentAddEditTitle != null) ? parentAddEditTitle : addEditTitle;
	}

	/**
	 * @return Returns the addServletHandler.
	 */
	public String getAddServletHandler(Set variants) {
		String parentAddServletHandler = null;
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			parentAddServletHandler = extendsPropGroup
					.getAddServletHandler(variants);
		}

		// A local handler wins. Otherwise the inherited one, possibly null, is used.
		return addServletHandler == null ? parentAddServletHandler
				: addServletHandler;
	}

	/**
	 * @return Returns the editServletHandler.
	 */
	public String getEditServletHandler(Set variants) {
		String parentEditServletHandler = null;
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			parentEditServletHandler = extendsPropGroup
					.getEditServletHandler(variants);
		}

		return editServletHandler == null ? parentEditServletHandler
				: editServletHandler;
	}

	/**
	 * @return Returns the pasteServletHandler.
	 */
	public String getPasteServletHandler(Set variants) {
		String parentPasteServletHandler = null;
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			parentPasteServletHandler = extendsPropGroup
					.getPasteServletHandler(variants);
		}

		return pasteServletHandler == null ? parentPasteServletHandler
				: pasteServletHandler;
	}

	public String getDynamicMenuHandler(Set variants) {
		String parentPasteServletHandler = null;
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			parentPasteServletHandler = extendsPropGroup
					.getDynamicMenuHandler(variants);
		}

		return dynamicMenuHandler == null ? parentPasteServletHandler
				: dynamicMenuHandler;
	}	
	
	/**
	 * @return Returns the viewServletHandler.
	 */
	public String getViewServletHandler(Set variants) {
		String parentViewServletHandler = null;
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			parentViewServletHandler = extendsPropGroup
					.getViewServletHandler(variants);
		}

		return viewServletHandler == null ? parentViewServletHandler
				: viewServletHandler;
	}

	/**
	 * @return Returns the deleteServletHandler.
	 */
	public String getDeleteServletHandler(Set variants) {
		String parentDeleteServletHandler = null;
		if (this.extendsClass != null) {

			PropertyGroupBase extendsPropGroup = this.propertyManager
					.getProperties(variants, this.extendsClass);

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ this.extendsClass + " not found";
				throw new IllegalStateException(error);
			}

			parentDeleteServletHandler = extendsPropGroup
					.getDeleteServletHandler(variants);
		}

		return deleteServletHandler == null ? parentDeleteServletHandler
				: deleteServletHandler;
	}	
	
	/**
	 * returns the typesTreeHandler associated with this property group
	 * 
	 * @return String - The typesTreeHandler string for this property group.
	 */
	public String getTypesTreeHandler(Set variants) {
			
		// Retrieves the configured value
		if (this.typesTreeHandler != null) {
			return this.typesTreeHandler;
		}

		// Looks for the extended class properties
		if (getExtendsClass() != null) {

			PropertyGroupBase extendsPropGroup = getPropertyManager()
					.getProperties(variants, getExtendsClass());

			if (extendsPropGroup == null) {
				String error = "Properties for extended class "
						+ getExtendsClass() + " not found";
				throw new IllegalStateException(error);
			}

			return extendsPropGroup.getTypesTreeHandler(variants);
		}		
		return null;
	}
	
	/**
	 * @param handlerName
	 *            The pasteServletHandler to set.
	 */
	public void setPasteServletHandler(String handlerName) {

		this.pasteServletHandler = handlerName;
	}

	/**
	 * @param dynamicMenuHandler
	 *            The dynamicMenuHandler to set.
	 */
	public void setDynamicMenuHandler(String dynamicMenuHandler) {

		this.dynamicMenuHandler= dynamicMenuHandler;
	}	
	
	
	/**
	 * This method sets the Type TreeHandler for this property group.
	 * 
	 * @param typesTreeHandler -
	 *            the name of the handler.
	 */
	public void setTypesTreeHandler(String typesTreeHandler) {
		this.typesTreeHandler = typesTreeHandler;

	}
	
	/**
	 * @param handlerName
	 *            The addServletHandler to set.
	 */
	public void setAddServletHandler(String handlerName) {

		this.addServletHandler = handlerName;
	}
	
	
	

	/**
	 * @param title
	 *            The addEditTitle to set.
	 */
	public void setAddEditTitle(String title) {
		this.addEditTitle = title;
	}

	/**
	 * @param handlerName
	 *            The editServletHandler to set.
	 */
	public void setEditServletHandler(String handlerName) {

		this.editServletHandler = handlerName;
	}

	/**
	 * @param viewServletHandler
	 *            The viewServletHandler to set.
	 */
	public void setViewServletHandler(String viewServletHandler) {
		this.viewServletHandler = viewServletHandler;
	}

	/**
	 * @param deleteServletHandler
	 *            The deleteServletHandler to set.
	 */
	public void setDeleteServletHandler(String deleteServletHandler) {
		this.deleteServletHandler = deleteServletHandler;
	}
	
	public String getImplementationState() {
		return implementationState;
	}

	public void setImplementationState(String state) {
		implementationState = state;
	}

	public static final String IMPLEMENTATION_STATE_NORMAL = "Normal";
	public static final String IMPLEMENTATION_STATE_BETA = "Beta";
	public static final String IMPLEMENTATION_STATE_UNIMPLEMENTED = "Unimplemented";

	/**
	 * @return the mergeAttributesWithExtendsClass
	 */
	public boolean isMergeAttributesWithExtendsClass() {
		return mergeAttributesWithExtendsClass;
	}

	/**
	 * @param mergeAttributesWithExtendsClass
	 *            the mergeAttributesWithExtendsClass to set
	 */
	public void setMergeAttributesWithExtendsClass(
			boolean mergeAttributesWithExtendsClass) {
		this.mergeAttributesWithExtendsClass = mergeAttributesWithExtendsClass;
	}

}
