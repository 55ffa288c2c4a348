/*
 * Builds a check-list table of hosts with one row per host bean and optional columns chosen by
 * key. Every constructor ends in the six-argument one, which fills the selected-host,
 * non-selectable-host and column sets, then builds the header and then the body. Both build steps
 * read selectedColumns and the active right tab, so the two must add their cells in the same
 * order. Each row also carries hidden attributes (host name, version, time difference, location)
 * that are listed for fetching. On the "agents" tab an extra assigned-monitors column is fed by a
 * host-to-monitors map read from the profile node named by the "activeid" request parameter.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.SortableTable;
import com.pelletra.element.StyledCheckListTable;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.topazprofiles.activeagent.AAProfile;
import com.pelletra.subsystems.topazprofiles.activeagent.BPMScheduleI18Utils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.ui.RightTabPanel;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.util.Format;
import com.pelletra.util.StringSet;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/************************************************************************************************************
 *                   THIS CLASS DELIVERS A CHECK LIST TABLE OF HOSTS                                        *
 *                   COLUMNS:                                                                               *
 *                     location, host, group, Host Version, Schedule,                                       *
 *                     Assigned Monitors (only on active agents tab), private pop                           *
 ************************************************************************************************************/
public final class HostsTable extends StyledCheckListTable
{
    /**
     * Keys for the optional columns, matched against selectedColumns. The host and location keys
     * are also used as row attribute names, and COLUMN_HOST_VERSION has the same value as the
     * literal "hosts_version" attribute set on each row.
     */
    public static final String COLUMN_HOST = "plocationlist";
    public static final String COLUMN_GROUP = "group";
    public static final String COLUMN_LOCATION = "column.location";
    public static final String COLUMN_SCHEDULE = "column.schedule";
    public static final String COLUMN_PRIVATE_POP = "column.privatepop";
    public static final String COLUMN_HOST_VERSION = "hosts_version";
    /**
     * Maximum width passed to Format.trimToSize for location, host, group and version cell text;
     * the untrimmed value always goes into the cell's "title" attribute so it can still be read.
     */
    private final static int TRIMMING_SIZE = 17;
    /**
     * Source rows in the given order; the body keeps this order and alternates row styling by
     * index parity.
     */
    private ScriptProfileHostBean[] hostBeans;
    /**
     * Host names whose rows start checked; rows are matched by exact host name.
     */
    private HashSet selectedHostsSet = new HashSet();
    /**
     * Column keys to render; a key that matches no constant has no effect.
     */
    private HashSet selectedColumns = new HashSet();
    // host names that should not be selectable
    private HashSet nonSelectedHostsSet = new HashSet();
    /**
     * Fallback only; the constructor replaces it with the user's locale, which is then used to
     * localize schedule descriptions.
     */
    private Locale locale = Locale.ENGLISH;

    /**
     * Renders all six optional columns with the given hosts pre-checked.
     */
    public HostsTable( Helper helper, ScriptProfileHostBean[] beans, String[] selectedHosts, boolean readOnly )
    {
        this( helper, beans, selectedHosts, new String[] {COLUMN_LOCATION,COLUMN_HOST, COLUMN_GROUP, COLUMN_HOST_VERSION, COLUMN_SCHEDULE, COLUMN_PRIVATE_POP },
                readOnly );
    }


    /**
     * Renders all six optional columns with no host pre-checked.
     */
    public HostsTable( Helper helper, ScriptProfileHostBean[] beans, boolean readOnly )
    {
        this( helper, beans, new String[] {}, new String[] {COLUMN_LOCATION,COLUMN_HOST, COLUMN_GROUP, COLUMN_HOST_VERSION, COLUMN_SCHEDULE, COLUMN_PRIVATE_POP },
                readOnly );
    }

    /**
     * No host is made non-selectable.
     */
    public HostsTable( Helper helper, ScriptProfileHostBean[] beans, String[] selectedHosts, String[] columns, boolean readOnly )
    {
        this( helper, beans, selectedHosts, null, columns, readOnly );
    }

