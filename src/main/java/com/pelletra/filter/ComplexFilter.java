/*
 * Combines this filter's own expressions with the query strings of child filters into one LDAP
 * expression. When a join operator is set, the result is wrapped in a single "(op ... )" group.
 */
package com.pelletra.filter;

import java.util.ArrayList;
import java.util.Iterator;

public class ComplexFilter extends Filter{

    private ArrayList filters = new ArrayList();

    
    /**
     * Create a filter with the given name
     * @param name
     */
    public ComplexFilter(String name){
        super(name);
    }
    
    public void addFilter(Filter filter){
        filters.add(filter);
        // The query string is cached, so a child changed after being added shows up only on the
        // next rebuild.
        setLdapQueryString(makeLdapQueryString());
    }
    
    public String makeLdapQueryString(){
        String qString = super.makeLdapQueryString();
        Iterator iter = this.filters.iterator();
        // With no child filters the result is just the inherited expression.
        if(iter.hasNext()){
            String join = this.getJoinOperator();
            if(join != null && join.length() > 0){
                //do not combine ANDS
                if(qString.length() > 0 &&
                   qString.substring(0,2).matches("\\([|&]")){
                    // Example with join "&": "(&(a=1)(b=2))" becomes "(a=1)(b=2)", then
                    // "(&(a=1)(b=2)", then "(&(a=1)(b=2)(c=3))" after child "(c=3)" and the
                    // closing ")".
                    qString = qString.substring(2, qString.length() - 1);
                }
                qString = "(" + join + qString;
            }
            // The closing ")" is appended only when a join operator opened a parenthesis.
            while(iter.hasNext()){
                try{
                    Filter filter = (Filter) iter.next();
                    String filterString = filter.getLdapQueryString();
                    // Children with null or empty query strings are skipped.
                    if(filterString != null && filterString.length() > 0){
                        qString = qString + filterString;
                    }
                }catch(Exception e){
                    logger.error("Error building LDAP Filter expression: " + e);
                }
            }
            if(join != null && join.length() > 0){
                qString = qString + ")";
            }
        }
        return qString;
    }
}
