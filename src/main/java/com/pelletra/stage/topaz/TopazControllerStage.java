/*
 * Queue-driven stage that receives MessageObjects, checks them and runs one of three operations
 * chosen by operation code. The operations are a round-trip marker, a script monitor download that
 * is zipped into the payload, and a retried directory delete. Any failure is recorded on the
 * message itself. An errored message goes back through errorReturn; otherwise it is handed on with
 * passToNextStage.
 */
package com.pelletra.stage.topaz;

import com.pelletra.exception.ExceptionType;
import com.pelletra.exception.FreshwaterException;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.BaseStage;
import com.pelletra.stage.StageConfig;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;
import com.melsaro.util.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.QueueElementIF;

public class TopazControllerStage extends BaseStage
{
	static Class topazControllerStageClass;
	/**
	 * The logger is keyed on this class, which is resolved once through classLiteral and cached in
	 * the static field.
	 */
	private static Log logger = LogFactory.getEasyLog(topazControllerStageClass == null?topazControllerStageClass= classLiteral("com.pelletra.stage.topaz.TopazControllerStage"):topazControllerStageClass);
	private String myStageName = "topaz_controller";
	/**
	 * Property key under which the sender puts the TACClientsContext in the script monitor node.
	 */
	public static final String TOPAZ_CLIENT_CONTEXT = "topaz.client.context";

	public void init(ConfigDataIF config) throws Exception
	{
		super.init(config);
	}

	public String getStageName()
	{
		return myStageName;
	}

	public Log getLogger()
	{
		return logger;
	}

	/**
	 * Messages that already carry an error, or that are addressed to another stage, are returned
	 * without any operation running. Each exception from an operation is recorded on the message,
	 * not rethrown.
	 */
	public void handleEvent(QueueElementIF elem) throws EventHandlerException
	{
		// Elements that are not MessageObjects are logged and dropped, with no reply.
		if(!(elem instanceof MessageObject))
		{
			logger.error(getStageName() + ": received invalid object from message queue");
			return;
		}
		MessageObject mesg = (MessageObject) elem;
		String opName = mesg.getOperationName();
		int res = mesg.getResult();
		String origStage = mesg.getOriginStage();
		String prevStage = mesg.getPrevStage();
		String destStage = mesg.getDestStage();
		String msgId = mesg.getMsgIdStr();
		logger.info(getStageName() + ": op = " + mesg.getStageConfig() + " result = " + res + " msgId = " + msgId + " origin stage = " + origStage +
		" previous stage = " + prevStage + " destination stage = " + destStage);
		if(mesg.isError())
		{
			errorReturn(mesg);
			return;
		}
		// A wrong destination only sets the error; the second isError check below is what stops
		// processing.
		if(!(destStage.equals(getStageName())))
		{
			mesg.setError(getStageName() + ": recieved misdirected message." +
			" Expected recipient was: " + destStage + ", sent from " + prevStage + " opName = " + opName);
			logger.error(mesg.getErrorMsg());
		}
		if(mesg.isError())
		{
			errorReturn(mesg);
			return;
		}
		try
		{
			if(mesg.getOperation() == StageConfig.ROUNDTRIP)
			{
				handleRoundTrip(mesg);
			}
			else if(mesg.getOperation() == StageConfig.DOWNLOADAASCRIPTMONITOR)
			{
				downloadScriptMonitor(mesg);
			}
			else if(mesg.getOperation() == StageConfig.AA_DELETE_DIRECTORY)
			{
				deleteDir(mesg);
			}
			else
			{
				mesg.setError(getStageName() + ": Unhandled operation: " + opName +
						" sent from stage " + prevStage);
				logger.error(mesg.getErrorMsg());
			}
		}
		catch(RemoteRepositoryException e)
		{
			// Repository failures keep their error code, and TAC failures use their message.
			// Anything else is logged and wrapped in a FreshwaterException naming the failed
			// operation.
			mesg.setException(e.getErrorCode(), e);
		}
		catch(TACApiException e)
		{
			mesg.setException(e.getMessage(),e);
		}
		catch(Throwable rte)
		{
			logger.error(rte.getMessage(),rte);
			FreshwaterException exp = new FreshwaterException("Error in TopazControllerStage",rte);
			mesg.setException("Failed processing request " + opName, exp);
		}

		// if the error is set, just return error
		if(mesg.isError())
		{
			errorReturn(mesg);
			return;
		}

		// No error, so just send it to the next stage
		try
		{
			// This is reached only when the operation left no error on the message.
			passToNextStage(mesg);
		}
		catch(Exception e)
		{
			getLogger().error(getStageName() + ": Failed passing message to next stage",e);
			mesg.setException(getStageName() + ": Failed passing to next stage",e);
			errorReturn(mesg);
		}
	}

