/*
 * Renders tree nodes as an HTML table with one row per node: a select cell, a node control cell,
 * one read-only value cell per contents property column, and a buttons cell. The constructor
 * builds the header row and column groups from the object properties' contents columns. Each
 * ObjectRow looks up its node's contents through the TreeContext stored in the helper under the
 * tree id, then fills its cells. Rows share the table's state: alternating row classes, the cached
 * variants and property lookups, and the current TreeContext. Call setDoSelect and
 * addRowButtonCommand before adding rows, because each row reads both while it is being built.
 */
package com.pelletra.element;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.TreeContext;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ObjectTable extends Table
 {
 private static Log logger = LogFactory.getEasyLog(ObjectTable.class);
 private static PropertyManager _propertyManager = PropertyManager.getInstance();
  
  public static final String EVEN_ROW_CLASS = "even";
  public static final String ODD_ROW_CLASS  = "odd";
 
 /**
  * Maps a column property name to the PropertyBase resolved while building a row, so later rows
  * reuse a successful lookup.
  */
 private Map _columnProperties = null;
 
 /**
  * Stays null until the first row that has columns fills it from that row's contents ID plus
  * CONTENTS_TAB; every later row reuses it.
  */
 private StringSet _variants = null;
 private PropertyGroup _objectProperties = null;
 /**
  * Property names of the contents columns; when null or empty the table gets a single value column
  * and rows add no value cells.
  */
 private List _columns = null;
 private String _treeId = null;

 /**
  * Overwritten by every ObjectRow constructor; getObjectScript reads it while that same row is
  * being built.
  */
 private TreeContext _treeContext = null;

 private String _contentsType = null;
 /**
  * Class for the next row passed to addRow(ObjectRow); starts as even and flips after each such
  * row.
  */
 private String _nextRowClass = null;
 private boolean _doSelect = false;

 /**
  * Commands rendered as a button in every row built afterwards, in insertion order.
  */
 private List _rowButtonCommands = new LinkedList();


 /**
  * For example, "tree1" gives "tree1_objecttable".
  */
 public static String tableId(String treeId)
  {
   return treeId+"_objecttable";
  }

 /**
  * The header row is a blank select heading, the name heading, one heading per resolved column and
  * a blank buttons heading, matched by the control, value and buttons column groups.
  */
 public ObjectTable(Helper helper, 
                    String treeId, 
                    String contentsType, 
                    StringSet variants,
                    PropertyGroup objectProperties) 
  {
   super(helper);
   _columnProperties = new HashMap();

   _treeId = treeId;
   _objectProperties = objectProperties;

   setClass("object");
   
   initializeRowClass();

   _contentsType = contentsType;
   
   addColGroup(1,"control");

   Table.Row r = getHeadRow();
   r.addCell("&nbsp;", true).setClass("header");
   r.addCell(UCFResourcesManager.getInstance().getString("CONTENTS_NAME"), true).setClass("header");

   // Without object properties _columns stays null, which takes the single-value-column branch
   // below.
   if (_objectProperties != null)
    _columns = _objectProperties.getContentsColumns(variants);
    
   if (_columns == null || _columns.size() == 0)
    {
     Table.ColGroup valueColGroup = addColGroup(1, "value");
     valueColGroup.addCol(1, "99%");
    }
   else
    {
     // Starts at 1 to count the name column, which shares the value column group with the property
     // columns.
     int columnCount = 1;
     
     // column headings
     List columnProperties = new ArrayList();
     
     boolean hasFlexibleColumn = false;
     
     for (Iterator i = _columns.iterator(); i.hasNext(); )
      {
       String columnPropertyBaseName = (String)i.next();
       PropertyBase columnPropertyBase = 
        _objectProperties.getPropertyBase(variants, columnPropertyBaseName);
       
       // Names that don't resolve get no heading and don't add to columnCount.
       if (columnPropertyBase != null)
        {
         columnProperties.add(columnPropertyBase);
         
         String columnTitlePropertyBaseLabel = 
          UCFResourcesManager.getInstance().getString(columnPropertyBase.getLabel());
    
         r.addCell(columnTitlePropertyBaseLabel, true).setClass("header");
                 
         // A single flexible column is enough to switch to per-column widths below.
         if (columnPropertyBase.isFlexible())
          hasFlexibleColumn = true;

         columnCount++;
        }     
      }
 
     Table.ColGroup valueColGroup = addColGroup(columnCount, "value");
   
     if (hasFlexibleColumn)
      {
       // column widths
       for (Iterator i = columnProperties.iterator(); i.hasNext(); )
        {
         PropertyBase columnProperty = (PropertyBase)i.next();
         // Flexible columns take up the spare width at 99%; every other column shrinks to 1%.
         valueColGroup.addCol(1, columnProperty.isFlexible() ? "99%" : "1%");
        }
      }
     else
      {
       // Integer division splits the width evenly: three resolved columns give columnCount 4 and
       // "25%" each, while two give 3 and "33%".
       valueColGroup.addCol(columnCount, Integer.toString(100 / columnCount)+"%");
      }
    }      

   r.addCell("&nbsp;", true).setClass("header");

   Table.ColGroup buttonsColGroup = addColGroup(1, "buttons");
   buttonsColGroup.addCol(1, "1%");

   // Queues a call to setRowStyles with this table's id as a JavaScript string literal.
   addScript(JavaScript.getFunctionCall("setRowStyles", JavaScript.String2JavaScriptString(getId())));
  }

 /**
  * Has to be set before rows are built, since ObjectRow checks it in its constructor to decide
  * whether to render a checkbox.
  */
 void setDoSelect(boolean doSelect)
  {
   _doSelect = doSelect;
  }

 public boolean doSelect()
  {
   return _doSelect;
  }

 public void addRowButtonCommand(String rowButtonCommand)
  {
   _rowButtonCommands.add(rowButtonCommand);
  }
  
 /**
  * Returns the live list, so changes by callers affect rows built later.
  */
 public List getRowButtonCommands()
  {
   return _rowButtonCommands;
  }
  

 /**
  * ObjectRow calls this through ObjectTable.this, so overriding it changes the control cell of
  * every row.
  */
 public Element getNodeElement(Helper helper, TreeNode node)
  {
   return new TreeNodeControl(helper, _treeId, node);
  }

 public Table.Row getNodeRowElement(Helper helper, TreeNode node)
  {
   try
    {
     // A node without contents gives null here instead of an exception.
     return new ObjectRow(helper, node);
    }
   catch (NoContentException e)
    {    
     return null;
    }
  }
 
 public Table.Row getHeadRow()
  {
   // Reuses the first head row when it exists, so every header cell added by the constructor lands
   // in the same row.
   Table.Thead thead = getHead();
   Table.Row tr = thead.getRow(0);
   if (tr == null)
    tr = thead.addRow();
   return tr; 
  }

 /*
  * Adds an ObjectRow to this' body containing data from node
  */
 public Table.Row addRow(Helper helper, TreeNode node)
  {
   try
    {
     // When the node has no contents, no row is added and the caller receives null.
     return addRow(new ObjectRow(this.helper, node));
    }
   catch (NoContentException e)
    {
     return null;
    }
  }

 public Table.Row addEmptyRow()
  {
   // Goes through the plain addRow, so it always gets the even class and does not advance the
   // alternation.
   Table.Row emptyRow = addRow();
   emptyRow.setClass(EVEN_ROW_CLASS);

   Table.Cell noContentCell = emptyRow.addCell(UCFResourcesManager.getInstance().getString("NO_CONTENT"));
   // With two columns the colspan is 12; without columns it is 1.
   noContentCell.setAttribute("colspan",""+(_columns != null ? _columns.size() + 10 : 1));
   
   return emptyRow;
  }

 
 /*
  * Adds row to this' body
  */
 public Table.Row addRow(ObjectRow row)
  {
   // The class is taken before the row is added, so rows alternate in the order they are added:
   // even, odd, even.
   row.setRowClass();
   addInlayElement(row);

   return row;
  }

 public void resetInlayElements()
  {
   // Only the body is cleared; _nextRowClass is not reset, so the next row continues the
   // alternation.
   resetBody();
  }

 private void initializeRowClass()
  {
   _nextRowClass = EVEN_ROW_CLASS;
  }

 /**
  * Built as an inner class so it can read the table's columns, tree id and caches and write the
  * shared TreeContext and variants.
  */
 public class ObjectRow extends Table.Row
  {

   public ObjectRow(Helper helper, TreeNode node) 
   throws NoContentException
    {
     // Works on a clone so that the per-row parameters set below do not end up in the caller's
     // helper.
     Helper helperClone = (Helper)helper.clone();

     _treeContext = (TreeContext)helperClone.getParameter(_treeId);

     // Passing _columns restricts the contents lookup to the column properties; a null result
     // means the node has no contents.
     TreeNode contents = _treeContext.getNode(node.getID(), _columns);
     
     if (contents == null)
      throw new NoContentException();
     
     helperClone.setParameter("instance_id", node.getRID());

     helperClone.setParameterValues(contents.getProperties());

     // The id is set before the checkbox and control cell are built only for nodes whose selection
     // is 1; the unconditional set further down comes after them.
     if (node.getSelection() == 1)
      helperClone.setParameterValue("id", node.getID());
     
     if (ObjectTable.this.doSelect())
      {
       CheckBoxInput contentsCheckbox = 
        new CheckBoxInput(helperClone, "id");
       
       contentsCheckbox.setValue(node.getID());
       contentsCheckbox.setOnClick(getCheckScript(helperClone, node));
       
       addCell(contentsCheckbox).setClass("select");
      }
     else
      addCell().setClass("select");

     Element nodeElement = ObjectTable.this.getNodeElement(helperClone, node);
     
     addCell(nodeElement).setClass("control");

     // Menu content collected in the clone is copied into the original helper, so it remains after
     // the clone is discarded.
     DynamicMenuManager.addDynamicMenuContent(
        helper,
        DynamicMenuManager.getDynamicMenuContent(helperClone));
     
     // These parameters are set after the select and control cells, for the property elements
     // built below.
     helperClone.setParameterValue("id", node.getID());
     helperClone.setParameterValue("SELECT_parentID", node.getParent().getID());

     if (_columns != null && _columns.size() > 0)
      {
       // lazy initialization of this ivar.
       if (_variants == null)
        {
         _variants = VariantsManager.getInstance().getVariants(contents.getID());
         _variants.add("CONTENTS_TAB");
        }
         
       for (Iterator i = _columns.iterator(); i.hasNext(); )
        {
         String property = (String)i.next();
         PropertyBase pb = (PropertyBase)_columnProperties.get(property);
         
         // Resolves through the property manager by contents type only on a cache miss, then
         // stores the result.
         if (pb == null)
          {
           pb = 
            _propertyManager.getPropertyBaseByName(
             _variants,
             _contentsType, 
             property);
           _columnProperties.put(property, pb);
          }   
              
         if (pb != null)
          {
           Element pe = (Element)PropertyElementFactory.propertyElementFactory(helperClone, pb, true);
           // Only the read-only value of the property element goes into the cell.
           Element roPe = ((PropertyElement)pe).getReadOnlyValue();
           addCell(roPe).setClass("value");
          }
         else
          {
           // No cell is added for an unknown property, so this row ends up with fewer cells than
           // the header.
           logger.debug("Contents Type: "+_contentsType+
                        ": No such property \""+property+"\"");
          }
        }
      }
      
     // The buttons cell is added even when there are no row button commands, keeping the last
     // column present.
     Table.Cell rowButtonCell = addCell();
     rowButtonCell.setClass("buttons");

     for (Iterator i = getRowButtonCommands().iterator(); i.hasNext(); )
      {
       String rowButtonCommand = (String)i.next();
       ObjectButton.ObjectButtonType rowButtonType = ObjectPanel.getButtonType(rowButtonCommand);

       // With assertions off, a null type goes on to the ObjectButton constructor.
       assert rowButtonType != null;

       // Buttons get the original helper, not the per-row clone.
       ObjectButton rowButton = new ObjectButton(helper, rowButtonType, null);
       
       rowButton.setAttribute("command_id", rowButtonCommand);
       rowButton.setAttribute("buttonType", "RowButton");
       rowButton.setAttribute("rowNodeId", node.getID());
       rowButton.setAttribute("rowNodeType", node.getType());
       rowButton.setOnClick(
        getObjectScript(
         helper, 
         rowButtonCommand, 
         node,
         ObjectPanel.isSetSelectCommand(rowButtonCommand)));

       rowButtonCell.addInlayElement(rowButton);          
      }
     
    }

   /**
    * Returns a busy indicator script, then an optional select request, then the button's command
    * request, all sent to the command dispatcher URL from the helper.
    */
   private String getObjectScript(Helper helper, 
                                  String buttonType, 
                                  TreeNode node,
                                  boolean select)
    {
     String commandDispatcherURL = 
      helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
  
     Map requestParams = new HashMap();
     requestParams.put("treeid", _treeId);
     // Reads the TreeContext that the current row's constructor just stored.
     requestParams.put("treeinstanceid", String.valueOf(_treeContext.getInstanceId()));
  
     requestParams.put("id", node.getID());

     StringBuffer objectScript = new StringBuffer(BusyIndication.getBusyScript(true));
          
     // The extra select request goes out only when select is true and the active top is
     // "monitors".
     if (select)
      {
       String activeTop = helper.getParameterValue("activetop");
       
       if ("monitors".equals(activeTop))
        {
         requestParams.put("command", "select");
                
         JavaScript.appendScript(
          objectScript,
          XmlJavaScriptReturn.getLoadXmlScript(
           commandDispatcherURL, requestParams));
        }
      }

     // Overwrites "command" in the same map; the select script was already turned into a string,
     // so both requests carry the same tree and node ids and differ only in command.
     requestParams.put("command", buttonType);  // command
          
     JavaScript.appendScript(
      objectScript,
      XmlJavaScriptReturn.getLoadXmlScript(
       commandDispatcherURL, requestParams));
     
     return objectScript.toString();
    }

   /**
    * Called by the outer addRow; flips the shared class so the next row gets the other one.
    */
   private final void setRowClass()
    {
     setClass(_nextRowClass);

     // and reset the class for the next row
     _nextRowClass =
      _nextRowClass.equals(EVEN_ROW_CLASS) ? ODD_ROW_CLASS : EVEN_ROW_CLASS;
    }

   /**
    * Builds the checkbox onclick: contentsSelect on the checkbox with the dispatcher URL carrying
    * treeid and treeinstanceid, followed by the script that enables the node's buttons.
    */
   private String getCheckScript(Helper helper, TreeNode node)
    {
     XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
  
     String commandDispatcherURL =
      helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
  
     // Reads the TreeContext from the helper rather than from the shared field.
     TreeContext treeContext = (TreeContext)helper.getParameter(_treeId);
  
     Map requestParams = new HashMap();
     requestParams.put("treeid", _treeId);
     requestParams.put("treeinstanceid", String.valueOf(treeContext.getInstanceId()));
  
     commandDispatcherURL =
      URL.appendParametersToURL(commandDispatcherURL, requestParams);
  
     xrtn.appendScript(
      JavaScript.getFunctionCall("contentsSelect",
                                 "this",
                                 JavaScript.String2JavaScriptString(commandDispatcherURL)));
     xrtn.appendScript(ObjectPanel.getEnableButtonsScript(node));
  
     return xrtn.getScript();
    }


  }
  

 
}
