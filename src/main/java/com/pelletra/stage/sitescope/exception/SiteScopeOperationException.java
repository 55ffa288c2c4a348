/*
 * Checked exception with an optional user-facing message. The two-argument constructor copies the
 * message in when its flag is true; otherwise getFriendlyMessage returns an empty string.
 */
package com.pelletra.stage.sitescope.exception;

public class SiteScopeOperationException
  extends Exception
{
  String m_sFriendlyMessage = "";
  public SiteScopeOperationException() {}
  
  public SiteScopeOperationException(String sMessage)
  {
    super(sMessage);
  }
  
  public SiteScopeOperationException(String sMessage, boolean bSetFriendly)
  {
    super(sMessage);
    if (bSetFriendly) {
      m_sFriendlyMessage = sMessage;
    }
  }
  
  public String getFriendlyMessage()
  {
    return m_sFriendlyMessage;
  }
}
