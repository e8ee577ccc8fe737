/*
 * Metric counterpart of the unit adapters: speed in km/h, height and dimensions in metres, and
 * distance in kilometres. Each is rounded to one decimal and captioned from string resources.
 */
package com.eltero.waytrkr.adapters;

import android.content.Context;

import com.eltero.waytrkr.R;

public class MetricUnitAdapter extends UnitAdapterBase {
	public MetricUnitAdapter(Context context) {
		super(context);
	}

	@Override
	public int getTargetFormat() { return UnitAdapterBase.ADAPTER_METRIC; }

	@Override
	public String SpeedFromKnots(double value) { return String.format("%.1f", value * 1.852); }
	@Override
	public String SpeedFromMs(double value) { return String.format("%.1f", value * 3.6); }
	@Override
	public String SpeedUnitCaption() { return getString(R.string.ids_units_kmh); }

	@Override
	public String HeightFromFeet(double value) { return String.format("%.1f", value * 0.3048); }
	@Override
	public String HeightFromMeters(double value) { return String.format("%.1f", value); }
	@Override
	public String HeightUnitCaption() { return getString(R.string.ids_units_meters); }

	@Override
	public String DimensionFromMeters(double value) { return String.format("%.1f", value); }
	@Override
	public String DimensionUnitCaption() { return getString(R.string.ids_units_meters); }

	@Override
	public String DistanceFromMeters(double value) { return String.format("%.1f", value / 1000f); }
	@Override
	public String DistanceUnitCaption() { return getString(R.string.ids_units_km); }
}
