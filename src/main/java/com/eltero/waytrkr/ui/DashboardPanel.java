package com.eltero.waytrkr.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltero.waytrkr.R;

/**
 * Dashboard panel
 * 
 *
 */
public class DashboardPanel extends LinearLayout {
	/*********************************************************************
	 * 
	 * Field Definitions
	 * 
	 *********************************************************************
	 */
	// Panel controls
	private TextView _caption,
			 		 _value,
			 		 _unit;
	
	// CPanel values
	private Context  _context;
	
	// Static components (most of the CPanels share font)
	private static Typeface _font = null;
	
	/*********************************************************************
	 * 
	 * Constructors & member functions
	 * 
	 *********************************************************************
	 */
	public DashboardPanel(Context context) {
		super(context);
		init(context,null);
	}
	
	public DashboardPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		// Save the context and font
		_context = context;
        // Same shared one-time font load as CompassPanel; a failure leaves the default typeface.
        if (_font == null) {
        	try {
        		_font=Typeface.createFromAsset(context.getAssets(), "fonts/DIGIUR.TTF");
        	}
        	catch (Exception ex) {
        		_font = null;
        	}
        }
		
		// get system services so we can inflate our layout
		LayoutInflater inflater =
		    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.dashboardpanel, this);
			
			//Binds all of the controls to the panel:
			_caption = (TextView)findViewById(R.id.dpCaption);
			_value   = (TextView)findViewById(R.id.dpValue);
			_unit    = (TextView)findViewById(R.id.dpUnit);
			
            if (attrs != null) {
                TypedArray attCol = getContext().obtainStyledAttributes(attrs, R.styleable.DashboardPanel);
                String caption = attCol.getString(R.styleable.DashboardPanel_captionText);
                String value = attCol.getString(R.styleable.DashboardPanel_valueText);
                String unit = attCol.getString(R.styleable.DashboardPanel_unitText);
                // The digital font is used unless the layout turns it off.
                boolean digitalFont = attCol.getBoolean(R.styleable.DashboardPanel_digitalFont, true);
                
                // Sets the custom font
                if ((digitalFont) && (_font != null) && (_value != null)) {
                    _value.setTypeface(_font);
                }
                // Recycled only after every attribute has been read.
                attCol.recycle();
                
                if (_caption != null) {
                	_caption.setText((caption == null) ? "" : caption);
                }
                if (_value != null) {
                	_value.setText((value == null) ? "" : value);
                }
                if (_unit != null) {
                	_unit.setText((unit == null) ? "" : unit);
                }
            }
            
            // Highlight off
            setHighlighted(false);
		}
	}
	
	/**
	 * set caption
	 * @param caption caption text
	 */
	public void setCaption(int caption) {
		setCaption(_context.getString(caption));
	}
	
	/**
	 * Set caption
	 * @param caption Caption text
	 */
	public void setCaption(String caption) {
		if (_caption != null) {
			_caption.setText((caption == null) ? "" : caption);
		}
	}
	
	/**
	 * Set value
	 * @param value Value text
	 */
	public void setText(int value) {
		// The int is a string resource id, not a number to display; setValue(int) works the same
		// way.
		setValue(_context.getString(value));
	}
	
	/**
	 * Set value
	 * @param value Value text
	 */
	public void setText(String value) {
		setValue(value);
	}
	
	/**
	 * Set value
	 * @param value Value text
	 */
	public void setValue(int value) {
		setValue(_context.getString(value));
	}
	
	/**
	 * Set value
	 * @param value Value text
	 */
	public void setValue(String value) {
		if (_value != null) {
			// Null shows as empty text.
			_value.setText((value == null) ? "" : value);
		}
	}
	
	/**
	 * Set units
	 * @param units Units text
	 */
	public void setUnits(int units) {
		setUnits(_context.getString(units));
	}
	
	/**
	 * Set units
	 * @param units Units text
	 */
	public void setUnits(String units) {
		if (_unit != null) {
			_unit.setText((units == null) ? "" : units);
		}
	}
	
    /**
     * set Highlighted form
     * @param highlight New value
     */
    public void setHighlighted(boolean highlight) {
    	// Only the value text changes colour: white when highlighted, grey otherwise.
    	if (_value != null) {
        	if (highlight) {
        		_value.setTextColor(Color.argb(255, 255, 255, 255));
        	}
        	else {
        		_value.setTextColor(Color.argb(255, 128, 128, 128));
        	}
        }
    }
}
