package com.pelletra.config;

import com.pelletra.util.XmlBase;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Interface class for configuraitons that are stored in xml files
 */
public abstract class XmlConfig extends XmlBase {
    
    private static final String NODE_VERSION = "version";
    
    protected String path = null;
    
    /**
     * constructor
     */
    public XmlConfig() {}
    
    /**
     * constructor
     * @param path the path to store the configuration in
     */
    public XmlConfig(String path) {
        this();
        setPath(path);
    }
    
    /**
     * resets the object to an 'un-loaded' state
     */
    protected void cleanup() {
        // Clearing the document returns the object to the unloaded state; the path is kept.
        doc = null;
    }
    
    /**
     * resets the xml configuration
     */
    protected void reset() {
        super.reset();
        Node root = addNode(null, getName());
        addNode(root, NODE_VERSION, getVersion());
    }
    
    /**
     * loads the configuration from xml
     * @return true if the configuration was successfully
     * parsed
     */
    protected boolean load() {
        // Callers must set the path first, through the constructor or setPath, before loading.
        assert path != null;
        boolean valid = load(path);
        if (valid) {
           valid = verify();
        }
        if (!valid) {
            // An unreadable, misnamed or unconvertible file is overwritten with a freshly reset
            // document (an empty root holding only the current version), so load returns the
            // result of that save.
            reset();
            valid = save();
        }
        return valid;
    }
    
    /**
     * saves the configuration to xml
     * @return true if the configuration was successfully
     * saved
     */
    protected boolean save() {
        assert path != null;
        return save(path);
    }
    
    /**
     * verifies the doc
     * @return true if the doc was successfully checked; false if
     * there was an error
     */
    protected boolean verify() {
        assert doc != null;
        Element root = getRootElement();
        String name = root.getTagName();
        // A root element with another name marks the file as belonging to some other
        // configuration.
        if (!getName().equals(name)) {
         return false;
        }
        String version = getNodeText(root, NODE_VERSION);
        if (!getVersion().equals(version)) {
            // After a successful conversion the converted document is saved at once, so a later
            // load finds the current version.
            if (convert(version)) {
                return save(path);
            }
            return false;
        }
        return true;
    }

    /**
     * @return the current version
     */
    protected abstract String getVersion();
    
    /**
     * @return the name of the root element
     */
    protected abstract String getName();
    
    /**
     * sets the path to the xml configuration
     * @param path the path to the xml configuration
     */
    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * converts from the othe version to the current version
     * @param version the old version
     * @return true if the conversion was successful
     */
    protected abstract boolean convert(String version);
}
