/*
 * Adds a rule that disables paste unless the command is copy, then appends the container menu
 * rules after it.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class EnterpriseMenuHandler extends ContainersMenuHandler {
    @Override
    public void setMenuExpression( Helper helper, TreeNode currentNode, String command , StringBuffer menuExpression ) throws Exception {
        // disable paste on all nodes, except when copy command is chosen.
        if ( command == null || !command.equals( "copy" )) {
            // A null command also reaches this line, so paste is disabled when no command is
            // given.
            menuExpression.append( setGeneralCommandExpression( "paste", "false" ) ) ;
        }
        super.setMenuExpression( helper, currentNode, command, menuExpression );
    }
}
