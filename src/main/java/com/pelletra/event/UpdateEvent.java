package com.pelletra.event;

import com.pelletra.tree.TreeNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * UpdateEvent is an event that collects various properties, and can be applied to
 * the specified tree node.
 * 
 *
 */
public class UpdateEvent extends SingletonEvent {
    
    private static final String PROP_NAME = "name";
    private static final String PROP_NEW_ID = "newId";
    private static final String PROP_ATTRIBUTES = "attributes";
    
    /**
     * Constructor
     * @param time the time when the tree node was updated
     * @param node the tree node whihc was updated
     */
    public UpdateEvent(long time, TreeNode node) {
        // The node must not be null; its id becomes the singleton key, so a newer update for the
        // same node replaces this one in the queue.
        super(time, node.getID());
        
        String nameResourceId = node.getNameResourceId();
        
        // The plain name is sent only when no name resource id is set, so getName returns null
        // when the name comes from a resource.
        if ((nameResourceId == null) || (nameResourceId.length() == 0)) {
            setName(node.getName());
        }
        
        // The attribute map must exist before any setAttribute call, since getAttributes does not
        // create it.
        setProperty(PROP_ATTRIBUTES, new HashMap());
        
        Iterator keys = node.getProperties().keySet().iterator();    
        while (keys.hasNext()) {
            Object attrName = keys.next();
            Object value = node.getProperties().get(attrName);
            // Values other than a String or a String array are left out of the event.
            if (value instanceof String || value instanceof String[]) {
                setAttribute((String) attrName, value);               
            }
        }
    }
    
    /**
     * Constructor
     * @param time the time when the tree node was updated
     * @param origId the original ID of the tree node
     * @param node the tree node which was updated
     */
    public UpdateEvent(long time, String origId, TreeNode node) {
        this(time, node);
        // The event is keyed by the old id so that it replaces earlier events for the node under
        // that id; the new id travels as a property.
        setId(origId);
        setNewId(node.getID());
    }
    
    /**
     * @return The all the keys which are the names representing the attributes.
     */
    public Collection getAttributeNames() {
    	return getAttributes().keySet();
    }
    
    
    /**
     * Given a key representing an attribute name, return its associated value.
     * @param key The name identifying an atrribute.
     * @return The value of the attribute or null if not found.
     */
    public Object getAttribute(String key) {
    	return getAttributes().get(key);
    }
    
    
    /**
     * Sets the attribute with the specified value.
     * @param key The name of the attribute.
     * @param value The value of the attribute to set.
     */
    public void setAttribute(String key, Object value) {
        getAttributes().put(key, value);
    }
    
    
    /**
     * Sets the name of the associated tree node.
     * @param name The name to set.
     */
    public void setName(String name) {
        setProperty(PROP_NAME, name);
    }
    
    
    /**
     * @return The name of the associated tree node.
     */
    public String getName() {
        return getPropertyValueString(PROP_NAME);
    }
    
    /**
     * Sets new ID for associated tree node.
     * @param id the new ID to set.
     */
    public void setNewId(String id) {
        setProperty(PROP_NEW_ID, id);
    }
        
    /**
     * @return The new ID of the associated tree node or the original ID, if
     * no new ID was set for the tree node. 
     */    
    public String getNewId() {
        String id = getPropertyValueString(PROP_NEW_ID);
        // Without a rename, the new id falls back to the event id.
        return id == null ? getId() : id;
    }
    
    private HashMap getAttributes() {
    	return (HashMap) getPropertyValue(PROP_ATTRIBUTES);
    }
    
    /**
     * Updates the properties of the specified node from the attributes.
     * NOTE: If an attribute is neither a String nor a String array, it will be ignored.
     * @param node The node to update.
     */
    public void updateProperties(TreeNode node) {
        Collection attrs = getAttributeNames();
        Iterator i = attrs.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Object value = getAttribute(key);
            if (value instanceof String) {
                node.setProperty(key, (String)value);
            } else if (value instanceof String[]) {
                node.setPropertyArray(key, (String[])value);
            }            
        }
    }
}
