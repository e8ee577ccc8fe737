package com.eltero.waytrkr.adapters;

import android.content.Context;

/**
 * Base for unit formatters. Each method returns the converted number as text, and the matching
 * *UnitCaption gives its label. ADAPTER_* values must stay distinct for appData's adapter cache.
 */
public abstract class UnitAdapterBase {
	/** Display units in feet,miles,mph */
	public static final int ADAPTER_IMPERIAL = 3;
	/** Display units in meters,kilometers,km/h */
	public static final int ADAPTER_METRIC = 2;
	/** Display units in feet/meters,nautic miles,knots */
	public static final int ADAPTER_NAUTIC = 1;
	/** @return a numeric value identifying the target unit system */
	public abstract int getTargetFormat(); 

	/**
	 * The context supplies the string resources used for captions.
	 */
	protected Context _context;
	public UnitAdapterBase(Context context) {
		_context = context;
	}
	
	/** Convert a speed value to system previously set */
	public abstract String SpeedFromKnots(double knots);
	public abstract String SpeedFromMs(double ms);
	/** Get caption for last value returned by any SpeedFrom* */ 
	public abstract String SpeedUnitCaption();
	
	/** Convert a height value to system previously set */
	public abstract String HeightFromFeet(double feet);
	public abstract String HeightFromMeters(double meters);
	/** Get caption for last value returned by *HeightFrom* */
	public abstract String HeightUnitCaption();

	/** Convert a dimension value to system previously set */
	public abstract String DimensionFromMeters(double meters);
	/** Get caption for last value returned by *DimensionFrom* */
	public abstract String DimensionUnitCaption();

	/** Convert a distance value to system previously set */
	public abstract String DistanceFromMeters(double meters);
	/** Get caption for last value returned by *DistanceFrom* */
	public abstract String DistanceUnitCaption();

	protected Context getContext() { return _context; }
	
	/**
	 * Any failure, including a missing resource or a null context, yields an empty string instead
	 * of an exception.
	 */
	protected String getString(int resourceId) {
		String rv="";
		try
		{
			rv = getContext().getResources().getString(resourceId);
		} catch(Exception ex)
		{}
		return rv;
	}
	
}
