/*
 * Holds display text that, past a maximum length, is cut to its first and last characters with
 * "..." between. The full text is kept in the title of a wrapping span with the truncatedtext
 * class. setText decides whether to wrap, and getText reads the full text back from that title.
 */
package com.pelletra.element;

import com.pelletra.util.TextUtils;

public class TruncatedText extends Text {

	public static final int DEFAULT_MAX_LENGTH = 40;

	public static final int DEFAULT_SIDE_COUNT = 15;

	
    private static final String CLASS_TRUNCATED = "truncatedtext";

    public TruncatedText(String text) {
        setText(text, DEFAULT_MAX_LENGTH, DEFAULT_SIDE_COUNT);
    }

    public TruncatedText(String text, int maxLength, int sideCount) {
        setText(text, maxLength, sideCount);
    }
    
    public TruncatedText(String text, String truncatedText) {
    	// Uses the caller's short form as given, without measuring or cutting it.
    	Span labelSpan = new Span();
        labelSpan.setClass(CLASS_TRUNCATED);
        labelSpan.setAttribute("title", text);
        labelSpan.setInlayElement(truncatedText);
        addInlayElement(labelSpan);
        super.setText(text);
    }

    public String getText() {
        // a truncated text keeps its full text in the title of its span
        Element elem = getInlayElement(0);
        // Falls back to the base text when the first inlay element is not a span.
        if (elem instanceof Span) {
            return elem.getAttribute("title");
        }
    	return super.getText();
    }

    public void setText(String text, int maxLength, int sideCount) {
        // This check uses the raw length, while truncateText measures the unescaped length, so
        // text whose entities unescape to fewer than maxLength characters is wrapped in a span yet
        // keeps its full content.
        if (text.length() > maxLength) {
        	String truncatedText = truncateText(text, maxLength, sideCount);
            Span labelSpan = new Span();
            labelSpan.setClass(CLASS_TRUNCATED);
            labelSpan.setAttribute("title", text);
            labelSpan.setInlayElement(truncatedText);
            setInlayElement("");
            addInlayElement(labelSpan);
        } else {
            setInlayElement(text);
        }
        super.setText(text);
    }

    public void setText(String text) {
        setText(text, DEFAULT_MAX_LENGTH, DEFAULT_SIDE_COUNT);
    }
    
    public static String truncateText(String text, int maxLength, int sideCount) {
        // length is measured on the unescaped text
        String unescapedText = TextUtils.unescapeHTML(text);
        int titleLength = unescapedText.length();
        // Text of exactly maxLength unescaped characters is still cut. With 40 and 15, a
        // 50-character title becomes its first 15 characters, "...", and its last 15, which is 33
        // in all. A sideCount above maxLength can make substring throw.
        if (titleLength < maxLength) {
            return text;
        }

        String restrictedTitle = new StringBuffer()
            .append(unescapedText.substring(0, sideCount))
            .append("...")
            .append(unescapedText.substring(titleLength - sideCount)).toString();

        // Slicing works on the unescaped text, so no entity is split in half; the result is then
        // escaped again for output.
        return TextUtils.escapeHTML(restrictedTitle);
    }
}
