/*
 * Checked exception that carries either a message or a wrapped cause exception.
 */
package com.ralbera.raldafen.core;

public class RaldaFenException extends Exception {

  public RaldaFenException() {
    // Without arguments, the class name serves as the message.
    this("RaldaFenException");
  }

  public RaldaFenException(String msg) {
    super(msg);
  }

  public RaldaFenException(Exception ex) {
    super(ex);
  }

}
