/*
 * Carries one unit of work between stages as a queue element: a numeric id, the stage
 * configuration and its route, where it came from and where it goes next, a result status with
 * error details, and an arbitrary payload. Moves between stages go through readyForNextStage or
 * readyForErrorReturnStage, which shift destStage into prevStage before choosing the new
 * destination. Completion is broadcast by handleComplete to listeners added with
 * addMessageListener, such as a MessageSynchronizer waiting on a batch.
 */
package com.pelletra.message;

import com.pelletra.stage.StageConfig;
import com.pelletra.stage.StageRoute;

import java.util.Collection;
import java.util.LinkedList;

import seda.sandStorm.api.QueueElementIF;

public class MessageObject
    implements QueueElementIF
{

    /**
     * Result codes: 1 ok, 2 error, 3 exception, 4 error code.
     */
    private static final int RES_OK = 1;
    private static final int RES_ERROR = 2;
    private static final int RES_EXCEPTION = 3;
    private static final int RES_ERRORCODE = 4;
    /**
     * Shared by all instances and advanced only by the first constructor, so ids start at 1 and
     * rise by one per message until the int wraps past Integer.MAX_VALUE.
     */
    private static int msgCounter = 0;
    private static String counterLock = "";
    private int msgId;
    private String msgIdStr;
    private StageConfig stageConfig;
    private String originStage;
    private String prevStage;
    private String destStage;
    /**
     * Holds one of the RES_ codes when set through the error setters, but setResult stores any
     * int.
     */
    private int result;
    private String errorMsg;
    private String errorCode;
    private Collection errorParams;
    private Exception exception;
    private Object value;
    private boolean enqueue;
    private StageRoute route;
    private LinkedList Listeners;

    public MessageObject(StageConfig stageConfig)
    {
        errorMsg = "";
        errorCode = "";
        errorParams = null;
        enqueue = true;
        route = null;
        Listeners = new LinkedList();
        result = RES_OK;
        // Increment and read happen together under the shared lock, so two threads never take the
        // same id.
        synchronized(counterLock)
        {
            msgId = ++msgCounter;
        }
        msgIdStr = Integer.toString(msgId);
        this.stageConfig = stageConfig;
        // stageConfig must be non-null, and the route that readyForNextStage follows is fixed
        // here.
        route = stageConfig.getRoute();
    }

    public MessageObject(StageConfig stageConfig, int messageid)
    {
        errorMsg = "";
        errorCode = "";
        errorParams = null;
        enqueue = true;
        route = null;
        Listeners = new LinkedList();
        result = RES_OK;
        // Uses the caller's id as given and leaves the shared counter alone, so it can equal an id
        // already issued by the other constructor.
        msgId = messageid;
        msgIdStr = Integer.toString(msgId);
        this.stageConfig = stageConfig;
        route = stageConfig.getRoute();
    }

    public int getMsgId()
    {
        return msgId;
    }

    public String getMsgIdStr()
    {
        return msgIdStr;
    }

    public int getOperation()
    {
        return stageConfig.getOperation();
    }

    public String getOperationName()
    {
        return stageConfig.toString();
    }

    public void setOriginStage(String origStg)
    {
        originStage = origStg;
    }

    public String getOriginStage()
    {
        return originStage;
    }

    public String getPrevStage()
    {
        return prevStage;
    }

    public String getDestStage()
    {
        return destStage;
    }

    public String readyForNextStage()
    {
        // On the first move destStage is still null, so the origin becomes prevStage; with origin
        // "A" and route next "B" this gives prev=A, dest=B, and the following call gives prev=B
        // and the route's next stage.
        if(destStage == null)
            destStage = originStage;
        prevStage = destStage;
        destStage = route.getNextStage();
        return destStage;
    }

    public String readyForErrorReturnStage(String errorStage)
    {
        if(destStage == null)
            destStage = originStage;
        prevStage = destStage;
        // Same shift as readyForNextStage, but the destination is the given stage and the route is
        // not consulted.
        destStage = errorStage;
        return destStage;
    }

    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public boolean isOkay()
    {
        return result == RES_OK;
    }

    /**
     * Any result other than RES_OK counts as an error, including unknown values.
     */
    public boolean isError()
    {
        return result != RES_OK;
    }

    public boolean isException()
    {
        return result == RES_EXCEPTION;
    }

    public boolean isErrorCode()
    {
        return result == RES_ERRORCODE;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setError(String errorMsg)
    {
        result = RES_ERROR;
        this.errorMsg = errorMsg;
    }

    public void setException(String errorMsg, Exception ex)
    {
        result = RES_EXCEPTION;
        // new String throws NullPointerException on a null message, unlike setError, which stores
        // null as given; errorCode is left unchanged.
        this.errorMsg = new String(errorMsg);
        exception = ex;
    }

    public void setErrorCode(String errorcode, Collection params)
    {
        // errorMsg and exception keep whatever they held before.
        result = RES_ERRORCODE;
        errorCode = errorcode;
        errorParams = params;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public Collection getErrorParams()
    {
        return errorParams;
    }

    public Exception getException()
    {
        return exception;
    }

    public Object getPayload()
    {
        return value;
    }

    public void setPayload(Object value)
    {
        this.value = value;
    }

    public void setEnqueue(boolean flag)
    {
        enqueue = flag;
    }

    public boolean enqueue()
    {
        return enqueue;
    }

    public StageConfig getStageConfig()
    {
        return stageConfig;
    }

    public String toString()
    {
        // Payload, exception and error parameters are left out of the text.
        return (new StringBuffer()).append("msgId=").append(msgId).append("; stageConfig=").append(stageConfig).append("; prevStage=").append(prevStage).append("; destStage=").append(destStage).append("; originStage=").append(originStage).append("; result=").append(result).append("; errorMessage=").append(errorMsg).append("; errorCode=").append(errorCode).toString();
    }

    public synchronized void addMessageListener(MessageListener listener)
    {
        Listeners.add(listener);
    }

    public synchronized void removeMessageListener(MessageListener listener)
    {
        Listeners.remove(listener);
    }

    public synchronized void handleComplete()
    {
        // Listeners run in the order they were added, on the calling thread, while this message's
        // lock is held.
        for(int i = 0; i < Listeners.size(); i++)
        {
            MessageListener messageListener = (MessageListener)Listeners.get(i);
            messageListener.handleComplete();
        }

    }
}
