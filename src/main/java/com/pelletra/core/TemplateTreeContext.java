/*
 * Builds a template tree context over a FlipperTreeDataSource filtered for ss, tmplt and ctmplt
 * entries, taking flatness and the user token from the main tree context.
 */
package com.pelletra.core;

import com.pelletra.tree.TreeNode;

/**
 *  This class creates a tree context for templates.
 */
public class TemplateTreeContext extends RendererTreeContext {
   private static final int FLAGS = 1125;
 
   public TemplateTreeContext(String contextID, MainTreeContext mainTreeContext)
   {
      super(new FlipperTreeDataSource("(|(ss=*)(tmplt=*)(ctmplt=*))",
          mainTreeContext.isFlat(),
          mainTreeContext.getUserTokenWrapper()),
          contextID, false);
      setFlags(FLAGS);
   }

   
   protected void initialize() 
   {
       TreeNode root = super.getRoot();
       String rootID = getRootId();
       
       // Expanding everything, then closing every node and reopening only the root, leaves just
       // the root's first level shown.
       handleCommand("expandall", rootID, getInstanceId());
       root.setClosedRecursive();
       handleCommand("expand", rootID, getInstanceId());
   }

}
