package com.zentero.qcoinpay.res;

/**
 * The images of the pack 360sdk_res/res7.dat that are found by name (the name of the image file
 * without its extension), as ids for LoadResource. The image of a key pressed follows the key's.
 */
public final class GSR {

	public static final int n_key_0_nor = 0x40000061;
	public static final int n_key_1_nor = 0x40000063;
	public static final int n_key_2_nor = 0x40000065;
	public static final int n_key_3_nor = 0x40000067;
	public static final int n_key_4_nor = 0x40000069;
	public static final int n_key_5_nor = 0x4000006B;
	public static final int n_key_6_nor = 0x4000006D;
	public static final int n_key_7_nor = 0x4000006F;
	public static final int n_key_8_nor = 0x40000071;
	public static final int n_key_9_nor = 0x40000073;
	public static final int n_key_del_nor = 0x40000075;
	public static final int n_key_con_nor = 0x40000077;
	public static final int n_key_con_highlight_nor = 0x40000079;

	private GSR() {
	}
}