    public HostsTable( Helper helper, ScriptProfileHostBean[] beans, String[] selectedHosts, String[] nonSelectableHosts,
                       String[] columns, boolean readOnly )
    {
        // The fixed id "HostsTable_ID" is used for every instance.
        super( helper, "HostsTable_ID", 7, readOnly );

        // The user token wrapper must be present in the helper, or the cast result is null and
        // reading its locale fails.
        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter( "com.pelletra.tree.UserTokenWrapper" );
        locale = wrapper.getLocale();
        hostBeans = beans;
        // A null selectedHosts array is treated as empty; a repeated name is stored once by the
        // set.
        for ( int i = 0; selectedHosts != null && i < selectedHosts.length; i++ )
        {
            selectedHostsSet.add( selectedHosts[i] );
        }
        if ( nonSelectableHosts != null )
        {
            for ( int i = 0; i < nonSelectableHosts.length; i++ )
            {
                nonSelectedHostsSet.add( nonSelectableHosts[i] );
            }
        }

        // A null column list falls back to the same six columns used by the shorter constructors.
        if ( columns == null )
        {
            columns = new String[]{ COLUMN_LOCATION,COLUMN_HOST, COLUMN_GROUP, COLUMN_HOST_VERSION, COLUMN_SCHEDULE, COLUMN_PRIVATE_POP };
        }
        for ( int i = 0; i < columns.length; i++ )
        {
            selectedColumns.add( columns[i] );
        }

        // Must run after the sets are filled, since both build steps read selectedColumns, and the
        // body also reads the host sets.
        buildTableHead();
        buildTableBody();
    }

    /**
     * build table body
     */
    private void buildTableBody()
    {
        // The two read-only checkbox elements are created once and reused in every row's
        // private-pop cell; they stay null when that column is hidden, because that cell is then
        // never added.
        final Element dummyCheckedCheckBox;
        final Element dummyUnCheckedCheckBox;
        if ( selectedColumns.contains( COLUMN_PRIVATE_POP ) )
        {
            // Only the checked box's name gets a request parameter before both boxes are built.
            helper.setParameter("dummyCheckedCheckBox", "dummyCheckedCheckBox");
            dummyCheckedCheckBox = 
                new CheckBoxInput( helper, "dummyCheckedCheckBox"  ).getReadOnlyValue();
            dummyUnCheckedCheckBox = 
                new CheckBoxInput( helper, "dummyUnCheckedCheckBox"  ).getReadOnlyValue();
        }
        else {
            dummyCheckedCheckBox = null;
            dummyUnCheckedCheckBox = null;
        }    
        
        // Stay null unless the "agents" tab is active; if the profile lookup throws, the error is
        // printed and the row loop still runs with whichever value was not yet set left null.
        Map hostMonitorsMap = null;
        TreeNode profileNode = null;
        String activeRight = RightTabPanel.getActiveTab(helper);
        // Reading the active tab here and again for each row ties the assigned-monitors column to
        // the header, which makes the same check.
        if (activeRight.equals("agents"))
        {
            try
            {
              String selectedItem = helper.getParameterValue( "activeid" );
              UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter( "com.pelletra.tree.UserTokenWrapper" );
              profileNode = getProfileNode(selectedItem, wrapper);
              hostMonitorsMap = AAProfile.profileToHostsMonitorsMap(profileNode);
            } catch (PropertyElementException e)
            {
                e.printStackTrace(); 
            }
        }
        
        for ( int i = 0; i < hostBeans.length; i++ )
        {
            // The check state and the non-selectable flag both come from the host name, and the
            // third addRow argument is true on even indexes (0, 2, 4), so row styling alternates.
            boolean checked = isChecked( hostBeans[i].getHostName() );

            // table row
            Table.Row row = addRow( checked, nonSelectedHostsSet.contains( hostBeans[i].getHostName() ), i % 2 == 0 );

            // add uname attribute to checkbox
            setUnameAttributeToRowCheckBox( row, hostBeans[i] );

            // 1st cell - location
            if ( selectedColumns.contains( COLUMN_LOCATION ) )
            {
                String locationName = hostBeans[i].getLocationName();
                Text locationNameTextElement = new Text( Format.trimToSize( locationName, TRIMMING_SIZE ) );
                Table.Cell cell = row.addCell( locationNameTextElement );
                cell.setAttribute( "title", locationName );
                // The location row attribute is set only when the location column is shown, even
                // though it is always listed in the attributes to fetch.
                row.setAttribute( COLUMN_LOCATION,hostBeans[i].getLocationName() );
            }

            // 2nd cell - hostname
            String hostName = hostBeans[i].getHostName();
            if ( selectedColumns.contains( COLUMN_HOST ) )
            {
                Text hostNameTextElement = new Text( Format.trimToSize( hostName, TRIMMING_SIZE ) );
                Table.Cell cell = row.addCell( hostNameTextElement );
                cell.setAttribute( "title", hostName );
            }

            // Set whether or not the host column is shown, so every row can be identified by host
            // name.
            row.setAttribute( COLUMN_HOST, hostName );

            row.setAttribute( "hosts_version", hostBeans[i].getHostVersion() );
            row.setAttribute( "hosts_time_diff", Integer.toString( hostBeans[i].getHostTimeDiff() ) );

            // 3rd cell - group
            if ( selectedColumns.contains( COLUMN_GROUP ) )
            {
                String groupName = hostBeans[i].getHostGroup();
                Text groupNameTextElement = new Text( Format.trimToSize( groupName, TRIMMING_SIZE ) );
                Table.Cell cell = row.addCell( groupNameTextElement );
                cell.setAttribute( "title", groupName );
            }

            // 4th cell - hosts version
            if ( selectedColumns.contains( COLUMN_HOST_VERSION ) )
            {
                String hostVersion = hostBeans[i].getHostVersion();
                Text hostVersionText = new Text( Format.trimToSize( hostVersion, TRIMMING_SIZE ) );
                Table.Cell cell = row.addCell( hostVersionText );
                cell.setAttribute( "title", hostVersion );
            }

            // 5th cell - schedule
            if ( selectedColumns.contains( COLUMN_SCHEDULE ) )
            {
                BPMScheduleData[] schedules = hostBeans[i].getSchedules();
                // No schedules show an empty cell, one shows its description and offset, and two
                // or more show the localized "multiple" text, while the tooltip lists every
                // schedule.
                Text scheText = new Text( prepareSchedulesString( schedules ) );
                Table.Cell cell = row.addCell( scheText );
                cell.setAttribute( "title", prepareSchedulesToolTip( schedules ) );
            }

            if (activeRight.equals("agents"))
            {
                //6th cell - assigned monitors
                Set variants = new StringSet(helper.getParameterValues("variants"));
                final String loc;
                // Under the "TMS" variant the assigned-monitors cell is keyed by location name,
                // otherwise by host name, while the row's own host name is still passed
                // separately.
                if (variants.contains("TMS"))
                {
                    // in TMS the location name is used
                    loc = hostBeans[i].getLocationName();
                }
                else
                {
                    loc = hostBeans[i].getHostName();
                }
                row.addCell(new AssignedMonitors(
                                        helper, hostName, loc,
                                        hostMonitorsMap, profileNode, hostBeans[i].isPrivatePop()));
            }


            //7th cell - private pop
            if ( selectedColumns.contains( COLUMN_PRIVATE_POP ) )
            {
                Element privatePopElement;
                // Picks one of the shared checkbox elements built before the loop, by the bean's
                // private-pop flag.
                if (hostBeans[i].isPrivatePop())
                {
                    privatePopElement = dummyCheckedCheckBox;
                }
                else
                {
                    privatePopElement = dummyUnCheckedCheckBox;
                }
                row.addCell(privatePopElement);
            }
        }

        // add attributes to fetch
        addAttributesToFetch( new String[]{ COLUMN_HOST, "hosts_version", "hosts_time_diff", COLUMN_LOCATION } );

        // The help topic and help id are read from resources and attached once to the whole table.
        addInlayElement( new MercuryHelpTagWrapper( helper, UCFResourcesManager.getInstance().getString( "HOSTS_PAGE.HELP_TOPIC_ID" ),
                                                    UCFResourcesManager.getInstance().getString( "HOSTS_PAGE.HELP_ID" ) ) );
    }


