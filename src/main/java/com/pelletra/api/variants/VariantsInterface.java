package com.pelletra.api.variants;

import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringSet;

/**
 * 
 * An Interface for flipper to retrive all possible variants for a give item.
 * 
 * This is a hook that is called to evaluate which variant id is defined and add it to the string set
 */

public interface VariantsInterface {

   /**
    * 
    * This method is called to get all the optional variants
    * @param item the item to check for variants for
    * @param type the item type
    * @param operation for which variants are requested
    * @param user the user for which the operation originates
    * @return Stringset of all variants that item is belongs too
    */
   public StringSet getVariants(TreeNode item, String type, Operation operation, UserTokenWrapper user);
   
}
