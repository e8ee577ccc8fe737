/*
 * Extends the alert dialog builder so that every button added here goes through one shared dismiss
 * path. That path records a result code, closes the dialog and notifies an optional callback.
 * Callers set up the text and buttons on the builder and then call Show, which builds and displays
 * the dialog. The result is then read with GetDialogResult or inside OnDone.
 */
package com.eltero.waytrkr.runtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MessageBox extends AlertDialog.Builder {
	
	protected AlertDialog m_alert;
	protected Activity m_owner;
	protected OnDialogDone m_dialogDone;
	/**
	 * Holds 0 until a button handled here closes the dialog, then one of the RESULT_ constants.
	 */
	public int m_result;
	
	protected final DialogInterface.OnClickListener m_negativeHandler = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss (RESULT_NEGATIVE);
		}
	};
	
	protected final DialogInterface.OnClickListener m_positiveHandler = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss (RESULT_POSITIVE);
		}
	};
	
	protected final DialogInterface.OnClickListener m_neutralHandler = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss (RESULT_NEUTRAL);
		}
	};

	public MessageBox(Activity context) {
		super(context);
		m_owner = context;
		m_result = 0;
	}
	
	public void setNegativeButton (int resId) {
		setNegativeButton (resId, m_negativeHandler);
	}
	
	public void setNegativeButton (CharSequence text) {
		setNegativeButton (text, m_negativeHandler);
	}
	
	public void setPositiveButton (int resId) {
		setPositiveButton (resId, m_positiveHandler);
	}
	
	public void setPositiveButton (CharSequence text) {
		setPositiveButton (text, m_positiveHandler);
	}
	
	/**
	 * Runs only after Show, since m_alert is created there; the result is stored before the
	 * callback so that OnDone can read it.
	 */
	protected void dismiss (int result) {
		
		m_result = result;
		m_alert.dismiss ();
		
		if (m_dialogDone!=null)
			m_dialogDone.OnDone (this);
	}

	public void Show () {
		Show (null);
	}
	
	public void Show (OnDialogDone onDone) {
		m_dialogDone = onDone;
		m_alert = this.create ();
		m_alert.setOwnerActivity (m_owner);
		m_alert.show ();
	}

	public int GetDialogResult () {
		return m_result;
	}
	
	public static final int RESULT_POSITIVE = 1;
	public static final int RESULT_NEUTRAL = 2;
	public static final int RESULT_NEGATIVE = 3;
	public static final int RESULT_CANCELLED = 4;
	
    public interface OnDialogDone {
        void OnDone(MessageBox dlg);
    }
}
