/*
 * Formats coordinates as unsigned decimal degrees with five decimals and a hemisphere letter, and
 * getCoordinates joins latitude then longitude with a comma; for example, a latitude of -33.5
 * gives "33.50000ºS".
 */
package com.eltero.waytrkr.adapters;

public class DecimalCoordinateAdapter extends CoordinateAdapterBase {
	public int getTargetFormat() { return COORD_DECIMAL; }
	
	@Override
	public String getLatitude(double value) {
		// Only values above zero get N, so a latitude of exactly 0 prints with S.
		return String.format("%.5fº%c", Math.abs(value), (value > 0 ? 'N' : 'S'));
	}

	@Override
	public String getLongitude(double value) {
		return String.format("%.5fº%c", Math.abs(value), (value > 0 ? 'E' : 'W'));
	}

	/** Get a formatted lat/lon pair from the supplied values */
	public String getCoordinates(double lat, double lon) {
		return String.format("%s,%s", getLatitude(lat), getLongitude(lon));
	}
}
