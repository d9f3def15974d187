/*
 * Holds seven integer identifiers as compile-time constants, each one greater than the last, for
 * other code to use by name.
 */
package com.google.android.gms.ads.resources;

public final class ResourceIds
{ 
	public static final int idOne = 2131296330;
	public static final int idTwo = 2131296331;
	public static final int idThree = 2131296332;
	public static final int idFour = 2131296333;
	public static final int idFive = 2131296334;
	public static final int idSix = 2131296335;
	public static final int idSeven = 2131296336;
}
