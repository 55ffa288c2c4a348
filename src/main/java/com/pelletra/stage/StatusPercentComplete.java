/*
 * Holds one progress report for a long-running stage. Each setter overwrites the message type, so
 * the object carries only the latest report, and getMessageType tells the reader whether
 * getWorkUnits is a total or an update.
 */
package com.pelletra.stage;

/**
 * The StatusPercentComplete class defines objects used to return the percent complete status
 * for long running stages
 */
public class StatusPercentComplete{
  public static int SETUP_MESG = 0;
  public static int UPDATE_MESG = 1;
  public static int COMPLETE_MESG = 2;
  private int type;
  private int units;
  private String progressMsg;

  public StatusPercentComplete(){
  }

  public void setTotalWorkValue(int total, String mesg){
    this.type = SETUP_MESG;
    this.units = total;
    this.progressMsg = mesg;
  }

  public void setWorkUpdate(int updateUnits, String mesg){
    this.type = UPDATE_MESG;
    this.units = updateUnits;
    this.progressMsg = mesg;
  }

  /**
   * Leaves units as last set, so after completion getWorkUnits still returns the previous total or
   * update count.
   */
  public void setWorkComplete(String mesg){
    this.type = COMPLETE_MESG;
    this.progressMsg = mesg;
  }

  public int getMessageType(){
    return this.type;
  }

  public int getWorkUnits(){
    return this.units;
  }

  public String getProgressMsg(){
    return this.progressMsg;
  }
}
