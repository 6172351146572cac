/*
 * Pairs an int type code, one of the TYPE_ constants, with an untyped payload so mixed list items
 * can share one class.
 */
package com.galrotec.entity;

public class Data {
	public int type;
	public Object object;
	
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_AD = 1;
	public static final int TYPE_APXAD = 2;
	public static final int TYPE_FACEBOOKAD = 3;
	public static final int TYPE_ADMOB_AD = 4;
	public static final int TYPE_DSP_AD = 5;
	
	public Data(int type, Object object) {
		super();
		this.type = type;
		this.object = object;
	}

}
