package com.pelletra.filter;

import com.pelletra.api.user.User;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <pre>
 * Filter List<br>
 * -------------<br>
 * [<b>attribute</b>] [<b>operator</b>] [<b>value</b>]<br>
 *  attribute = any attribute from the list of attributes
 *  operator = one of: "="  "!="  "&gt;"  "&lt;"   "&gt;="  "&lt;="  "&amp;="  "&amp;!= "
 *  value = value that matches the query criterion
 * Example :<br>
 * ---------<br>
 * <i>uid&gt;:=user01</i>
 *
 *  From the above example the following attributes were deducted:
 *  attribute = uid
 *  operator = &gt;:=
 *  value = user01
 * </pre>
 * <code>
 *  type = "user";
 * example-1:
 *  -building an Up-Up search with additional filter.
 *    lets say that we want all the user with LastName of "Smith"
 *    (or)
 *    emailAddress=Smith
 *    therefore we would:
 *    - take the type(in this case "user"), and the defined filter name("Smith") and
 *      build this query: 
 *      uid=   
 *    - traverse the tree up until the root and find every user node with a name that matches
 *      (taking the filter into account/ or just the regex pattern in case that the node its
 *      a regular node)
 *
 * -----------------------------------------------
 * way-1 - without saves to freshwater
 *   case- Up search
 *   opps
 *
 * example-2:
 *  -building a regular - non Up-Up search with additional filter.
 *    lets say that we want all the user with LastName of "Smith" 
 *   therefore:
 *    - take the type(in this case "user") and traverse the tree,
 *      for each node we will run a query with the specified filter.
 *   -comment: not logical to run a query for every new total person, as we only need the filter for the node seed(root),(plus its name).
 *
 *   case- regular search
 *   opps
 *
 * </code>
 */
public class Filter {

    private ArrayList userObjects;
    private String name;
    private String ID;
    private String dirContext;
    private String ldapQueryString;
    private String ldapFilterLevel;
    private String SQLQueryString;
    
    private ArrayList attributes;
    private ArrayList operators;
    private ArrayList values;
    private String joinOperator;

    /**
     * Shared by all Filter subclasses and initialised from the class of the first instance
     * created, so log messages carry that first class's name.
     */
    static Log logger = null;

    /**
     * Separates the LDAP part of a combined filter string from its regex part:
     * "ldap;;;;;attr=regex;;;;;attr2=regex2".
     */
    public final static String DELIM = ";;;;;";
    
    
    /**
     * Create a filter with the given name
     * @param name
     */
    public Filter(String name){
        if(logger == null)
            logger =  LogFactory.getEasyLog(getClass());

        this.name = name;
        attributes = new ArrayList();
        operators = new ArrayList();
        values = new ArrayList();
        ldapQueryString = "";
        ldapFilterLevel = "";
        SQLQueryString = "";
        dirContext = "";
        userObjects = new ArrayList();
    }

   /**
    * @param attributeRegexValuePairs
    * @return map of <attribute name,regex value> for the passed element of string array
    */
   public static HashMap setRegexAttrToMap(String[] attributeRegexValuePairs) {
      // A null array gives an empty map. A later pair with the same attribute name overwrites an
      // earlier one.
      int regexLength = (attributeRegexValuePairs == null) ? 0: attributeRegexValuePairs.length;
      HashMap map = new HashMap(regexLength);
      for (int i = 0; i < regexLength; i++) {
         String attributeRegexValuePair = attributeRegexValuePairs[i];
         // Empty tokens, such as those produced by consecutive delimiters, are skipped. A token
         // with no '=' fails in getAttrName when assertions are disabled.
         if (!attributeRegexValuePair.equals("")) {
            map.put(getAttrName(attributeRegexValuePair), getAttrValue(attributeRegexValuePair));
         }
      }
      return map;
   }

   public static HashMap setRegexAttrToMap(String attributeRegexValuePairs) {
      return null;
   }
   
   /**
    * @param attributeValuePair - a single attrName=attrValue pair
    * @return the part before the first '='
    */
   public static String getAttrName(String attributeValuePair) {
      // Only the first '=' splits the pair, so "a=b=c" yields name "a" and value "b=c".
      int equalPos = attributeValuePair.indexOf('=');
      assert equalPos != -1 : "TypesTreeHelper.decodeAuxiliaryProperties - attribute value pair with no '=' character";
      return attributeValuePair.substring(0, equalPos);

   }

