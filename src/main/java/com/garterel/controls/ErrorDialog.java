/*
 * Title-less dialog with an OK button that cancels it; touches outside it do not close it. One
 * constructor picks its message from string resources by Error value. The other shows a
 * caller-supplied string as given. Both constructors repeat the same setup before setting the
 * text.
 */
package com.garterel.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garterel.activities.R;

public class ErrorDialog extends Dialog{
	View okButton;
	TextView errorMessageTextView;
	public ErrorDialog(Context context,com.garterel.activities.Error error) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_error_dialog);
		setCanceledOnTouchOutside(false);
		okButton=findViewById(R.id.c_ed_ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ErrorDialog.this.cancel();
				}
		});
		errorMessageTextView=(TextView)findViewById(R.id.c_ed_error_msg);
		String msg;
		// Each listed Error value maps to its own string. UNDEFINED_ERROR and any other value
		// share the undefined-error text.
		switch (error) {
		case NET_CONNECTION_ERROR:
			msg=getContext().getResources().getString(R.string.error_msg_NET_CONNECTION_ERROR);
			break;
		case NET_CONNECTION_TIMEOUT:
			msg=getContext().getResources().getString(R.string.error_msg_NET_CONNECTION_TIMEOUT);
			break;
		case INNER_ERROR:
			msg=getContext().getResources().getString(R.string.error_msg_INNER_ERROR);				
			break;
		case CANNOT_FIND_SERVER:
			msg=getContext().getResources().getString(R.string.error_msg_CANNOT_FIND_SERVER);
				break;
		case UNDEFINED_ERROR:
			msg=getContext().getResources().getString(R.string.error_msg_UNDEFINED_ERROR);
			break;
		default:
			msg=getContext().getResources().getString(R.string.error_msg_UNDEFINED_ERROR);
			break;
		}
		errorMessageTextView.setText(msg);
	}
	
	/**
	 * Same setup as above, but the message is shown exactly as passed, with no resource lookup.
	 */
	public ErrorDialog(Context context,String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_error_dialog);
		setCanceledOnTouchOutside(false);
		okButton=findViewById(R.id.c_ed_ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ErrorDialog.this.cancel();
				}
		});
		errorMessageTextView=(TextView)findViewById(R.id.c_ed_error_msg);
		errorMessageTextView.setText(msg);
	}

}
