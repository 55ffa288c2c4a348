package com.pelletra.config;

import com.pelletra.util.FileUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  The <code>DefinitionLoader</code> is responsible for loading all the definitions
 * XML files into DOM Document instances and provide the ability to extract
 * get DOM document {@link Node nodes}
 *
 */
public class DefinitionLoader {

   /**
    * Shared by every instance; created once when the class is first loaded.
    */
   private static Log logger = LogFactory.getEasyLog(DefinitionLoader.class);

   private static final String INITIALIZATION_FOLDER = "/initialization";

   private static final String SUB_SYSTEM_NAME = "subsystemName";

   private static final String NAME = "name";

   private static DefinitionLoader defInstance = null;

   private List filesName;

   // Map contains the SubSystemName as key and the XML file DOM Document instance as value
   private Map defFiles;

   // Map contains the XMLFileName as key and its corrsponding SubSystemName
   private Map subSysDefXMLNameToSubSySName;

   /**
    * Lazily creates the single loader on first call. There is no synchronization, so two threads
    * calling this at the same time can each build and load a separate instance.
    */
   public static DefinitionLoader getInstance() {

      if (defInstance == null)
         defInstance = new DefinitionLoader();

      return defInstance;
   }

   /**
    * All definition files are read here, so the first getInstance() call pays the full parsing
    * cost. Later changes on disk are not seen.
    */
   private DefinitionLoader() {

      this.filesName = new ArrayList();

      this.defFiles = new HashMap();

      this.subSysDefXMLNameToSubSySName = new HashMap();

      loadDefinitionFiles();

   }

   /**
    * Failures are only logged and never rethrown, so the loader can end up holding just part of
    * the definitions, or none of them.
    */
   private void loadDefinitionFiles() {

      String folderPath = null;



      try {

         String rootDir = null;
         // With no "config" property, files are read from a relative path, so what gets found
         // depends on the working directory of the process.
         if (ConfigManager.getInstance().getProperty("config") == null) {
            rootDir = "./applications/standalone/export/config";
            logger.error("DefinitionLoader:loadDefinitionFiles assuming Test Mode !!!!!!!");
            logger.error("DefinitionLoader:loadDefinitionFiles Loading def files from folder: " + rootDir);
         } else {
            rootDir = ConfigManager.getInstance().getProperty("config");
         }

         // For example, a config root of "/opt/app/config" gives "/opt/app/config/initialization".
         folderPath = rootDir+INITIALIZATION_FOLDER;

         getFilesNames(folderPath);

         loadXMLFiles();
      }
      catch (Exception e) {
         logger.error("Error while loading the definition files of the SubSystems from folder " + folderPath, e);
      }

   }

   /**
    * This Method fills the filesName List with the absolute path of the _Def.xml files
    *
    **/
   private void getFilesNames(String folderPath) {
      File folder = new File(folderPath);

      // listFiles returns null when the folder is missing or cannot be read. That case and an
      // empty folder both leave filesName empty without any error.
      File[] filesFound = folder.listFiles(new InitFileFilter());

      if (filesFound != null && filesFound.length > 0) {
         for (int i = 0; i < filesFound.length; i++) {
            File file = filesFound[i];
            String filePath = file.getAbsolutePath();
            filesName.add(filePath);
         }
      }

   }

   /**
    * A file that cannot be parsed or that throws (for example one without a subsystemName or
    * name element) is logged and skipped; the files after it are still loaded.
    */
   private void loadXMLFiles() {

      String fileName = null;

      Document doc = null;

      for (int i = 0; i < filesName.size(); i++) {
         try {
            fileName = (String) filesName.get(i);
            doc = XMLUtil.parseXMLFile(fileName);

            if (doc != null) {
               // Only the first subsystemName element and its first name child are used. A missing
               // element causes a NullPointerException, which the catch below handles.
               Element sysNode = (Element) doc.getElementsByTagName(SUB_SYSTEM_NAME).item(0);

               Node name = sysNode.getElementsByTagName(NAME).item(0);
               Node textNode = name.getFirstChild();
               String subSysName = textNode.getNodeValue();

               // If two files declare the same subsystem name, the one loaded later replaces the
               // earlier one here. Both file names stay in the name map.
               defFiles.put(subSysName, doc);
               addtoSubSysDefXMLNameToSubSySName(fileName, subSysName);

            } else {
               logger.error("Error while parsing the definition XML file: " + fileName);

            }

         }
         catch (Exception e) {
            logger.error("Unale to parse XML file into Document. file " + fileName, e);

         }
      }

   }

   /**
    * Maps the definition file name (without its path) to its SubSystemName.
    **/
   private void addtoSubSysDefXMLNameToSubSySName(String fileName, String subSysName) {

      // Two files with the same base name in different folders would collide on this key. Only one
      // folder is scanned, though.
      String OnlyFileName = FileUtils.removePath(fileName);
      subSysDefXMLNameToSubSySName.put(OnlyFileName,subSysName);
   }

   /**
    * Returns one root element per subsystem, in HashMap order, which is not stable.
    */
   public List getRootsElement() {

      ArrayList retVal = new ArrayList();

      Iterator iterVal = defFiles.values().iterator();
      while (iterVal.hasNext()) {
         Document doc = (Document) iterVal.next();
         retVal.add(doc.getDocumentElement());
      }

      return retVal;
   }

   /**
    * Returns one NodeList per document, not a flattened list, and includes empty NodeLists for
    * documents with no match.
    */
   public List getElementsByTagName(String elementName) {

      ArrayList retVal = new ArrayList();

      Iterator iterVal = defFiles.values().iterator();
      while (iterVal.hasNext()) {
         Document doc = (Document) iterVal.next();
         NodeList nodeList = doc.getElementsByTagName(elementName);
         retVal.add(nodeList);
      }

      return retVal;
   }

   /**
    * Returns null for an unknown subsystem name.
    */
   public Document getSubSystemDocument(String subSysName) {

      Document retVal = null;

      retVal = (Document) defFiles.get(subSysName);

      return retVal;
   }

   /**
    *  Return all the SubSystems name exists in the system
    *
    */
   public List getSubSystemsName(){

      // Built from the file-name map, so a subsystem declared by several files appears more than
      // once here.
      return new ArrayList(subSysDefXMLNameToSubSySName.values());
   }

   private class InitFileFilter implements FileFilter {

      private String SUFFIX = "_Def.xml";

      public boolean accept(File pathname) {

         String fileName = pathname.getName();

         // The match is case-sensitive, so "x_def.xml" is not picked up.
         if (fileName.endsWith(SUFFIX)) {

            return true;
         }

         return false;
      }
   }
}
