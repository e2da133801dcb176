/*
 * Checked exception with only an optional message and no cause.
 */
package com.mivafen.gimme.error;

public class SimpleException extends Exception{
  public SimpleException(){
  }

  public SimpleException(String message){
    super(message);
  }
}
