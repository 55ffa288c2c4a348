package com.pelletra.util;

import java.util.logging.Level;

public class AuditLogLevel extends Level {

  /**
   * One above SEVERE, so audit records pass any filter that lets SEVERE through.
   */
  public static final Level AUDIT_LOG = new AuditLogLevel("AUDIT_LOG", Level.SEVERE.intValue() + 1);

  /**
   * Creates a new <code>AuditLogLevel</code> instance.
   *
   * @param string a <code>String</code> value
   * @param i an <code>int</code> value
   */
  public AuditLogLevel(String string, int i) {

    super(string, i);
  }

}
