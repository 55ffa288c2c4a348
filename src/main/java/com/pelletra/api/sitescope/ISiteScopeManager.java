package com.pelletra.api.sitescope;

import java.util.HashMap;
import java.util.Map;

/**
 * The ISiteScopeManager interface defines all of the operations that may be
 * performed on SiteScope.
 */
public interface ISiteScopeManager
{
    /**
     * Initializes the SiteScope Manager object.  This method should always be
     * called before any other API calls are made.
     *
     * @see ISiteScopeAPIFactory
     */
    public void initialize( SSConnectionPropertiesBase sscp )
        throws Exception;
    /**
     * Adds a group to SiteScope including all of the associated alerts (if 
     *  any) that have been defined.
     *
     * @param name       The name for the new group
     * @param properties The properties to use for the new group
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn groupAdd( String name,
                            Map    properties );

    /**
     * Updates a group in SiteScope including all associated alerts that have
     *  been defined.
     *
     * @param name       The name of the group to update
     * @param properties The properties to use when updating the group
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn groupUpdate( String name,
                               Map    properties );

    /**
     * Deletes a group from SiteScope.
     *
     * @param foreignGroup The group to delete
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn groupDelete( String foreignGroup );

    /**
     * Copies a group in SiteScope to a new group.
     *
     * @param inputGroupName A reference to the input group to be copied
     * @param destGroupName  The name the copy should have
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn groupCopy( String inputGroupName, 
                             String destGroupName );

    /**
     * Retrieves a list of schedule groups in SiteScope.
     *
     * @param scheduleGroupName The name of the schedule group in SiteScope
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a mapping of (Group Names, Group Description)
     */
    public SSMRtn groupsGet( String scheduleGroupName );

    /**
     * This method refreshes a group in SiteScope
     *
     * @param name Name of the group to refresh
     *
     * @return Object describing the result of the operation
     */
    public SSMRtn groupRefresh( String name );

    /**
     * This method returns the depends on list for the group from SiteScope
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a mapping of (Group Names, Group Description)
     */
    public SSMRtn getGroupDependsOnList();

    /**
     * This method returns the depends on list for the group instance from SiteScope
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a mapping of (Group Names, Group Description)
     */
    public SSMRtn getGroupInstanceDependsOnList( String groupName );

    /**
     * Disables a group.
     *
     * @param groupPath      The full path to the group.
     * @param arguments      Arguments to be passed to the Disable call.
     *
     * @return An object describing the result of the operation.
     */
    public SSMRtn groupDisable( String groupPath, Map arguments );

    /**
     * Disables the alerts associated with a group.
     *
     * @param groupPath      The full path to the group.
     * @param arguments      Arguments to be passed to the Disable call.
     *
     * @return An object describing the result of the operation.
     */
    public SSMRtn groupAlertsDisable( String groupPath, Map arguments );

    /**
     * Adds a monitor to SiteScope.
     *
     * @param monitorClassName The type of monitor
     * @param monitorName      The new name of the monitor
     * @param arguments        The list of properties for the new monitor
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn monitorAdd ( String monitorClassName,
                               String monitorName,
                               Map    arguments );

    /**
     * Updates a monitor in SiteScope.
     *
     * @param groupName   The group name to which the monitor is associated
     * @param monitorName The current name of the monitor to update
     * @param arguments   A list of properties of the monitor to be modified
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn monitorUpdate( String groupName,
                                 String monitorName,
                                 Map    arguments );

    /**
     * Update multiple monitors in SiteScope.
     *
     *<p>** It will detect whether an field is editable and whether a field has 
     *      different values among monitors for bulk update. if a field is not 
     *      editable or has different values among monitors, it will be skipped.
     *  
     *
     * @param groupNames   The group name to which the monitor is associated
     * @param monitorNames The current name of the monitor to update
     * @param arguments    A list of properties of the monitor to be modified
     *
     * @return An object describing the result of the operation for each monitor
     */
    public SSMRtn[] monitorUpdateBulk( String[] groupNames,
                                       String[] monitorNames,
                                       Map []   arguments );    
    
