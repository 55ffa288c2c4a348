package com.pelletra.util;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains utility functions for dealing with text.
 */
public class TextUtils
{
    
    public static final String ALPHABETIC    = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String NUMERIC   = "0123456789";
    public static final String PUNCTUATION   = ",./<>?;\':\"[]\\{}|=-+_)(*&^%$#@!`~";
    public static final String ALPHANUMERIC  = ALPHABETIC + NUMERIC;

    /**
     * Only three-digit entities match, which is the form escapeChar writes.
     */
    private static final Pattern escapedCharPattern = Pattern.compile("&#(\\d{3});");
    
    /**
     * Escape a given string so it can be used in an xml document.
     * <li>Replace > with &gt;</li>
     * <li>Replace < with &lt;</li>
     * <li>Replace & with &amp;</li>
     * <li>Replace " with &quot;</li>
     * <li>Replace tabs with &#9;</li>
     *
     * @param s string to escape
     * @return a string corresponds to the given string. What is different is any characters that cannot be used inside an xml document are replaced with their corresponding representations.
     */
    public static String escapeXML(String s) {
    		StringBuffer b = new StringBuffer(s.length());
    		int i = 0;
    		// Only these five characters are replaced; everything else, including newlines, passes
    		// through.
    		while(i < s.length()) {
    			char c = s.charAt(i++);
    			if(c == '>') {
    				b.append("&gt;");
    				continue;
    			}
    			if(c == '<') {
    				b.append("&lt;");
    				continue;
    			}
    			if(c == '&') {
    				b.append("&amp;");
    				continue;
    			}
    			if(c == '\"') {
    				b.append("&quot;");
    				continue;
    			}
    			if(c == '\t') {
    				b.append("&#9;");
    				continue;
    			}
    			b.append(c);
    		}
        return b.toString();
    }
    
    /**
     * Escape a given string so it can be used in an html document.
     * All characters but the following are escaped into corresponding html entity representations
     * <li> letters: a-z</li>
     * <li> letters: A-Z</li>
     * <li> numbers: 0-9</li>
     * <li> special characters: _-.:/ and space</li>
     *
     * Byte code to string conversion for the escaped string is as follows.
     * The output (escaped) string will be 6 characters long and consists of 2 portions:
     * <li> The first portion of the output (escaped) string is built as follows:</li>
     * <li>ASCII string beginning with '&#' + code portion + ';'</li>
     * <li>example 1: space (ASCII code 32) =====> &#032;</li>
     * <li>example 2: left parenthesis '(' (ASCII code 40) =====> &#040;</li>
     *
     * @param s string to escape
     * @return a string corresponds to the given string. What is different is any characters that cannot be used inside an html document are replaced with their corresponding html representations.
     */
    public static String escapeHTML(String s) {
                String nonescaped="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.:/ ";
                StringBuffer b = new StringBuffer(s.length());
                int i = 0;
                while(i < s.length()) {
                        char c = s.charAt(i++);
                        if(nonescaped.indexOf(c) >= 0) {
                                b.append(c);
                                continue;
                        }
                        // Characters of 128 and above are kept as is, not escaped.
                        if(isDoubleByte(c)) {
                                b.append(c);
                                continue;
                        }
                        escapeChar(c, b);
                }
        return b.toString();
    }

    /**
     * Unescape a given string which was escaped before for use in an html document.
     * character of html entity representations corresponding to ASCII string are unescaped into their corresponding charactes.
     *
     * Byte code (from the string) to string conversion for the unescaped string is as follows.
     * The input (escaped) string will be 6 characters long and consisted of 2 portions:
     * <li> The first portion of the input (escaped) string has the following format:</li>
     * <li>ASCII string beginning with '&#' + code portion + ';'</li>
     * <li>example 1: space (ASCII code 32) =====> &#032;</li>
     * <li>example 2: left parenthesis '(' (ASCII code 40) =====> &#040;</li>
     *
     * @param s string to unescape
     * @return the given string with every &#NNN; entity replaced by its character.
     */

    public static String unescapeHTML(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        Matcher m = escapedCharPattern.matcher(s);
        int lastIndex = 0;

        while(m.find()) {
            String escapedCharAscii = m.group(1);
            // Text between matches is copied, so "a&#040;b" gives "a(b".
            if(m.start() > 0)
                sb.append(s.substring(lastIndex, m.start()));
            lastIndex = m.end();

            // convert the escaped char to the ACTUAL char
            unescapeChar(escapedCharAscii, sb);
        }

        // append the rest of the string after the last match
        sb.append(s.substring(lastIndex, s.length()));
        return sb.toString();
    }

    public static void unescapeChar(String escapedCharAscii, StringBuffer sb) {
        // The three digits are read as a decimal code, so "040" becomes '('.
        char escapedChar = (char)Integer.parseInt(escapedCharAscii);

        sb.append(escapedChar);
    }

    public static void escapeChar(char c, StringBuffer b) {
        //Convert a non-escaped and non-double-byte character to an escaped string.
        String number = Integer.toString(c);
        // The code is padded to three digits, so 9 becomes "&#009;"; only codes below 128 reach
        // here.
        if(number.length() == 1) number = "00" + number;
        else if(number.length() == 2) number = "0" + number;
        b.append("&#" + number + ";");
    }

