/*
 * Renders the three script-monitor thresholds, ok, poor and timeout, as a one-row table of
 * response-time ranges. The three-argument constructor first rewrites the ok, poor and timeout
 * values in the helper using ScriptUtils.getFormattedTimeSec. It then builds a ShortStringElement
 * for each matching property in the group and lays the three out in the table. In add or edit
 * state the table cells hold input elements; in every other state they hold read-only values. In
 * viewAux state neither constructor builds the table, and only a message is shown.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.StyledTable;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.topazprofiles.ScriptUtils;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.monitor.property.ShortStringElement;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class ScriptThresholdRenderer extends TopazBaseElement implements PropertyElement
{
   /**
    * Set by createLayout from the property whose name matches. It stays null when the group has no
    * such property, yet layOutForm calls getValue on the ok and poor elements.
    */
   private ShortStringElement okThresholds;
   private ShortStringElement poorThresholds;
   private ShortStringElement timedoutThresholds;


   /**
    * Builds no table, so outside viewAux state this element stays empty.
    */
   public ScriptThresholdRenderer(Helper helper)
   {
      super(helper);
      okThresholds = null;
      poorThresholds = null;
      timedoutThresholds = null;
      if(isViewAux())
      {
         addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
         return;
      }
   }

   public ScriptThresholdRenderer(Helper helper, PropertyGroupBase prop, boolean readOnly)
   {
      super(helper);
      okThresholds = null;
      poorThresholds = null;
      timedoutThresholds = null;
      if(isViewAux())
      {
         addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
         return;
      } else
      {
         // createLayout must run first, because it sets the three fields that layOutForm passes
         // into the table.
         createLayout(prop, readOnly);
         layOutForm();
         return;
      }
   }

   private void createLayout(PropertyGroupBase prop, boolean isReadOnly)
   {
      Collection properties = prop.getAllProperties();
      // Runs before any element is created, so the rewritten values are already in the helper when
      // each ShortStringElement is constructed with it.
      millisecondsToSeconds();
      for(Iterator propertiesItr = properties.iterator(); propertiesItr.hasNext();)
      {
         Property property = (Property)propertiesItr.next();
         if(property.getName().equals("ok"))
         {
            // The property default is the raw threshold value, while millisecondsToSeconds
            // multiplies the same default by 1000 before formatting it.
            property.setDefault(String.valueOf(ScriptHelper.Thresholds.getDefaultThresholdGood()));
            okThresholds = new ShortStringElement(helper, property, isReadOnly);
            // The id is the property name plus "Id", so the ok input gets "okId". Property names
            // other than these three are skipped.
            okThresholds.setId((new StringBuffer()).append(property.getName()).append("Id").toString());
         } else
         if(property.getName().equals("poor"))
         {
            property.setDefault(String.valueOf(ScriptHelper.Thresholds.getDefaultThresholdPoor()));
            poorThresholds = new ShortStringElement(helper, property, isReadOnly);
            poorThresholds.setId((new StringBuffer()).append(property.getName()).append("Id").toString());
         } else
         if(property.getName().equals("timeout"))
         {
            property.setDefault(String.valueOf(ScriptHelper.Thresholds.getDefaultThresholdTimedOut()));
            timedoutThresholds = new ShortStringElement(helper, property, isReadOnly);
            timedoutThresholds.setId((new StringBuffer()).append(property.getName()).append("Id").toString());
         }
      }

   }

  

   private void layOutForm()
   {
      // The header row carries four titles. The single data row has four matching cells: the bound
      // below ok, the range between ok and poor, the bound above poor, and the timed-out bound.
      class MyTransTable extends StyledTable
      {
  
         public MyTransTable(Helper helper, ShortStringElement okElem,
               ShortStringElement  poorElem, ShortStringElement  timedoutElem)
         {        
            super(helper);
            setCellSpacing(1);
            
            Table.Row titleRow = getHeaderRow(); 
            titleRow.addCell(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_OK", "BPM_CMSubSystem"),true);
            titleRow.addCell(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_OK_WARNING", "BPM_CMSubSystem"),true);
            titleRow.addCell(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_OK_POOR", "BPM_CMSubSystem"),true);                     
            titleRow.addCell(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_OK_TIMED_OUT", "BPM_CMSubSystem"),true);            
            
            String sec=" "+UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_SEC", "BPM_CMSubSystem");            
            
            Table.Row row = addRow(true);
            Table.Cell cell = row.addCell();
            cell.addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_LESS", "BPM_CMSubSystem") + " ");
            // Only add and edit states get the input element. Every other state, view included,
            // shows its read-only value.
            if(!isEdit() && !isAdd())
            {
               cell.addInlayElement(okElem.getReadOnlyValue());
            } else
            {
               cell.addInlayElement(okElem);
            }
            cell.addInlayElement(sec);
            
            cell = row.addCell();
            // This range cell is plain text in every state. For example, ok "2" and poor "5" give
            // "2 - 5" followed by the space-prefixed seconds label.
            String warnStr=okElem.getValue() + " - " + poorElem.getValue() + sec;
            cell.addInlayElement(warnStr);
            
            cell = row.addCell();
            cell.addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_GREATER", "BPM_CMSubSystem") + " ");
            if(!isEdit() && !isAdd())
            {
               cell.addInlayElement(poorElem.getReadOnlyValue());
            } else
            {
               cell.addInlayElement(poorElem);
            }
            cell.addInlayElement(sec);

            cell = row.addCell();
            cell.addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_TRANSACTION_POOR", "BPM_CMSubSystem") + " ");
          
            if(!isEdit() && !isAdd())
            {
               cell.addInlayElement(timedoutElem.getReadOnlyValue());
            } else
            {
               cell.addInlayElement(timedoutElem);
            }
            cell.addInlayElement(sec);
                   
      	}      
   		
      }
      addInlayElement(new MyTransTable(helper, okThresholds, poorThresholds, timedoutThresholds));
   }

   /**
    * Always returns false and registers nothing.
    */
   public boolean initValidation(Helper helper, Property prop)
   {
      return false;
   }

   /**
    * The element serves as its own read-only form, since the table already swaps inputs for
    * read-only values outside add and edit.
    */
   public Element getReadOnlyValue()
   {
      return this;
   }

   /**
    * PropertyTable stores the id against this instance, and getValidationId reads it back from the
    * same instance.
    */
   public void setValidationId(String name)
   {
      PropertyTable.setValidationId(this, name);
   }

   public String getValidationId()
   {
      return PropertyTable.getValidationId(this);
   }
   
   /**
    * Fills each empty value with its default times 1000, then writes each value back formatted in
    * the user's locale. Each value goes through Float.parseFloat and an int cast, so "1500.7"
    * becomes 1500 and a non-numeric value throws NumberFormatException. Example: if the ok default
    * were 2, an empty ok becomes "2000", and 2000 is then formatted.
    */
   private void millisecondsToSeconds()
   {        
      UserTokenWrapper userToken = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
      // Needs the user token in the helper; without it, this call throws NullPointerException.
      Locale locale = userToken.getLocale();
      String ok = helper.getParameterValue("ok");
      String poor = helper.getParameterValue("poor");
      String timeout = helper.getParameterValue("timeout");
      
        
      if(StringUtils.isEmpty(ok))
      {
         ok =String.valueOf(ScriptHelper.Thresholds.getDefaultThresholdGood() * 1000);    
      }
      if(StringUtils.isEmpty(poor))
      {
         poor = String.valueOf(ScriptHelper.Thresholds.getDefaultThresholdPoor() * 1000);  
      }
      if(StringUtils.isEmpty(timeout))
      {
        timeout = String.valueOf(ScriptHelper.Thresholds.getDefaultThresholdTimedOut() * 1000);  
      }

      ok = ScriptUtils.getFormattedTimeSec((int)Float.parseFloat(ok), locale);
      poor = ScriptUtils.getFormattedTimeSec((int)Float.parseFloat(poor), locale);      
      timeout = ScriptUtils.getFormattedTimeSec((int)Float.parseFloat(timeout), locale);
      helper.setParameterValue("ok", ok);
      helper.setParameterValue("poor", poor);
      helper.setParameterValue("timeout", timeout);
   }


}
