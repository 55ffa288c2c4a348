/*
 * Receives real-time status and heartbeat data from SiteScope servers over TCP, turns it into
 * status events, and handles the stage messages that switch that feed on or off. handleEvent
 * splits its input two ways. MessageObjects from the enterprise_services or sitescope_interface
 * stages are dispatched by operation and then forwarded or returned as errors. Socket events go to
 * handleListenEvent, which uses RTSConnectionTable and RTSInfo to rebuild framed RTSMesg messages
 * for each connection. Heartbeats refresh a per host:port entry in SSConnectionTable, and status
 * messages for registered hosts become StatusEvents on the EventQueue. Enabling status registers
 * the host and schedules a ConnectionHealthTask on a shared Timer that asks SiteScope again when
 * heartbeats go stale; init must run first because it builds the tables, sinks and server socket.
 */
package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.config.ConfigManager;
import com.pelletra.event.EventQueue;
import com.pelletra.event.StatusCategory;
import com.pelletra.event.StatusEvent;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.StageConfig;
import com.pelletra.util.HostUtils;
import com.pelletra.util.TextUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkClosedEvent;
import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.StageIF;
import seda.sandStorm.lib.aSocket.ATcpConnection;
import seda.sandStorm.lib.aSocket.ATcpInPacket;
import seda.sandStorm.lib.aSocket.ATcpListenSuccessEvent;
import seda.sandStorm.lib.aSocket.ATcpServerSocket;
import seda.sandStorm.lib.aSocket.ATcpServerSocketClosedEvent;

public class SiteScopeListenerStage implements EventHandlerIF
{
    /**
     * Created once by the first init and shared by every instance and by the static
     * disableRealTimeStats, so that method relies on init having run.
     */
    private static Log logger = null;
    private String myStageName = "sitescope_listener";
    private SinkIF myStageSink;
    /**
     * This stage's own listening port and host, passed to SiteScope in enableRealTimeStatus and
     * disableRealTimeStatus so that it knows where to send heartbeats and status.
     */
    private static String SSEE_PORT;
    private static String SSEE_HOST;    
    /**
     * A single Timer thread runs every ConnectionHealthTask; it is created lazily by the first
     * enableRealTimeStats call.
     */
    private static Timer timer = null;

    private boolean statsEnabled = true;
    private SiteScopeListenerStats sslStats = null;

    ATcpServerSocket servsock = null;

    /**
     * Sinks of the two neighbouring stages, looked up by name in init; enqueueWork and errorReturn
     * route all outgoing messages through them.
     */
    private static SinkIF ESStageSink = null;
    private static SinkIF SSIStageSink = null;
    
    /**
     * Both tables are static, so the static disableRealTimeStats and the Timer-thread health tasks
     * see the same state as handleEvent.
     */
    private static SSConnectionTable sitescopeConnections = null;
    private static RTSConnectionTable rtsConnections = null;
    
    /**
     * Heartbeat timeout in milliseconds, kept as a string and parsed at each use; it also sets the
     * timer period, and half of it is the heartbeat rate requested from SiteScope.
     */
    public static String connectionHealthTaskInterval = null;
    /**
     * Key looked up in ConfigManager by handleDetachSiteScope; only the value "enabled" lets a
     * detach disable status on the remote side.
     */
    public static final String RTS_COLLECTION_STATE = "rts_state";  

    public void init(ConfigDataIF config) throws Exception
    {
        // The tables are rebuilt on every init, which drops any registrations made earlier.
        sitescopeConnections = new SSConnectionTable();
        rtsConnections = new RTSConnectionTable(); 
        if ( logger == null ) {
            logger = LogFactory.getEasyLog( this.getClass() );
            logger.info( "*******************************" );
            logger.info( myStageName + ": logger started for " + SiteScopeListenerStage.class.getName() );
        }

        this.myStageSink = config.getStage().getSink();

        // read the listener port of this ssee from the configuration
        SSEE_PORT = config.getString("listener_port").replace('"', ' ').trim();
        // The port value has quote characters turned into spaces and is then trimmed, so a
        // configured "9000" with quotes becomes 9000. The asserts are only checked when the JVM
        // runs with assertions enabled.
        assert SSEE_PORT.length() > 0;

        SSEE_HOST = HostUtils.getLocalHost();
        assert SSEE_HOST != null;

        ManagerIF mgr = config.getManager();
        StageIF esStage = mgr.getStage("enterprise_services");
        ESStageSink = esStage.getSink();
        
        StageIF ssiStage = mgr.getStage("sitescope_interface");
        SSIStageSink = ssiStage.getSink();
        
        this.sslStats = SiteScopeListenerStats.getInstance();

        try {
            // open a server socket to listen for connections from SiteScope
            // instances sending real-time status
            int port = Integer.parseInt(SSEE_PORT);
            // The server socket delivers its connection, listen and packet events to this stage's
            // own sink, so they arrive in handleEvent and go on to handleListenEvent. On an
            // IOException the error is only logged and servsock stays null, which destroy checks
            // for.
            this.servsock = new ATcpServerSocket(port, this.myStageSink);
        }
        catch (IOException e) {
            logger.error( this.myStageName + " Exception creating server socket: " +e );
            e.printStackTrace();
        }
        
        //this sets the interval at which HEARTBEATS are checked from the SiteScopes . 
        connectionHealthTaskInterval = "30000";
        // The default of 30000 ms applies unless ss_connection_heartbeat_interval is configured,
        // in which case the trimmed configured value replaces it.
        if (config.getString("ss_connection_heartbeat_interval") != null)
        {
        	connectionHealthTaskInterval = config.getString("ss_connection_heartbeat_interval").trim();
        }
    }

