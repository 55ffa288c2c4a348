/*
 * Builds a JavaScript program for the client as a series of calls to client-side functions that
 * replace, insert or remove HTML by element id, add table rows, load further XML or include script
 * files, and returns it inside a javascript CDATA node of an XML response. The append methods
 * render Elements to HTML, quote ids and HTML as JavaScript strings, and add one terminated
 * statement each to a shared buffer. Script files requested by elements are recorded, so each file
 * name is sent at most once per instance. Every id touched by an HTML or table call is collected,
 * and getScript adds a final call that passes all of them. toString copies that script into the
 * CDATA node before serializing.
 */
package com.pelletra.element;

import com.pelletra.element.form.Form;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;
import com.pelletra.util.XmlBase;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

public class XmlJavaScriptReturn extends XmlBase {

    private static final String NODE_JAVASCRIPT = "javascript";
    private static final String FUNCTION_LOAD_XML = "loadXml";
    private static final String FUNCTION_DELAYED_LOAD_XML = "delayLoadXml";
    private static final String FUNCTION_LOAD_XML_WITH_FORM_PARAMS = "loadXmlWithFormParams";
    private static final String FUNCTION_LOAD_XML_WITH_FORM_PARAMS_AND_FORM = "loadXmlWithFormParamsAndForm";
    private static final String FUNCTION_LOAD_XML_WITH_ELEMENT_VALUES = "loadXmlWithElementValues";
    private static final String FUNCTION_REPLACE_INNER_HTML = "replaceInnerHtml";
    private static final String FUNCTION_REPLACE_OUTER_HTML = "replaceOuterHtml";
    private static final String FUNCTION_INSERT_HTML_BEFORE = "insertHtmlBefore";
    private static final String FUNCTION_INSERT_HTML_AFTER = "insertHtmlAfter";
    private static final String FUNCTION_INSERT_HTML_AT_BEGINNING = "insertHtmlAtBeginning";
    private static final String FUNCTION_INSERT_HTML_AT_END = "insertHtmlAtEnd";
    private static final String REMOVE_ELEMENT = "removeElement";
    private static final String FUNCTION_ADD_TABLE_ROWS = "addTableRows";
    private static final String FUNCTION_INSERT_TABLE_ROWS = "insertTableRows";
    private static final String FUNCTION_REPLACE_TABLE_ROW = "replaceTableRow";
    private static final String FUNCTION_REMOVE_TABLE_ROW = "removeTableRow";
    private static final String FUNCTION_REPEATS_CLEAR_INTERVAL = "Repeats.clearInterval";
    private static final String FUNCTION_FIX_OVERFLOW_AUTO_ANCESTOR = "fixOverflowAutoAncestor";
    private static final String FUNCTION_UPDATE_CONTENTS_PANEL = "updateContentsPanelButtons";

    /**
     * Created by reset and written only by toString, so toString needs reset to have run first.
     */
    private CDATASection _jsCDATASection;
    /**
     * Holds each appended statement in call order, already terminated by JavaScript.endStatement;
     * the overflow fix call is never stored here.
     */
    private StringBuffer _script = new StringBuffer();
    // Used to keep track of files we have already imported.
    // Makes sure a file is not imported twice.
    private Set alreadyIncludedScriptFiles = new HashSet();
    // Used to fix height of the elements with overflow:auto
    private Set ids = new HashSet();


    /**
     * Runs the base reset first, then adds a javascript node holding an empty CDATA section and
     * keeps a reference to that section for toString.
     */
    protected void reset() {
        super.reset();
        Node n = addNode(null, NODE_JAVASCRIPT);
        _jsCDATASection = doc.createCDATASection("");
        addNode(n, _jsCDATASection);
    }

    /**
     * Adds FUNCTION_FIX_OVERFLOW_AUTO_ANCESTOR call to the end of the script.
     */
    public String getScript() {

        // Fix elements that need it
        StringBuffer returnScript = new StringBuffer( _script.toString() );
        // The fix call is built fresh on each call and placed after all other statements, so
        // repeated calls neither duplicate it nor change _script; when no id was touched, nothing
        // is added.
        if ( !ids.isEmpty() ) {
            returnScript.append( JavaScript.endStatement(
                    JavaScript.getFunctionCall( FUNCTION_FIX_OVERFLOW_AUTO_ANCESTOR, JavaScript.Collection2JavaScriptStringArray( ids ) ) ) );
        }

        return returnScript.toString();
    }

