package com.mivafen.gimme.error;

/**
 * Result of a billing operation: the billing response code (0 is success) and its message.
 */
public class ErrorInfo {

  int response;
  String message;

  public ErrorInfo(int response, String message){
    this.response = response;
    this.message = message;
  }

  public int getResponse(){
    return response;
  }

  public String getMessage(){
    return message;
  }

  public boolean isSuccess(){
    return response == 0;
  }

  public boolean isFailure(){
    return !isSuccess();
  }

  @Override
  public String toString(){
    return "ErrorInfo: " + message + " (response " + response + ")";
  }
}
