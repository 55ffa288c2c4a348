package com.pelletra.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Methods to convert Java data types into JAVA Script.
 * Where JavaScript data types are represented by Java strings.
 */
public class JavaScript {

	/** JavaScript version of null. */
	public static final String NULL = "null";
	/** JavaScript version of true. */
	public static final String TRUE = "true";
	/** JavaScript version of false. */
	public static final String FALSE = "false";

	/** Used to end JavaScript statements. */
	private static final String END_STATEMENT = ";";

	private static final String START_BLOCK = "{";

	private static final String END_BLOCK = "}";

	/**
	 * Patterns are compiled once in the static block and reused by every call to escape.
	 */
	private static Pattern _singleQuote    = null;
	private static Pattern _backSlash     = null;
	private static Pattern _newLine       = null;
	private static Pattern _carriageReturn= null;

	private static String pat_singleQuote    = "'";
	private static String pat_backSlash     = "\\\\";
	private static String pat_newLine       = "\n";
	private static String pat_carriageReturn= "\r";

	static{
		_singleQuote    = Pattern.compile(pat_singleQuote);
		_backSlash     = Pattern.compile(pat_backSlash);
		_newLine       = Pattern.compile(pat_newLine);
		_carriageReturn= Pattern.compile(pat_carriageReturn);
	}


	/**
	 * Escapes backslashes and single quotes in a string.
	 * Replaces new lines and carriage returns with escaped new lines.
	 * @param s
	 * @return String
	 * 
	 */
	public static String escape(String s) {

		// Replacement strings are escaped twice, once for Java and once for Matcher.replaceAll, so
		// "\\\\'" inserts a single backslash followed by a quote.
		String repl_singleQuote    = "\\\\'";
		String repl_backSlash     = "\\\\\\\\";
		String repl_newLine       = "\\\\n";
		String repl_carriageReturn= "\\\\r";

		if (s == null) {
			return null;
		}

		Matcher m = null;

		// Backslashes must be escaped first; doing it later would double the backslashes added for
		// quotes and line breaks.
		m = _backSlash.matcher (s);
		s = m.replaceAll (repl_backSlash);

		m = _singleQuote.matcher (s);
		s = m.replaceAll (repl_singleQuote);

		m = _carriageReturn.matcher (s);
		s = m.replaceAll (repl_carriageReturn);

		m = _newLine.matcher (s);
		s = m.replaceAll (repl_newLine);

		return s;

	}

