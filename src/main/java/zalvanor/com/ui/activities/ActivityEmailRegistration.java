/*
 * Asks the user to register by email. The register button opens a chooser of mail apps with a
 * prefilled message containing this device's Android ID, and the other two registered buttons
 * close the screen. Every exit goes through onBackPressed, which sets RESULT_CANCELED, so the
 * caller gets that code whether or not a mail was sent.
 */
package zalvanor.com.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import zalvanor.com.LifecycleHandlerActivity;
import zalvanor.com.R;
import zalvanor.com.Sound;
import zalvanor.com.ui.ThemeHelper;

public class ActivityEmailRegistration extends LifecycleHandlerActivity implements View.OnClickListener {

	public static String AFTER_PURCHASE = "after_purchase";
	/**
	 * Request code that lets onActivityResult recognise the return from the mail chooser.
	 */
	private final int REQUEST_EMAIL_SEND = 3251;	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ThemeHelper.onActivityCreateSetTheme(this);
		setContentView(R.layout.activity_email_registration);
		
		// Inserts the title bar as the first child of the layout root, before its title and back
		// button are looked up.
		ViewGroup contentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View actionBarLayout = getLayoutInflater().inflate(R.layout.action_bar_with_title, null);
		contentView.addView(actionBarLayout, 0);

		TextView tvTitle = findViewById(R.id.tvTitleABWT);
		tvTitle.setText(getResources().getString(R.string.title_email_registration));
		
		findViewById(R.id.btnBackABWT).setOnClickListener(this);
		findViewById(R.id.btnRegister_aer).setOnClickListener(this);
		findViewById(R.id.btnNotRegister_aer).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnRegister_aer)
		{
			// ACTION_SENDTO with a bare mailto: URI limits the targets to email apps; recipient,
			// subject and body go in as extras.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO); 
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"signup@publisher.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_reg_subject));
			// The body is built as HTML and converted with Html.fromHtml, so the extra holds
			// styled text with the device ID in its own paragraph.
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					Html.fromHtml(getString(R.string.email_reg_please) +
							" <b>(Android)</b> KenKen App_ID:<p>"
							+ getUID() + "</p><p>" + getString(R.string.email_reg_understand) +
							"</p><p>" + getString(R.string.email_reg_thank)));
			try
			{
			    startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), REQUEST_EMAIL_SEND);
			}
			catch (ActivityNotFoundException ex)
			{
			    // Shown when no app can handle the chooser intent; the screen then stays open.
			    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
			Sound.soundClick();
		}
		else
		{
			// Both the back arrow and the not-register button end up here.
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result is RESULT_CANCELED on every path, including after the mail chooser returns.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.about_right_slide_show, R.anim.about_right_slide_hide);
		Sound.soundClick();
	}
	
	private String getUID()
	{
		// ANDROID_ID from secure settings is the identifier placed in the mail body.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Any result code from the chooser closes this screen; the returned data is ignored.
	    if (requestCode == REQUEST_EMAIL_SEND)
	    {
	        onBackPressed();
	    }
	}
}
