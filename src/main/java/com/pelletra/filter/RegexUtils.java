package com.pelletra.filter;

import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * 
 * RegexUtils +
 * 
 * 
 */
public class RegexUtils {

    private static Log logger = LogFactory.getEasyLog(RegexUtils.class);
    
	private static RegexUtils regexUtils = null;
	
	private RegexUtils() {
	}

	/**
	 * Lazy singleton with no synchronization. The class holds no state, so a duplicate instance
	 * created by a race is harmless.
	 */
	public static RegexUtils getInstance() {		
		if (regexUtils == null) {
			regexUtils = new RegexUtils();
		}

		return regexUtils;
	}
	
	/**
	 * @param input
	 *            input string.
	 * @param strPattern
	 *            pattern for the regex.
	 * @return true if the input is non-empty and matches the pattern
	 * @throws GenericEnterpriseException
	 */
	public boolean match(String input, String strPattern) throws GenericEnterpriseException {
		boolean rc = true;

		// A null or empty input never matches, even a pattern such as ".*".
		if (input == null || input.equals("")) return false;
		
		// Compile the pattern.
		Pattern pattern = validatePattern(strPattern);
		// The pattern matching engine.
		PatternMatcher matcher = new Perl5Matcher();
		// matches() requires the whole input to match, not just a substring.
		rc = matcher.matches(input, pattern);

		return rc;
	}
	
	
	/**
	 * Removes from the collection every node that does not pass the regex filter.
	 * @param nodes
	 *            the tree nodes to filter.
	 * @param regexFilter
	 *            attrName=regex pairs separated by Filter.DELIM.
	 * @throws GenericEnterpriseException
	 */
	//todo : need to get rid of the collection as input , we should use the regex expressions
	// instead.
	public void filterByRegex(Collection nodes, String regexFilter) throws GenericEnterpriseException{

		// Filter out nodes that do not pass the regex
		Iterator iterator = nodes.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();
			if (!doesPassRegexFilter(node, regexFilter)) {
				// The collection is modified in place, so it must support Iterator.remove.
				iterator.remove();
			}
		}
	}


    public boolean doesPassRegexFilter(TreeNode node, String regexFilter) throws GenericEnterpriseException{

        // If regex is empty than there's no filtering
        if((regexFilter == null || regexFilter.equals("") || ObjectPropertyManagerUtils.isRootNode(node))){
            return true;
        }
        
        Map nodeAttrProps = node.getProperties();
        
        String[] regexTokens = null;
    try {
      // DELIM is used as a regular expression here. It contains no metacharacters, so it splits on
      // the literal text.
      regexTokens = regexFilter.split(Filter.DELIM);
    } catch (PatternSyntaxException e) {
      logger.error("couldnt break regexFilter into regexTokens. " + e.getMessage());
    }
        // If the split failed, regexTokens is null, the map is empty and the node passes.
        HashMap regexMap = Filter.setRegexAttrToMap(regexTokens);
         
        for(Iterator i = regexMap.keySet().iterator(); i.hasNext();) {
            String  attrName         = (String)i.next();
            String  attrValue        = (String)regexMap.get(attrName);

            // A node that lacks the attribute supplies null, which match() treats as a non-match,
            // so the node is filtered out.
            String nodeAttrValue = (String) nodeAttrProps.get(attrName);
            RegexUtils regexUtils = RegexUtils.getInstance();

            if(! regexUtils.match(nodeAttrValue,attrValue) )
            	return false;
        }                
        return true;
    }
    

    public Pattern validatePattern(String strPattern) throws GenericEnterpriseException {
        // Compile the pattern.
        PatternCompiler compiler = new Perl5Compiler();

        Pattern pattern = null;

        try {
            
            pattern = compiler.compile(strPattern);
        }
        catch (MalformedPatternException e) {
        	logger.error("Bad pattern: " + strPattern + " " + e.getMessage());
         // A malformed pattern is rethrown, so a bad regex aborts the whole filterByRegex call
         // instead of just dropping one node.
         throw new GenericEnterpriseException(e.getMessage(), e);
        }
      return pattern;
   }
}