	/**
	 * The payload must be a TreeNode. Three entries are removed from its property map before the
	 * download: the profile name, the target directory and the client context. The node name is
	 * then stored under "pname". On success, the payload is replaced by the zipped script File.
	 */
	private void downloadScriptMonitor(MessageObject mesg)throws TACApiException, RemoteRepositoryException
	{
		TreeNode scriptMonitorNode = (TreeNode)mesg.getPayload();
		String scriptName = scriptMonitorNode.getName();
		Map properties = scriptMonitorNode.getProperties();
		String profileName = (String)properties.remove("pprofilename");
		File tmpDir = (File)properties.remove("downloadDir");
		TACClientsContext tacClientsContext = (TACClientsContext)properties.remove(TOPAZ_CLIENT_CONTEXT);

		properties.put("pname",scriptName);
		ScriptMonitorApi scriptMonitorApi;
		try
		{
			scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
			scriptMonitorApi.downloadScript(scriptName,tmpDir,profileName);
		}
		catch(UsageException ex)
		{
			// A UsageException becomes a recoverable RemoteRepositoryException that keeps the
			// original error code.
			throw new RemoteRepositoryException(ex.getMessage(),ex,ex.getErrorCode(),ExceptionType.RECOVERABLE_EXCEPTION);
		}
		File zippedFile = scriptMonitorApi.zipScript(scriptName,tmpDir);
		mesg.setPayload(zippedFile);
	}

	/**
	 * The payload must be a File. There are up to 20 attempts, each followed by a 10-second sleep,
	 * so the stage thread can block for about 200 seconds. Even a delete that succeeds on the
	 * first try costs one 10-second wait. A directory that still exists afterwards is only logged;
	 * the message gets no error.
	 */
	private void deleteDir(MessageObject mesg)
	{
		File dir = (File)mesg.getPayload();
		
		// retry the deletion, waiting between attempts
		for(int tries=0;dir.exists() && tries<20;tries++)
		{
			try
			{
				FileUtils.deleteDirectory(dir.getCanonicalPath());
			}
			catch(IOException e)
			{
				// retried on the next pass
			}
			try
			{
				Thread.sleep(10000L);
			}
			catch(InterruptedException e)
			{
				// ignore interrupt
			}
		}
		if(dir.exists())
		{
			logger.warn("Unable to delete temporery script file directory: " +dir.getAbsolutePath());
		}
	}

	// appends this stage's name to the payload
	void handleRoundTrip(MessageObject mesg)
	{
		// A payload of "start" becomes "start Handled by topaz_controller,".
		String newmessg = mesg.getPayload() + " Handled by " + getStageName()+",";
		mesg.setPayload(newmessg);
	}

	/**
	 * Loads a class by name and turns ClassNotFoundException into a NoClassDefFoundError that
	 * keeps it as the cause.
	 */
	static Class classLiteral(final String className)
	   {
	      try {
	         return Class.forName(className);
	      } catch (ClassNotFoundException e) {
	         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	      }
	   }
}
