/*
 * Enumerates the given array in index order; currpos holds the next index, and reading past the
 * end throws ArrayIndexOutOfBoundsException.
 */
package com.pelletra.util;

import java.util.Enumeration;

public class EnumerationImpl implements Enumeration {
   private Object[] vec;
   private int currpos;

   public EnumerationImpl(Object[] x)
   {
     vec = x;
     currpos = 0;
   }

   public boolean hasMoreElements() {
     return (currpos < vec.length);
   }

   public Object nextElement() {
     return vec[currpos++];
   }
}
