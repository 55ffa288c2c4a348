package com.pelletra.ui.monitor.property;

import com.pelletra.element.Helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** 
 * Data model to maintain selected counters for editing. 
 */
public class DynamicCounterData 
{
		// HashMap of counters
    private HashMap _counterMap;
    
    // name of slected counter, needed for the edit case
    private String _selectedItemId;
    
    public DynamicCounterData(HashMap data) 
    {
    	initializeCounterMap(data);
    }
      
		/** 
		 * Uses the given HashMap as the counter map. 
		 * 
		 *  @param map a map to initialize
		 *  
		 *  @return HashMap initialized counter map 
		 */
    // initialize Hashmap for instances of this class
		public HashMap initializeCounterMap(HashMap map)
    {
  		// The given map is stored as is, not copied, so later changes through this object also
  		// change the caller's map.
  		_counterMap = map;
		return _counterMap;
    }
  
  		/** 
		 * Adds counters to internal and external (Helper) storage. 
		 * 
		 *  @param helper for a server
		 *  @param map of counters to be added
		 *  
		 *  @return map of counters 
		 *  
		 *  @see 
		 *  	convertCounterMapToStringArray
		 */
    public HashMap addCounters(Helper helper, HashMap map) 
    { 	
      // add the given counters to the existing ones
      _counterMap.putAll(map);
			
      // add all counters into external storage
      String[] vals = convertCounterMapToStringArray(_counterMap);
			
      // A null or empty array leaves the counterPatterns request values untouched, so removing the
      // last counter never clears them.
      if(vals!=null && vals.length>0)
      	helper.setParameterValues("counterPatterns",vals);
			
      return _counterMap;   
    }
   	
    	 /** 
		 * returns existing counter map
		 *  
		 *  @return map of counters 
		 */
    public HashMap getCounters()
    {
      return _counterMap;
    }
    
    /** 
  		 * Sets name for last selected item
  		 * 
  		 *  @param item
  		 */
    public void setSelectedCounterId(String item) 
    { 	
      _selectedItemId = item;
    }
		/** 
		 * returns name of last selected item
		 *  
		 *  @return id of the selected counter 
		 */
    public String getSelectedCounterId() 
    { 	
      return _selectedItemId;
    }
      
      /** 
		 * Update particular counter in internal and external storage
		 *   
		 *  @return the given map of counters 
		 */
    public HashMap updateCounters(Helper helper, HashMap counterData) 
    {
			// Each entry is copied into the stored map, so an id already present has its value
			// replaced.
			Set keys = counterData.keySet();
		
    	Iterator iter = keys.iterator();
		
    	// add each object ID and its name
    	while ( iter.hasNext() )
    	{
    		String id = (String) iter.next();
    		String val = (String) counterData.get(id);
		
    		_counterMap.put(id,val);
    	}
				
      // Save into external storage   	
    	String[] vals = convertCounterMapToStringArray(_counterMap);

      if(vals!=null && vals.length>0)
      	helper.setParameterValues("counterPatterns",vals);
		
     	// This returns the map that was passed in, not the merged counter map.
     	return counterData;   	   
    }
      
      /** 
		 * Removes nothing; returns the given map unchanged.
		 *  
		 *  @param helper for a server
		 *  @param map containing counters to be removed
		 *  
		 *  @return the given map 
		 */
    public HashMap deleteCounters(Helper helper, HashMap toBeDeleted) 
    {
    	// The stored map and the request values stay unchanged.
    	return toBeDeleted;   	   
    }
	
	/** 
	 * Converts a map of counters into an array of counters
	 */
    public static String[] convertCounterMapToStringArray(HashMap map) 
    {
		
    	// A null map gives null, and an empty map gives an empty array.
    	String[] counterArray = null;
		
    	if(map != null)
    	{
    		counterArray = new String[map.size()];
		  		
    		Set keys = map.keySet();
    		Iterator iter = keys.iterator();
    		int i=0;
		  		
    		// add each counter name
    		while ( iter.hasNext() )
    		{
    			String id = (String) iter.next();
    			String val = (String) map.get(id);
    			// The order follows HashMap iteration, so it is unspecified and can differ from
    			// the order of the ids.
    			counterArray[i++] = val;
    		}
		}
		
    	return counterArray;   	   
    }
	
	/** 
     * Converts a map of counters into an array of counter Ids
     */
	public static String[] convertCounterMapToStringIdArray(HashMap map) 
	{		
		String[] counterIdArray = null;
		
		if(map != null)
		{
			// The ids come out in HashMap iteration order, which the value array does not share.
			counterIdArray = new String[map.size()];
			
			Set keys = map.keySet();
			Iterator iter = keys.iterator();
			int i=0;
			
			// add each object ID
			while ( iter.hasNext() )
			{
				String id = (String) iter.next();
				counterIdArray[i++] = id;
			}
		}
		return counterIdArray;
	}
 }