    /**
     * Deletes a monitor from SiteScope.
     *
     * @param group   The group to which the monitor is associated
     * @param monitor The name of the monitor to be deleted
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn monitorDelete( String group,
                                 String monitor );

    /**
     * Copies a monitor to a new monitor and group.
     *
     * @param inputGroupName   The group to which the monitor is associated
     * @param inputMonitorName The current name of the monitor to be copied
     * @param outputNodeName   The new name for the monitor
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn monitorCopy( String inputGroupName,
                               String inputMonitorName,
                               String outputNodeName );
    
    /**
     * Copies multiple monitors to a new group. SiteScope handles group name and duplicated 
     *  monitor name conflicts automatically.
     *
     * @param inputGroupNames   The group names to which the monitors is associated
     * @param inputMonitorNames The current names of the monitors to be copied
     * @param outputNodeName    The new group in which the monitors are pasted
     *
     * @return An object describing the result of the operation for each monitor
     */    
    public SSMRtn[] monitorCopyBulk( String[] inputGroupNames,
                                     String[] inputMonitorNames,
                                     String outputNodeName );    
    
    /**
     * Runs a monitor in SiteScope.
     *
     * Instructs a SiteScope to perform a monitor run and return with the
     * results. The monitor is located in SiteScope with <code>monitorName</code>
     * and is contained in the group <code>groupName</code>.
     *  
     * @param groupName   The group to which the monitor is associated
     * @param monitorName The name of the monitor to run
     * @param timeout     The timeout for the operation
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn monitorRun( String groupName,
                              String monitorName,
                              long   timeout );

    /**
     * Temporarily runs a monitor in SiteScope.
     *
     * Instructs a SiteScope to perform a temporary monitor run and return with 
     * the results. The type of the monitor which is run is defined by 
     * <code>monitorClassName</code> and the properties that appear in the 
     * monitor setting page are defined by <code>arguments</code>.
     *
     * @param monitorClassName   The type of monitor to run.
     * @param arguments          The list of arguments describing the monitor
     *                           run
     * @param timeout            The maximum amount of time (milliseconds)
     *                           to wait for the operation.
     * @return An object describing the result of the operation
     */
    public SSMRtn monitorRunTemporary( String  monitorClassName,
                                       Map     arguments,
                                       long    timeout );

    /**
     * Retrieves properties for a monitor in SiteScope.
     *
     * @param groupName    The group to which the monitor is associated
     * @param monitorPath  The full path for the monitor
     * @param propertyList A list of properties to retrieve
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn monitorPropertiesGet( String   groupName,
                                        String   monitorPath,
                                        String[] propertyList );

    /**
     * Retrieves a list of monitors in SiteScope.
     * 
     * <p>* If groupName is an empty string, then it returns the top of the 
     *   monitor tree.
     *
     * @param groupName The name of the group to retrieve. A value of null 
     *                  indicates that the entire monitor tree is to be 
     *                  retrieved
     *
     * @return An object describing the result of the operation where the
     *         Object itself is a List of Maps
     *
     * @see SSMRtn
     */
    public SSMRtn monitorsGet( String groupName );

    /**
     * Retrieves the Topaz ID for a monitor.
     * 
     * @param groupName   Containing group.
     * @param monitorName Name of the monitor.
     *
     * @return An object describing the result of the operation.
     *
     * @see SSMRtn
     */
    public SSMRtn monitorGetTopazId( String groupName,
                                     String monitorName );

    /**
     * Gets the default properties for a monitor class object
     * 
     * @param className   Name of the class containing the properties. Must be
     *  one of the values from getMonitorTypeList()
     * @param properties  Should contain the following mapping: "monitorclassname"
     *  the name of the type of monitor. 
     *
     * @return An object describing the result of the operation.
     *
     * @see SSMRtn
     */
    public SSMRtn monitorClassPropertiesGet( String className,
                                             Map properties );