    public void destroy()
    {
        // stop accepting connections and close the server socket
        if ( servsock != null ) {
            // Accepting is suspended before close so that no new connection is handed to the sink
            // while the socket shuts down.
            servsock.suspendAccept();
            servsock.close();
        } 
    }

    /**
     * Synchronized, so stage messages and socket events are handled one at a time and the RTSInfo
     * buffers of each connection are never filled concurrently.
     */
    public synchronized void handleEvent(QueueElementIF elem)
    {
        if (statsEnabled == true)
        {
            // The stats object is updated once for every element, before the element's type is
            // checked.
            sslStats.updateStats();
        }

        // is it a messageobject?
        if (elem instanceof MessageObject)
        {
            MessageObject mesg = (MessageObject) elem;
            // get operation
            String opName = mesg.getOperationName();
            int res = mesg.getResult();
            String origStage = mesg.getOriginStage();
            String prevStage = mesg.getPrevStage();
            String destStage = mesg.getDestStage();
            String msgId = mesg.getMsgIdStr();
            
            // Only these two stages are expected to send messages here; the handlers check the
            // previous stage again themselves.
            assert(prevStage.equals("enterprise_services") || prevStage.equals("sitescope_interface"));

            if( logger.isDebugEnabled() ) {
                logger.debug( this.myStageName + ": op = " + mesg.getStageConfig() + 
                              " opName = " + opName + " result = " + res +
                              " msgId = " + msgId + " origin stage = " +origStage +
                              " previous stage = " + prevStage + " destination stage = " + destStage);
            }
            // this should *NEVER* occur
            if ( ! destStage.equals(this.myStageName) ) { 
                mesg.setError(this.myStageName + ": recieved misdirected message." +
                              " Expected recipient was: " + destStage +
                              ", sent from " + prevStage + " opName = " + opName);
                logger.error( ":(1) " + mesg.getErrorMsg() );
                this.errorReturn(mesg);
            }
            
            // A message that already carries an error is returned to enterprise_services
            // unprocessed.
            if ( mesg.isError() ) { 
                this.errorReturn(mesg);
                return;
            }
    
            // Each handler reports a failure by setting an error on the message; the check below
            // then decides between returning the message and forwarding it.
            if (mesg.getOperation() == StageConfig.ROUNDTRIP) {
                this.handleRoundTrip(mesg);
            } 
            else if (mesg.getOperation() == StageConfig.ENABLEREALTIMESTATUS) {
                this.handleEnableRealTimeStatus(mesg);
            }
            else if (mesg.getOperation() == StageConfig.DETACHSITESCOPE) {
                this.handleDetachSiteScope(mesg);
            }
            else {
                mesg.setError(myStageName + ": Unhandled operation: " + opName + " sent from stage " + prevStage );
                logger.error( mesg.getErrorMsg());                
            }
  
            // An unknown operation also ends up here, because it was marked as an error just
            // above.
            if ( mesg.isError() ) { 
                this.errorReturn(mesg);
                return;
            }
            else {
                this.enqueueWork(mesg);
            }
        }
        else {
            // Every non-message element is treated as a socket event: a connection, a packet, a
            // listen or close notice, or a sink closure.
            this.handleListenEvent( elem );
        }
    }

    /**
     * Handles each element of the batch in order through the synchronized handleEvent.
     */
    public void handleEvents(QueueElementIF items[])
    {
        for (int i = 0; i < items.length; i++) {
            this.handleEvent(items[i]);
        }
    }

    /**
     * Error replies always go to enterprise_services. If that enqueue fails, the exception is only
     * recorded on the message and logged, because there is no other route left.
     */
    void errorReturn(MessageObject mesg)
    {
        try {
            mesg.readyForErrorReturnStage("enterprise_services");
            ESStageSink.enqueue(mesg);
        } catch (Exception exp) {
            mesg.setException( this.myStageName + ": exception enqueuing error to " + "enterprise_services" + ", opName = " + mesg.getOperationName(), exp );
            logger.error( mesg.getErrorMsg());
        }
    }

