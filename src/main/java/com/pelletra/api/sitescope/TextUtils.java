/*
 * Static text helpers for XML and HTML escaping, decimal-entity unescaping, tokenizing, parsing
 * comma lists of key/value pairs and numeric checks. escapeHTML writes each character below 128
 * outside its safe set through escapeChar as a three-digit "&#nnn;" code. unescapeHTML turns only
 * three-digit codes back into characters, using escapedCharPattern. The class holds no state
 * beyond its constant strings and that compiled pattern.
 */
package com.pelletra.api.sitescope;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Description: This class contain static text utilily functions</p>
 *
 */

public class TextUtils {
    public static final String ALPHABETIC   =   "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String NUMERIC      =   "0123456789";
    public static final String PUNCTUATION  =   ",./<>?;':\"[]\\{}|=-+_)(*&^%$#@!`~";
    public static final String ALPHANUMERIC =   ALPHABETIC + NUMERIC;

    /**
     * Replaces >, <, &, double quote and tab with entities and copies everything else, including
     * single quotes, so "a<b" becomes "a&lt;b"; a null string throws on s.length().
     */
    public static String escapeXML(String s) {
        char c;
        StringBuffer output = new StringBuffer(s.length());

        // The index is advanced inside the body by charAt(i++), not in the loop header.
        for (int i = 0; i < s.length();) {
            c = s.charAt(i++);

            if (c == '>') {
                output.append("&gt;");
            }
            else if (c == '<') {
                output.append("&lt;");
            }
            else if (c == '&') {
                output.append("&amp;");
            }
            else if (c == '"') {
                output.append("&quot;");
            }
            else if (c == '\t') {
                output.append("&#9;");
            }
            else {
                output.append(c);
            }
        }
        return output.toString();
    }

    // The "safe" characters are copied as is; other characters below 128 are escaped as &#nnn;
    public static String escapeHTML(String s) {
        char c;
        // Space is in the safe set, so spaces are never escaped.
        String safeChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.:/ ";
        StringBuffer output = new StringBuffer(s.length());

        for (int i = 0; i < s.length();) {
            c = s.charAt(i++);

            if (safeChars.indexOf(c) >= 0) {
                output.append(c);
                continue;
            }
            else if (isDoubleByte(c)) {
                output.append(c);

                if (i < s.length() && isDoubleByte(s.charAt(i))) {
                    //Copy one more char
                    output.append(s.charAt(i++));
                }
            }
            else {
                // For example a comma becomes "&#044;".
                escapeChar(c, output);
            }
        }
        return output.toString();
    }

    public static String unescapeHTML(String s) {
        StringBuffer output = new StringBuffer(s.length());
        // Only "&#" plus exactly three digits plus ";" matches, so "&#044;" becomes a comma while
        // "&#9;" is left as text.
        Matcher m = escapedCharPattern.matcher(s);
        int prev = 0;

        while (m.find()) {
            String charString = m.group(1);
            // Copies the text between the previous match and this one; it is empty when two codes
            // are adjacent.
            if (m.start() > 0) {
                output.append(s.substring(prev, m.start()));
            }
            prev = m.end();
            unescapeChar(charString, output);
        }
        // Appends the text after the last match, or the whole input when nothing matched.
        output.append(s.substring(prev, s.length()));
        return output.toString();
    }

    public static void unescapeChar(String charString, StringBuffer output) {
        // Three digits give a code from 0 to 999, cast straight to a char.
        output.append((char)Integer.parseInt(charString));
    }

    /**
     * Pads the decimal code to at least three digits: 9 becomes "&#009;", 60 becomes "&#060;".
     * Codes of four or more digits are not padded.
     */
    public static void escapeChar(char c, StringBuffer output) {
        // The decimal code of the char, for example 60 for '<'.
        String charString = Integer.toString(c);
        if (charString.length() == 1){
            charString = "00"+charString;
        }
        else if (charString.length() == 2){
            charString = "0"+charString;
        }
        output.append("&#" + charString + ";");
    }

