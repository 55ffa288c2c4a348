/*
 * Hands each CRSScriptVersion getter straight to the wrapped FileSetVersion;
 * CRSScriptImpl.getVersionList creates one per repository version.
 */
package com.pelletra.ui.crsadapter;

import com.melsaro.cservices.repository.client.FileSetVersion;

import java.util.Date;

public class CRSScriptVersionImpl implements CRSScriptVersion 
{
	private FileSetVersion scriptVersion;
	
	public CRSScriptVersionImpl(FileSetVersion fileSetVersion)
	{
		scriptVersion = fileSetVersion;
	}
	
	public String getLabel() 
	{
		return scriptVersion.getLabel();
	}

	public String getComment() 
	{
		return scriptVersion.getComment();
	}

	public Date getDate() 
	{
		return scriptVersion.getDate();
	}

	public String getOwner() 
	{
		return scriptVersion.getOwner();
	}

}
