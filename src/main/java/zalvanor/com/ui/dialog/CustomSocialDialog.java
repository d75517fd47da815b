/*
 * Shows a post box with post, logout and cancel buttons. The text field is disabled in the
 * constructor, so its content comes only from setText(), and getText() reads it back. Post and
 * logout listeners are stored and bound in show(). Cancel dismisses only after
 * setCancelBtnListener() has been called.
 */
package zalvanor.com.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import zalvanor.com.R;

public class CustomSocialDialog extends Dialog
{
	private Button btnPost;
	private ImageButton btnLogout;
	private Button btnCancel;
	private EditText editField;
	private View.OnClickListener btnPostListener, btnLogoutListener;

	public CustomSocialDialog(Context context)
	{
		super(context, R.style.DialogWithoutTitle);
		setContentView(R.layout.custom_social_dialog);

		
		btnPost = findViewById(R.id.btnPost);
		btnLogout = findViewById(R.id.iBtnLogoutSD);
		btnCancel = findViewById(R.id.btnCancel);
		editField = findViewById(R.id.postEditField);

		editField.setEnabled(false);
		
	}

	public void setCancelBtnListener()
	{
		btnCancel.setOnClickListener(cancelListener);
	}

	public void setPostListener(View.OnClickListener listener)
	{
		btnPostListener = listener;
	}

	public void setLogoutListener(View.OnClickListener listener)
	{
		btnLogoutListener = listener;
	}

	public void setText(String text)
	{
		editField.setText(text);
	}

	public String getText()
	{
		return editField.getText().toString();
	}

	// Default dialog listener
	private View.OnClickListener cancelListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};

	/**
	 * A null listener leaves that button's existing listener in place, so listeners must be stored
	 * before show() to take effect on this showing.
	 */
	@Override
	public void show()
	{

		if (btnPostListener != null)
			btnPost.setOnClickListener(btnPostListener);

		if (btnLogoutListener != null)
			btnLogout.setOnClickListener(btnLogoutListener);

		super.show();
	}

}//CustomSocialDialog class
