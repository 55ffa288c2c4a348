/*
 * Lists the monitors a selected alert can be tested against, as {pid, name} pairs for a select
 * box. getOptions fetches the full alert item for the selected tree node and walks the IDs in its
 * objectDependencyTree property. It collects monitors directly, or for site, group and health
 * nodes, the monitors beneath them. A map keyed by pid merges targets reached by more than one
 * path.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class MonitorAlertTestElement extends SelectElement implements PropertyElement {

		/**
		* Constructs a new MonitorAlertTestElement.
		* @param helper Helper instance associated with page containing Element.
		* @param prop Property instance containing property information.
		* @param readOnly Boolean indication whether Element in read only mode.
		*/
		public MonitorAlertTestElement(Helper helper, Property prop, boolean readOnly)  throws PropertyElementException, NoContentException
		{
			super(helper, prop, false, readOnly);
		}

		/**
		* Returns the monitors the selected alert can be tested against.
		* @return Vector of {pid, name} string pairs.
		*/
		public Vector getOptions() throws PropertyElementException, NoContentException
		{
			Vector resultVec = new Vector() ;
			TreeNode selectedNode = MainTreeContext.getSelectedTreeNode(helper);
			String alertId = selectedNode.getID();		
			
			// If this fetch fails, an empty list is returned rather than an exception.
			ESRtn rtn = GenericEnterpriseServerApi.getInstance().getItem(alertId,true);
			if(rtn.isOkay())
			{
				TreeNode fullAlertNode = (TreeNode)rtn.getValue();
				String[] arr = fullAlertNode.getPropertyArray("objectDependencyTree");
				if(arr==null) 	throw new NoContentException("Alert has no targets to test against");
				
				// Keyed by pid, so a monitor reached twice keeps only the last name put.
				HashMap testTargets = new HashMap();
				for(int i=0;i <arr.length;i++)
				{
					ESRtn e = GenericEnterpriseServerApi.getInstance().getItem(arr[i],false);
					// Dependencies that fail to load are skipped without any message.
					if(e.isOkay())
					{	
						TreeNode tn = (TreeNode)e.getValue();
						if(EnterpriseServerApi.getInstance().isMonitor(tn.getType()))
						{
							String nm = tn.getName();
							String pid = tn.getProperty("pid");
							testTargets.put(pid,nm);
						}
						else if(tn.getType().equals("SSSiteScope") 
								|| tn.getType().equals("SSGroup")
								|| tn.getType().equals("SSHealth"))
						{
							// Container nodes are expanded by their ID into their monitors; a
							// failed lookup adds nothing.
							e = EnterpriseServerApi.getInstance().getMonitors(tn.getID());
							if(e.isOkay())
							{
								ArrayList items = (ArrayList)e.getValue();
								Iterator itor = items.iterator();
								while(itor.hasNext())
								{
									TreeNode node = (TreeNode)itor.next();
									String nm = node.getName();
									String pid = node.getProperty("pid");
									testTargets.put(pid,nm);
								}
							}
						}
					}	
				}
				
				// HashMap iteration order is unspecified, so the options come out unsorted.
				Iterator itor = testTargets.keySet().iterator();
				while(itor.hasNext())
				{
					String pid = (String)itor.next();
					String name = (String)testTargets.get(pid);	
					resultVec.add(new String[]{pid,name});
				}				
			}
			return resultVec;	
		}
}
