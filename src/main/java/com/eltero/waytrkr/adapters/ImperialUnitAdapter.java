/*
 * Formats speed, height, dimension and distance as imperial text rounded to one decimal. Each
 * converter is paired with a caption read from string resources through the base class's
 * getString.
 */
package com.eltero.waytrkr.adapters;

import android.content.Context;

import com.eltero.waytrkr.R;

public class ImperialUnitAdapter extends UnitAdapterBase {
	public ImperialUnitAdapter(Context context) {
		super(context);
	}

	@Override
	public int getTargetFormat() { return UnitAdapterBase.ADAPTER_IMPERIAL; }

	@Override
	public String SpeedFromKnots(double value) { return String.format("%.1f", value * 1.15077945); }
	@Override
	public String SpeedFromMs(double value) { return String.format("%.1f", value * 2.23693629); }
	@Override
	public String SpeedUnitCaption() { return getString(R.string.ids_units_mph); }

	@Override
	public String HeightFromFeet(double value) { return String.format("%.1f", value); }
	@Override
	public String HeightFromMeters(double value) { return String.format("%.1f", value * 3.2808399); }
	@Override
	public String HeightUnitCaption() { return getString(R.string.ids_units_feet); }

	@Override
	public String DimensionFromMeters(double value) { return String.format("%.1f", value * 3.2808399); }
	@Override
	public String DimensionUnitCaption() { return getString(R.string.ids_units_feet); }

	@Override
	public String DistanceFromMeters(double value) { return String.format("%.1f", value / 1609.344); }
	@Override
	public String DistanceUnitCaption() { return getString(R.string.ids_units_miles); }
}
