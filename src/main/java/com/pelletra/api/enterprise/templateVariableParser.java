/*
 * Replaces template variable names in a property string with their values from a map, returning
 * the input unchanged when it holds neither "%%" nor "$$". For the "pname" property of a server
 * whose name starts with "remote:", both server-name variables are swapped for the display name in
 * a copy, leaving the caller's map unchanged.
 */
package com.pelletra.api.enterprise;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class templateVariableParser{
	public static String instantiateVariables(String propString,
			Map variables, String propertyName)
	{
		if (( propString.indexOf("%%") < 0) && (propString.indexOf("$$") < 0)) return propString;
		
		if (propertyName.equals("pname") && (variables.containsKey("$$SERVER_DISPLAY_NAME$$")))
		{
			String server_name = (String)variables.get("$$SERVER_NAME$$");

			// $$SERVER_NAME$$ must be present whenever $$SERVER_DISPLAY_NAME$$ is, since its value
			// is dereferenced here.
			if (server_name.startsWith("remote:"))
			{

				Map new_variables = new HashMap(variables);
				new_variables.put("$$SERVER_NAME$$",variables.get("$$SERVER_DISPLAY_NAME$$"));
				new_variables.put("$$SERVER_NAME_BARE$$",variables.get("$$SERVER_DISPLAY_NAME$$"));

				variables = new_variables;
			}
		}

		// Substitution follows the map's key order, so a value that itself contains another
		// variable's name may or may not be expanded further, depending on which key comes later.
		Object [] var_names = variables.keySet().toArray();

		for(int i=0; i<var_names.length; i++)
		{
			String t_var = (String)var_names[i];

			if(propString.indexOf(t_var) != -1) {
				String replaceString = (String)variables.get(t_var);
				if (replaceString!=null){
					// the value is a literal, not a regular expression replacement
					replaceString = Matcher.quoteReplacement(replaceString);
				}
				// \Q...\E makes the variable name match literally, and replaceAll replaces every
				// occurrence of it.
				propString = propString.replaceAll("\\Q"+t_var + "\\E", replaceString);
			}
		}
		return propString;
	}

}
