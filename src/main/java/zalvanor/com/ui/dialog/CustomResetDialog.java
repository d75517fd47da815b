/*
 * A general two-button confirm dialog built on the custom_reset_dialog layout, which
 * PopUpDialogSystem uses for its threshold notices. Callers set the title, message and button
 * labels from resource ids and store optional listeners. They then call show(), which binds either
 * each stored listener or one that only dismisses.
 */
package zalvanor.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalvanor.com.R;

public class CustomResetDialog extends Dialog
{
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnOk;
	private Button btnCancel;
	private View.OnClickListener okBtnListener = null;
	private View.OnClickListener cancelBtnListener = null;

	public CustomResetDialog(Context context)
	{
		super(context, R.style.DialogWithoutTitle);
		setContentView(R.layout.custom_reset_dialog);
		
	   
		tvMessage = findViewById(R.id.alertDialogMessage);
		tvTitle = findViewById(R.id.alertDialogTitle);
		btnOk = findViewById(R.id.alertBtnOk);
		btnCancel = findViewById(R.id.alertBtnCancel);

	}

	/**
	 * Takes a string resource id, not text; the same holds for the three setters below.
	 */
	public void setCustomTitle(int title)
	{
		tvTitle.setText(title);
	}

	public void setCustomText(int message)
	{
		tvMessage.setText(message);
	}

	public void setCustomOkText(int button)
	{
		btnOk.setText(button);
	}

	public void setCustomCancelText(int button)
	{
		btnCancel.setText(button);
	}

	public void setOkBtnListener(View.OnClickListener listener)
	{
		okBtnListener = listener;
	}

	public void setCancelBtnListener(View.OnClickListener listener)
	{
		cancelBtnListener = listener;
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
	 * A stored listener replaces the dismissing default, so it must call dismiss() itself if the
	 * dialog should close, as the OK listener in PopUpDialogSystem does.
	 */
	@Override
	public void show()
	{

		if (okBtnListener == null)
		{
			btnOk.setOnClickListener(defaultListener);
		}
		else
		{
			btnOk.setOnClickListener(okBtnListener);
		}

		if (cancelBtnListener == null)
		{
			btnCancel.setOnClickListener(defaultListener);
		}
		else
		{
			btnCancel.setOnClickListener(cancelBtnListener);
		}

		super.show();
	}
	
}//CustomResetDialog class
