/*
 * Checked exception pairing a message with an ErrorInfo; each constructor ends in the last one,
 * which takes its message from that ErrorInfo.
 */
package com.mivafen.gimme.error;

public class CodedException extends Exception{

  ErrorInfo error;

  public CodedException(int code, String message){
    this(new ErrorInfo(code, message));
  }

  public CodedException(int code, String message, Exception cause){
    this(new ErrorInfo(code, message), cause);
  }

  public CodedException(ErrorInfo errorInfo){
    this(errorInfo, null);
  }

  public CodedException(ErrorInfo errorInfo, Exception cause){
    // A null errorInfo throws here.
    super(errorInfo.getMessage(), cause);
    error = errorInfo;
  }

  public ErrorInfo getError(){
    return error;
  }
}
