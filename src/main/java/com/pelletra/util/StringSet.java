package com.pelletra.util;

import java.util.HashSet;

public class StringSet extends HashSet {
   public StringSet () {
      super();
   }
   public StringSet (String[] variants) {
      super();
      if (variants == null) return;
      for (int i = 0; i < variants.length; i ++) {
         // Each element is copied into a new String; a null element throws.
         super.add(new String(variants[i]));
      }
   }

   /**
    * String array accessor
    *
    * @return A string array, which content matches the collection items
    */
   public String[] toStringArray()
   {
      // The result is always String[], even for an empty set.
      return (String[])toArray(new String[] {});
   }
}