    public static boolean isDoubleByte(char a) {
                return a >= 128;
        }

    public static String[] split(String s, String delimiters) {
        return splitImplementation(new StringTokenizer(s, delimiters));
    }
    
    public static String[] split(String s) {
        return splitImplementation(new StringTokenizer(s));
    }
    
    private static String[] splitImplementation(StringTokenizer tokenizer) {
        int tokenCount = tokenizer.countTokens();
        // Empty input or input made only of delimiters gives an empty array.
        if(tokenCount == 0)
            return new String[0];
            
        String [] values = new String[tokenCount];
        int i = 0;
        while(tokenizer.hasMoreTokens()) {
            values[i++] = tokenizer.nextToken();
        }
        return values;
    }

    public static int splitChar(String chars, char splitter, String[] result) {
        int index = 0;
        int last  = 0;

        for(int i = 0; i < chars.length(); i++) {
            if(chars.charAt(i) == splitter) {
                // Splitting stops once the result array is full; the return value counts the
                // filled slots.
                if(index >= result.length)
                    return index;
                String s = chars.substring(last, i);
                result[index++] = s;
                last = i+1;
            }
        }

        // A trailing piece is added only when it is non-empty, so "a,b," yields two pieces.
        if(last != chars.length()) {
            if(index >= result.length)
                return index;
            String s = chars.substring(last, chars.length());
            result[index++] = s;
        }
        return index;
    }

    public static HashMap stringToHashMap(String s) {
        String [] components = split(s, ",");
        HashMap hm = new HashMap();
        int index;

        for(int i = 0; i < components.length; i++) {
            index = components[i].indexOf('/');
            // Components with no slash, or one at position 0, are skipped; a later repeated key
            // overwrites the earlier one.
            if(index > 0) {
                String key = components[i].substring(0, index);
                String value = components[i].substring(index+1);
                hm.put(key, value);
            }
        }
        return hm;
    }

    public static boolean isInteger(String text) {
        try {
            // Leading and trailing spaces are not trimmed, so " 5" is not an integer.
            Integer.parseInt(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFloat(String text) {
        try {
            Float.parseFloat(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Indicates whether the string contains only digits or not
     * @param str - string to check
     * @return true if string contains digits only otherwise false
     */
    public static boolean isContainingOnlyDigits(String str)
    {
        // An empty string gives true, and Character.isDigit accepts non-ASCII digits too.
        for(int i = 0; i < str.length(); i++)
        {
            if(!Character.isDigit(str.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * If this is what you don't like:
     * String s;
     *    Map  hm;
     *    Object o = hm.get("name");
     *    if(o instanceof String) {
     *      s = (String)o;
     *    }
     *    else {
     *      s="";
     *    }
     *
     * Then this should be a better way:
     * String s = TextUtils.getStringProperty(hm, "name");
     *
     * @param map the map
     * @param name  The name getString
     * @return Returns the string from hashmap
     */
    public static String getStringProperty(Map map, String name)
    {
        if(map == null)
            return "";
        Object obj = map.get(name);
        // Values that are missing or not strings both give "".
        if(obj instanceof String)
            return (String)obj;
        else
            return "";
    }

    /**
     * Add to the URL the protocol.
     * If the URL is without the protocol then it will be added otherwise no changes to the URL.
     * In cases the URL is in as first parameter of a search/replace/prepend/append command like:
     *          s/url/replace
     * Then the protocol is inserted after the leading s/ or s| in case it is missing
     * @param url
     * @return String
     */
    public static String addProtocolIfMissing(String url) {
        String delimiter = substitutionExpressionDelimiter(url);
        if(delimiter.length() > 0)
        {
            if(delimiter.equals("/"))
            {
                // Inside a slash-delimited expression the slashes are escaped, so the check looks
                // for ":\/\/".
                int index = url.indexOf(":\\/\\/");
                if(index == -1)
                {
                    // The leading "s/" is dropped and written back in front of the escaped
                    // protocol.
                    url = "s/http:\\/\\/" + url.substring(2);
                }
            }
            else
            {
                int index = url.indexOf("://");
                if(index == -1)
                {
                    // The two-character "s|" prefix is kept and the protocol is inserted after it.
                    url = url.substring(0, 2) + "http://" + url.substring(2);
                }
            }
        }
        else
        {
             int index = url.indexOf("://");
             if(index == -1)
             {
                 url = "http://" + url;
             }
        }
        return url ;
    }  
    
    /**
     * Gets the delimeter of the string 
     * if it is a substitution expression like s/a/b/ or s|a|b| or none otherwise ""  
     * @param s input string
     * @return the delimiter, or "" if s is no substitution expression
     */
    public static String substitutionExpressionDelimiter(String s) {
        // The string must both begin with the delimiter form and end with the delimiter itself;
        // "s/a" alone is no expression.
        if(s.startsWith("s/") && s.endsWith("/"))
            return "/";
        if(s.startsWith("s|") && s.endsWith("|"))
            return "|";
        return "";
    }

}