    /**
     * Passes the whole script, overflow fix call included, as one quoted string argument to
     * parent.handleHiddenIFrameScript and returns the outer HTML of an InlayScript built from that
     * call.
     */
    public String getHiddenIFrameScript() {
        return new InlayScript(
                JavaScript.getFunctionCall(
                    "parent.handleHiddenIFrameScript", JavaScript.String2JavaScriptString( getScript() ) ) ).getOuterHtml();
    }

    /**
     * Adds custom script.
     */
    public void appendScript( String script ) {
        // Null or empty scripts are dropped, so no bare statement terminator is appended.
        if ( script != null && script.length() > 0 )
            this._script.append( JavaScript.endStatement( script ) );
    }

    /**
     * Replaces the contents of one entity with the new provided entity.
     */
    public void appendReplaceInnerHtml( String id, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_REPLACE_INNER_HTML, id, null, newElement, isUpdate );
    }

    public void appendReplaceInnerHtml( String id, String innerHtml, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_REPLACE_INNER_HTML, id, innerHtml, newElement, isUpdate );
    }

    /**
     * Passes isUpdate true, so only the element's inner HTML is sent, targeted at the element's
     * own id, which must be non-empty.
     */
    public void appendReplaceInnerHtml( Element newElement ) {
        String id = newElement.getId();
        assert id != null && id.length() > 0;
        appendReplaceInnerHtml( id, newElement, true );
    }

    /**
     * Replaces the contents of one entity with the new provided list of entities.
     */
    public void appendReplaceInnerHtml( String id, List newElements ) {
        appendScriptFunctionCall( FUNCTION_REPLACE_INNER_HTML, id, null, newElements );
    }

    public void appendReplaceInnerHtml( String id, String innerHtml, List newElements ) {
        appendScriptFunctionCall( FUNCTION_REPLACE_INNER_HTML, id, innerHtml, newElements );
    }

    /**
     * Replaces parent of the entity, completely. This is used to update an entity with new contents.
     */
    public void appendReplaceOuterHtml( String id, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_REPLACE_OUTER_HTML, id, null, newElement, isUpdate );
    }

    public void appendReplaceOuterHtml( String id, String outerHtml, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_REPLACE_OUTER_HTML, id, outerHtml, newElement, isUpdate );
    }

    /**
     * Unlike the inner-HTML variant, passes isUpdate false, so the element's full outer HTML is
     * sent for the node carrying its own id.
     */
    public void appendReplaceOuterHtml( Element newElement) {
        String id = newElement.getId();
        assert id != null && id.length() > 0;
        appendReplaceOuterHtml( id, newElement, false );
    }

    /**
     * Replaces parent of the entity, completely. This is used to update an entity with new contents.
     */
    public void appendReplaceOuterHtml( String id, List newElements ) {
        appendScriptFunctionCall( FUNCTION_REPLACE_OUTER_HTML, id, null, newElements );
    }

    public void appendReplaceOuterHtml( String id, String outerHtml, List newElements ) {
        appendScriptFunctionCall( FUNCTION_REPLACE_OUTER_HTML, id, outerHtml, newElements );
    }

    public void appendInsertHtmlBefore( String id, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_BEFORE, id, null, newElement, isUpdate );
    }

    public void appendInsertHtmlBefore( String id, String outerHtml, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_BEFORE, id, outerHtml, newElement, isUpdate );
    }

    public void appendInsertHtmlBefore( String id, List newElements ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_BEFORE, id, null, newElements );
    }

    public void appendInsertHtmlBefore( String id, String outerHtml, List newElements ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_BEFORE, id, outerHtml, newElements );
    }

    public void appendInsertHtmlAfter( String id, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AFTER, id, null, newElement, isUpdate );
    }

    public void appendInsertHtmlAfter( String id, String outerHtml, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AFTER, id, outerHtml, newElement, isUpdate );
    }

    public void appendInsertHtmlAfter( String id, List newElements ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AFTER, id, null, newElements );
    }

    public void appendInsertHtmlAfter( String id, String outerHtml, List newElements ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AFTER, id, outerHtml, newElements );
    }

    public void appendInsertHtmlAtBeginning( String id, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AT_BEGINNING, id, null, newElement, isUpdate );
    }

    public void appendInsertHtmlAtBeginning( String id, String innerHtml, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AT_BEGINNING, id, innerHtml, newElement, isUpdate );
    }

    public void appendInsertHtmlAtBeginning( String id, List newElements ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AT_BEGINNING, id, null, newElements );
    }

    public void appendInsertHtmlAtBeginning( String id, String innerHtml, List newElements ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AT_BEGINNING, id, innerHtml, newElements );
    }

    public void appendInsertHtmlAtEnd( String id, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AT_END, id, null, newElement, isUpdate );
    }

    public void appendInsertHtmlAtEnd( String id, String innerHtml, Element newElement, boolean isUpdate ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AT_END, id, innerHtml, newElement, isUpdate );
    }

    public void appendInsertHtmlAtEnd( String id, List newElements ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AT_END, id, null, newElements );
    }

    public void appendInsertHtmlAtEnd( String id, String innerHtml, List newElements ) {
        appendScriptFunctionCall( FUNCTION_INSERT_HTML_AT_END, id, innerHtml, newElements );
    }

    /**
     * Only the table's rows are rendered, joined by newlines; the table element itself is not
     * rendered and no includeJS call is made for its script files.
     */
    public void appendAddTableRows( String id, Table newElements ) {
        appendTableScriptFunctionCall( FUNCTION_ADD_TABLE_ROWS, id, newElements );
    }

    public void appendInsertTableRows( String id, Table newElements ) {
        appendTableScriptFunctionCall( FUNCTION_INSERT_TABLE_ROWS, id, newElements );
    }

    public void appendReplaceTableRow( String id, Table replaceElement ) {
        appendTableScriptFunctionCall( FUNCTION_REPLACE_TABLE_ROW, id, replaceElement );
    }

    public void appendRemoveElement( String id ) {
        appendScriptFunctionCall( REMOVE_ELEMENT, id, (String) null, (String) null );
    }

    /**
     * parentId travels in the argument slot that other calls use for outer HTML, the HTML argument
     * is built from null, and the removed id still joins the ids passed to the overflow fix.
     */
    public void appendRemoveElement( String id, String parentId ) {
        appendScriptFunctionCall( REMOVE_ELEMENT, id, parentId, (String) null );
    }

    public void appendRemoveTableRow( String id ) {
        // Unlike the other id-based calls, this one does not add the id to the overflow-fix set.
        appendScript( JavaScript.getFunctionCall( FUNCTION_REMOVE_TABLE_ROW, escapeId( id ) ) );
    }

    public void appendClearInterval() {
        appendScript( JavaScript.getFunctionCall( FUNCTION_REPEATS_CLEAR_INTERVAL ) );
    }

    public void appendUpdateContentsPanelButtons() {
         appendScript( JavaScript.getFunctionCall( FUNCTION_UPDATE_CONTENTS_PANEL ) );
    }

    /**
     * Emits the DOM-change statement first and the includeJS statement for the element's scripts
     * after it.
     */
    private void appendScriptFunctionCall( String function, String id, String outerHtml, Element element, boolean isUpdate ) {
        assert function != null;
        assert id != null;
        assert element != null;
        appendScriptFunctionCall( function, id, outerHtml, element2Html( element, isUpdate ) );

        appendElementScript( element );
    }

    private void appendScriptFunctionCall( String function, String id, String outerHtml, List elements ) {
        assert function != null;
        assert id != null;
        // An empty list fails this assertion; with assertions disabled, elements2Html yields an
        // empty string and the call is still emitted.
        assert elements != null && elements.size() > 0;
        appendScriptFunctionCall( function, id, outerHtml, elements2Html( elements ) );
        
        // Wraps the elements so that their script files and inline script
        // are included as well
        NoTag nt = new NoTag() { };
        nt.setInlayElements( elements );

        appendElementScript( nt );
    }

    private void appendTableScriptFunctionCall( String function, String id, Table table ) {
        assert function != null;
        assert id != null;
        assert table != null;

        // Stored escaped but unquoted, the same form appendScriptFunctionCall uses, so the HashSet
        // keeps a single entry for an id touched more than once.
        ids.add( JavaScript.escape( id ) );

        String jsId = escapeId( id );
        String jsHtml = JavaScript.String2JavaScriptString( elements2Html( table.getRows() ) );
        appendScript( JavaScript.getFunctionCall( function, jsId, jsHtml ) );
    }

    /**
     * Removes already recorded names from the collection returned by getScriptFiles, then records
     * what is left. Example: a first element with a.js and b.js sends both names; a later element
     * with b.js and c.js sends only c.js.
     */
    private void appendElementScript( Element element ) {
        assert element != null;

        // Get javascript files
        Collection scriptFiles = element.getScriptFiles();
        // Remove already included files
        scriptFiles.removeAll( alreadyIncludedScriptFiles );
        // Add newly included files
        alreadyIncludedScriptFiles.addAll( scriptFiles );
        // Get inline script
        String script = element.getScript();
        // Append to script that is passed to the client
        if ( ! StringUtils.isEmpty( script ) || ! scriptFiles.isEmpty() ) {
            // Made when either new files or inline script remain; includeJS receives both
            // arguments even when one of them is empty.
            String includeJScall =
                JavaScript.getFunctionCall(
                    "includeJS"
                    , JavaScript.Collection2JavaScriptStringArray( scriptFiles )
                    , JavaScript.String2JavaScriptString( script ) );
            appendScript( includeJScall );
        }
    }

    /**
     * All HTML-changing calls end here: the id is escaped and quoted, both HTML arguments are
     * quoted, the result is function(id, outerHtml, html), and the escaped id is recorded for the
     * overflow fix.
     */
    private void appendScriptFunctionCall( String function, String id, String outerHtml, String html ) {
        String jsId = escapeId( id );
        String jsOuterHtml = JavaScript.String2JavaScriptString( outerHtml );
        String jsHtml = JavaScript.String2JavaScriptString( html );

        String functionCall = JavaScript.getFunctionCall( function, jsId, jsOuterHtml, jsHtml );
        appendScript( functionCall );

        this.ids.add( JavaScript.escape( id ) );
    }

    /**
     * Writes html to print out.
     * One entity per line.
     */
    private String elements2Html( Collection elements ) {
        StringBuffer html = new StringBuffer();
        if ( elements != null ) {
            Element element;
            for ( Iterator i = elements.iterator(); i.hasNext(); ) {
                // Each entry must be an Element, or the cast throws ClassCastException.
                element = (Element) i.next();
                html.append( element.getOuterHtml() ).append("\n");
            }

            // Drops the newline after the last element: elements rendering "<td>1</td>" and
            // "<td>2</td>" give "<td>1</td>\n<td>2</td>". A null or empty collection gives the
            // empty string.
            if ( html.length() > 0 )
                html.deleteCharAt( html.length() -1 );
        }

        return html.toString();
    }

    private String element2Html( Element element, boolean isUpdate ) {
        // true sends only the element's inner HTML; false sends its outer HTML, including its own
        // tag.
        if ( isUpdate )
            return element.getInnerHtml();

        return element.getOuterHtml();
    }

    private String escapeId( String id ) {
        // Escapes, then quotes, so ids appear as string literals in the generated calls, while the
        // ids set keeps the unquoted escaped form.
        return JavaScript.String2JavaScriptString( JavaScript.escape( id ) );
    }


    /**
     * Puts the collected script into the javascript node and returns the xml.
     */
    public String toString() {
        // Overwrites the CDATA contents on every call, so the serialized XML reflects the script
        // as it stands at that moment, overflow fix included.
        _jsCDATASection.setData( _script == null ? "" : this.getScript() );

        return super.toString();
    }

    // ---------- Utility return scripts ---------- //

    public static String getUpdateContentsPanelButtons() {
        return JavaScript.getFunctionCall( FUNCTION_UPDATE_CONTENTS_PANEL );
    }

    public static String getLoadXmlScript( String url ) {
        assert url != null;
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML, JavaScript.String2JavaScriptString( url ) );
    }

    public static String getDelayedLoadXmlScript( String url ) {
        assert url != null;
        // The second argument is the fixed text "2", passed through unquoted.
        return JavaScript.getFunctionCall( FUNCTION_DELAYED_LOAD_XML, JavaScript.String2JavaScriptString( url ), "2" );
    }

    public static String getLoadXmlScriptFromScript( String scriptUrl ) {
        assert scriptUrl != null;
        // The argument is inserted unquoted, so it must already be a JavaScript expression that
        // yields the URL, unlike getLoadXmlScript, which quotes a literal URL.
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML, scriptUrl );
    }

    public static String getDelayedLoadXmlScriptOfForm( Form form ) {
        // The form's self-submit URL script goes in as an unquoted expression, followed by the
        // same fixed "2" as getDelayedLoadXmlScript.
        return JavaScript.getFunctionCall( FUNCTION_DELAYED_LOAD_XML, form.getSelfSubmitUrlScript(), "2" );
    }

    public static String getLoadXmlScriptOfForm( Form form ) {
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML, form.getSelfSubmitUrlScript() );
    }

    public static String getLoadXmlScriptOfForm( String formHtmlId ) {
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML, Form.getFormSubmitUrlScript( formHtmlId ) );
    }

    public static String getLoadXmlScript( String url, Map queryParameters ) {
        assert url != null;
        assert queryParameters != null;
        // The parameters are appended to the URL first, and the one-argument overload then quotes
        // the result.
        return getLoadXmlScript( URL.appendParametersToURL( url, queryParameters ) );
    }

    public static String getLoadXmlTimeoutScript( int timeout, String url ) {
        // Unlike the other loadXml overloads, this adds the timeout as a second, unquoted argument
        // converted with String.valueOf.
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML, JavaScript.String2JavaScriptString( url ), String.valueOf( timeout ) );
    }

    public static String getLoadXmlScript( String url, String formName, List formParamsScriptArray ) {
        assert url != null;
        assert formName != null;
        assert formParamsScriptArray != null;

        // The URL and form name are quoted, and the list is passed as a JavaScript array built by
        // Collection2JavaScriptStringArray.
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML_WITH_FORM_PARAMS
                , JavaScript.String2JavaScriptString( url ), JavaScript.String2JavaScriptString( formName )
                , JavaScript.Collection2JavaScriptStringArray( formParamsScriptArray ) );
    }

    public static String getLoadXmlWithElementValues( String url, String formName ) {
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML_WITH_ELEMENT_VALUES
                , JavaScript.String2JavaScriptString( url ), JavaScript.String2JavaScriptString( formName ) );
    }

    public static String getLoadXmlTimeoutScript( int timeout, String url, String formName, List formParamsScriptArray ) {
        // Same arguments as the form-params overload, with the timeout appended as a fourth,
        // unquoted argument.
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML_WITH_FORM_PARAMS
                , JavaScript.String2JavaScriptString( url ), JavaScript.String2JavaScriptString( formName )
                , JavaScript.Collection2JavaScriptStringArray( formParamsScriptArray ), String.valueOf( timeout ) );
    }

    public static String getLoadXmlScript( String url, List formParamsScriptArray ) {
        assert url != null;
        assert formParamsScriptArray != null;

        // The expression from Form.getFormFromElementScript is inserted unquoted, where the other
        // form-params call passes a quoted form name.
        return JavaScript.getFunctionCall( FUNCTION_LOAD_XML_WITH_FORM_PARAMS_AND_FORM
                , JavaScript.String2JavaScriptString( url ), Form.getFormFromElementScript()
                , JavaScript.Collection2JavaScriptStringArray( formParamsScriptArray ) );
    }

}
