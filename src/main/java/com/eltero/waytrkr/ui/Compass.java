package com.eltero.waytrkr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass control
 * 
 */
public class Compass extends View {
	/**
	 * Fixed arrow: the arrow stays up and the dial turns. Floating arrow: the dial stays north-up
	 * and the arrow turns.
	 */
	public static final int CPS_FIXEDARROW		= 1;
	public static final int CPS_FLOATINGARROW	= 2;
	
	/*********************************************************************
	 * 
	 * Field Definitions
	 * 
	 *********************************************************************
	 */
	// Style
	protected int _compassStyle = CPS_FLOATINGARROW;
	
	// Heading
	protected int _heading = 0;
	
	// Paints
	protected Paint _textPaint;
	protected Paint _dotPaint;
	protected Paint _arrowPaint;
	
	// Compass values
	protected int _centerX,
				  _centerY,
				  _radius,
				  _cSizeX,
				  _cSizeY;

	/*********************************************************************
	 * 
	 * Constructors & member functions
	 * 
	 *********************************************************************
	 */
	
	public Compass(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public Compass(Context context) {
		super(context);
		init();
	}
	
	public Compass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	protected void init() {
		// Create paints
		_textPaint = new Paint();
		_textPaint.setAntiAlias(true);
		_textPaint.setARGB(255, 255, 255, 255);
        _textPaint.setTypeface(Typeface.MONOSPACE);
		// 16 dp scaled by density, e.g. density 2 gives 32 px.
		_textPaint.setTextSize( 16.0f * getContext().getResources().getDisplayMetrics().density);
		_textPaint.setTextAlign(Paint.Align.CENTER);
		
		// Compute compass size
		Paint.FontMetricsInt fm = _textPaint.getFontMetricsInt();
		Rect rect = new Rect(); 
		_textPaint.getTextBounds("W", 0, 1, rect);
		// The width of "W" is the margin that keeps rim labels inside the view; it is rounded up
		// to even so halving is exact.
		_cSizeX = rect.right-rect.left;
		// Font ascent is negative. Its absolute value centres labels vertically via y + _cSizeY/2.
		_cSizeY = fm.ascent;
		if (_cSizeY < 0) {
			_cSizeY *= -1;
		}
		if ((_cSizeX & 1) == 1) {
			_cSizeX ++;
		}
		if ((_cSizeY & 1) == 1) {
			_cSizeY ++;
		}
		
		_dotPaint = new Paint();
		_dotPaint.setAntiAlias(true);
		_dotPaint.setARGB(255, 255, 255, 255);
		
		_arrowPaint = new Paint();
		_arrowPaint.setAntiAlias(true);
		_arrowPaint.setARGB(255, 128, 128, 128);
		_arrowPaint.setStrokeWidth(3.0f * getContext().getResources().getDisplayMetrics().density);
		_arrowPaint.setStyle(Paint.Style.STROKE);
		
        // Dots and the arrow fill start grey.
        setHighlighted(false);
	}
	
	/**
	 * Set style
	 * @param newStyle New style
	 */
	public void setCompassStyle(int newStyle) {
		// Values other than the two styles are ignored.
		if ((newStyle==CPS_FIXEDARROW) || (newStyle==CPS_FLOATINGARROW)) {
			if (newStyle != _compassStyle) {
				_compassStyle = newStyle;
				postInvalidate();
			}
		}
	}
	
	/**
	 * Set heading
	 * @param heading Heading in degrees
	 */
	public void setHeading(int heading) {
		// Java % keeps the sign: 370 gives 10, and -30 stays -30. The sin/cos math accepts both.
		int i = heading % 360;
		if (i != _heading) {
			_heading = i;
			postInvalidate();
		}
	}
	
	/******************************************************************************
	 * 
	 * Overriden UI functions
	 * 
	 ******************************************************************************
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Compute center
		_centerX = width / 2;
		_centerY = height / 2;
		if (width < height) {
			_radius = (width / 2);
		}
		else {
			_radius = (height / 2);
		}
		// Shrinks the radius by a letter width so rim labels fit.
		_radius -= _cSizeX;
		
		// Request a redraw
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		plotPoints(canvas);
		plotArrow(canvas);
	}
	
	/*********************************************************************
	 * 
	 * Operation functions
	 * 
	 *********************************************************************
	 */
	/**
	 * Plot specific point
	 * @param canvas Canvas to plot on
	 * @param angle Angle to plot at
	 */
	protected void plotPoint(Canvas canvas, int angle) {
		int x,y;
		
		// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*_radius);
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*_radius);
		
    	// Plot the dot
    	canvas.drawCircle(x,y,4,_dotPaint);
	}
	