    /**
     * readyForNextStage gives the name of the next stage, and only the two known neighbour sinks
     * are accepted. A route back to this stage or to any other name is turned into an error and
     * returned through errorReturn.
     */
    void enqueueWork(MessageObject mesg)
    {
        // enqueue object to destStage sink
        String nextStage = mesg.readyForNextStage();
        SinkIF sink = null;
        if ( nextStage.equals("enterprise_services") ) {
            sink = ESStageSink;
        }
        else if ( nextStage.equals("sitescope_interface") ) {
            sink = SSIStageSink;
        }
        else if ( nextStage.equals(this.myStageName) ) {
            mesg.setError( this.myStageName + ": illegal to send message to self." +
                " opName = " + mesg.getOperationName() );
            logger.error("ERROR: " + mesg.getErrorMsg());
            this.errorReturn(mesg);
            return;
        }
        else {
            mesg.setError( this.myStageName + ": invalid stage name: " +  nextStage + 
                ", opName = " + mesg.getOperationName() );
            logger.error("ERROR: " + mesg.getErrorMsg());
            this.errorReturn(mesg);
            return;
        }

        // found where to go, send it
        try {
            sink.enqueue( mesg );
        } catch ( Exception exp ) {
            mesg.setException(this.myStageName + ": exception enqueuing to " +  nextStage + 
                ", opName = " + mesg.getOperationName(), exp );
            logger.error("ERROR: " + mesg.getErrorMsg());
            this.errorReturn(mesg);
        }
    }

    /**
     * The message is only accepted from enterprise_services; for example a payload "ping" becomes
     * "ping Handled by sitescope_listener," before enqueueWork forwards it.
     */
    void handleRoundTrip(MessageObject mesg)
    {
        String prevstage = mesg.getPrevStage();
        if (prevstage.equals("enterprise_services")) {
            String newmessg = (String) mesg.getPayload() + " Handled by " + this.myStageName + "," ;
            mesg.setPayload(newmessg);
        }
        else {
            mesg.setError(this.myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage );
            logger.error( mesg.getErrorMsg());
        }
    }
           

	/**
	 * there are two parts to the EnableRealTimeStatus lifecycle:
	 * 
	 * 1) real time status is enabled on the SiteScope, which then sends
	 * heartbeats and status data back to this stage. Any failure is set as
	 * an error on the message.
	 * 
	 * 2) a ConnectionHealthTask is scheduled for the machine at issue. It
	 * retries turning on the status on the SiteScope machine when heartbeats
	 * stop arriving and generates events for the UI with each failure.
	 */
    void handleEnableRealTimeStatus(MessageObject mesg)
    {
        // The payload is a HashMap holding the SiteScope connection settings and a sitescopeID.
        // Any exception from enableRealTimeStats, including a bad interval number, becomes the
        // message error.
        String prevstage = mesg.getPrevStage();
        if (prevstage.equals("enterprise_services")) {
            HashMap params = (HashMap) mesg.getPayload();
            assert( params != null );
            
            String sitescopeID = (String) params.get("sitescopeID");
            
            try {
                enableRealTimeStats( new SSConnectionProperties(params), sitescopeID, Long.parseLong(connectionHealthTaskInterval) );
            }
            catch ( Exception ex ) {
                mesg.setError(ex.getMessage());
                logger.error(ex);
            } 
        }
        else {
            mesg.setError(this.myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage );
            logger.error("ERROR:" + this.myStageName + " : " + mesg.getErrorMsg());
        }
    }
    
    /**
     * A detach from enterprise_services disables status only when the rts_state property is
     * "enabled". A detach arriving from sitescope_interface is ignored without any error, while
     * one from any other stage is marked as an error.
     */
    void handleDetachSiteScope(MessageObject mesg) {
        String prevstage = mesg.getPrevStage();
        if (prevstage.equals("enterprise_services")) {
            HashMap params = (HashMap) mesg.getPayload();
            assert( params != null );
            
            String sitescopeID = (String) params.get("sitescopeID");
            
            try {
                // The property is read on every detach, so a change in ConfigManager takes effect
                // without restarting the stage.
                String rtsCollectionState = ConfigManager.getInstance().getProperty(RTS_COLLECTION_STATE);
                // only fire if RTS collection is enabled
                if ("enabled".equals(rtsCollectionState))
                    disableRealTimeStats( new SSConnectionProperties(params), sitescopeID);
            }
            catch ( Exception ex ) {
                mesg.setError(ex.getMessage());
                logger.error(ex);
            } 
        } // don't log error because of duplicates on sitescope_interface
        else if (! prevstage.equals("sitescope_interface") ) {
            mesg.setError(this.myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage );
            logger.error("ERROR:" + this.myStageName + " : " + mesg.getErrorMsg());
        }
    }