    /**
     * build table head
     */
    private void buildTableHead()
    {
        // table headers row
        Table.Row headerRow = getHeaderRow();

        // The header cells are added in the same order as the body cells and under the same
        // conditions, including the separate "agents" tab check.
        if ( selectedColumns.contains( COLUMN_LOCATION ) )
        {
            // 1st column - location name
            Table.Cell cell = headerRow.addCell(
                    UCFResourcesManager.getInstance().getString( "TOPAZ_LOCATION", "BPM_CMSubSystem" ), true );
            // The first four columns are sort type "tooltipstring" and the rest "string"; only the
            // location column passes true as the third argument.
            SortableTable.cellToSortableTableCell( cell, "tooltipstring", true );
        }

        if ( selectedColumns.contains( COLUMN_HOST ) )
        {
            // 2nd column - host name
            Table.Cell cell = headerRow.addCell(
                    UCFResourcesManager.getInstance().getString( "TOPAZ_HOST", "BPM_CMSubSystem" ), true );
            SortableTable.cellToSortableTableCell( cell, "tooltipstring", false );
        }

        if ( selectedColumns.contains( COLUMN_GROUP ) )
        {
            // 3rd column - group
            Table.Cell cell = headerRow.addCell(
                    UCFResourcesManager.getInstance().getString( "TOPAZ_GROUP", "BPM_CMSubSystem" ), true );
            SortableTable.cellToSortableTableCell( cell, "tooltipstring", false );
        }

        if ( selectedColumns.contains( COLUMN_HOST_VERSION ) )
        {
            // 4th column - host version
            Table.Cell cell = headerRow.addCell(
                    UCFResourcesManager.getInstance().getString( "TOPAZ_HOST_VERSION", "BPM_CMSubSystem" ), true );
            SortableTable.cellToSortableTableCell( cell, "tooltipstring", false );
        }

        if ( selectedColumns.contains( COLUMN_SCHEDULE ) )
        {
            // 5th column - schedules
            Table.Cell cell = headerRow.addCell(
                    UCFResourcesManager.getInstance().getString( "TOPAZ_SCHEDULE", "BPM_CMSubSystem" ), true );
            SortableTable.cellToSortableTableCell( cell, "string", false );
        }
        //Add assigned monitors column
        String activeRight = RightTabPanel.getActiveTab(helper);
        if (activeRight.equals("agents"))
        {
            Table.Cell cell = headerRow.addCell(
                    UCFResourcesManager.getInstance().getString("TOPAZ_ASSIGNED_MONITORS", "BPM_CMSubSystem"), true );
            SortableTable.cellToSortableTableCell( cell, "string", false );
        }
        
        //Private pop column
        if ( selectedColumns.contains( COLUMN_PRIVATE_POP ) )
        {
            Table.Cell cell = headerRow.addCell(
                    UCFResourcesManager.getInstance().getString( "TMS_PRIVATEPOP", "BPM_CMSubSystem" ), true );
            SortableTable.cellToSortableTableCell( cell, "string", false );
        }

        
    }


