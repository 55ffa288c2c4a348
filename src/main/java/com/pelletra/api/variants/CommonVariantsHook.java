package com.pelletra.api.variants;

import com.pelletra.config.ConfigManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;

/**
 * 
 * 
 * This Class defines the common Variants.
 * 
 * This is a hook that is called to evaluate which variant id is defined and add it to the string set
 */

public class CommonVariantsHook implements VariantsInterface{


   /**
    * 
    * This method is called to get all the optional variants
    * @param node the item to check for variants for
    * @param type the item type
    * @param operation for which variants are requested
    * @param user the user for which the operation originates
    * @return Stringset of all variants that item is belongs too
    */
   public StringSet getVariants(TreeNode node, String type, Operation operation, UserTokenWrapper user){
       
       //We will add all possible variants for this node
       StringSet variants = new StringSet();
       
       //Added by default
       String app_name = ConfigManager.getInstance().getProperty(ConfigManager.SYS_PARAM_APP_NAME);
       // The application name is always added, even when the property is unset, so a null entry
       // can reach the set.
       variants.add(app_name);
       

       // if its not Add we will add NOT_ADD variant
       if((operation == null) || (!operation.equals(Operation.OPERATION_ADD))){
           // A null operation means all operations, so it gets both NOT_ADD and ONLY_ADD; a
           // non-null one gets exactly one of the two.
           variants.add("NOT_ADD");
       }
       
       //if its an add operation we Add ONLY_ADD
       if((operation == null) || (operation.equals(Operation.OPERATION_ADD))){
         variants.add("ONLY_ADD");
       }

       if(type != null)
       {
	   // Case-sensitive match; any other type, or a null type, adds no TEMPLATES variant.
	   if (type.equals("TemplateMonitor"))
           {
	       variants.add("TEMPLATES");
           }
       }


       return variants;
   }
   
}
