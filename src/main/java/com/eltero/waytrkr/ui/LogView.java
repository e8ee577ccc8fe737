/*
 * AddLog stamps each message with the time, splits it into lines, stores them in a list shared by
 * every LogView and invalidates the view. onDraw then paints every stored line from the top down
 * in white monospace text.
 */
package com.eltero.waytrkr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Formatter;

public class LogView extends View {
	/**
	 * Static, so all LogView instances show one log; the oldest line is at index 0.
	 */
	protected static final ArrayList<String> m_logContents = new ArrayList<String>();
	protected static final int m_fontHeight = 12;
	protected Time time = new Time();
	protected Paint paint;
	
	public LogView(Context context)
	{
		this(context, null);
	}
	
    public LogView(Context context, AttributeSet att)  {
        super(context, att);		
        paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setARGB(255, 255, 255, 255);
        paint.setTypeface(Typeface.MONOSPACE);
		
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        paint.setTextSize( m_fontHeight * scale );
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		
		int y = 15;
		final float scale = this.getContext().getResources().getDisplayMetrics().density;
		// Line pitch is the scaled font height plus one pixel: at density 2.0 that is 25, so lines
		// land at y = 15, 40, 65 and so on.
		final int offset_y = (int) (m_fontHeight * scale) + 1;
		
		int nStringCount = m_logContents.size();
		for ( int i = 0; i < nStringCount; i++ )
		{
			canvas.drawText(m_logContents.get(i), 3, y, paint );
			y += offset_y;
		}
	}

    public synchronized void AddLog( String text )
    {            
    	if ( text == null || text.length() == 0 )
    		return;

    	// Trimming runs before adding, so a message of several lines can leave the list above 200
    	// until the next call.
    	while ( m_logContents.size() >= 200 )
    		m_logContents.remove(0);
    		
    	String[] subStrings = text.split("\n");
		if ( subStrings != null )
		{
            time.setToNow();
			StringBuilder logString = new StringBuilder();
			Formatter f = new Formatter(logString); 
			f.format("%02d:%02d:%02d> ",  time.hour, time.minute, time.second);
			
			f.flush();
			logString.append(subStrings[0]);
			m_logContents.add(logString.toString());
	   		// Continuation lines get ten spaces, the width of the "HH:MM:SS> " prefix, so they
	   		// line up under the first line's text; empty lines are skipped.
	   		for ( int i = 1; i < subStrings.length; i++ )
	   			if ( subStrings[i].length() > 0 )
	   				m_logContents.add("          " + subStrings[i]);
	   		
	   		invalidate();
		}
    }   
}