    /**
     * check if host is checked
     * @param hostName
     * @return true if hostName in selectedHostset, else - false
     */
    private boolean isChecked( String hostName )
    {
        return selectedHostsSet.contains( hostName );
    }

    /**
     * set uname attribute of row checkbox
     * @param row
     * @param bean
     */
    private void setUnameAttributeToRowCheckBox( Table.Row row, ScriptProfileHostBean bean )
    {
        final String unameString;
        // The checkbox "uname" holds the host name when the host column is shown and the location
        // name otherwise, so what identifies a row's checkbox depends on the column set.
        if (selectedColumns.contains(COLUMN_HOST))
        {
            unameString = bean.getHostName();
        }
        else
        {
            unameString = bean.getLocationName();
        }
        Element checkInput = getRowCheckBoxInput( row );
        checkInput.setAttribute( "uname", unameString );
    }


    /**
     * Builds the tooltip by appending each schedule and then "\n\r", the last one included; for
     * two schedules with offsets 0 and 60 the result is "desc1,<OFFSET>0\n\rdesc2,<OFFSET>60\n\r".
     */
    private String prepareSchedulesToolTip( BPMScheduleData[] schedules )
    {
        // A null or empty array gives an empty tooltip.
        if ( schedules == null || schedules.length == 0 )
        {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        for ( int i = 0; i < schedules.length; i++ )
        {
            prepareScheduleString( schedules[i], buffer );
            buffer.append( "\n\r" );
        }

        return buffer.toString();
    }


    private String prepareSchedulesString( BPMScheduleData[] schedules )
    {
        if ( schedules == null || schedules.length == 0 )
        {
            return "";
        }

        // A single schedule is written out in full, while more than one collapses to the
        // "MULTIPLE_SCHEDULE" text so the cell stays short.
        if ( schedules.length == 1 )
        {
            StringBuffer buffer = new StringBuffer();
            prepareScheduleString( schedules[0], buffer );
            return buffer.toString();
        }

        return UCFResourcesManager.getInstance().getString( "MULTIPLE_SCHEDULE", "BPM_CMSubSystem" );
    }


    private void prepareScheduleString( BPMScheduleData schedule, StringBuffer buffer )
    {
        // Appends the localized description, a comma, the "OFFSET" label and the raw offset in
        // seconds; an offset of 30 gives "<description>,<OFFSET>30".
        buffer.append( BPMScheduleI18Utils.getI18ScheduleDescription( schedule.getDescription(), locale ) )
              .append( "," )
              .append( UCFResourcesManager.getInstance().getString( "OFFSET", "BPM_CMSubSystem" ) )
              .append( schedule.getStartOffsetSec() );

    }

    private TreeNode getProfileNode( String selectedItem, UserTokenWrapper wrapper ) throws PropertyElementException
    {
        try {
            // Any exception from the server lookup is wrapped with the requested id, so the caller
            // has a single checked exception to handle.
            return GenericEnterpriseServerApi.getInstance().getObject( selectedItem, true, wrapper );
        } catch (Exception e)
        {
            throw new PropertyElementException("Failed getting node " + selectedItem + " from DS", e);
        }
    }
}
