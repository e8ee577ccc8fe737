/*
 * Packs each byte into a running bit buffer and emits one alphabet character per complete 5-bit
 * group, high bits first.
 */
package com.eltero.waytrkr.runtime;

public class Base32Encoder {
	private static final char [] szAlphabet="ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray ();
	private int bits;
	private int remainingBits;
	private String szOutput="";

	public Base32Encoder () {
		reset ();
	}

	public void reset () {
		remainingBits = 0;
		bits = 0;
		szOutput = "";
	}

	public void addByte (byte value) {
		bits<<=8;
		bits |= (value&0xFF);
		remainingBits+=8;

		while (remainingBits>=5) {
			// For byte 0xFF: bits is 255 with 8 pending, 255>>3 masked to 31 emits '7', and 3 bits
			// wait for the next byte.
			byte b = (byte) (bits>>(remainingBits-5));
			b = (byte)(b&0x1F);
			szOutput += szAlphabet [b];
			remainingBits-=5;
		}
	}

	public String getOutput () {return szOutput;}
}
