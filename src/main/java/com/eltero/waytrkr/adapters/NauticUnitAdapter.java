/*
 * Nautical unit set: speed in knots, distance in nautical miles, height in feet and dimensions in
 * metres. Each value is rounded to one decimal and has its own caption.
 */
package com.eltero.waytrkr.adapters;

import android.content.Context;

import com.eltero.waytrkr.R;

public class NauticUnitAdapter extends UnitAdapterBase {
	public NauticUnitAdapter(Context context) {
		super(context);
	}

	@Override
	public int getTargetFormat() { return UnitAdapterBase.ADAPTER_NAUTIC; }

	@Override
	public String SpeedFromKnots(double value) { return String.format("%.1f", value); }
	/**
	 * 10 m/s × 1.94384449 ≈ 19.44, printed "19.4".
	 */
	@Override
	public String SpeedFromMs(double value) { return String.format("%.1f", value * 1.94384449); }
	@Override
	public String SpeedUnitCaption() { return getString(R.string.ids_units_knots); }

	@Override
	public String HeightFromFeet(double value) { return String.format("%.1f", value); }
	@Override
	public String HeightFromMeters(double value) { return String.format("%.1f", value * 3.2808399); }
	@Override
	public String HeightUnitCaption() { return getString(R.string.ids_units_feet); }

	@Override
	public String DimensionFromMeters(double value) { return String.format("%.1f", value); }
	@Override
	public String DimensionUnitCaption() { return getString(R.string.ids_units_meters); }

	@Override
	public String DistanceFromMeters(double value) { return String.format("%.1f", value / (1852f)); }
	@Override
	public String DistanceUnitCaption() { return getString(R.string.ids_units_nm); }
}
