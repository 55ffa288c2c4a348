/*
 * Tree and property helpers. The two type checks run a private visitor over a tree through
 * TreeNodeUtil.traverseTree and then read back the boolean that visitor accumulated. The name
 * checks scan only the direct children of a destination node. getESProps filters a caller's map
 * down to the properties that a PropertyGroup defines. Each call builds a new visitor, so no
 * visitor state carries over between calls, and apart from constants the logger is the only static
 * field.
 */
package com.pelletra.subsystems.common;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;
import com.pelletra.tree.TreeNodeUtil;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EnterpriseObjectUtils
{
   private static Log logger = LogFactory.getEasyLog(EnterpriseObjectUtils.class);

   private static final String OBJECT_DUPLICATE_NAME = "OBJECT_DUPLICATE_NAME";
   /**
    * Returns true once the visitor has met any node whose type is in types, and the flag is never
    * reset, so later nodes can't clear it. Any exception from the traversal is rethrown wrapped in
    * a RuntimeException, so callers need not declare it.
    */
   static boolean hasOffspringOfType( TreeNode node, String[] types )
   {
      HasOffspringOfTypeVisitor visitor = new HasOffspringOfTypeVisitor( types );

      try
      {
         TreeNodeUtil.traverseTree( node, visitor );
      }
      catch( Exception e )
      {
         throw new RuntimeException( "Unexpected Exception thrown from visitor", e );
      }

      return visitor.getResult();
   }

   /**
    * The flag starts true, and the first visited node whose type isn't listed sets it false for
    * good. For example, types {"A","B"} over nodes A, B, C gives false. An empty types array gives
    * false as soon as any node is visited.
    */
   public static boolean allOffspringsAreOfType( TreeNode node, String[] types )
   {
      AllOffspringsAreOfTypeVisitor visitor = new AllOffspringsAreOfTypeVisitor( types );

      try
      {
         TreeNodeUtil.traverseTree( node, visitor );
      }
      catch( Exception e )
      {
         throw new RuntimeException( "Unexpected Exception thrown from visitor", e );
      }

      return visitor.getResult();
   }

   /**
    * Throws when a direct child of exactly nodeType has a "pname" property equal to the "pname"
    * entry of objectProperties. The exception carries OBJECT_DUPLICATE_NAME and the clashing name
    * as its only parameter. A null destinationNode or nodeType skips the check, and children of
    * other types may share the name.
    */
   public static void checkObjectForSameName(TreeNode destinationNode, Map objectProperties, String nodeType)
            throws IllegalPropertyValueException
   {
       String newObjectName = (String) objectProperties.get("pname");
       if (destinationNode != null) {
           Collection children = destinationNode.getChildren();
           Iterator it = children.iterator();
           while (it.hasNext()) {
               TreeNode currentNode = (TreeNode) it.next();
               String type = currentNode.getType();
               if (nodeType != null && nodeType.equals(type)) {
                   String currentName = currentNode.getProperty("pname");
                   if (currentName != null && newObjectName.equals(currentName)) {

                       String[] params = new String[1];
                       params[0] = currentName;

                       throw new IllegalPropertyValueException("Object with the name " + currentName + " already exists", OBJECT_DUPLICATE_NAME, params);
                   }
               }
           }
       }
   }

   /**
    * Appends ".1", ".2" and so on until no direct child has that name. For example, with "Report"
    * and "Report.1" taken, the result is "Report.2". Matching uses getName, not the "pname"
    * property.
    */
   public static String produceNewName(String name, TreeNode destinationNode) {
        if (!hasChildWithName(name, destinationNode)) {
            return name;
        } else {
            int i = 1;
            while (true) {
                String newName = name + "." + i;
                if (!hasChildWithName(newName, destinationNode)) {
                    return newName;
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Uses an exact, case-sensitive comparison with each child's getName. Unlike
     * checkObjectForSameName, this method requires a non-null destinationNode.
     */
    static boolean hasChildWithName(String newName, TreeNode destinationNode) {
        Collection children = destinationNode.getChildren();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            TreeNode node = (TreeNode) it.next();
            if (newName.equals(node.getName())) {
                return true;
            }
        }
        return false;
    }

   /**
    * Returns a new map keyed by the names of properties defined for type and fileSet, with values
    * taken from esProps. Entries of esProps whose names aren't defined are dropped, and esProps
    * itself is left unchanged. When no PropertyGroup is found, the error is logged and an empty
    * map is returned.
    */
   public static Map getESProps(Set fileSet, String type, Map esProps)
   {
      Set keys = esProps.keySet();
      Map esSpecificProps = new HashMap();
      final PropertyGroupBase pg = PropertyManager.getInstance().getProperties(fileSet, type);
      if (pg == null) {
         final StringBuffer message = new StringBuffer("getESProperties: No PropertyGroup found for: ");
         message.append(type);
         message.append(", variants: ");
         message.append(fileSet.toString());
         logger.error(message);
         return esSpecificProps;
      }
      final List allProps = pg.getAllProperties( fileSet );
      Property current = null;
      final Iterator it = allProps.iterator();
      while(it.hasNext()){
         current = (Property)it.next();
         final String propName = current.getName();
         if (keys.contains(propName)) {
            esSpecificProps.put(current.getName(), esProps.get(propName));
         }
      }
      return esSpecificProps;

   }

   private static class AllOffspringsAreOfTypeVisitor implements TreeNodeTraverserVisitor
   {

      private boolean result = true;
      private String[] types = null;

      AllOffspringsAreOfTypeVisitor( String[] types )
      {
         this.types = types;
      }

      public void processTraverserEvent( TraverserEvent event ) throws Exception
      {
         TreeNode node = event.getTreeNode();

         boolean localResult = false;

         for( int i = 0; i < types.length; i++ )
         {
            if( node.getType().equals( types[ i ] ) )
            {
               localResult = true;
               break;
            }
         }

         if( !localResult )
         {
            result = false;
         }
      }

      boolean getResult()
      {
         return this.result;
      }
   }

   private static class HasOffspringOfTypeVisitor implements TreeNodeTraverserVisitor
   {

      private boolean result = false;
      private String[] types = null;

      HasOffspringOfTypeVisitor( String[] types )
      {
         this.types = types;
      }

      public void processTraverserEvent( TraverserEvent event ) throws Exception
      {
         TreeNode node = event.getTreeNode();

         for( int i = 0; i < types.length; i++ )
         {
            if( node.getType().equals( types[ i ] ) )
            {
               result = true;
               break;
            }
         }
      }

      boolean getResult()
      {
         return this.result;
      }
   }
}
