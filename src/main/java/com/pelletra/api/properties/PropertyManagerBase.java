/*
 * Keeps a registry of property groups keyed by a variant set and a class name, and answers queries
 * over it: class lists filtered by host type, names, editable property names, merged or common
 * property groups, and trimmed copies of a group. Each query reads from the one private
 * PropertyMap. A subclass fills that map through addProperties from initializeProperties, which
 * the constructor calls once. Lookups that find no group return null, an empty string or an empty
 * list, never an exception.
 */
package com.pelletra.api.properties;

import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class PropertyManagerBase implements PropertyManagerIntf
{
    /**
     * Created in the constructor before initializeProperties runs, so subclasses can add groups to
     * it during loading.
     */
    private PropertyMap propertyMap;

    public static Log logger = LogFactory.getEasyLog(PropertyManagerBase.class);

    /**
     * When isAddable is true, a class is listed only if its group's component name is in
     * compatibleHostTypes and the group reports isAddable; otherwise the host-type match alone is
     * enough.
     */
    public List getClassesFor(Set variants, Set compatibleHostTypes, boolean isAddable)
    {
        List classes = new ArrayList();
        Set keySet = null;

        // For ALL_VARIANTS the method recurses once per variant set the map knows and concatenates
        // the results, so a class registered under two variant sets is listed twice.
        if(variants != null && variants.equals(PropertyMap.ALL_VARIANTS))
        {
            Iterator vIter = propertyMap.variants().iterator();
            while(vIter.hasNext())
            {
                Set vSet = (Set)vIter.next();
                if(isAddable)
                    classes.addAll(getClassesFor(vSet, compatibleHostTypes, true));
                else
                    classes.addAll(getClassesFor(vSet, compatibleHostTypes, false));
            }
        }
        else
        {
            keySet = propertyMap.keySet(variants);
            Iterator iter = keySet.iterator();
            while(iter.hasNext())
            {
                String monitorClass = (String)iter.next();
                PropertyGroupBase pg = (PropertyGroupBase) this.propertyMap.get(variants,monitorClass);

                if (isAddable)
                {
                    // compatibleHostTypes must be non-null whenever the variant set has keys,
                    // because contains is called on it here.
                    if (compatibleHostTypes.contains(pg.getComponentName()) && pg.isAddable())
                        classes.add(monitorClass);
                }
                else
                {
                    if (compatibleHostTypes.contains(pg.getComponentName()))
                        classes.add(monitorClass);
                }
            }
        }
        return classes;
    }

    /**
     * Wraps the single host type in a set and ignores addability, e.g. "unix" lists every class
     * whose component name is exactly "unix".
     */
    public List getClassesFor(Set variants, String hostType)
    {
        Set compatibleHostTypes = new HashSet();
        compatibleHostTypes.add(hostType);
        return getClassesFor(variants, compatibleHostTypes, false);
    }

    public List getClassesForAdd(Set variants, Set compatibleHostTypes)
    {

        return getClassesFor(variants, compatibleHostTypes, true);
    }

    /**
     * Returns an empty string, not null, when no group is registered for the class.
     */
    public String getName(Set variants, String className)
    {
        PropertyGroupBase props = (PropertyGroupBase) this.propertyMap.get(variants, className);
        return props != null? props.getName() : "";
    }

    public List getClasses(Set variants)
    {
        return new ArrayList(this.propertyMap.keySet(variants));
    }

    public PropertyGroupBase getProperties(Set variants, String className)
    {
        return (PropertyGroupBase) this.propertyMap.get(variants, className);
    }

    public PropertyGroupBase getProperties(String className)
    {
        return (PropertyGroupBase) this.propertyMap.get(PropertyMap.DEFAULT_VARIANTS,className);
    }

    /**
     * Collects only entries that are Property instances and editable, keeping first-seen order and
     * dropping repeated names; an unknown class or null property list gives an empty list.
     */
    public List getEditablePropertyNames(Set variants, String monitorClass)
    {

        List editableProps = new ArrayList();
        PropertyGroupBase monitorProperties = (PropertyGroupBase) this.propertyMap.get(variants, monitorClass);

        if (monitorProperties != null)
        {
            List properties = monitorProperties.getProperties(variants);
            if (properties != null)
            {
                Iterator propIter = properties.iterator();
                while (propIter.hasNext())
                {
                    Object o = propIter.next();
                    if (o instanceof Property)
                    {
                        Property prop = (Property)o;
                        if (prop.isEditable())
                        {
                            if (editableProps.indexOf(prop.getName()) < 0)
                                editableProps.add(prop.getName());
                        }
                    }
                }
            }
        }
        return editableProps;
    }

    /**
     * Returns null when no group is registered for the type; otherwise the group resolves the
     * lookup itself.
     */
    public PropertyBase getPropertyBaseByName(Set variants, String type, String lookup)
    {

        PropertyGroupBase props = (PropertyGroupBase) this.propertyMap.get(variants, type);
        if(props != null)
            return props.getPropertyBase(variants, lookup);
        else
            return null;
    }

    public Property getPropertyByName(Set variants, String type, String lookup)
    {
            PropertyGroupBase props = (PropertyGroupBase) this.propertyMap.get(variants, type);
            if(props == null) return null;
            return props.getProperty(variants, lookup);
    }

    /**
     * initializeProperties runs here, before the subclass's own field initializers and constructor
     * body, and any exception it throws is logged at info level and swallowed, leaving a partly
     * filled map.
     */
    protected PropertyManagerBase()
    {
        propertyMap = new PropertyMap(this.getClass().getName());

        logger.info("Begin loading " + this.getClass().getName() + " Configurations");
        try {
            this.initializeProperties();
        } catch ( Exception e ) {
            logger.info("Error loading " + this.getClass().getName() + " Configurations. Error: " + e.getMessage());
        }
        logger.info("End loading " + this.getClass().getName() + " Configurations");
    }

    public void addProperties(Set variants, String monitorClass, PropertyGroupBase props)
    {
        this.propertyMap.put(variants, monitorClass, props);
    }

    public void addProperties(String monitorClass, PropertyGroupBase props)
    {
        propertyMap.put(PropertyMap.DEFAULT_VARIANTS, monitorClass, props);
    }

    /**
     * Merges the groups of all given types into one new group named "AllProperties"; types with no
     * group are skipped.
     */
    public PropertyGroupBase getAllProperties(Set variants, Set types)
    {

        PropertyGroupBase groupBase = new PropertyGroup("AllProperties", this);
        // The same set is passed for both tracking arguments, so it is shared across every type
        // merged in this call.
        Set handaledClasses = new HashSet();
        List propsAtBegin = new ArrayList();
        List propsAtEnd = new ArrayList();
        PropertyGroupBase currGroupBase;

        Iterator iterator = types.iterator();
        while (iterator.hasNext()) {
            String type = (String)iterator.next();
            currGroupBase = getProperties(variants, type);
            if (currGroupBase != null)
                currGroupBase.getMergedProperties(variants, handaledClasses, handaledClasses, propsAtBegin, propsAtEnd);
        }

        // All properties gathered into the begin list are added before all those in the end list,
        // whatever type they came from.
        groupBase.addProperties(variants, propsAtBegin);
        groupBase.addProperties(variants, propsAtEnd);

        return groupBase;
    }

    /**
     * Folds the ancestry strings of the types through greatestCommonAncestry and returns the group
     * of the latest ancestor; an empty type set, no known types, or no shared ancestry gives null.
     */
    public PropertyGroupBase getCommonProperties(Set variants, Set types)
    {
        String commonAncestry = null;

        //find all common ancestry of the types in input
        Iterator iterator = types.iterator();
        while (iterator.hasNext()) {
            String type = (String)iterator.next();
	    PropertyGroupBase pg = getProperties(variants, type);
            // A type with no group is logged and skipped, so it does not narrow the common
            // ancestry.
            if(pg == null)
            {
                logger.error("No properties for type "+type);
            }
            else
            {
                if(commonAncestry == null)
                    commonAncestry = pg.getAncestry(variants);
                else
                {
                    commonAncestry = PropertyGroupBase.greatestCommonAncestry(commonAncestry, pg.getAncestry(variants));
                    // Once no ancestry is shared, later types cannot restore one, so the loop
                    // stops early.
                    if(commonAncestry == null)
                        break;
                }
            }
        }
        if(commonAncestry == null)
        {
            logger.info("Types "+types.toString()+": common ancestry = null");
            return null;
        }

        String latestAncestor = PropertyGroupBase.LatestAncestor(commonAncestry);

        logger.info("Types "+types.toString()+": common ancestry = \""+commonAncestry+ "\" latest common ancestor = \""+latestAncestor+"\"");

        return getProperties(variants, latestAncestor);
    }

    /**
     * Works on the group returned by clonePropertyGroup rather than the registered one; returns
     * null for an empty or unknown class.
     */
    public PropertyGroupBase getPropertiesByExcludedList(Set variants, String monitorClass, String[] excludedProperties)
        throws Exception
    {
        PropertyGroupBase propertyGroup = clonePropertyGroup(variants, monitorClass);
        if (propertyGroup == null) {
            return null;
        }
        propertyGroup.updateByExcludedList(excludedProperties);
        return propertyGroup;
    }

    public PropertyGroupBase getPropertiesByIncludedList(Set variants, String monitorClass, String[] includedProperties)
        throws Exception
    {
        PropertyGroupBase propertyGroup = clonePropertyGroup(variants, monitorClass);
        if (propertyGroup == null) {
            return null;
        }
        propertyGroup.updateByIncludedList(includedProperties);
        return propertyGroup;
    }

    /**
     * Empty class names and unregistered classes both yield null before any cloning is attempted.
     */
    private PropertyGroupBase clonePropertyGroup(Set variants, String monitorClass)
        throws Exception
    {
        if (StringUtils.isEmpty(monitorClass)) {
            return null;
        }
        PropertyGroupBase propertyGroup = getProperties(variants, monitorClass);
        if (propertyGroup == null) {
            return null;
        }
        propertyGroup.getProperties(variants);
        
        return (PropertyGroupBase) propertyGroup.clonePropertyGroup();
    }

    protected abstract void initializeProperties() throws Exception;
}