    /**
     * Retrieves a list of available NT counters for this SiteScope server
     * 
     * <p>TODO The <code>properties</code> Map is ignored except for 
     *          Map key/values of "host" and "cuuid".
     *
     * @param className Name of the class containing the NT counters
     * @param properties  Should contain the following mapping: "host" and 
     *  "cuuid" 
     *
     * @return An object describing the result of the operation. If successfull,
     *         the Object itself is a List of NT counters.
     * @see SSMRtn
     */
    public SSMRtn monitorGetAvailableNTCounters( String className,
                                                 Map properties );

    /**
     * Retrieves a list of available Perf counters for this SiteScope server 
     * 
     * TODO the <code>properties</code> Map is ignored except for the 
     *  Map key/value of "host".
     *
     * @param className Name of the class containing the Perf counters
     * @param properties  Should contain the following mapping: "host." 
     *
     * @return An object describing the result of the operation. If successfull,
     *         the Object itself is a List of Perf counters.
     *
     * @see SSMRtn
     */
    public SSMRtn monitorGetAvailablePerfCounters( String className,
                                                   Map properties );

    /**
     * Get the depends on list for monitor link
     * 
     * @return An object describing the result of the operation where
     *         the Object itself is a mapping of (Group Names, Group Description)
     *
     * @see SSMRtn
     */
    public SSMRtn getMonitorInstanceDependsOnList( String groupName, String monitorName );

    /**
     * Get the list of all the monitor names
     * 
     * @return An object describing the result of the operation. If successfull, the 
     *         Object itself is a HashMap of class names and display names. The display
     *         name is used as a label.
     *
     * @see SSMRtn
     */
    public SSMRtn getMonitorTypesList();

    /**
     * Retrieves a list of available Perf counters for this SiteScope server
     * and its browsing hierarchy names
     * 
     * TODO the <code>browseCounters</code> variable is currently ignored
     *
     * @param className     Name of the class containing the Perf counters
     * @param properties    Should contain the following mapping: "host." 
     * @param browseCounters  
     * 
     * @return An object describing the result of the operation. If successfull,
     *         the Object itself is a List (of Maps).
     *
     * @see SSMRtn
     */    
    public SSMRtn monitorGetAvailableCountersBrowseHierarchy( String className,
                                                              Map properties, 
                                                              boolean browseCounters );

    /**
     * Retrieves a list of available application base counters for this SiteScope server.
     * 
     * TODO the <code>className</code> is ignored.
     *
     * @param className   Ignored.
     *
     * @return An object describing the result of the operation. If successfull,
     *         the Object itself is a List (of Maps).
     *
     * @see SSMRtn
     */                
    public SSMRtn monitorGetApplicationBaseCounters( String className );

    /**
     * Retrieves a list of available NT counter objects for this SiteScope server
     * 
     * TODO the <code>properties</code> Map is ignored except for 
     *          Map key/values of "host" and "cuuid".
     *
     * @param className Name of the class containing the NT counters
     * @param properties  Should contain the following mapping: "host" and 
     *  "cuuid".
     *
     * @return An object describing the result of the operation. If successfull,
     *         the Object itself is a List of NT counter objects.
     * @see SSMRtn
     */    
    public SSMRtn monitorGetAvailableNTCounterObjects( String className,
                                                       Map properties );

    /**
     * Retrieves a list of available Perf counter objects for this SiteScope server 
     * 
     * TODO the <code>properties</code> Map is ignored except for the 
     *  Map key/value of "host".
     *
     * @param className Name of the class containing the Perf counters
     * @param properties  Should contain the following mapping: "host." 
     *
     * @return An object describing the result of the operation. If successfull,
     *         the Object itself is a List of Perf counter objects.
     *
     * @see SSMRtn
     */
    public SSMRtn monitorGetAvailablePerfCounterObjects( String className,
                                                         Map properties );