   /**
    * @param attributeValuePair - a single attrName=attrValue pair
    * @return the part after the first '=', or "" if there is none
    */
   public static String getAttrValue(String attributeValuePair) {

      int equalPos = attributeValuePair.indexOf('=');
      assert equalPos != -1 : "TypesTreeHelper.decodeAuxiliaryProperties - attribute value pair with no '=' character";

      // For "uid=" this returns "". For "uid=bob" it returns "bob".
      return (equalPos == attributeValuePair.length() - 1) ? "" : attributeValuePair.substring(equalPos + 1);
   }

   
    public ArrayList getUserObjects() {
        return userObjects;
    }
    
    public void addUserObject(User user){
        userObjects.add(user);
    }
    
    /**
     * Replaces the list without copying it, so the caller and the filter share one list.
     */
    public void setUserObjects(ArrayList userObjects) {
        this.userObjects = userObjects;
    }

    /**
     * @return name
     */
    public String getName() {
        return name;
    }
    /**
     * @param name is the name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return ID
     */
    public String getID() {
        return ID;
    }
    /**
     * @param ID is the ID to set.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    
    /**
     * @return Returns the dirContext.
     */
    public String getDirContext() {
        return dirContext;
    }

    
    /**
     * @param dirContext The dirContext to set.
     */
    public void setDirContext(String dirContext) {
        this.dirContext = dirContext;
    }

    
    /**
     * @param ldapFilterLevel set the filter level at which it was defined
     */
    public void setLdapFilterLevel(String ldapFilterLevel) {
        this.ldapFilterLevel = ldapFilterLevel;
    }
    
    /**
     * @return ldapFilterLevel is the level at which this type was defined.
     */
    public String getLdapFilterLevel() {
        return ldapFilterLevel;
    }
    
    
    /**
     * @param ldapQueryString is the ldapQueryString to set.
     */
    public void setLdapQueryString(String ldapQueryString) {
        this.ldapQueryString = ldapQueryString;
    }

    /**
     * @return ldapQueryString is the LDAP Query string.
     */
    public String getLdapQueryString() {
        return ldapQueryString;
    }

    /**
     * @return SQLQueryString is the SQL Query string.
     */
   public String getSQLQueryString() {
        return SQLQueryString;
    }

    
   public String getJoinOperator() {
        return joinOperator;
    }
    
    /**
     * Changing the join operator immediately rebuilds both query strings.
     */
    public void setJoinOperator(String joinOperator) {
        this.joinOperator = joinOperator;
        //rebuild queries
        ldapQueryString = makeLdapQueryString();
        SQLQueryString = makeSQLQueryString();
    }

    /**
     * @return String representing LDAP filter query string
     */
    public String makeLdapQueryString(){
        ArrayList exprs = new ArrayList();
        String thisExpr = "";
        Iterator aiter = this.attributes.iterator();
        Iterator oiter = this.operators.iterator();
        Iterator viter = this.values.iterator();
        while(aiter.hasNext()){
            try{
                String attribute = (String) aiter.next();
                String oper = (String) oiter.next();
                String value = (String) viter.next();
                thisExpr = "(" + attribute + oper + value + ")";
                exprs.add(thisExpr);
            }catch(Exception e){
                logger.error("Error building LDAP Filter expression: " + e);
            }
        }
        if(joinOperator != null && joinOperator.length() >0){
            if(exprs.size() > 0){
                thisExpr = "";
                Iterator iter = exprs.iterator();
                while(iter.hasNext()){
                    thisExpr = thisExpr + (String)iter.next();
                }
                // A single term is left without a join wrapper. For example, with "&": "(a=1)"
                // stays as it is, while "(a=1)(b=2)" becomes "(&(a=1)(b=2))".
                if(exprs.size() > 1){
                    //need join operand
                    thisExpr = "(" + joinOperator + thisExpr + ")";
                }
            }
        }else if(exprs.size() > 0){
            //no join operator: use the first expression
            thisExpr = (String)exprs.get(0);
        }           
        
        return thisExpr;
    }