	/**
	 * Plot compass points
	 * @param canvas Canvas to plot on
	 */
	protected void plotPoints(Canvas canvas) {
		int x,y;
		int angle = 0;
		
		// If we need to match the compass with the heading - do it
		if (_compassStyle == CPS_FIXEDARROW) {
			// Turns the dial against the heading so the heading appears at the top. Heading 90
			// draws N at 270, on the left.
			angle = (360 - _heading);
		}
		
    	// Plot 12 North
		
    	// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*_radius);
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*_radius);
    	
    	// Write the name
    	canvas.drawText("N",x,y+(_cSizeY/2),_textPaint);
    	
    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot the dots
    	plotPoint(canvas,angle);

    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot the dots
    	plotPoint(canvas,angle);
    	
    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot East
    	
    	// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*_radius);
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*_radius);
    	
    	// Write the name
    	canvas.drawText("E",x,y+(_cSizeY/2),_textPaint);
    	
    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot the dots
    	plotPoint(canvas,angle);

    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot the dots
    	plotPoint(canvas,angle);
    	
    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot South
    	
    	// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*_radius);
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*_radius);
    	
    	// Write the name
    	canvas.drawText("S",x,y+(_cSizeY/2),_textPaint);
    	
    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot the dots
    	plotPoint(canvas,angle);

    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot the dots
    	plotPoint(canvas,angle);
    	
    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot West
    	
    	// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*_radius);
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*_radius);
    	
    	// Write the name
    	canvas.drawText("W",x,y+(_cSizeY/2),_textPaint);
    	
    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot the dots
    	plotPoint(canvas,angle);

    	// Next rotation
    	angle = (angle + 30) % 360;
    	
    	// Plot the dots
    	plotPoint(canvas,angle);
	}
	
	/**
	 * Plot arrow
	 * @param canvas Canvas to plot on
	 */
	protected void plotArrow(Canvas canvas) {
		// North ?
		int angle = 0;
		int x,y;
		
		// Floating compass arrow ?
		if (_compassStyle == CPS_FLOATINGARROW) {
			angle = _heading;
		}
		
		// Draw the point
		Path arrow = new Path();
		
		// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*_radius);
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*_radius);
		arrow.moveTo(x, y);
    	
    	// Next rotation
    	angle = (angle + 160) % 360;
    	
    	// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*_radius);
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*_radius);
		arrow.lineTo(x, y);
    	
    	// Next rotation
    	angle = (angle + 20) % 360;
    	
    	// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*(_radius-(20.0f * getContext().getResources().getDisplayMetrics().density)));
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*(_radius-(20.0f * getContext().getResources().getDisplayMetrics().density)));
		arrow.lineTo(x, y);
    	
    	// Next rotation
    	angle = (angle + 20) % 360;
    	
    	// Rotate about center
		x = _centerX + (int)(Math.sin(Math.toRadians(angle))*_radius);
		y = _centerY - (int)(Math.cos(Math.toRadians(angle))*_radius);

		arrow.lineTo(x, y);
		arrow.close();
		
		// Fill first, then outline, so the stroke stays visible on top.
		canvas.drawPath(arrow, _dotPaint);
		canvas.drawPath(arrow, _arrowPaint);
	}
	
    /**
     * set Highlighted form
     * @param highlight New value
     */
    public void setHighlighted(boolean highlight) {
    	// The arrow fill also uses _dotPaint, so highlighting changes it too.
    	if (highlight) {
            _dotPaint.setARGB(255, 255, 255, 255);
    	}
    	else {
            _dotPaint.setARGB(255, 128, 128, 128);
    	}
    	invalidate();
    }
}
