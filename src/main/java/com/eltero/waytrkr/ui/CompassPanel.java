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
 * Compass panel
 * 
 */
public class CompassPanel extends LinearLayout {
	/*********************************************************************
	 * 
	 * Field Definitions
	 * 
	 *********************************************************************
	 */
	// Panel controls
	private Compass	 _compass;
	private TextView _caption,
			 		 _value;
	
	// CPanel values
	private Context  _context;
	/**
	 * Starts at 0, so the setHeading(0) in init leaves the value text as the layout set it.
	 */
	private int		 _heading = 0;
	
	// Static components (most of the CPanels share font)
	private static Typeface _font = null;
	
	/*********************************************************************
	 * 
	 * Constructors & member functions
	 * 
	 *********************************************************************
	 */
	public CompassPanel(Context context) {
		super(context);
		init(context,null);
	}
	
	public CompassPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		// Save the context and font
		_context = context;
        // The font is loaded once and shared by all panels. On failure it stays null, the default
        // typeface is kept, and the next panel tries again.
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
		// Without an inflater the child views stay null, which the null checks below allow for.
		if (inflater != null) {
			inflater.inflate(R.layout.compasspanel, this);
			
			//Binds all of the controls to the panel:
			_compass  = (Compass)findViewById(R.id.cpCompass);		
			_caption = (TextView)findViewById(R.id.cpCaption);
			_value   = (TextView)findViewById(R.id.cpValue);
			
			// Sets the custom font
            if ((_font != null) && (_value != null)) {
                _value.setTypeface(_font);
            }
            
            // Retrieve attributes
            if (attrs != null) {
                TypedArray attCol = getContext().obtainStyledAttributes(attrs, R.styleable.CompassPanel);
                String caption = attCol.getString(R.styleable.CompassPanel_caption);
                
                // The array must not be read after recycle.
                attCol.recycle();
                
                if (_caption != null) {
                	_caption.setText((caption == null) ? "" : caption);
                }
            }
            
            // Reset heading
            setHeading(0);
		}
	}
	
	/**
	 * Set & animate compass heading
	 * @param heading Heading to show in compass
	 */
	public void setHeading(int heading) {
		if (heading != _heading) {
			_heading = heading;
			if (_compass != null) {
				_compass.setHeading(heading);
			}
            // %3d pads to three characters, e.g. 7 gives "  7" before the symbol.
            _value.setText(String.format("%3d\u00ba",heading));
		}
	}
	
	/**
	 * Set compass style
	 * @param style Style to use for compass display
	 */
	public void setCompassStyle(int style) {
		if (_compass != null) {
			_compass.setCompassStyle(style);
		}
	}
	
	/**
	 * set caption
	 * @param caption caption text
	 */
	public void setCaption(int caption) {
		// The int is a string resource id.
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
     * set Highlighted form
     * @param highlight New value
     */
    public void setHighlighted(boolean highlight) {
    	if (_value != null) {
        	if (highlight) {
        		_value.setTextColor(Color.argb(255, 255, 255, 255));
        	}
        	else {
        		_value.setTextColor(Color.argb(255, 128, 128, 128));
        	}
        	_compass.setHighlighted(highlight);
        }
    }
}