    /**
     * Retrieves a list of available availability monitors for this SiteScope server 
     * 
     * @param className Name of the class containing the Perf counters
     *
     * @return An object describing the result of the operation. If successfull,
     *         the Object itself is a List of Perf counter objects.
     *
     * @see SSMRtn
     */
    public SSMRtn getAvailabilityMonitorList( String className );

    /**
     * Retrieves the thresholds for a monitor in SiteScope
     * 
     * @param className Name of the class containing the Perf counters
     * @param thresholdType The type of the threshold
     * @param properties  Should contain the following mapping: "host." 
     *
     * @return An object describing the result of the operation. If successfull,
     *         the Object itself is a List of Perf counter objects.
     *
     * @see SSMRtn
     */
    public SSMRtn getThreshold( String className, 
                                String thresholdType, 
                                Map properties );
  
    /**
     * Reset counters of a monitor in SiteScope server 
     * 
     * @param groupName   The group to which the monitor is associated
     * @param monitorName The name of the monitor
     *
     * @return An object describing the result of the operation.
     *
     * @see SSMRtn
     */
    public SSMRtn resetCounters( String groupName, String monitorName );
    
    /**
     * Determines if SiteScope is licensed to run a specific solution
     *
     * @param solution The solution to try
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn hasSolutionLicense( String solution );

    /**
     * Retrieves a list of alerts associated with a monitor in SiteScope.
     *
     * @param groupName   The group to which the monitor is associated
     * @param monitorName The name of the monitor being queried
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn alertsGetForMonitor( String groupName,
                                       String monitorName );
    
    /**
     * Retrieves a list of alerts associated with a group in SiteScope.
     *
     * @param groupPath                The group to retrieve
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn alertsGetForGroup( String groupPath );
    
    /**
     * Retrieves the list of associated alert names of the given alert target.
     *
     * @param groupName                The group to retrieve
     * @param alertTarget              The target of the alert 
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn alertsGetAllAssociated( String groupName, 
                                          String alertTarget);

    /**
     * Tests an alert configurtion in SiteScope
     *
     * @param attributeName  The name of the alert to test
     * @param alertType      The type of the alert
     * @param confMonitor    Name of the monitor to be used when the alert is tested.
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn alertTest( String attributeName, 
                             String alertType, 
                             String confMonitor );

    /**
     * Add an alert to the given target groups/monitors
     *
     * @param alertType  The type of the alert
     * @param targets    The list of targets where the alert is to
     *                   be added
     * @param properties The properties of the alert
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn alertAdd( String    alertType,
                            String [] targets,
                             Map      properties );

    /**
     * Updates alerts in SiteScope
     *
     * @param alertName  The name of the alert that was modified
     * @param targets    The parents associated with the alert prior to
     *                   modification.
     * @param properties Describes the target/parent that are to be modified
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn alertUpdate( String    alertName,
                               String [] targets,
                               Map       properties );

    /**
     * Copies an alert in SiteScope
     *
     * @param alertType             The type of the alert
     * @param destinationTargetType The type of the destination target
     * @param destinationTargetName The name of the destination target
     * @param fromAlertType         The type of the alert being copied
     * @param alertName             The name of the alert being copied
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn alertCopy( String alertType,
                             String destinationTargetType,
                             String destinationTargetName,
                             String fromAlertType,
                             String alertName );

    /**
     * Deletes the named alert. The result comes back as an SSMRtn, the same as the other
     * operations in this interface.
     */
    public SSMRtn alertDelete( String alertName );

    /**
     * Retrieves alert mail template list in SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn getAlertMailTemplateList();

    /**
     * Retrieves alert script template list in SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn getAlertScriptTemplateList();

    /**
     * Retrieves alert trap template list in SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */    
    public SSMRtn getAlertSNMPTemplateList();

