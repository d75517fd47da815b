/*
 * Shows a fixed rating prompt whose title, message and button labels are all filled from string
 * resources in the constructor, using the custom_reset_dialog layout. The rate button gets the
 * caller's listener in show() when one was stored. The cancel button only dismisses, and only
 * after setCancelBtnListener() has been called.
 */
package zalvanor.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalvanor.com.R;

public class CustomEnjoyDialog extends Dialog
{
	private Button rateNow;
	private Button btnCancel;
	private View.OnClickListener rateNowBtnListener;

	public CustomEnjoyDialog(Context context)
	{
		super(context, R.style.DialogWithoutTitle);
		setContentView(R.layout.custom_reset_dialog);

		TextView titleView = findViewById(R.id.alertDialogTitle);
		TextView messageView = findViewById(R.id.alertDialogMessage);
		rateNow = findViewById(R.id.alertBtnOk);
		btnCancel = findViewById(R.id.alertBtnCancel);
		
		titleView.setText(R.string.dialog_enjoy_title);
		messageView.setText(R.string.dialog_enjoy_text);

		rateNow.setText(R.string.dialog_enjoy_yes);
		btnCancel.setText(R.string.dialog_enjoy_no);

	}

	public void setCancelBtnListener()
	{
		btnCancel.setOnClickListener(cancelListener);
	}
	
	public void setRateNowBtnListener(View.OnClickListener listener)
	{
		rateNowBtnListener = listener;
	}
	
	private View.OnClickListener cancelListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};
	
	/**
	 * A null stored listener leaves the rate button's current listener as it was.
	 */
	@Override
	public void show(){
		
		if(rateNowBtnListener!=null){
			rateNow.setOnClickListener(rateNowBtnListener);
		}
		
		super.show();
	}
}
