/*
 * Title-less quit confirmation that an outside touch does not close. Yes cancels the dialog and
 * ends the process with System.exit(0); no only cancels it.
 */
package com.garterel.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.garterel.activities.R;

public class ConfirmQuitDialog extends Dialog {
	VerticalTextView yesButton;
	VerticalTextView noButton;
	public ConfirmQuitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.control_confirm_quit_dialog);
		setCanceledOnTouchOutside(false);
		yesButton = (VerticalTextView) findViewById(R.id.control_confirm_quit_yes);
		noButton = (VerticalTextView) findViewById(R.id.control_confirm_quit_no);
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ConfirmQuitDialog.this.cancel();
				// Ends the whole process, not just the current activity.
				System.exit(0);

			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfirmQuitDialog.this.cancel();
			}
		});
	}

}