    /**
     * Retrieves alert pager template list in SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn getAlertPagerTemplateList();

    
    /**
     * Retrieve alert post template list in SiteScope. 
     * @return An object describing the result of the operation
     */
    public SSMRtn getAlertPostTemplateList();

    /**
     * Retrieves alert ntlogevent template list in SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */    
    public SSMRtn getAlertNTLogEventTemplateList();

    /**
     * Adds reports in SiteScope
     *
     * @param reportType The type of the report
     * @param targets    The list of targets describing the report target.
     * @param properties The properties of the report
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn reportAdd( String    reportType,
                             String [] targets,
                             Map       properties );

    /**
     * Updates reports in SiteScope
     *
     * @param reportType The type of the report
     * @param targets    The list of targets describing the report target.
     * @param properties The properties of the report
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn reportUpdate( String    reportType,
                                String [] targets,
                                Map       properties );

    /**
     * Takes a single string, even though reportAdd and reportUpdate take a type, targets and
     * properties.
     */
    public SSMRtn reportDelete( String reportType );

    /**
     * Retrieves a list of all the report templates get from SiteScope.
     *
     * @param none
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn reportTemplateList();

    /**
     * Retrieves a list of reports associated with a group in SiteScope.
     *
     * @param groupPath                The group to retrieve
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn reportsGetForGroup( String groupPath );
    
    /**
     * Retrieves a list of reports associated with a monitor in SiteScope.
     *
     * @param monitorClassName         The type of the monitor being queried
     * @param monitorTemplateFilename  The template filename associated to
     *                                 the specific monitor instance
     *
     * @return An object describing the result of the operation
     */
    public SSMRtn reportsGetForMonitor( String monitorClassName,
                                        String monitorTemplateFilename );
    
    /**
     * Retrieves mail preference list in SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn getMailPreferenceList();

    /**
     * Retrieves script preference list in SiteScope.
     *
     * @param orString String to join the first script element and the other
     *                 component of the list.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn getScriptPreferenceList( String orString );

    /**
     * Retrieves pager preference list in SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn getPagerPreferenceList();
    
    /**
     * Retrieves trap preference list in SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn getSNMPPreferenceList();

   
    /**
     * Tests a preference in SiteScope.
     * 
     * @param preferenceName
     * @param preferenceType
     * @param properties
     * @param value
     * 
     * @return An object describing the result of the operation
     */
    public SSMRtn preferenceTest( String preferenceName,
                                  String preferenceType,
                                  String properties,
                                  String value );

    /**
     * Retrieves alert preference list in SiteScope.
     *
     * @param preferenceType The type of the preferences to retrieve
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn preferencesGet( String preferenceType );

    /**
     * Adds a preference of the given type. The contents of the new preference are described by the
     * arguments map.
     */
    public SSMRtn preferenceAdd( String    preferenceType,
                                 Map       arguments );

    /**
     * Takes both the old and the new name, so a preference can be renamed in the same call that
     * updates its arguments.
     */
    public SSMRtn preferenceUpdate( String    preferenceType,
                                    String    oldname,
                                    String    newname,
                                    Map       arguments );

    /**
     * The third argument names a preference as well. It is passed together with the deletion of
     * preferenceName.
     */
    public SSMRtn preferenceDelete( String preferenceType,
                                    String preferenceName,
                                    String afterDeletedMonitorPrefence );

    /**
     * Gets the total number of detected topology relationships
     *
     * @param none.
     *
     * @return An object describing the result of the operation where
     *         the Object itself is a List.
     */
    public SSMRtn getImportCount();

    /**
     * Returns a list of available disks for a machine
     *
     * @param machine
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */    
    public SSMRtn getDiskList( String machine );

    
    /**
     * Returns a list of ssl certificates on the client side
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getClientSideCertList();

    /**
     * Returns a list of mibs for a machine
     *
     * @param machine
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getMibList( String machine );

    /**
     * Returns a list of available microsoft set
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */    
    public SSMRtn getMSetList();

