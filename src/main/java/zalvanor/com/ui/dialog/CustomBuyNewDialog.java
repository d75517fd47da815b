/*
 * Shows a two-button dialog whose title and message are set by the caller and whose button labels
 * come from the buy-new-puzzles strings. The constructor inflates the shared custom_reset_dialog
 * layout and looks up its views. The setters only store the listeners. show() attaches them, and
 * falls back to a listener that just dismisses.
 */
package zalvanor.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalvanor.com.R;

public class CustomBuyNewDialog extends Dialog
{
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnBuy;
	private Button btnCancel;
	/**
	 * Null means show() attaches defaultListener instead.
	 */
	private View.OnClickListener buyBtnListener = null;
	private View.OnClickListener cancelBtnListener = null;

	public CustomBuyNewDialog(Context context)
	{
		super(context, R.style.DialogWithoutTitle);
		setContentView(R.layout.custom_reset_dialog);		
	   
		tvMessage = findViewById(R.id.alertDialogMessage);
		tvTitle = findViewById(R.id.alertDialogTitle);
		btnBuy = findViewById(R.id.alertBtnOk);
		btnCancel = findViewById(R.id.alertBtnCancel);

	}

	public void setOkBtnListener(View.OnClickListener listener)
	{
		buyBtnListener = listener;
	}

	public void setCancelBtnListener(View.OnClickListener listener)
	{
		cancelBtnListener = listener;
	}

	public void setTitleMessage(int resid)
	{
		tvTitle.setText(resid);
	}

	public void setMessage(String message)
	{
		tvMessage.setText(message);
	}

	// Default dialog listener
	private View.OnClickListener defaultListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};

	/**
	 * Must run after the listener setters, since listeners are bound only here; a listener stored
	 * after show() is not attached until the next show(). The button labels are also set here, so
	 * they override any text given to the buttons earlier.
	 */
	@Override
	public void show()
	{

		if (buyBtnListener == null)
		{
			btnBuy.setOnClickListener(defaultListener);
		}
		else
		{
			btnBuy.setOnClickListener(buyBtnListener);
		}

		if (cancelBtnListener == null)
		{
			btnCancel.setOnClickListener(defaultListener);
		}
		else
		{
			btnCancel.setOnClickListener(cancelBtnListener);
		}

		
	
		// Setup custom buttons
		btnBuy.setText(getContext().getResources().getString(R.string.dialog_buy_new_puzzles_msg_ok));
		btnCancel.setText(getContext().getResources().getString(R.string.dialog_buy_new_puzzles_msg_cancel));
		super.show();
	}
	
}//CustomBuyNewDialog class