    /**
     * Runs inside handleEvent and is synchronized on the same object, so it is reentrant there. It
     * owns the per-connection lifecycle: it registers a connection on accept, parses packets and
     * unregisters the connection on a SinkClosedEvent.
     */
    synchronized void handleListenEvent(QueueElementIF mesg)
    {
        if (mesg instanceof ATcpConnection) {

            if (logger.isDebugEnabled()) {
                logger.debug("Got ATcpConnection message" );
            }

            ATcpConnection incomingConnection  = (ATcpConnection) mesg;

            // Now we start the reader on the connection so we can
            // receive notifications on our sink when it becomes readable.
            incomingConnection.startReader(myStageSink);
            // Registering the connection creates the RTSInfo that collects its partial messages;
            // packets from a connection that was never registered are dropped below.
            rtsConnections.addConnection(incomingConnection);
        }
        else if (mesg instanceof ATcpListenSuccessEvent) {
            logger.debug("Got ATcpListenSuccessEvent message" );
        }
        else if (mesg instanceof ATcpServerSocketClosedEvent) {
            logger.debug("Got ATcpServerSocketClosedEvent message" );
        }
        else if (mesg instanceof ATcpInPacket) {
            if (logger.isDebugEnabled())
                logger.debug("Got ATcpinpacket message" );
            ATcpInPacket pkt = (ATcpInPacket)mesg;
            ATcpConnection conn = pkt.getConnection();
            // Guards against packets from a connection that has been removed after its sink
            // closed, or that was never accepted here.
            if (! rtsConnections.isValid(conn)) {
                logger.error("got a connection that wasn't in connection hash");
                return;
            }
            RTSInfo rtsInfo = rtsConnections.getInfo(conn);  
            byte[] in = pkt.getBytes();

            // A packet may hold several complete messages or only part of one, so all complete
            // messages are queued first and then drained in arrival order.
            rtsInfo.processBuffer(in);
            RTSMesg nextmesg = null;
            while( (nextmesg=rtsInfo.getNextMesg()) != null ) {
                int type = nextmesg.getType();
                String[] mesgdata = nextmesg.getData();
                switch (type) {
                case RTSMesg.HEARTBEAT:
                {
                    // A heartbeat carries exactly three fields: timestamp, host and port. Any
                    // other count is logged, and processing goes on with the next message.
                    if ( mesgdata.length != 3 ) {
                        logger.error(this.myStageName +" : Invalid HB data block found");
                        break;
                    }
                    // The timestamp string is stored as sent; isHostRecievingHeartbeats and
                    // ConnectionHealthTask later parse it as a long and subtract it from the local
                    // clock in milliseconds. setHeartBeat ignores hosts that are not registered.
                    String tstamp = mesgdata[0];
                    String host = mesgdata[1];
                    String port = mesgdata[2];
                    
                    if (logger.isDebugEnabled())
                        logger.debug(this.myStageName + ": Heartbeat Received from: " + host + ":" + port + " timestamp: " + tstamp);
                  
                    //mark this host as having received its hb. 
                    sitescopeConnections.setHeartBeat(host, port, tstamp);
                    break;
                }
                case RTSMesg.STATUS:
                {
                    // A status message must have exactly seven fields. The code reads index 0 as
                    // the status text, 1 as the category word, 2 as the time, 4 and 5 as host and
                    // port, and 6 as the dn.
                    if ( mesgdata.length != 7 ) {
                        logger.error(this.myStageName +" : Invalid RTS data block found");
                        break;
                    }
                    if (logger.isDebugEnabled())
                        logger.debug(this.myStageName + ": Real-Time Status (RTS) Data: " + rtsInfo.toString() + " - data len: " + mesgdata.length);
                       
                    // Only "warning" and "error" change the category; any other word, including an
                    // unknown one, counts as GOOD.
                    StatusCategory statusCategory = StatusCategory.GOOD;
					if(mesgdata[1].equals("warning")){
						statusCategory = StatusCategory.WARNING;
					}else if(mesgdata[1].equals("error")){
						statusCategory = StatusCategory.ERROR;
					}
					String statusString = mesgdata[0];
					// A time field that is not numeric throws NumberFormatException out of
					// handleEvent, and the rest of this packet's queued messages stay in the
					// RTSInfo.
					long time = Long.parseLong(mesgdata[2]);
					String hostname = mesgdata[4];
					String port = mesgdata[5];					
					String dn = mesgdata[6];
					
					
					// getID returns an empty string for a host:port that is not registered, so
					// status from a disabled or unknown SiteScope is dropped without an event.
					String sitescopeId = sitescopeConnections.getID(hostname, port);
					if(sitescopeId.length()==0)
						break;					

					// The event is keyed by the dn sent with the status, not by the SiteScope id;
					// the health task's availability events use the id instead.
					StatusEvent statusEvent = new StatusEvent(time, dn, statusString, statusCategory);
					EventQueue.getInstance().addEvent(statusEvent);

					                         
                    if (logger.isDebugEnabled())
                        logger.debug(this.myStageName + ": Real-Time Status (RTS) Data: " + 
                        		"from host/port " + hostname + "/" + port + ", id = " + sitescopeId + ", dn = " +dn);
                    break;
                }
                default:
                    logger.error("ERROR: " + this.myStageName + ": Received unhandled TcpInPacket type" + type );
                }
            }
        }
        else if (mesg instanceof SinkClosedEvent) {
            logger.debug("Got sinkcloseevent");
            // The closed sink is the connection object itself, so it serves as the key for
            // removing the connection's RTSInfo.
            SinkClosedEvent sce = (SinkClosedEvent)mesg;
            ATcpConnection conn = (ATcpConnection) sce.sink;
            rtsConnections.removeConnection(conn);
        }
        else {
            logger.error("ERROR: " + this.myStageName + ": Got unexpected event: " + mesg);
        }
    }