    /**
     * Returns a list of dynamic oid's
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getDynamicOIDs();

    /**
     * Returns a list of device available on a specific machine
     *
     * @param machine

     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getDeviceTypeList( String machine );

    /**
     * Returns a list of indexing methods available on specific machine
     *
     * @param machine
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getIndexingMethods( String machine );

    /**
     * Returns a list of event types
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getEventTypesList();

    /**
     * Returns a list of schedules
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getScheduleList();

    /**
     * Returns a list of monitors on which a monitor depends on.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getMonitorDependsOnList();

    /**
     * Returns a list of port types for that the Port monitor can monitor
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */    
    public SSMRtn getPortMonitorList();

    /**
     * Returns a list of web servers for the particular URL monitor
     *
     * @param machine
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */    
    public SSMRtn getWebServersList( String machine );

    /**
     * Returns a list of arguments available for a particular web service.
     *
     * @param machine
     * @param webService
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List. 
     */
    public SSMRtn getWebServiceArgs( String machine, String webService );

    /**
     * Return a list of registered wsdl files
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getWebServiceFiles();

    /**
     * Returns a list of Partner link types and methods for an WS monitor
     *
     * @param webServiceFile 
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getWebServiceMethodsAndURL( String webServiceFile );

    /**
     * Returns a list of remote server operation systems to the cuccurent SiteScope.
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getOSList();

    /**
     * Returns a list of services for a particular machine
     *
     * @param machine
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */    
    public SSMRtn getServicesList( String machine );

    /**
     * Returns a list of scripts for a particular machine
     *
     * @param machine
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */  
    public SSMRtn getScriptFileList( String machine );

    /**
     * Returns a list of configured remote scripts command files
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getRemoteScriptCommandFileList();

    /**
     * Returns a list of monitorable snmp objects
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getSNMPObjectIDList();

    /**
     * Returns a list of stored prefernces
     *
     * @param None
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getPrefMonChartFileList();

    /**
     * Returns a list of preference paths for the Preference Monitor Results
     *
     * @param none.
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn getBrowsablePerfMonFileList();

    /**
     * Retrieves properties for a URL step monitor
     *
     * @param groupName    groupName
     * @param monitorName  monitorName 
     * @param urlArgs      Properties of the URL step
     * @param stepName     Orignal step name before modification
     *
     * @return An object describing the result of the operation where the
     *         the Object itself is a List.
     */
    public SSMRtn monitorGetURLStepProperties( String groupName,
                                               String monitorName,
                                               Map urlArgs,
                                               String stepName );

    /**
     * Enables a monitor driver.
     *
     * Enables a monitor driver, causing a monitor to be a drivier for other 
     * machines.
     * @param monitorDriverName The name of the new driver.
     * @param groupName The group of the driver.
     * @param host Host for which this driver will monitor.
     * @param port Port number for host.
     * @param timeout Time out in milli seconds.
     * @param sslEnabled Whether SSL is used.
     * @return An object describing the result of the operation
     */
    public SSMRtn enableRealTimeStatus( String monitorDriverName,
                                        String groupName,
                                        String host,
                                        String port,
                                        long timeout,
                                        String sslEnabled
                                        );

    /**
     * Disable a monitor driver.
     *
     * Disable a monitor driver.
     * @param monitorDriverName The name of the specific driver.
     * @param groupName The group of the driver.
     * @return An object describing the result of the operation
     */    
    public SSMRtn disableRealTimeStatus( String monitorDriverName,
                                         String groupName
                                         );

