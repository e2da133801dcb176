/*
 * Public static strings naming three content types; the fields are not final.
 */
package com.mivafen.constants;

public class ContentType{

  public static String unknownType = "TYPE_UNKNOWN";
  public static String fanType = "TYPE_FAN";
  public static String celebrityType = "TYPE_CELEBRITY";

}
