/*
 * Shows a keypad over an Activity, forwards each tap to a matching control in that Activity's own
 * layout, then closes itself. The constructor casts the context to Activity and keeps it, because
 * onClick and onCheckedChanged look up views such as btn1RGS in the Activity, not in the dialog.
 * init() collects the nine number buttons in order. It wires the first rowCount of them plus
 * delete and the two note checkboxes, and makes those buttons and their rows visible.
 */
package zalvanor.com.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import zalvanor.com.R;

public class CustomNumbersDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener
{

	private Activity mContext;
	private TableRow row0CND, row1CND, row2CND;
	private List<ImageButton> numberList;
	private int mRowCount;

	/**
	 * rowCount is how many number buttons to use, from 0 to 9; above 9, numberList.get throws
	 * IndexOutOfBoundsException in init().
	 */
	public CustomNumbersDialog(Context context, int rowCount)
	{
		super(context, R.style.DialogWithoutTitle);
		mContext = (Activity) context;
		setContentView(R.layout.custom_numbers_dialog);
		setCancelable(true);
		mRowCount = rowCount;
		init();
	}

	private void init()
	{  
		numberList = new ArrayList<>();
		numberList.add(findViewById(R.id.btn1));
		numberList.add(findViewById(R.id.btn2));
		numberList.add(findViewById(R.id.btn3));
		numberList.add(findViewById(R.id.btn4));
		numberList.add(findViewById(R.id.btn5));
		numberList.add(findViewById(R.id.btn6));
		numberList.add(findViewById(R.id.btn7));
		numberList.add(findViewById(R.id.btn8));
		numberList.add(findViewById(R.id.btn9));

		for(int i = 0; i < mRowCount; i++){
			numberList.get(i).setOnClickListener(this);
		}
		
		findViewById(R.id.delete).setOnClickListener(this);

		((CheckBox) findViewById(R.id.green_note)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.red_note)).setOnCheckedChangeListener(this);
		
		row0CND = findViewById(R.id.row0CND);
		row1CND = findViewById(R.id.row1CND);
		row2CND = findViewById(R.id.row2CND);
		
		// The first six buttons sit in row 1, the rest in row 2
		int i = 0;
		// i / 3 < 2 holds for i from 0 to 5. For example, rowCount 7 shows buttons 0 to 5 in
		// row1CND and button 6 in row2CND, while rowCount 4 leaves row2CND as the layout set it.
		while (i < mRowCount)
		{
			if (i / 3 < 2)
			{
				row1CND.setVisibility(View.VISIBLE);
				numberList.get(i).setVisibility(View.VISIBLE);
			}
			else
			{
				row2CND.setVisibility(View.VISIBLE);
				numberList.get(i).setVisibility(View.VISIBLE);
			}
			i++;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn1:
			mContext.findViewById(R.id.btn1RGS).performClick();
			break;
		case R.id.btn2:
			mContext.findViewById(R.id.btn2RGS).performClick();
			break;
		case R.id.btn3:
			mContext.findViewById(R.id.btn3RGS).performClick();
			break;
		case R.id.btn4:
			mContext.findViewById(R.id.btn4RGS).performClick();
			break;
		case R.id.btn5:
			mContext.findViewById(R.id.btn5RGS).performClick();
			break;
		case R.id.btn6:
			mContext.findViewById(R.id.btn6RGS).performClick();
			break;
		case R.id.btn7:
			mContext.findViewById(R.id.btn7RGS).performClick();
			break;
		case R.id.btn8:
			mContext.findViewById(R.id.btn8RGS).performClick();
			break;
		case R.id.btn9:
			mContext.findViewById(R.id.btn9RGS).performClick();
			break;
		case R.id.delete:
			mContext.findViewById(R.id.btnClearRGS).performClick();
			break;
		}

		// Every click, delete included, closes the dialog after forwarding.
		dismiss();

	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked)
	{

		// The Activity checkbox is set to checked whatever value the dialog checkbox changed to.
		switch (view.getId())
		{
		case R.id.green_note:
			((CheckBox) mContext.findViewById(R.id.btnGreenNoteRGS)).setChecked(true);
			break;
		case R.id.red_note:
			((CheckBox) mContext.findViewById(R.id.btnRedNoteRGS)).setChecked(true);
			break;
		}

		dismiss();
	}

}//CustomNumbersDialog class
