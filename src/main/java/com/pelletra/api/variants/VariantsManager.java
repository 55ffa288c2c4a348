package com.pelletra.api.variants;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.config.DefinitionLoader;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Collects variants from an application hook, a common hook and one hook per subsystem, and
 * returns their union.
 */
public class VariantsManager {
    private static Log logger = LogFactory.getEasyLog(com.pelletra.api.variants.VariantsManager.class);
    
    private static final String APP_VARIANTS_CLASS_KEY = "applicationVariantsClass";
    private static final String COMMON_VARIANTS_CLASS_KEY = "commonVariantsClass";
    
    /**
     * Lazily created singleton; getInstance is not synchronized, so two first calls at once can
     * each build an instance and load the hooks twice.
     */
    private static VariantsManager variantsManager = null;
    
    /**
     * The hooks are static, so every load overwrites what any earlier instance set.
     */
    private static VariantsInterface appVarinatsClass = null;
    private static VariantsInterface CommonVarinatsClass = null;
    
   
    
    /**
     * Maps subsystem name to its hook; a subsystem whose class fails to load is left out, not
     * stored as null.
     */
    private static Map subSysVariantsClass = new HashMap();
    
    /** 
     * Returns the only instance of the Variants manager
     * @return
     */
    public static VariantsManager getInstance() {
        if (variantsManager == null) {
            variantsManager = new VariantsManager();
        }
        return variantsManager;
    }
    
    
    /**
     * Creates a new instance VariantsManager.
     */
    private VariantsManager() {
        // All hooks are loaded once, here; a later config change needs a new instance to take
        // effect.
        init();
        
    }
    
    private void init(){
        loadAppVariants();
        loadCommonVariants();
        loadSubSysVariants();
    }
    
    private void loadAppVariants(){
        String appClassName = ConfigManager.getInstance().getProperty(APP_VARIANTS_CLASS_KEY);
        VariantsInterface varInst = loadClass(appClassName);
        // A failed load leaves the hook null, and getVariants then skips it and logs at debug
        // level only.
        if (varInst!=null)
            appVarinatsClass = varInst;
    }
    
    private void loadCommonVariants(){
        String commonClassName = ConfigManager.getInstance().getProperty(COMMON_VARIANTS_CLASS_KEY);
        VariantsInterface varInst = loadClass(commonClassName);
        if (varInst!=null)
            CommonVarinatsClass = varInst;        
    }
    
    private void loadSubSysVariants(){
        List subSysName = DefinitionLoader.getInstance().getSubSystemsName();
        for (int i=0;i<subSysName.size();i++){
            String oneSubName = (String) subSysName.get(i);
            Document subDoc = DefinitionLoader.getInstance().getSubSystemDocument(oneSubName);
            if (subDoc!=null){
                NodeList nodeList = subDoc.getElementsByTagName("variants");
                // A subsystem document without a variants element is logged and skipped.
                Element initNode = (Element) nodeList.item(0);  
                if (initNode == null){
                    logger.error("Unable to find 'variants' element for SubSystem " + oneSubName);
                    continue;
                }
                NodeList classList = initNode.getElementsByTagName("variantsClass");
                if (classList.getLength() > 0){
                    Node node = classList.item(0);   
                    // Only the first text child is read, so surrounding whitespace in the tag
                    // becomes part of the class name.
                    Node textNode = node.getFirstChild();
                    String className = textNode.getNodeValue();  
                    VariantsInterface varInst = loadClass(className);
                    if (varInst!=null){
                        subSysVariantsClass.put(oneSubName,varInst);
                    }
                }else{
                    logger.error("Unable to find 'variantsClass' tag under 'variants' element");
                }
            }else{
                logger.error("Unable to find Definiftion Document for SubSystem " + oneSubName);
            }
        }
    }
    
    private VariantsInterface loadClass(String className){
        VariantsInterface interfaceClass= null;
        try{
            // The class needs a public no-argument constructor and must implement
            // VariantsInterface, or the cast fails.
            interfaceClass = (VariantsInterface) Class.forName(className).newInstance();
        }catch(Exception e){
                    logger.error("Caught Exception while loading class: " + className,e);
        }catch(Throwable t){
            logger.error("Caught Throwable while loading class: " + className,t);                
        }        
        return interfaceClass;
    }
    
