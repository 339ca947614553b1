/*
 * Holds a public Class array that stays empty until a caller replaces it.
 */
package com.evlelor.jir;

public class ClassHolder {
	public Class[] clzz = new Class[0];
}