    /**
     * @return  a string representation of SQL Query built from this filter.
     */
    public String makeSQLQueryString(){
        return "Select <>";
    }
    
    /*
     * checks to see if the expression already exists in the filter.
     * @return true if expression exists.
     */
    private boolean expressionExists(String newAtt, String newOp, String newVal){
        Iterator aiter = this.attributes.iterator();
        Iterator oiter = this.operators.iterator();
        Iterator viter = this.values.iterator();
        while(aiter.hasNext()){
            try{
                String attribute = (String) aiter.next();
                String oper = (String) oiter.next();
                String value = (String) viter.next();
                
                if(newAtt.equals(attribute) &&
                   newOp.equals(oper) &&
                   newVal.equals(value))
                    return true;
            }catch(Exception e){
                logger.error("Error building LDAP Filter expression: " + e);
            }
        }
        return false;
    }
    
    public void addExpression(String attribute, String operator, String value){
        assert(attribute != null);
        assert(operator != null);
        assert(value != null);
        // Exact duplicate triples are ignored, so each (attribute, operator, value) triple appears
        // at most once.
        if(expressionExists(attribute, operator, value)){
            return;
        }
        this.attributes.add(attribute);
        this.operators.add(operator);
        this.values.add(value);
        this.ldapQueryString = makeLdapQueryString();
        this.SQLQueryString = makeSQLQueryString();        
    }
    
    public void removeExpression(String attribute, String operator, String value){
        assert(attribute != null);
        assert(operator != null);
        assert(value != null);
        if(!expressionExists(attribute, operator, value)){
            return;
        }        
        // The first stored triple equal to the given one is removed from all three lists at the
        // same index, so the lists stay aligned.
        for(int i = 0; i < this.attributes.size(); i++){
            if(attribute.equals(this.attributes.get(i)) &&
               operator.equals(this.operators.get(i)) &&
               value.equals(this.values.get(i))){
                this.attributes.remove(i);
                this.operators.remove(i);
                this.values.remove(i);
                break;
            }
        }
        this.ldapQueryString = makeLdapQueryString();
        this.SQLQueryString = makeSQLQueryString();
    }
    
    
    
    /**
     * @return ArrayList list of attributes set to filter on
     */
    public ArrayList getAttributes() {
        return attributes;
    }

    /**
     * @param attributes
     */
    public void setAttributes(ArrayList attributes) {
        // The list setters and the single-item setters below do not rebuild the query strings.
        // They take effect only at the next addExpression, removeExpression or setJoinOperator
        // call.
        this.attributes = attributes;
    }

    public void setAttribute(String attribute) {
        this.attributes.add(attribute);
    }
    
    /**
     * @return ArrayList list of operators 
     */
    public ArrayList getOperators() {
        return operators;
    }

    /**
     * @param operators
     */
    public void setOperators(ArrayList operators) {
        this.operators = operators;
    }

    public void setOperator(String operator){
        this.operators.add(operator);
    }
    
    /**
     * @return ArrayList list of values 
     */
    public ArrayList getValues() {
        return values;
    }

    /**
     * @param values
     */
    public void setValues(ArrayList values) {
        this.values = values;
    }

    
    public void setValue(String value){
        this.values.add(value);
    }
    
    public static String getLdapFilter(String filter)
   {
      // The text before the first DELIM, or the whole string if DELIM is absent. For example,
      // "(a=1);;;;;cn=x.*" gives "(a=1)".
      return filter.substring(0,getLdapFilterEndIndex(filter));
   }

   public static String getRegexFilter(String filter)
   {
      // The text after the first DELIM, or "" if DELIM is absent. For the same example it gives
      // "cn=x.*", which may still hold further DELIMs.
      return filter.substring(getRegexFilterStartIndex(filter),filter.length());
   }

   private static int getLdapFilterEndIndex(String filter) {
      int ldapEndIndex = filter.indexOf(DELIM);
      return (ldapEndIndex == -1) ? filter.length() : ldapEndIndex;
   }

   private static int getRegexFilterStartIndex(String filter)
   {
      int regexStartIndex = filter.indexOf(DELIM);
      return (regexStartIndex == -1) ? filter.length() : regexStartIndex+DELIM.length();
   }
}
