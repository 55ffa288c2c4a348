package com.pelletra.ui.monitor.property;

import com.pelletra.element.Helper;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds URL sequence step data from the request, keyed per step as "URLStepData" plus the step
 * number, with config and UI values kept in separate maps.
 */
public class URLStepData {
	
	/**
	 * Map from parameter names to their values and from URLStepData + step number to that step's HashMap
	 */
	private HashMap _stepDataConfigMap;	
	//map from URLStepData + step number to that step's HashMap of ui values
	private HashMap _stepDataUIMap;	
	
	public URLStepData(Helper helper)
	{
		_stepDataConfigMap = new HashMap();
		_stepDataUIMap = new HashMap();
		Enumeration names = helper.getParameterNames();
		while(names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			Object value = helper.getParameter(name); 
			// Only String and String[] parameters are copied; other parameter objects are dropped.
			if((value instanceof String) || (value instanceof String[]))
			{
			_stepDataConfigMap.put(name, value);	
			}			
		}		
	}
	
	public void setValue(String key, String value)
	{
		if(_stepDataConfigMap != null)
			_stepDataConfigMap.put(key, value);
	}
	
	public void setValues(String key, String[] values)
	{
		if(_stepDataConfigMap != null)
			_stepDataConfigMap.put(key, values);
	}	
	
	//set step ui data for stepNumber and make hashmap of it
	public void setStepUIDataForStep(String stepNumber, HashMap uiStepData)
	{
			HashMap props = filterMapByStep(uiStepData, stepNumber);
			_stepDataUIMap.put("URLStepData" + stepNumber, props);
	}
	
	//set step config data for stepNumber and make hashmap of it
	public void setStepConfigDataForStep(String stepNumber, HashMap stepData)
	{
			HashMap props = filterMapByStep(stepData, stepNumber);
			props = mergeConfigProps(props, stepNumber);			
			_stepDataConfigMap.put("URLStepData" + stepNumber, props);
	}
	
	//need to collapse preference # value of step to preference for config
	private HashMap mergeConfigProps(HashMap configProps, String stepNum)
	{
		String urlData = "urlData" + stepNum;
		String linkData = "linkData" + stepNum;
		String formData = "formData" + stepNum;
		String frameData = "frameData" + stepNum;
		String refreshData = "refreshData" + stepNum;
		String referenceData = "preference" + stepNum;
		String reference = null;
		// Reads from configProps before the null test that follows, so a null map throws here.
		String type = (String)configProps.get("preferenceType" + stepNum);
		if(type != null && configProps != null)
		{
			// Keeps only the reference field named by the type and stores it as "preference" plus
			// step number; the five type-specific keys are always removed, even for an unknown
			// type.
			if(type.equals("url"))
				reference = (String)configProps.get(urlData);
			else if(type.equals("link"))
				reference = (String)configProps.get(linkData);
			else if(type.equals("form"))
				reference = (String)configProps.get(formData);
			else if(type.equals("frame"))
				reference = (String)configProps.get(frameData);
			else if(type.equals("refresh"))
				reference = (String)configProps.get(refreshData);
			//remove specific reference preferences
			configProps.remove(urlData);
			configProps.remove(linkData);
			configProps.remove(formData);
			configProps.remove(frameData);
			configProps.remove(refreshData);
			//add reference bag
			if(reference != null)
			{
			configProps.put(referenceData, reference);	
			}
		}
		return configProps;
	}
	
	private HashMap filterMapByStep(HashMap stepData, String stepNumber)
	{
			HashMap props = new HashMap();
			Set keySet = stepData.keySet();
			Iterator iter = keySet.iterator();
			while(iter.hasNext()){
				String key = (String) iter.next();
				Object value = stepData.get(key);
				if(!(value instanceof String) && !(value instanceof String[]))
					continue;
				//now check for difference in step data since we can get more than the data from the specified step
				int index = key.indexOf(stepNumber);
				if(index != -1){
					value = trimWhiteSpace(value);
					props.put(key,value);
				}
			}
			return props;
		}
	