    /**
     * Controls a lost connection from SiteScope.
     *
     * When the SiteScope goes down after the connection has been initially
     * established between SiteScope and the SSMConnector, this method will
     * attempt to pull the old SiteScope entry and retake control of this
     * SiteScope.
     *
     * @param  None
     * @return An object describing the result of the operation
     */    
    public SSMRtn controlSiteScope();

    /**
     * Is the requested SiteScope controlled by this instance.
     *
     * When the SiteScope goes down after the connection has been initially
     * established between SiteScope and the SSMConnector, this method will
     * detect that the siteScope is not longer controlled by the machine.
     *
     * @param  None
     * @return An object describing the result of the operation
     */    
    public SSMRtn isControled();

    /**
     * Determines if the SSMConnector is registered in this SiteScope
     *
     * When the SiteScope goes down after the connection has been initially
     * established between SiteScope and the SSMConnector, this method will
     * detect that the siteScope entry is no longer valid.
     *
     * @param  remoteSSHost The remote SiteScope host
     * @return An object describing the result of the operation
     */
    public SSMRtn isServerRegistered( String remoteSSHost );

    /**
     * Determines if the SSMConnector is registered in this SiteScope
     *
     * When the SiteScope goes down after the connection has been initially
     * established between SiteScope and the SSMConnector, this method will
     * detect that the siteScope entry is no longer valid.
     *
     * @param  host The host
     * @param  port The port
     * @return An object describing the result of the operation
     */
    public SSMRtn isServerRegistered( String host, String port );

    /**
     * Deletes a SiteScope entry
     *     
     * @param  siteScopeID The id of the SiteScope
     * @return An object describing the result of the operation
     */
    public SSMRtn deleteSiteScope( String siteScopeID );

    /**
     * Goes with controlSiteScope and isControled, and returns an SSMRtn like them.
     */
    public SSMRtn releaseSiteScope();

    /**
     * Get the list of all the sound files that are possible for this SiteScope.
     * 
     * @param none
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code>.
     */
    public SSMRtn getSoundFileList();

    /**
     * Get the list of known servers that are configured both for NT and Unix and
     * can only be monitored.
     * 
     * @param none
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code>.
     */

    public SSMRtn getUnixNTConfiguredOnlyServerList();
    
    /**
     * Get the list of Unix and NT server that are currently configured; they may
     * only be monitored and they still exists in the network neighborhood or
     * NT server browser.
     * @param none
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code>.
     */
    public SSMRtn getAllUnixNTConfiguredServerList();

    /**
     * Get the list of Unix and NT server that exists and aren't yet configured..
     * 
     * @param none
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code>.
     */ 
    public SSMRtn getUnixNTDomainAndConfiguredServerList();

    /**
     * Get the list of known network NT server that are not already part of the
     * configuration.  This will be used for getting a list of ntServers
     * prior to adding an NT server monitor.  This list will be used to describe
     * the ntServer parameter
     *
     * @param none
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code>.
     */ 
    public SSMRtn getNTConfiguredAndDomainServerList();

    /**
     * Get the list of local Unix servers.
     *
     * @param none
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code>.
     */ 
    public SSMRtn getUnixAndLocalServerList();

    /**
     * Get the list of remote Unix servers for use in configuring additional
     * Unix monitors. 
     *
     * @param none
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code>.
     */ 
    public SSMRtn getUnixOnlyServerList();

    /**
     * Get a map describing the SiteScope instance.  This map has the following
     * key/value pairs.
     * "freeSpace": available space left on the disk where SiteScope reports
     * "timeZone": the timezone for the SiteScope instance
     * "machineName": DNS resolvable SiteScope name
     * "serverType": NT or Unix
     *
     * @param none
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>Map</code>.
     */
    public SSMRtn getSiteScopeInfo();

