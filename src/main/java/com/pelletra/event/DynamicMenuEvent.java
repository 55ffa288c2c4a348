package com.pelletra.event;

/**
 * This event is fired from a dynamic menu item when the item is activated.
 * 
 *
 */
public class DynamicMenuEvent extends Event {
    
	public static final String EXPRESSION_PROPERTY = "expression";
	
    /**
	 * Constructor.  The id of this event will always be the empty string.
	 */
	public DynamicMenuEvent( String expression ) {
        // The id is always the empty string, since a menu event belongs to no tree node.
        super("");
        setProperty( EXPRESSION_PROPERTY, expression );
    }

    /**
     * @return The expression associated with the menu item that fired this event. 
     */
    public String getExpression() {
        return getPropertyValueString(EXPRESSION_PROPERTY);
    }
}
