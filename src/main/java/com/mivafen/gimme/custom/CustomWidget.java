package com.mivafen.gimme.custom;

/**
 * Type of a widget field the message detail screen declares and does not use yet.
 */
public class CustomWidget {
}