    /**
     * Get a list of one or more items given a search or query (filter--the
     * HTML Input name that should be used to determine which list to return).
     * The following work with this method<br>
     * <ul>
     * <li>addMonitorNTCounterList</li></ul>
     * Internally this method assumes the returned content will be wrapped in
     * an HTML table.  This is currently required to allow us to parse the
     * content.
     *
     * The form defined by the name list (filter) are submitted with an update
     * and list operation.  Note that the form data will be submitted as if was
     * a normal web page.
     *
     * @param listName the name of the SiteScope list to request
     * @param filter   the name to select from the list
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code> object in this case.
     */
    public SSMRtn getMultiItemList( String listName,
                                    String filter );

    /**
     * Process a <code>SiebelCmd</code> in SiteScope for the particular growth
     * action.
     *
     * @param  siebelCmd the name of the SiebelCmd to process
     *
     * @return an object describing the result of the operation
     */
    public SSMRtn siteScopeIssueSiebelCmd( String siebelCmd );

    /**
     * Gets the properties, not including the Topaz ID and profile name,   
     * for a SiteScope. 
     * @return An object describing the result of the operation
     */
    public SSMRtn getSiteScopeConfiguration();

    /**
     * Is the Topaz connection active.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeIsTopazConnected();

    /**
     * Is the Topaz connection active.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeIsTopazConnected( String profileName );

    /**
     * Is the Topaz connection taken offline.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeIsTopazDisabled();

    /**
     * Is the Topaz connection taken offline.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeIsTopazDisabled( String profileName );

    /**
     * Set the SiteScope profile Topaz enabled flag.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeSetTopazDisabled( boolean newValue );

    /**
     * Set the SiteScope profile Topaz enabled flag.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeSetTopazDisabled( boolean newValue,
                                             String  profileName );

    /**
     * Resynch SiteScope configuration data with Topaz.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeResyncTopazData( boolean excludeTopazIDs );

    /**
     * Reset SiteScope the profile and profileID mapping to the TopazServer.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeResetTopazProfile();

    /**
     * Reset SiteScope the profile and profileID mapping to the TopazServer.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeResetTopazProfile( String siteScopeProfileID );

    /**
     * Retrieves the SiteScope Topaz server settings (host and port) 
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeGetTopazServerSettings();

    /**
     * Retrieves the SiteScope Topaz server settings (host and port) 
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeGetTopazServerSettings( String siteScopeProfileID );

    /**
     * Register a topaz profile with the indicated SiteScope.
     */
    public SSMRtn siteScopeRegisterTopazProfile( String topazProfileName,
                                                 String topazProfileID,
                                                 Map properties );

    /**
     * Re-registers a topaz profile with SiteScope.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeReRegisterTopazProfile( Map properties );

    /**
     * Retrieves a list of available profiles from SiteScope.  (Use the response to  
     * SiteScope.getProfileInformation() to determine the cause of a null response  
     * from this method.
     * @return An object describing the result of the operation
     */
    public SSMRtn siteScopeGetFreeProfiles( Map properties );

    /**
     * Get the contents of a file from SiteScope.
     *
     * The provided file must exist on SiteScope, and the contents will be
     * read and returned.
     */
    boolean getTextFile( String hashCode,
                         String route,
                         String pathToFile,
                         StringBuffer fileContents,
                         int maxLengthOfFile );

    /**
     * Checks licensing and return SiteScope server time.
     *
     * @param licenseCheck
     *
     * @return An object describing the result of the operation where the
     * returned object is a <code>List</code>.
     */         
    public SSMRtn siteScopeGetSystemTime( String licenseCheck );
    
    /**
     * Returns the list of all files or folders in a directory
     * 
     * @param directory
     *              directory where files must be fetched
     * @param second
     *              specifies whether list of all files(false) or only returtn folders in 
     *              given directory (true)
     * @return file or folder list
     */
    public SSMRtn siteScopeGetFileList(String directory, String second);
    
    /**
     * Takes a concrete HashMap rather than a Map, so callers must pass a HashMap or a subclass of
     * it.
     */
    public SSMRtn toolRun(String toolType, HashMap arguments);
}
