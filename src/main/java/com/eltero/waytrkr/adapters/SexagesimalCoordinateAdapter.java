/*
 * Formats coordinates as degrees, minutes and seconds with a hemisphere letter, sending both axes
 * through one shared helper that only differs in the letters passed.
 */
package com.eltero.waytrkr.adapters;

public class SexagesimalCoordinateAdapter extends CoordinateAdapterBase {
	public int getTargetFormat() { return COORD_SEXAGESIMAL; }
	
	@Override
	public String getLatitude(double value) {
		return Reformat(value, 'N', 'S');
	}

	@Override
	public String getLongitude(double value) {
		return Reformat(value, 'E', 'W');
	}

	@Override
	public String getCoordinates(double lat, double lon) {
		return String.format("%s,%s", getLatitude(lat), getLongitude(lon));
	}

	/**
	 * Splits the absolute value into whole degrees, minutes and truncated (not rounded) seconds.
	 * For example, 12.5 gives 12º30'00" and -3.25 gives 3º15'00" with the negative letter. Zero
	 * counts as positive.
	 */
	private static String Reformat(double v, char positivelabel, char negativelabel) {
		int sign=0;
		int deg=0;
		int minutes=0;
		int seconds=0;
		double dtmp;
		if (v < 0) {
			sign=-1;
			v=v*(-1);
		}
		else
			sign=1;
		deg=(int)v;
		v=v % 1;
		
		dtmp=60*v;
		minutes=(int)dtmp;
		dtmp=dtmp % 1;			//fractional part
		seconds=(int) (dtmp * 60);
		
		// These carries keep minutes and seconds below 60 in the printed text.
		if (seconds==60) { seconds=0;minutes++;}
		if (minutes==60) { minutes=0;deg++;}
		
		return String.format("%dº%02d'%02d\"%c", 
				deg, minutes, seconds, (sign > 0 ? positivelabel : negativelabel));
	}
}
