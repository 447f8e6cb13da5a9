/*
 * Card handler whose powerOn ignores both arguments and always returns 0, meaning success.
 */
package com.dorsaza.upos.sdk.plugin;

/**
 * *****************************************
 * 功 能：磁条卡业务
 * *****************************************
 */

public class MagCard extends BaseCard {

	@Override
	public int powerOn(String cardslot, byte[] atr) {
		return 0;
	}

}