    /**
     * This Method gets all the variants that are defined for a specific item.
     * 
     * @param id
     * @return StringSet of variants
     */
    public StringSet getVariants(String id){
        return getVariants(id,null);
    }
    
    
    public StringSet getVariants(String id,UserTokenWrapper userTokenWrapper){
        StringSet variants = new StringSet();
        ESRtn rtn = GenericEnterpriseServerApi.getInstance().getItemAncestors(id);
        // A failed ancestor lookup, or an id missing from the returned tree, gives an empty set,
        // not an error.
        if(rtn.isError()){
            return variants;
        }
        TreeNode ancestorTree = (TreeNode) rtn.getValue();
        TreeNode item = ancestorTree.findNode(id);
        if(item == null)
            return variants;
        return getVariants(item, userTokenWrapper);
    }
    
    /**
     * This Method gets all the variants that are defined for a specific item.
     * 
     * @param item
     * @return StringSet of variants
     */
    public StringSet getVariants(TreeNode item){
        return getVariants(item,(UserTokenWrapper) null);
    }

    /**
     * Gets all the variants for the given item and user.
     * 
     * @param item
     * @param user
     * @return StringSet of variants
     */
    public StringSet getVariants(TreeNode item, UserTokenWrapper user) {
        return getVariants(item,null,null,user);
    }
    
    /**
     * 
     * This method is called to get all the variants for the given item and operation.
     * It returns all the variants for application, common and subsystems
     * 
     * @param item -- Item for which variants needed
     * @param operation - if null then all operation variants are returned
     * @return StringSet -- Set of variant names for the given item
     */
    public StringSet getVariants(TreeNode item, Operation operation) {
        return getVariants(item, operation,(UserTokenWrapper) null);
    }    

    /**
     * 
     * This method is called to get all the variants for the given item, operation and user.
     * It returns all the variants for application, common and subsystems
     * 
     * @param item -- Item for which variants needed
     * @param operation - if null then all operation variants are returned
     * @param user -- the user for which the operation originates
     * @return StringSet -- Set of variant names for the given item
     */
    public StringSet getVariants(TreeNode item, Operation operation, UserTokenWrapper user) 
    {
            return getVariants(item,null,operation, user);
    }

    /**
     * Passes a null user, so this goes to the four-argument overload with a null operation, which
     * means all operation variants.
     */
    public StringSet getVariants(TreeNode node,String type){
        return getVariants(node,type,null);
    }

    public StringSet getVariants(TreeNode node,String type, UserTokenWrapper user){
        return getVariants(node,type,null, user);
    }
    
    /**
     * 
     * This method is called to get all the variants for the given item, operation and user.
     * It returns all the variants for application, common and subsystems
     * 
     * @param node -- Item for which variants needed
     * @param type -- the item type, if empty the node's type is used
     * @param operation - if null then all operation variants are returned
     * @param user -- the user for which the operation originates
     * @return StringSet -- Set of variant names for the given item
     */
    public StringSet getVariants(TreeNode node,String type, Operation operation, UserTokenWrapper user)
    {
        StringSet variants = new StringSet();
        String useType = null;
        // An empty or null type falls back to the node's own type; node must then be non-null.
        if( StringUtils.isEmpty(type) )
            useType = node.getType();
        else
            useType = type;
        // Order is application, common, then subsystems; since results are merged into one set,
        // order affects only which hooks run first.
        if (appVarinatsClass!=null){
            StringSet appVar = appVarinatsClass.getVariants(node,useType,operation, user);
            if (appVar!=null){
                variants.addAll(appVar);
            }
        }else{
            if(logger.isDebugEnabled())
                logger.debug("Failed to get Variants from the Application hook");
        }
        
        if (CommonVarinatsClass != null){
            StringSet commonVar = CommonVarinatsClass.getVariants(node,useType,operation, user);
            if (commonVar!=null){
                variants.addAll(commonVar);
            }
        }else{
            if(logger.isDebugEnabled())
                logger.debug("Failed to get Variants from the Common hook");            
        }
        
        
        // Subsystem hooks run in HashMap order, which is unspecified; a hook returning null is
        // skipped.
        Iterator iter = subSysVariantsClass.values().iterator();
        while (iter.hasNext()){
            VariantsInterface subClass = (VariantsInterface) iter.next();
            StringSet subVar = subClass.getVariants(node, useType, operation, user);
            if (subVar!=null){
                variants.addAll(subVar);
            }else{
                if(logger.isDebugEnabled())
                    logger.debug("Failed to get Variants from Subsystem hook");
            }
        }
        
        return variants;
    }
}