    /**
     * Returns true only if a heartbeat entry exists and is no older than the interval. For
     * example, with 30000 ms and a last heartbeat 45000 ms ago, 45000 > 30000 gives false, and
     * with no entry the "-1" result also gives false.
     */
    public boolean isHostRecievingHeartbeats(String host, String port)
    {
        boolean hbPulse = false;
        long lastHeartBeatRecieved = Long.parseLong(sitescopeConnections.getLastHeartBeat(host, port));
        if (lastHeartBeatRecieved != -1) {
            Date now = new Date();
            long lastHBTime = now.getTime() - lastHeartBeatRecieved;
            if (lastHBTime > Long.parseLong(connectionHealthTaskInterval)) {
                hbPulse = false;
            }
            else {
                hbPulse = true;
            }
        }
        return hbPulse;
    }
    
    /**inner class that holds a single RTS message (heartbeat or status) received from the SiteScope
    */
    class RTSMesg {
        /**
         * Values of the type byte at header index 8, as parsed by extractType.
         */
        static final int HEARTBEAT = 0x1;
        static final int STATUS = 0x2;
        private final int TYPEIDX = 8;
        int type = 0;
        String[] tokens = null;
        
        /**
         * Parses the payload into fields and the header into a type as soon as the message is
         * built; the raw bytes are not kept.
         */
        RTSMesg(byte[] header, byte[] mesg) {
            tokens = extractData(mesg);
            type = extractType(header);
        }

        int getType() { return type; }
        String[] getData() { return tokens; }

        /**
         * Decodes the payload bytes with the platform default charset and splits the text on "@"
         * to get the fields checked by count in handleListenEvent.
         */
        private String[] extractData(byte[] mesg) {
            String stmp = new String(mesg);
            if( logger.isDebugEnabled() ) {
                logger.debug("in getData, msg string = " + stmp );
            }
            
            // skip over any leading zero bytes
            int i=0;
            // Stops at the first non-zero byte; if every byte is zero, i equals the length and an
            // empty string is split.
            for(i=0; i<mesg.length; i++) {
                if (mesg[i] != (byte) 0x0) break;
            }
            byte[] tmp = new byte[mesg.length-i];
            System.arraycopy(mesg, i, tmp, 0, mesg.length-i);
            return TextUtils.split(new String(tmp),"@");
        }
        
        /**
         * Byte.toString yields the decimal value of the byte, so parsing it back gives that value,
         * for example byte 2 becomes "2" and then 2, which is STATUS.
         */
        private int extractType(byte[] header) {
            int type = 0;
            String strType = "";
            strType = strType + Byte.toString(header[TYPEIDX]);
            type = (new Integer(strType)).intValue();
            return type;
        }
    }
    
    /**inner class which holds all of the sitescope message handling, calculations to 
    * assembly messages, etc...
    */
    class RTSInfo {
        /**
         * Frame header layout as checked by isValidHeader: two marker bytes, six length-digit
         * bytes and one type byte.
         */
        private final int HEADERSZ = 9;
        Vector mesgstack = null;
        /**
         * Holds the unfinished tail of the previous packet; it is prepended to the next packet of
         * the same connection so that split frames join up.
         */
        byte[] leftover = null;
    
        RTSInfo() {
            mesgstack = new Vector();

        }

        /**
         * Walks the combined buffer frame by frame. For example, 4 leftover bytes plus a 20-byte
         * packet make 24 bytes; a header declaring length 10 consumes 19, and the 5 bytes left are
         * fewer than 9, so they are saved as leftover.
         */
        void processBuffer(byte[] inbuf) {
        
            byte[] buffer = null;
            // leftover is cleared as soon as it is merged, so only the bytes saved again below
            // carry over to the next call.
            if (leftover != null) {
                int sz = leftover.length;
                int bfsz = inbuf.length;
                buffer = new byte[sz+bfsz];
                System.arraycopy(leftover,0, buffer, 0, sz);
                System.arraycopy(inbuf, 0, buffer, sz, bfsz);
                leftover = null;
            } else {
                int bfsz = inbuf.length;
                buffer = new byte[bfsz];
                System.arraycopy(inbuf, 0, buffer, 0, bfsz);
            }

            int currptr = 0;
            int bufferend = buffer.length;
            int cursize = bufferend - currptr;
            while( cursize > 0 ) {
                // Too few bytes even for a header, so the bytes are kept unchanged until more
                // arrive.
                if ( cursize < HEADERSZ ) {
                    // leftover bytes = header, save it
                    // and return
                    leftover = new byte[cursize];
                    System.arraycopy(buffer, currptr, leftover, 0, cursize);
                    return;
                }
                byte[] header = new byte[9];
                System.arraycopy(buffer, currptr, header,0,HEADERSZ);
                // On a bad header everything from this point on is discarded and nothing is kept
                // as leftover, so parsing starts fresh with the next packet, which must begin on a
                // frame boundary.
                if (! isValidHeader(header) ) {
                    logger.error("ERROR: " + myStageName + ": invalid header found, trashing this buffer full");
                    return;
                }
                int mesglength = getMesgLength(header);
                // The payload is not complete yet, so the header and the partial payload are kept
                // together as leftover and parsed again once more bytes arrive.
                if (cursize < (mesglength+HEADERSZ) ) {
                    // leftover bytes = header+payload, save it
                    // and return
                    leftover = new byte[cursize];
                    System.arraycopy(buffer, currptr, leftover, 0, cursize);
                    return;
                }
                byte[] mesgbuf = new byte[mesglength];
                System.arraycopy(buffer, currptr+HEADERSZ, mesgbuf, 0, mesglength);
                // Moves past this frame so that the loop starts on the next header; messages are
                // queued in the order they appear.
                currptr += HEADERSZ + mesglength;
                RTSMesg mesg = new RTSMesg(header,mesgbuf);
                mesgstack.add(mesg);
                cursize = bufferend - currptr;
            }
        }
        
