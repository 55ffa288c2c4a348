package com.pelletra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.oro.text.perl.Perl5Util;

public class StringUtils {
    
    /**
     * Checks if the input string is null or empty 
     * @param input string to validate
     * @return true if input is null or blank
     */
    public static boolean isEmpty(String input) {
        // Whitespace-only input counts as empty.
        return (input == null || "".equals(input.trim()));
    }
    
    /**
     * Merges string arrays into one string array
     * @param stringArrays string arrays to be merged
     * @return string array
     */
    public static String[] mergeStringArrays(String[][] stringArrays) {
        // Duplicates across the arrays are merged; the result order is not defined.
        HashMap resultMap = new HashMap();
        
        for (int i=0; i < stringArrays.length; i++) {
            for (int j=0; j < stringArrays[i].length; j++) {
                resultMap.put(stringArrays[i][j], null);
            }    
        }
        return (String[])resultMap.keySet().toArray(new String[0]);
    }
    
    /**
     * Checks if the string matches the given pattern
     * @param value string to match
     * @param pattern - a regular expression 
     * @return true if value is matched by pattern
     */
    public static boolean matchSpecialCharacters(String value, String pattern) {
        return matchRegexp(value, pattern);
    }
    
    /**
     * Validates if the string matches the regular expression 
     * @param input string to validate
     * @param regexp to match
     * @return true if string matches regexp; false otherwise
     */
    public static boolean matchRegexp(String input, String regexp) {
        if((regexp != null) && (regexp.length() > 0))
        {
            Perl5Util matcher = new Perl5Util();
            // The pattern is wrapped in slashes for Perl5 syntax, so a slash inside it ends the
            // pattern early.
            return matcher.match("/"+regexp+"/", input);
        }    
        // A null or empty pattern never matches.
        return false;
    }
    
    /**
     * Gets Javascript arrays as collection
     * @param arrayString: a string that represents js arrays
     */
    public static Collection jsArrayString2Collection(String arrayString) {
        // Removes brackets
        arrayString = arrayString.substring(1, arrayString.length() -1);
        // Converts string to collection
        return StringUtils.string2Collection(arrayString,",");
    }
    
    /**
     * Converts string into Collection
     * Uses StringTokenizer
     * @param string input string
     * @param delimeter delimeter for string
     * @return collection from the string
     */
    public static Collection string2Collection(String string, String delimeter) {
        // Empty tokens between adjacent delimiters are dropped by StringTokenizer.
        Collection collection = new ArrayList();
        StringTokenizer stringTokenizer = new StringTokenizer(string, delimeter);
        while(stringTokenizer.hasMoreTokens()) {
            String value = stringTokenizer.nextToken();
            collection.add(value);
        }
        return collection;
    }
    
    /**
     * Gets a string array that was converted from a String-object or a String[]
     * @param o: String or String array
     * @return string array built from o
     * @exception throws an exception if o is neither a String or a String array
     */
    public static String[] getStringToArray(Object o) throws Exception {
        String[] array = null;
        if(o == null)
        {
            // If the parameter is null, creates an empty array
            array = new String[0];
        }
        else if(o instanceof String)
        {
            // If o is a String, creates one size array
            array = new String[1];
            array[0] = (String)o;
        }
        else if(o instanceof String[])
        {
            // A String[] argument is returned as is, not copied.
            array = (String[])o;
        }    
        else
        {
            throw new Exception("The object is not String or String[]");
        }
        
        return array;
    }    
    
}