	//takes String or String [] and trims contents
	private Object trimWhiteSpace(Object value)
	{
		if((value instanceof String) && value != null) 
		{
			value = ((String)value).trim();
		}
		else if((value instanceof String[]) && value != null) 
		{
			String [] values = (String [])value;
			for(int i = 0; i < values.length; i++)
			{
				if(values[i] != null)
				values[i] = values[i].trim();
				// Trims the array in place, so the caller's array is changed too.
				value = values;
			}			
		}	
		return value;
	}
	
	private HashMap filterHelperByStep(Helper helper, String stepNumber)
	{
			HashMap props = new HashMap();
			Enumeration names = helper.getParameterNames();
			while(names.hasMoreElements())
			{
				String name = (String) names.nextElement();
				Object value = helper.getParameter(name); 
				if((!(value instanceof String) && !(value instanceof String[])))
					continue;				
				//now check for difference in step data since we can get more than the data from the specified step				
				boolean match = name.matches("\\D+" + stepNumber + "$");	
				if(match){
					value = trimWhiteSpace(value);
					props.put(name, value);
				}				
			}
			return props;
		}		
	
	public void setStepConfigDataForStep(String stepNumber, Helper helper)
	{
			HashMap props = filterHelperByStep(helper, stepNumber);
			props = mergeConfigProps(props, stepNumber);			
			_stepDataConfigMap.put("URLStepData" + stepNumber, props);
	}	
	
	final String URL_STEP_DATA = "URLStepData";
	
	public void removeStep(String stepNumber)
	{
		if(_stepDataConfigMap != null)
		{
			// Only steps that have config data are removed; a step that has UI data alone stays.
			HashMap step = (HashMap) _stepDataConfigMap.get(URL_STEP_DATA + stepNumber);
			if(step != null)
			{
				_stepDataConfigMap.remove(URL_STEP_DATA + stepNumber);
				_stepDataUIMap.remove(URL_STEP_DATA + stepNumber);
			}
		}
	}	
	
	public HashMap getHelperData(){
		return _stepDataConfigMap;
	}
	
	public HashMap setHelperData(HashMap data){
		_stepDataConfigMap = data;
		return _stepDataConfigMap;
	}	
	
	//get all Step Data for stepNum, both ui and config
	public HashMap getStepDataForStep(String stepNum)
	{
		HashMap configProps = null;
		HashMap allProps = null;
		if(_stepDataConfigMap != null)
		{
			// UI values come first and config values are put over them, so on a shared key the
			// config value wins; the UI step map itself is changed by putAll.
			allProps = (HashMap) _stepDataUIMap.get(URL_STEP_DATA + stepNum);
			configProps = (HashMap) _stepDataConfigMap.get(URL_STEP_DATA + stepNum);
			if(allProps == null)
				allProps = configProps;
			else if(configProps != null)
				allProps.putAll(configProps);
		}
		return allProps;
	}
	
	//number of completed steps as a string
	public String getNumberOfCompletedSteps() {
		return getNumberOfCompletedStepsAsInt() + "";
	}
	
	//dependent on number of completed steps
	public String getNextStepForAdd() {
		return (getNumberOfCompletedStepsAsInt() + 1) + "";
	}	
	
	//initial state is number of steps = 0
	//keep looking for Step Data in _stepDataConfigMap and increment i until we get to one where it is not found
	//then return that number as the length
	private int getNumberOfCompletedStepsAsInt() {
		int i=1;
		// Counts steps 1, 2, 3... until the first missing one, so a gap after removeStep hides
		// every later step; with steps 1, 2 and 4 stored the count is 2.
		while(_stepDataConfigMap.get(URL_STEP_DATA + i) != null)
		{
			++i;
		}
		return i-1;
	}	
	
	//get single step data as overall
	public HashMap getStepConfigData(String number){
		return (HashMap)_stepDataConfigMap.get(URL_STEP_DATA + number);
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		Set keySet = _stepDataConfigMap.entrySet();
		Iterator it = keySet.iterator();
		while(it.hasNext()){
			Object currEntry  = it.next();
			result.append(currEntry + "\n");			
		}//while
		return result.toString();
	}

}
