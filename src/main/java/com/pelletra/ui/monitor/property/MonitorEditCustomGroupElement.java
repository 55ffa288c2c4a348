/*
 * Renders a monitor's custom properties as a table of label, value and description rows, with one
 * row per custom field defined for the connected server. The field list is loaded once in the
 * constructor, and the editable form is built right away and added as the inlay; the read-only
 * form is built again on demand. Both forms read the stored values of the monitor named by the
 * SELECT_ID request parameter. Editable rows fill each field's HTML template with its name and
 * escaped value; read-only rows show only the escaped stored value.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.Text;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class MonitorEditCustomGroupElement
        extends NoTag
        implements PropertyElement {

    /**
     * Custom field descriptors, each cast to SSObjectUtils.SSCustomFieldInfo when rows are built;
     * set once in the constructor and read on every display build.
     */
    private List customFields = null;


    public MonitorEditCustomGroupElement( Helper helper, Property prop, boolean readOnly ) {
        super( helper );
        this.customFields = SSObjectUtils.buildMonitorCustomProperties( new SSUIConnectionProperties( helper ) );
        // The inlay is always the editable form; the prop and readOnly arguments are not consulted
        // here.
        addInlayElement( getDisplayElement( false ) );
    }


    public boolean initValidation( Helper helper, Property prop ) {
        // Returns false and sets up no validation for this element.
        return false;
    }


    public Element getReadOnlyValue() {
        return getDisplayElement( true );
    }


    /**
     * Ignores the id; getValidationId in this class always returns null.
     */
    public void setValidationId( String name ) {
    }


    public String getValidationId() {
        return null;
    }


    /**
     * Fills the $NAME$/$name$ and $VALUE$/$value$ placeholders in a field's HTML template.
     * quoteReplacement keeps '$' or '\' in the name or value from being read as group references.
     * Only the value is HTML-escaped; the name goes in as given. An empty or null fieldValue falls
     * back to defaultValue, and a null default gives "". For example, value "" with default "a<b"
     * yields VALUE="a&lt;b".
     */
    private static String resolveFieldHTML( String fieldHTML, String fieldName, String fieldValue, String defaultValue ) {
        String newFieldHTML = fieldHTML;
        newFieldHTML = newFieldHTML.replaceAll( "\\$NAME\\$", Matcher.quoteReplacement( fieldName ) );
        newFieldHTML = newFieldHTML.replaceAll( "\\$name\\$", Matcher.quoteReplacement( fieldName ) );

        String newValue = defaultValue == null ? "" : defaultValue;
        if ( fieldValue != null && fieldValue.length() > 0 ) {
            newValue = fieldValue;
        }
        String encodedValue = escapeHtml( newValue );
        newFieldHTML = newFieldHTML.replaceAll( "\\$VALUE\\$", Matcher.quoteReplacement( encodedValue ) );
        newFieldHTML = newFieldHTML.replaceAll( "\\$value\\$", Matcher.quoteReplacement( encodedValue ) );

        return newFieldHTML;
    }


    /**
     * Replaces the five characters &, <, >, double quote and single quote with entities and copies
     * everything else, so Tom's <b> becomes Tom&#39;s &lt;b&gt;. The argument must be non-null,
     * since its length is read first; both callers here pass a non-null string.
     */
    private static String escapeHtml( String s ) {
        StringBuffer sb = new StringBuffer( s.length() );
        for ( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            switch ( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }


    /**
     * Looks up the monitor whose id is the SELECT_ID request parameter and decodes its
     * customPropertiesValues string into a map that getDisplayElement reads by field name. A
     * lookup failure is logged and, like a missing node or a null or empty string, yields an empty
     * map rather than an error.
     */
    private Map getMonitorCustomPropsValues() {
        Map monitorPropMap = new HashMap();
        String pid = (String) helper.getParameter( "SELECT_ID" );
        TreeNode monTreeNode = null;
        try {
            monTreeNode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors( pid );
        } catch( GenericEnterpriseException e ) {
            logger.error( "failed to get active node", e );
        }
        if ( monTreeNode == null ) {
            return monitorPropMap;
        }
        String customPorpsValuesDecodedString = (String) monTreeNode.getProperties().get( "customPropertiesValues" );
        if ( customPorpsValuesDecodedString == null || customPorpsValuesDecodedString.length() == 0 ) {
            return monitorPropMap;
        }
        monitorPropMap = SSObjectUtils.decodeMonitorCustomProps( customPorpsValuesDecodedString );
        return monitorPropMap;
    }


    private Element getDisplayElement( boolean isReadOnly ) {
        final AttributeValueTable t = new AttributeValueTable( helper );
        // With no custom fields the table comes back empty, before any server lookup of stored
        // values.
        if ( customFields.size() == 0 ) {
            return t;
        }
        Map monitorPropMap = getMonitorCustomPropsValues();
        // A spacer row of non-breaking spaces comes before the field rows.
        t.addRow4( null, new Text( "&nbsp;" ), new Text( "&nbsp;" ), null, null );
        for ( int i = 0; i < customFields.size(); i++ ) {
            final SSObjectUtils.SSCustomFieldInfo info = (SSObjectUtils.SSCustomFieldInfo) customFields.get( i );
            final Element label = new Text( info.getLabel() );
            Element value = new Text( "" );
            if ( isReadOnly ) {
                // Read-only rows show only the stored value; a field with no stored value shows
                // empty text, and its default value is not used.
                if ( monitorPropMap.get( info.getName() ) != null ) {
                    value = new Text( escapeHtml( (String) monitorPropMap.get( info.getName() ) ) );
                }
            }
            else {
                String rawHTML = null;
                // A null or empty template falls back to a plain text input of size 50.
                if ( info.getHtml() != null && info.getHtml().length() > 0 ) {
                    rawHTML = info.getHtml();
                }
                else {
                    // default plain text input
                    rawHTML = "<INPUT TYPE=TEXT NAME=$NAME$ SIZE=50 VALUE=\"$VALUE$\">";
                }

                // A missing stored value reaches resolveFieldHTML as null, so the field's default
                // value fills the VALUE placeholder instead.
                String resolvedFieldHTML = resolveFieldHTML( rawHTML, info.getName(), (String) monitorPropMap.get( info.getName() ), info.getDefaultValue() );
                value = new Text( resolvedFieldHTML );
            }

            t.addRow4( null, label, value, new Description( helper, info.getDescription() ), null );
        }
        return t;
    }

}
