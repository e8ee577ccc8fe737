package com.eltero.waytrkr.adapters;

/**
 * Base for coordinate formatters. The COORD_* values must stay distinct, because appData reuses
 * its cached adapter only while getTargetFormat() matches the chosen format.
 */
public abstract class CoordinateAdapterBase {
	/** Coordinate format is decimal degrees */
	public static final int COORD_DECIMAL = 1;
	/** Coordinate format is sexagesimal degrees */
	public static final int COORD_SEXAGESIMAL = 2;
	 
	/** @return a numeric value identifying the target format */
	public abstract int getTargetFormat();
	
	/** Format a latitude value (sign determine the direction) */
	public abstract String getLatitude(double value);
	/** Format a longitude value (sign determine the direction) */
	public abstract String getLongitude(double value);
	/** Get a formatted lat/lon pair from the supplied values */
	public abstract String getCoordinates(double lat, double lon);
}