	/**
	 * Converts a Java Collection to a JavaScript String array.
	 *
	 * @param collection The Java Collection
	 * @return JavaScript String array as a Java String
	 */
	public static String Collection2JavaScriptStringArray(Collection collection) {
		// A null collection becomes the JavaScript literal null, not an empty array.
		if (collection == null) return NULL;
		StringBuffer jsArray = new StringBuffer("[");
		Collection c2add = collection;

		Iterator iterator = c2add.iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			if (o instanceof String) {
				jsArray.append(String2JavaScriptString((String)o));
			} else if (o instanceof List) {
				// Nested lists become nested arrays; any other non-string element is quoted
				// through its toString.
				jsArray.append (Collection2JavaScriptStringArray((List)o));
			} else {
				jsArray.append(String2JavaScriptString(o.toString()));
			}
			if (iterator.hasNext()) {
				jsArray.append(',');
			}
		}
		jsArray.append(']');
		return jsArray.toString();
	}

	/**
	 * Converts a Java String to an escaped, single-quoted JavaScript String.
	 *
	 * @param s string
	 * @return javascript string
	 */
	public static String String2JavaScriptString(String s) {
		// Output is single-quoted, which is why escape handles single quotes but not double
		// quotes.
		return (s == null ? NULL : new StringBuffer().append("'").append(escape(s)).append("'").toString());
	}


	/**
	 * Returns the String function call for a function.
	 * @param function the function
	 * @param params the parameters, which are Java Strings. Each string represent a property value in correct JavaScript data type.
	 * @return the function call
	 */
	public static String getFunctionCall(String function, String[] params) {
		// Parameters are inserted as they are, so callers must pass values that are already
		// JavaScript literals; a null parameter becomes null.
		final StringBuffer rtn = new StringBuffer(function);
		rtn.append("(");
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				Object param = params[i];
				if (param == null) param = NULL;
				assert(param instanceof String);
				if (i > 0) {
					rtn.append(",");
				}
				rtn.append((String)param);
			}
		}
		rtn.append(")");
		return rtn.toString();
	}
	public static String getFunctionCall(String function) {
		return getFunctionCall(function, new String[] {});
	}
	public static String getFunctionCall(String function, String param) {
		return getFunctionCall(function, new String[] {param });
	}
	public static String getFunctionCall(String function, String param1, String param2) {
		return getFunctionCall(function, new String[] {param1, param2 });
	}
	public static String getFunctionCall(String function, String param1, String param2, String param3) {
		return getFunctionCall(function, new String[] {param1, param2, param3 });
	}
	public static String getFunctionCall(String function, String param1, String param2, String param3, String param4) {
		return getFunctionCall(function, new String[] {param1, param2, param3, param4 });
	}
	public static String getFunctionCall(String function, String param1, String param2, String param3, String param4, String param5) {
		return getFunctionCall(function, new String[] {param1, param2, param3, param4, param5 });
	}

	/**
	 * Returns the beginning of the "return" statement if any.
	 * @param script
	 * @return
	 */
	public static int getReturnPosition(String script) {
		// A plain substring search, so it also matches "return" inside identifiers or string
		// literals.
		return script.indexOf("return");
	}

	/**
	 * Whether the method has "return" statement.
	 * @param script
	 * @return
	 */
	public static boolean hasReturn(String script) {
		return (getReturnPosition(script) != -1);
	}


	/**
	 * Makes sure that a statement ends with a semicolon or a curly bracket.
	 * Returns empty string if there is no statement
	 * @param script
	 * @return
	 */
	public static String endStatement(String script) {
		// Only a trailing semicolon or closing brace counts as a statement end. Example: "a()"
		// becomes "a();" while "if(x){y;}" is left unchanged.
		if (script != null) script = script.trim();
		if (script == null || script.length() == 0) {
			return "";
		} else if (!(script.endsWith(END_STATEMENT) || script.endsWith(END_BLOCK))) {
			return script + END_STATEMENT;
		} else {
			return script;
		}
	}
	/**
	 * Makes sure that a statement ends with a semicolon or a curly bracket.
	 * @param script
	 */
	public static void endStatement(StringBuffer script) {
		trim(script);
		if (script == null || script.length() == 0) {
			return;
		} else if (!(script.lastIndexOf(END_STATEMENT) == script.length() - END_STATEMENT.length() || script.lastIndexOf(END_BLOCK) == script.length() - END_BLOCK.length())) {
			script.append(END_STATEMENT);
		}
	}

	/**
	 * Returns an if statement with one behavior.
	 */
	public static String getIf(String condition, String trueScript) {
		//no need to end the condition, even if it ends with }
		return getFunctionCall("if", condition) + getBlock(trueScript);
	}
	/**
	 * Returns an if-else statement.
	 */
	public static String getIfElse(String condition, String trueScript, String falseScript) {
		//no need to end the condition, even if it ends with }
		return getFunctionCall("if", condition) + getBlock(trueScript) + " else " + getBlock(falseScript);
	}

	/**
	 * Returns an trinary expression: (condition ? trueScript : falseScript)
	 */
	public static String getTrinaryExpression(String condition, String trueScript, String falseScript) {
		// The parentheses keep the expression intact when it is embedded in a larger expression.
		return "("+condition+" ? "+trueScript+" : "+falseScript+")";
	}
	

		/**
		 * Returns a block with one statement ending with semicolon or curly bracket.
		 */
	public static String getBlock(String script) {
		return START_BLOCK + endStatement(script) + END_BLOCK;
	}


	/**
	 * Returns a statement for assignment.
	 */
	public static String getAssignment(String variableScript, String valueScript) {
		// No semicolon is added; callers rely on endStatement or getBlock to end the statement.
		return variableScript + " = " + valueScript;
	}

	/**
	 * Returns a good looking return statement with the return parsed as a function call.
	 */
	public static String getReturn(String returnScript) {
		// Produces "return(x)", which is valid JavaScript because the parentheses just group the
		// value.
		return getFunctionCall("return", returnScript);
	}

	/**
	 * This method is used to interpret returning as a String
	 */
	public static String getReturn(boolean returnValue) {
		return getReturn(JavaScript.boolean2JavaScriptBoolean(returnValue));
	}

	/**
	 * Works with pointer-type StringBuffer object. appends the script,
	 * handles the semi-colons.If script to append is null ->does nothing.
	 */
	public static void appendScript(StringBuffer script
			, String scriptToAppend
	) {
		assert(script != null);
		if (scriptToAppend == null || scriptToAppend.length() <= 0)
			return;

		// The buffer is trimmed and ended first, so the two scripts never run together; the
		// appended script itself is left unterminated.
		endStatement(script);//adds a semi-colon if missing
		script.append(scriptToAppend);
	}


	/**
	 * Converts a boolean to a JavaScript boolean literal.
	 * @param b
	 * @return
	 */
	public static String boolean2JavaScriptBoolean(boolean b) {
		return b ? "true" : "false";
	}
  
	
	/**
	 * Removes spaces from the beginning and the end of the string buffer.
	 * @param s
	 */
	private static void trim(StringBuffer s) {
		if (s != null) {
			while (s.length() > 0 && Character.isWhitespace(s.charAt(0))) {
				s.deleteCharAt(0);
			}
			while (s.length() > 0 && Character.isWhitespace(s.charAt(s.length() - 1))) {
				s.deleteCharAt(s.length() - 1);
			}
		}
	}
}