    /**
     * True for any char code of 128 or above, whatever the text's encoding.
     */
    public static boolean isDoubleByte(char c) {
        return ((int)c) >= 128;
    }

    public static String[] split(String text, String separator) {
        return splitImplementation(new StringTokenizer(text, separator));
    }

    public static String[] split(String text) {
        return splitImplementation(new StringTokenizer(text));
    }

    /**
     * Sizes the array from countTokens before reading. StringTokenizer skips empty tokens, so
     * "a,,b" split on "," gives two tokens, and the one-argument split uses whitespace as
     * separators.
     */
    private static String[] splitImplementation(StringTokenizer tokens) {
        int numTokens = tokens.countTokens();
        int i = 0;
        String[] tokenArray;
        if (numTokens == 0) {
            tokenArray = new String[0];
        } else {
            tokenArray = new String[numTokens];

            while (tokens.hasMoreTokens()) {
                tokenArray[i++] = tokens.nextToken();
            }
        }
        return tokenArray;
    }

    /**
     * Fills the caller's array and returns how many slots were set. Empty tokens between
     * separators are kept, but a trailing separator adds none: "a,,b," gives "a", "", "b" and
     * returns 3.
     */
    public static int splitChar(String text, char separator, String[] strSplit) {
        int nTokenNum = 0;
        int nTokenStart = 0;
        String substr = null;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                // Stops once the array is full; the rest of the text is dropped.
                if (nTokenNum >= strSplit.length)
                    return nTokenNum;
                substr = text.substring(nTokenStart, i);
                strSplit[nTokenNum++] = substr;
                nTokenStart = i + 1;
            }
        }
        // Stores the last token only when the text does not end with the separator; empty text
        // returns 0.
        if (nTokenStart != text.length()) {
            if (nTokenNum >= strSplit.length)
                return nTokenNum;
            substr = text.substring(nTokenStart, text.length());
            strSplit[nTokenNum++] = substr;
        }
        return nTokenNum;
    }

    /**
     * Parses "a/1,b/2" into {a=1, b=2}, splitting each pair at its first slash. Pairs with no
     * slash or a leading slash are skipped, and a repeated key keeps its last value.
     */
    public static HashMap stringToHashMap(String text) {
        String[] strPairs = split(text, ",");
        HashMap resHash = new HashMap();
        for (int i = 0; i < strPairs.length; ++i) {
            int pos = strPairs[i].indexOf('/');
            if (pos <= 0)
                continue;
            resHash.put(strPairs[i].substring(0, pos), strPairs[i].substring(pos + 1));
        }
        return resHash;
    }

    /**
     * Any parse exception, including one from null or out-of-range text such as "3000000000",
     * gives false.
     */
    public static boolean isInteger(String string) {
        boolean isInteger = false;
        try {
            Integer.parseInt(string);
            isInteger = true;
        }
        catch (Exception e) {}
        return isInteger;
    }

    public static boolean isFloat(String string) {
        boolean isFloat = false;
        try {
            Float.parseFloat(string);
            isFloat = true;
        }
        catch (Exception e) {}
        return isFloat;
    }

    /**
     * An empty string gives true, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isContainingOnlyDigits(String string) {
        boolean isDigit = true;
        int i = 0;
        while (i < string.length() && isDigit) {
            isDigit = Character.isDigit(string.charAt(i));
            ++i;
        }
        return isDigit;
    }

    /**
     * Returns "" for a null map, a missing key or a value that is not a String.
     */
    public static String getStringProperty(Map map, String propName) {
        if (map == null) {
            return "";
        }
        Object propObj = map.get(propName);
        if (propObj instanceof String) {
            return (String) propObj;
        } else {
            return "";
        }
    }

    private static final Pattern escapedCharPattern = Pattern.compile("&#(\\d{3});");
}
