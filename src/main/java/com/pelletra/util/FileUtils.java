package com.pelletra.util;

import java.io.File;

public class FileUtils {

   public FileUtils() {}

   /**
    * Returns the filename suffix in a string.
    * If there is no suffix returns "".
    */
   public static String suffix(String filename) {
      String suff = "";
      // The suffix includes the dot, so "a.tar.gz" gives ".gz"; a dot inside a directory name
      // counts too.
      int i = filename.lastIndexOf(".");
      if(i > -1) {
         suff = filename.substring(i);
      }
      return suff;
   }

   /**
    * @see suffix(String filename)
    */
   public static String suffix(File file) {
      String name = file.getName();
      return suffix(name);
   }

   /**
    * Returns whether the file's suffix in a string equals to given.
    */
   public static boolean hasSuffix(String filename, String suffix) {
      String suff = suffix(filename);
      return suff.equals(suffix);
   }

   /**
    * Returns the filename base without path and suffix in a string.
    */
   public static String basename(String filename) {
      String basename = removePath(filename);
      String suff = suffix(basename);
      if(suff.length() >  0) {
         // The last occurrence of the suffix is cut, which is where it was found.
         int idx = basename.lastIndexOf(suff);
         basename = basename.substring(0,idx);
      }

      return basename;
   }

   /**
    * @see basename(String filename)
    */
   public static String basename(File file) {
      String filename = file.getName();
      return basename(filename);
   }

   /**
    * Returns the filename without path in a string.
    */
   public static String removePath(String filename) {
      String file = "";
      // A forward slash wins; backslashes are looked for only when no slash exists.
      int i = filename.lastIndexOf("/");
      if(i == -1)
         i = filename.lastIndexOf("\\");

      if(i > -1) {
         file = filename.substring(i+1);
      }
      else {
         file = new String(filename);
      }

      return file;
   }

}
