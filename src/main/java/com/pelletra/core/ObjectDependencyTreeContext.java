package com.pelletra.core;

/** This class for accessing the ObjectDependencyTreeContext object in
    * the http session.
 */
public class ObjectDependencyTreeContext extends RendererTreeContext {
    /**
     * Flag set applied through setFlags, which sets the flags rather than adding to them.
     */
    private static final int FLAGS = 1637;

    /**
     *
     * @param nodeId the id of the root node
     * @param mainTreeContext the main tree context providing flat state and user token
     */
   public ObjectDependencyTreeContext(String nodeId, MainTreeContext mainTreeContext) {
	   // The filter keeps nodes that have any of the ss, m, g or hlth attributes, and follows the
	   // main tree's flat state and user token.
	   super(new FlipperTreeDataSource("(|(ss=*)(m=*)(g=*)(hlth=*))",
                                       mainTreeContext.isFlat(),
                                       mainTreeContext.getUserTokenWrapper()),
                                       nodeId,
                                       false);
       setFlags(FLAGS);

   }
}
