/*
 * Serializable holder for four public text fields, with no behavior.
 */
package com.mivafen.gimme.model;

import java.io.Serializable;

public class TextQuad implements Serializable {
	public String firstText, secondText, thirdText, fourthText;
}