        /**
         * Removes from the front, so messages come out first in, first out; null means the queue
         * is empty.
         */
        RTSMesg getNextMesg() {
            RTSMesg nextmsg = null;
            if (mesgstack.size() >0 )
                nextmsg = (RTSMesg) mesgstack.remove(0);
            return nextmsg;
        }
            
        /**
         * Each of the six length bytes holds one decimal digit, and their concatenation is parsed;
         * bytes 0,0,1,0,2,4 give "001024", which is 1024.
         */
        private int getMesgLength(byte[] header) {
            int len = 6;
            String strLen = "";
            for(int i=2; i<8; i++) 
               strLen = strLen + Byte.toString(header[i]);
            len = (new Integer(strLen)).intValue();
            return len;
        }
        
        /**
         * Requires both marker bytes to equal 0x7e and every length byte to be in 0..9, so
         * getMesgLength never sees a non-digit.
         */
        private boolean isValidHeader(byte[] header) {
            if ( header[0] == (byte) 0x7e &&
                 header[1] == (byte) 0x7e ) {
                // the length field is six decimal digits, one per byte
                for (int i=2; i<8; i++) {
                    if ( header[i] < 0 || header[i] > 9 ) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * maps each incoming connection to the RTSInfo that assembles its messages.
     */
    class RTSConnectionTable {
        /**
         * Keyed by the connection objects themselves, each mapped to its own RTSInfo.
         */
        private HashMap tbl = null;

        RTSConnectionTable() {
            tbl = new HashMap();
        }

        void addConnection( ATcpConnection conn ) {
            RTSInfo info = new RTSInfo();
            tbl.put( conn, info );
        }

        /**
         * True only while the connection is registered, which is from accept until its
         * SinkClosedEvent.
         */
        boolean isValid( ATcpConnection conn ) {
            if( tbl.get( conn ) == null ) {
                return false;
            }
            return true;
        }

        RTSInfo getInfo( ATcpConnection conn ) {
            return (RTSInfo) tbl.get( conn );
        }

        void removeConnection( ATcpConnection conn ) {
            tbl.remove( conn );
        }
    }
    
    /**
     *
     *hashmap that is queried when receiving heartbeats. it holds one entry per sitescope host:port.*/
    class SSConnectionTable {
        /**
         * Slot indices in the three-element array stored for each host:port key: the last
         * heartbeat timestamp string, the sitescope id and the health task.
         */
        private int HRTBT = 0;
        private int ID    = 1;
        private int TIMERTASK = 2;

        private HashMap tbl = null;

        public SSConnectionTable() {
            tbl = new HashMap();
        }
      
        /**
         * Presence of the key alone decides the result; disableRealTimeStats uses it to return
         * early for hosts that were never enabled or are already removed.
         */
        boolean isValidConnection( String host, String port ) {
            String key = host + ":" + port;
            Object[] vals = null;
            synchronized(tbl) {
                vals = (Object[]) tbl.get( key );
            }

            if( vals == null ) {
                return false;
            }

            return true;
        }

        /**
         * Replaces any existing entry for the same host:port, so enabling the same host twice
         * keeps only the latest id, task and heartbeat.
         */
        void addConnection( String host, String port, String id, ConnectionHealthTask timerTask, String heartbeat ) {
            String key = host + ":" + port;
            Object[] vals = new Object[3];
            vals[HRTBT] = heartbeat;
            vals[ID] = id;
            vals[TIMERTASK] = timerTask;
            synchronized(tbl) {
                tbl.put( key, vals );
            }
        }

        void removeConnection( String host, String port ) {
            String key = host + ":" + port;
            synchronized(tbl) {
                tbl.remove( key );
            }
        }
      
        /**
         * Returns the stored timestamp string, or "-1" when the host:port has no entry; callers
         * parse it and treat -1 as not registered.
         */
        String getLastHeartBeat( String host, String port ) {
        	
        	//failure to retrieve a connection from this table means we haven't established a conn w/ this server.
        	String heartbeat = "-1";
            String key = host + ":" + port;
            Object[] vals = null;
            synchronized(tbl) {
                vals = (Object[]) tbl.get( key );
            }
            if (vals != null) {
            	heartbeat = (String) vals[HRTBT];
            }
            return heartbeat;
        }
        
        /**
         * Returns the empty string for an unknown host:port, which the status handler uses to drop
         * data.
         */
        String getID( String host, String port ) {
            String key = host + ":" + port;
            Object[] vals = null;
            synchronized(tbl) {
                vals = (Object[]) tbl.get( key );
            }
            if (vals != null) {
            	return (String) vals[ID];
            }
            else
            	return "";
        }
        
        /**
         * enableRealTimeStats uses this to cancel the previous task, and disableRealTimeStats to
         * stop the current one.
         */
        ConnectionHealthTask getTimerTask( String host, String port ) {
            String key = host + ":" + port;
            Object[] vals = (Object[]) tbl.get(key);
            if (vals != null) {
            	return (ConnectionHealthTask) vals[TIMERTASK];
            }
            else {
            	return null;
            }
        }
       
        /**
         * Writes into the existing array in place rather than creating a new entry.
         */
        void setHeartBeat( String host, String port, String heartbeat ) {
            String key = host + ":" + port;
            Object[] vals = (Object[]) tbl.get(key);
            // heartbeats may still arrive from a sitescope that is no longer registered
            if (vals != null) {
                vals[HRTBT] = heartbeat;
            }
        }
    }
    /**
     * includes all the remote call logic necessary to generate online status from Sitescope 
     * 
     * ConnectionHealthTask is built on a connection props object which is keyed in the hashtable
     * by host:port
     *
     */
    class ConnectionHealthTask extends TimerTask implements java.lang.Runnable {
    
    	/**
    	 * Host and port from these properties form the key used for every lookup in
    	 * sitescopeConnections.
    	 */
    	SSConnectionProperties connectionProps = null;
        private String sitescopeID; 
    	
    	public ConnectionHealthTask(SSConnectionProperties connectionProps, String sitescopeID){
    		this.connectionProps = connectionProps;
            this.sitescopeID = sitescopeID;
        } 
    	
    	
    	/**
    	 * Runs on the shared Timer thread once per interval. A missing entry means nothing is
    	 * checked, a stale heartbeat triggers a new enable request on SiteScope, and a fresh one
    	 * is only logged.
    	 */
    	public void run() {
    		Date now = new Date();
    		//time of the last heartbeat recorded for this host, or -1 if there is no entry
    		long lastHeartBeatRecieved = Long.parseLong(sitescopeConnections.getLastHeartBeat(connectionProps.getHostname(), connectionProps.getPort()));
    		
    		//check to see if we've received heartbeats as yet. 
    		if (lastHeartBeatRecieved == -1)
    		{
    			//no entry for this host, so there is nothing to check at this point. 
    			return;
    		}
    		
    		else if ((now.getTime() - lastHeartBeatRecieved) > Long.parseLong(connectionHealthTaskInterval))
    		{
    			//we haven't received our heartbeat, attempt re-enabling status on our host. 
        		if (logger.isDebugEnabled())
                    logger.info (myStageName + ": Heartbeat from: " + connectionProps.getHostname() + ":" + connectionProps.getPort() + " not recieved since: " + new String((new Long(now.getTime() - lastHeartBeatRecieved)).toString()) + " - attempting to re-enabling status on this machine");
    			// Age reported in whole seconds, for example 45500 ms gives "45 seconds ago"; the
    			// same text is used by the failure events below.
    			String ssNodeStateString = "Real Time Status Unavailable: last heartbeat recieved " + new String((new Long((now.getTime() - lastHeartBeatRecieved) / 1000L ).toString()) + " seconds ago." );
    			
    			try {
                    if (logger.isDebugEnabled())
                        logger.info("ConnectionHealthTask: re-enabling real time status on sitescope " +
                                                      connectionProps.getHostname() + ":" + 
                                                      connectionProps.getPort());

                    // The request asks for heartbeats at half the timeout, the same rate that
                    // enableRealTimeStats requests.
                    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(connectionProps);
                    SSMRtn rtn = sManager.enableRealTimeStatus(SSEE_HOST, SSEE_PORT, connectionProps.getHostname(), connectionProps.getPort(), Long.parseLong(connectionHealthTaskInterval) / 2, sitescopeID);
                    // we attempted to turn on the heartbeat on the remote SiteScope machine.
                    // record it's failure so the UI can be notified. 
                    if (rtn.isError()) {
                        // Both an error result and an exception result publish an UNKNOWN status
                        // event for the sitescope id, so the UI shows the host as unavailable.
                        logger.error("ERROR: " + myStageName + rtn.getErrorCode() + ":" + rtn.getErrorMessage());
                        // generating an unavailable status event as well.
                        StatusEvent statusEvent = new StatusEvent(0L, sitescopeID,ssNodeStateString, StatusCategory.UNKNOWN);
                        EventQueue.getInstance().addEvent(statusEvent);                    	
                    	
                    } else if (rtn.isException()) {
                        logger.error( "ERROR: " + myStageName + rtn.getStackTrace());
                        StatusEvent statusEvent = new StatusEvent(0L, sitescopeID,ssNodeStateString, StatusCategory.UNKNOWN);
                        EventQueue.getInstance().addEvent(statusEvent);
                    } else {
                    	//clean the node state.
                        StatusEvent statusEvent = new StatusEvent(0L, sitescopeID,"", null);
                        // On success an event with empty text and no category is published for the
                        // id, clearing the unavailable state.
                        EventQueue.getInstance().addEvent(statusEvent);
                    }
                } catch (Exception e) {
    				// Any exception, including one from creating the manager, is caught so that it
    				// does not escape run, and it leads to the same UNKNOWN event as a failed
    				// result.
    				logger.error("ERROR: " + myStageName + ": Unable to restart real time status updates on" + connectionProps.getHostname() + ":" + connectionProps.getPort());
    				StatusEvent statusEvent = new StatusEvent(0L, sitescopeID,ssNodeStateString, StatusCategory.UNKNOWN);
                    EventQueue.getInstance().addEvent(statusEvent);                    	
    			}
    			
    		}
    		else {
    			//we've received a heartbeat within the interval. 
    			if (logger.isDebugEnabled())
                    logger.info(myStageName + ": Time Since Last HeartBeat (in milliseconds) from: " + connectionProps.getHostname() + ":" + connectionProps.getPort() + " was: " + new String((new Long(now.getTime() - lastHeartBeatRecieved)).toString()));
    		}
    		                
    	}
    } 
    
    
    // Central place to enable the real time status.
    private void enableRealTimeStats(SSConnectionProperties props, String sitescopeID, long connectionHealthInterval) throws Exception {
    	// Only called from handleEvent, which is synchronized, so the lazy creation of the shared
    	// timer happens on that thread.
    	if (timer == null){
    		timer = new Timer();
    	}
    	
    	//always create a new health task here for this connection, ending the one that watched it so far.
    	ConnectionHealthTask previous = sitescopeConnections.getTimerTask(props.getHostname(), props.getPort());
    	// Cancelling the old task first keeps at most one health task per host:port running on the
    	// timer.
    	if (previous != null)
    		previous.cancel();
    	ConnectionHealthTask heartbeat = new ConnectionHealthTask(props, sitescopeID);
    	// The first run starts immediately and later runs follow every interval. The entry is
    	// registered with the current time as its heartbeat, so the first checks see a fresh
    	// timestamp and leave SiteScope a full interval before the next enable request.
    	timer.scheduleAtFixedRate(heartbeat, new Date(), connectionHealthInterval);

    	// Mark down when the last time we got a HB from the specific machine
        //sets the current timestamp to now.
    	sitescopeConnections.addConnection(props.getHostname(), props.getPort(),sitescopeID, heartbeat, new Long(new Date().getTime()).toString() );
    	
    	
        if (logger.isDebugEnabled())
            logger.info(myStageName + ": enabling real time status on sitescope " + props.getHostname() +
                ":" + props.getPort() + " with ID of : " + sitescopeID);

        // Exceptions from creating the manager or from the call propagate to
        // handleEnableRealTimeStatus, which turns them into a message error. Error results are
        // only logged, and the task and entry stay in place so that the health task keeps
        // retrying.
        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
        SSMRtn rtn = sManager.enableRealTimeStatus(SSEE_HOST, SSEE_PORT, props.getHostname(), props.getPort(), connectionHealthInterval / 2, sitescopeID); // send the heartbeat block at least 2x more frequently than 
                                                                                                                           // we can stand to not hear from it.
        if (rtn.isError()) {
            logger.error("ERROR: " + myStageName + rtn.getErrorCode() + ":" + rtn.getErrorMessage());
        }
        else if (rtn.isException()) {
            logger.error("ERROR: " + myStageName + rtn.getStackTrace());
        }                    	
    }
  
    // Central place to disable the real time status. 
    public static void disableRealTimeStats(SSConnectionProperties props, String sitescopeID){
    	//handle gracefully that we may not have a data model entry
        
    	if (!(sitescopeConnections.isValidConnection(props.getHostname(), props.getPort()))){
    		// Returns when the host:port was never enabled or is already disabled, so a repeated
    		// detach does nothing.
    		return;
    	}
    	
    	// Cancelling and removing the entry before the remote call means that heartbeats arriving
    	// later are ignored and status data is dropped, even if the remote disable fails.
    	ConnectionHealthTask timerTask = sitescopeConnections.getTimerTask(props.getHostname(), props.getPort());
    	timerTask.cancel();
    	//remove from our control structures here. since it's no longer interesting. 
    	sitescopeConnections.removeConnection(props.getHostname(), props.getPort());
    	
        if (logger.isDebugEnabled())
            logger.info( "disabling real time status on sitescope " + props.getHostname() + 
                     ":" + props.getPort() + " with ID of : " + sitescopeID);
  
    	// A failure to create the manager is printed and logged, after which the method returns
    	// without contacting SiteScope.
    	ISiteScopeManager sManager = null;
		try {
			sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		} catch (Exception e) {
			String error = "failed due to exception: " + e.getMessage();
			e.printStackTrace();
			logger.error(error);
		}
		if (sManager == null) {
			return;
		}
	    // Only this stage's host and port identify the subscription to remove; remote error or
	    // exception results are logged but not reported to the caller.
	    SSMRtn rtn = sManager.disableRealTimeStatus(SSEE_HOST, SSEE_PORT);
	    if (rtn.isError()) {
	        logger.error("ERROR: " + "SiteScope interface stage" + rtn.getErrorCode() + ":" + rtn.getErrorMessage() );
	    }
	    else if (rtn.isException())
	        logger.error("ERROR: " + "SiteScope interface stage" + rtn.getStackTrace() );
    }
}
