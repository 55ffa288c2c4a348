package com.pelletra.element;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prints out text (inlay also)
 * 
 */
public class Text extends NoTag {
    /** HTML patterns to match */
    private static Pattern[] Patterns = { Pattern.compile("&"),
            Pattern.compile("\""), Pattern.compile("<"), Pattern.compile(">") };

    /** HTML replacements for patterns */
    private static String[] Repls = { "&amp;", "&quot;", "&lt;", "&gt;" };

    /** the text */
    private StringBuffer text = null;

    /**
     * Construct an empty Text object
     * 
     */
    public Text() {
        super();
    }

    /**
     * Construct a Text object
     * 
     * @param text Text to render
     */
    public Text(String text) {
        this();
        setText(text);
    }

    /**
     * Set text
     * 
     * @param text New Text to display
     */
    public void setText(String text) {
        // A null argument throws here, because StringBuffer rejects null.
        this.text = new StringBuffer(text);
    }

    /**
     * Get text
     * 
     * @return Text
     */
    public String getText() {
        // Throws if no text was ever set.
        return text.toString();
    }

    /**
     * Add Text
     * 
     * @param str Text to add
     */
    public void addInlayElement(String str) {
        // The first call creates the buffer, and later calls append to it.
        if (this.text == null) {
            setText(str);
        }
        else {
            this.text.append(str);
        }
    }

    /**
     * return the text
     * 
     * @return inner HTML = text
     */
    public String getInnerHtml() {
        // Child elements, when present, take precedence and the text buffer is ignored.
        if (getInlayElementCount() > 0) {
            return super.getInnerHtml();
        }
        // Text is output without escaping; callers must run it through encodeForHTML themselves.
        return (text == null ? "" : text.toString());
    }

    /**
     * encode html special Patterns
     * 
     * @param text Text to encode
     * @return text without html Patterns
     */
    public static String encodeForHTML(String text) {
        String newText = new String(text);

        // The ampersand must be replaced first, or the entities added for the other characters
        // would be escaped a second time. Example: "<" gives "&lt;", not "&amp;lt;".
        for (int i = 0; i < Patterns.length; i++) {
            Matcher m = Patterns[i].matcher(newText);
            newText = m.replaceAll(Repls[i]);
        }

        return newText;
    }

    /**
     * @return the inner HTML of this element
     */
    public String toString() {
        return getInnerHtml();
    }

    /**
     * Hint for renderer if new lines are to render, or not.
     * 
     * @return <code>false</code>.
     */
    protected boolean hasNewLines() {
        return false;
    }

    /**
     * Text that keeps its lines (a Text drops them), for the elements that show them (pre, textarea).
     */
    public static class WithLines extends Text {
        public WithLines(String text) {
            super(text);
        }

        protected boolean hasNewLines() {
            return true;
        }
    }
}
