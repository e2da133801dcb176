/*
 * Holds one global debug switch, false unless other code assigns it.
 */
package com.mivafen.constants;

public class DebugFlags{

  public static boolean debug = false;
}
