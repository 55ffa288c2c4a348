/*
 * Sends progress-status messages for a single request into a given queue. The constructor fixes
 * the message id, route, origin stage name and destination sink, and every message built
 * afterwards reuses them. Each of the three send methods builds a fresh MessageObject, wraps a
 * StatusPercentComplete payload (total work, a work increment, or completion) and enqueues it.
 * Enqueue failures are only logged.
 */
package com.pelletra.stage;

import com.pelletra.message.MessageObject;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import seda.sandStorm.api.SinkIF;

public class StatusUpdateHelper
{
  /**
   * Set once in the constructor and copied into every message, so all status updates from one
   * helper carry the same id and route.
   */
  int msgid=0;
  StageConfig route;
  String origin;
  SinkIF destinationQueue;
  private static Log logger = null;

  static
  {
    if( logger == null ) {
      logger = LogFactory.getEasyLog( StatusUpdateHelper.class );
      logger.debug( "StatusUpdateHelper class instantiated " + StatusUpdateHelper.class.getName() );
    }
  }

  public StatusUpdateHelper( int msgId, StageConfig stageRoute, String originstage, SinkIF dest )
  {
    msgid = msgId;
    route = stageRoute;
    origin = originstage;
    destinationQueue = dest;
  }

  public void sendSetupMessage( int totalWork, String progressMsg )
  {
    // A new MessageObject is built on each call; no message instance is shared between sends.
    MessageObject mo = new MessageObject( route, msgid );
    mo.setOriginStage( origin );
    mo.readyForNextStage();
    StatusPercentComplete statusPercentComplete = new StatusPercentComplete();
    // The setup message carries the total amount of work, while later updates carry only
    // increments.
    statusPercentComplete.setTotalWorkValue( totalWork, progressMsg );
    mo.setPayload( statusPercentComplete );
    try {
      destinationQueue.enqueue( mo );
    }
    catch( Exception e ) {
      logger.error( "" + origin + ": Exception thrown enqueuing message " + e );
    }
  }

  public void sendPercentCompleteMessage( int workIncrement, String progressMsg )
  {
    MessageObject mo = new MessageObject( route, msgid );
    mo.setOriginStage( origin );
    mo.readyForNextStage();
    StatusPercentComplete statusPercentComplete = new StatusPercentComplete();
    // Only the increment for this step is sent, not a running total.
    statusPercentComplete.setWorkUpdate( workIncrement, progressMsg );
    mo.setPayload( statusPercentComplete );
    try {
      destinationQueue.enqueue( mo );
    }
    catch( Exception e ) {
      logger.error( "" + origin + ": Exception thrown enqueuing message " + e );
    }
  }

  public void sendCompleteMessage( String mesg )
  {
    MessageObject mo = new MessageObject( route, msgid );
    mo.setOriginStage( origin );
    mo.readyForNextStage();
    StatusPercentComplete statusPercentComplete = new StatusPercentComplete();
    // The completion message carries only the final text and no work figures.
    statusPercentComplete.setWorkComplete( mesg );
    mo.setPayload( statusPercentComplete );
    try {
      destinationQueue.enqueue( mo );
    }
    catch( Exception e ) {
      logger.error( "" + origin + ": Exception thrown enqueuing message " + e );
    }
  }

}
