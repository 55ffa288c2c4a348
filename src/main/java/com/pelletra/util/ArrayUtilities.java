/*
 * Static helpers that compare, merge, filter, print and convert arrays, and parsers that turn
 * strings into String or int arrays. Most methods read and write elements through
 * java.lang.reflect.Array, so the same code serves primitive and object arrays. compare,
 * arrayToStrings and printObject recurse into nested arrays, and printObject passes one map of
 * visited arrays down its recursion so that a cycle stops it. The only shared state is the
 * stateless comparator used by sort.
 */
package com.pelletra.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class ArrayUtilities
{
   /**
    * Casts both arguments to String and calls compareTo, so arrays sorted with it must hold only
    * non-null Strings.
    */
   static final Comparator STRING_COMPARATOR     = new StringComparator();

   /**
    * Substracts toSubstract from sourceGroup
    * Result = sourceGroup - toSubstract
    *
    * @param sourceGroup Group to substract from
    * @param toSubstract Group to substract
    * @return result of substraction
    */
   public static Object[] substract(Object[] sourceGroup, Object[] toSubstract)
   {
      // Both early returns hand back the caller's own array, not a copy.
      if(toSubstract == null || toSubstract.length == 0)
         return sourceGroup;

      if(sourceGroup == null || sourceGroup.length == 0)
         return sourceGroup;

      // Source elements become map keys, so duplicates collapse and order is lost: {a,b,a,c} minus
      // {b} gives a and c in hash order.
      HashMap result = new HashMap();
      int i;
      for(i = 0; i < sourceGroup.length; i++) {
         result.put(sourceGroup[i], null);
      }

      for(i = 0; i < toSubstract.length; i++) {
         result.remove(toSubstract[i]);
      }

      // The result array gets the source's component type, so a String[] source can be cast back
      // to String[].
      return result.keySet().toArray((Object[])Array.newInstance(sourceGroup.getClass().getComponentType(), 0));
   }

   /**
    * Converts Object to String[]
    * If obj is String[] returns obj
    * If obj is String returns array consisting of obj
    *
    * @param obj object to translate to array
    * @return String[] translated from obj
    */
   public static String[] stringToStringArray(Object obj)
   {
      if(obj == null)
         return new String[0];

      if( !(obj instanceof String[]) && !(obj instanceof String) )
         throw new IllegalArgumentException("Expecting String or String[]");

      if(obj instanceof String)
         return new String[] { (String)obj };

      // The given array itself is returned, not a copy.
      return (String[])obj;
   }

   public static Collection arrayToCollection(Object [] objArray) {
      // objArray must not be null; element order is kept.
      ArrayList result = new ArrayList(objArray.length);
      for(int i = 0; i < objArray.length; i++)
         result.add(objArray[i]);

      return result;
   }

   /**
    * Converts given array to set.
    * Does not create new objects, just adds references.
    *
    * @param objs array to copy (should not be null) <br>
    * @return set of the array elements
    */
   public static Set arrayToSet(Object [] objs) {
      // The assert only runs with assertions enabled; otherwise a null array fails with
      // NullPointerException at objs.length.
      assert (objs != null);

      HashSet set = new HashSet();
      for(int i = 0; i < objs.length; i++)
         set.add(objs[i]);

      return set;
   }

   public static String stringArrayToString(String [] str, String seperator) {
      // Null or empty input gives null, not an empty string.
      if(str == null || str.length == 0)
         return null;

      StringBuffer buffer = new StringBuffer();
      for(int i = 0; i < str.length; i++) {
         buffer.append(str[i]);
         // The separator goes only between elements, so {"a","b"} with "," gives "a,b"; a null
         // separator just concatenates.
         if(i < str.length - 1 && seperator != null)
            buffer.append(seperator);
      }
      return buffer.toString();
   }


   public static String[] stringToArray(String str) {
      if(str == null)
         return new String[] {};

      // A first pass counts the tokens so the result array can be sized exactly.
      int count = 0;
      StringReader r = new StringReader(str);
      StreamTokenizer st = new StreamTokenizer(r);
      try {
         while(st.nextToken() != StreamTokenizer.TT_EOF) {
            // Only double-quoted strings, words and numbers are counted; the fill loop uses the
            // same test, so both passes agree and other tokens such as commas are dropped.
            if(st.ttype == '"' || st.ttype == StreamTokenizer.TT_WORD
               || st.ttype == StreamTokenizer.TT_NUMBER)
               count++;
         }
      }
      catch (Exception e) {
      }

      // The first pass consumed the reader, so a fresh reader and tokenizer are needed to read the
      // tokens again.
      r = new StringReader(str);
      st = new StreamTokenizer(r);
      String [] arr = new String[count];
      count = 0;
      try {
         while(st.nextToken() != StreamTokenizer.TT_EOF) {
            if(st.ttype == '"' || st.ttype == StreamTokenizer.TT_WORD)
               arr[count++] = st.sval;
            else if(st.ttype == StreamTokenizer.TT_NUMBER) {
               // Numbers arrive as doubles, so "a 5" gives {"a", "5.0"}.
               arr[count++] = ""+st.nval;
            }
         }
      }
      catch (Exception e) {
      }
      return arr;
   }


   public static void sort(String []arr) {
      // Sorts the array in place.
      Arrays.sort(arr, STRING_COMPARATOR);
   }



   /** parses strings like "3,5,7-10"
    *  returns array [3,5,7,8,9,10]
    */
   public static int[] stringToIntArray(String str) throws IllegalArgumentException {
      try {
         // Delimiters are returned as tokens so that "-" can be seen; for the same reason negative
         // numbers cannot be written.
         StringTokenizer st = new StringTokenizer(str, " ,-", true);
         Vector v = new Vector();
         String s = null;
         // Set by "-" and consumed by the next number, which then closes a range started at the
         // last stored value.
         boolean rangeFlag = false;
         while(st.hasMoreElements()) {
            s = st.nextToken();
            if(s.equals(" ") || s.equals(","))
               continue;
            if(s.equals("-")) {
               rangeFlag = true;
               continue;
            }
            int val = Integer.parseInt(s);
            if(rangeFlag) {
               // For "3,5,7-10" the list is [3,5,7] when 10 arrives, so from is 8 and 8, 9 and 10
               // are added. If to is below from, nothing is added, so "10-7" gives [10]. A leading
               // "-" finds an empty list and fails.
               int from = ((Integer)v.get(v.size()-1)).intValue()+1;
               int to = val;
               for(int i = from; i <= to; i++)
                  v.add(new Integer(i));
               rangeFlag = false;
            }
            else {
               v.add(new Integer(val));
            }
         }
         int[] arr = new int[v.size()];
         for(int i = 0; i < arr.length; i++) {
            arr[i] = ((Integer)v.get(i)).intValue();
         }
         return arr;
      }
      catch (Exception e) {
         // Any failure, including a null string, a non-numeric token or a leading "-", is rethrown
         // as IllegalArgumentException naming the input.
         throw new IllegalArgumentException("Invalid string: "+str+" : "+e);
      }
   }



   /** used to dump an array, or array of arrays to a 2D string array */
   public static Object[] arrayToStrings(Object array) {
      // The result is always an Object[], whatever the input's type; a non-array argument makes
      // Array.getLength throw IllegalArgumentException.
      Object dest[] = new Object[Array.getLength(array)];

      for (int i = 0; i < Array.getLength(array); i++) {
         // Null elements stay null; primitives are boxed by Array.get and then turned into
         // strings.
         if (Array.get(array, i) != null) {
            Object element = Array.get(array, i);
            if (element.getClass().isArray())
               dest[i] = arrayToStrings(element);
            else
               dest[i] = element.toString();
         }
      }
      return dest;
   }



   /** compares two arrays or objects	 */
   public static boolean compare(Object A, Object B)
   {
      // Two nulls are equal; one null is not.
      if(A == null || B == null) {
         if(A == null && B == null)
            return true;
         else
            return false;
      }

      // Classes must match exactly, so a String[] and an Object[] with the same contents are not
      // equal.
      if( A.getClass() != B.getClass())
         return false;

      if(A instanceof byte[])
         return Arrays.equals((byte[])A, (byte[])B);

      if(A instanceof char[])
         return Arrays.equals((char[])A, (char[])B);

      if(A instanceof short[])
         return Arrays.equals((short[])A, (short[])B);

      if(A instanceof int[])
         return Arrays.equals((int[])A, (int[])B);

      if(A instanceof long[])
         return Arrays.equals((long[])A, (long[])B);

      if(A instanceof float[])
         return Arrays.equals((float[])A, (float[])B);

      if(A instanceof double[])
         return Arrays.equals((double[])A, (double[])B);

      if(A instanceof boolean[])
         return Arrays.equals((boolean[])A, (boolean[])B);

      // Object arrays are compared element by element through this method, so nested arrays are
      // compared by content rather than by reference.
      if(A instanceof Object[]) {
         Object []arrA = (Object [])A;
         Object []arrB = (Object [])B;
         if(arrA.length != arrB.length)
            return false;

         if(arrA.length == 0)
            return true;

         for(int i = 0; i < arrA.length; i++) {
            if(!compare(arrA[i], arrB[i]))
               return false;
         }
         return true;
      }

      // Anything that is not an array falls back to equals.
      return A.equals(B);
   }


   /**
    * Array conversion, removes array elements which
    * not belong to the type of destination array
    *
    * @param src source array
    * @param dest destination array
    * @return array filtered from null or illegal type of data
    */
   public static Object [] purifyArray(Object [] src, Object [] dest) {
      int elementCount = src.length;
      // src and dest must not be null.
      Class componentType = dest.getClass().getComponentType();
      // When dest is too short a new array of the same component type is allocated, so callers
      // must use the returned array.
      if(dest.length < elementCount)
         dest = (Object [])Array.newInstance(componentType, elementCount);
      for(int i = 0; i < elementCount; i++) {
         // Rejected elements leave a null in their slot instead of being removed: {"a", 1, null}
         // into a String[3] gives {"a", null, null}.
         if(src[i] == null || !componentType.isAssignableFrom(src[i].getClass()))
            dest[i] = null;
         else
            dest[i] = src[i];
      }

      // Slots past the source length are cleared to null.
      if(dest.length > elementCount)
         Arrays.fill(dest, elementCount, dest.length, null);

      return dest;
   }

   // prints any java objects including arrays of arrays
   public static void printObject(PrintStream out, Object obj, String prefix)
   {
      // Wraps the stream in an auto-flushing PrintWriter and starts with an empty visited map.
      printObject(new PrintWriter(out, true), obj, prefix, new HashMap());
   }

   public static void printObject(PrintWriter out, Object obj, String prefix)
   {
      printObject(out, obj, prefix, new HashMap());
   }

   protected static void printObject(PrintWriter out, Object obj, String prefix, HashMap antiCyclesHash)
   {
      out.print(prefix + " = " + obj);
      // The type is printed only for a non-empty prefix. Element prefixes are never empty, so each
      // element line shows its type, e.g. "  x[0] = 1 is class java.lang.Integer".
      if(obj != null && !prefix.equals("")) {
         out.print(" is " + obj.getClass());

         if(obj.getClass().isArray()) {
            if(antiCyclesHash.containsKey(obj)) {
               out.println(" cycle detected");
            }
         }
      }

      out.println();

      // Recursion stops at nulls, non-arrays and arrays already visited.
      if(obj == null || !obj.getClass().isArray() || antiCyclesHash.containsKey(obj))
         return;

      // Arrays do not override equals or hashCode, so the map tracks identity; an array is
      // recorded before its elements are visited, so one that contains itself stops on its second
      // visit.
      antiCyclesHash.put(obj, null);
      for(int i = 0; i < Array.getLength(obj); i++) {
         printObject(out, Array.get(obj, i), "  "+prefix+"["+i+"]", antiCyclesHash);
      }
   }




   /**
    *
    * Merges two arrays.<br>
    * Arrays cannot be null, and must of be of the same type.
    *
    * @param A first array to merge<br>
    * @param B second array to merge<br>
    * @throws IllegalArgumentException<br>
    * @return merged arrays<br>
    *
    */
   public static Object mergeArrays(Object A, Object B) throws IllegalArgumentException
   {
      if(A == null || B == null) {
         throw new IllegalArgumentException("Arguments can't be null");
      }

      // Both arguments must be arrays of exactly the same class.
      if(!A.getClass().equals(B.getClass()) || !A.getClass().isArray()) {
         throw new IllegalArgumentException("Arrays must be of same instance");
      }

      try {
         int lengthA = Array.getLength(A);
         int lengthB = Array.getLength(B);
         // If the sum overflows int, the length is negative and allocation fails inside the try.
         int length  = lengthA + lengthB;

         // Reflective get and set box and unbox the elements, so primitive arrays merge as well:
         // {1,2,3} and {4,5,6} give {1,2,3,4,5,6}.
         Object target = Array.newInstance(A.getClass().getComponentType(), length);

         int i;
         for(i = 0; i < lengthA; i++)
            Array.set(target, i, Array.get(A, i));

         int j = 0;
         for(i = lengthA; i < length; i++, j++)
            Array.set(target, i, Array.get(B, j));

         return target;

      }
      catch (Throwable t) {
         // Every failure is rethrown as a RuntimeException that keeps only the message text.
         throw new RuntimeException("Unexpected exception "+t);
      }
   }

   /**
    * Demonstrates mergeArrays and stringToArray on sample input.
    */
   public static void main(String [] args)
   {
      int [] A = new int[] {1, 2, 3};
      int [] B = new int[] {4, 5, 6};
      int [] C = (int [])mergeArrays(A,B);

      for(int i = 0; i < C.length; i++)
         System.out.println(C[i]);

      // An empty string yields an empty array.
      printObject(new PrintWriter(System.out, true), ArrayUtilities.stringToArray(""), "stringToArray(\"\")" );
      printObject(new PrintWriter(System.out, true), ArrayUtilities.stringToArray("hello"), "stringToArray(\"hello\")" );
      printObject(new PrintWriter(System.out, true), ArrayUtilities.stringToArray("a b c"), "stringToArray(\"a b c\")" );
      printObject(new PrintWriter(System.out, true), ArrayUtilities.stringToArray("\"A\""), "stringToArray(\"a b c\")" );
      // The trailing comma is an ordinary character to the tokenizer and is dropped, so the result
      // is {"A"}.
      printObject(new PrintWriter(System.out, true), ArrayUtilities.stringToArray("\"A\","), "stringToArray(\"a b c\")" );

   }

   /**
    * Each string maps to itself; a null array gives an empty map and duplicates collapse into one
    * entry.
    */
   public static Map stringArrayToMap(String [] arr) {
      HashMap result = new HashMap();
      if(arr == null)
         return result;
      for(int i = 0; i < arr.length; i++)
         result.put(arr[i], arr[i]);
      return result;
   }
}
