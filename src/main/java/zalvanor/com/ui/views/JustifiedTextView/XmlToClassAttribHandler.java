/*
 * Reads custom text, color, size, unit and alignment attributes from a view's XML AttributeSet
 * under one fixed namespace, turning each raw string into a value a text view can draw with. The
 * constructor keeps the context and its Resources so that "@string/", "@color/" and "@dimen/"
 * references can be resolved by name through getIdentifier. Each getter falls back to a default
 * when the attribute is absent or cannot be parsed. getTextSize and getTextSizeUnit read the same
 * attribute, splitting it into a number and a two-letter unit suffix.
 */
package zalvanor.com.ui.views.JustifiedTextView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.TypedValue;

import zalvanor.com.R;

public class XmlToClassAttribHandler {


    private AttributeSet mAttributeSet;
	private Context      mContext   ;
	/**
	 * Attributes are looked up only under this namespace, so values written under the android
	 * namespace are not seen.
	 */
	private String       namespace = "http://noghteh.ir";
	private Resources    mRes       ;

	private final String KEY_TEXT           = "text";
	private final String KEY_TEXT_SIZE      = "textSize";
	private final String KEY_TEXT_COLOR     = "textColor";
	private final String KEY_TEXT_ALIGMENT  = "textAligment";


	public XmlToClassAttribHandler(Context con, AttributeSet atrs) {
		mContext      = con;
		mRes          = con.getResources();

		mAttributeSet = atrs;
	}

	public String getTextValue(){
		String s = mAttributeSet.getAttributeValue(namespace, KEY_TEXT);

		if(s == null)
			return "";

		// A one-character value skips the resource lookup and is returned as written.
		if(s.length()>1)
			if(s.charAt(0) == '@')
				if(s.contains("@string/")){
					// substring(1) drops the '@', giving for example "string/title", which with
					// the package prefix forms the full name getIdentifier expects.
					int resId = mRes.getIdentifier(mContext.getPackageName() + ":" + s.substring(1), null, null);
					s = mRes.getString(resId);
				}
		return s;
	}

	public int getColorValue(){
		String s = mAttributeSet.getAttributeValue(namespace, KEY_TEXT_COLOR);

		if(s == null)
			return Color.BLACK;


		if(s.length()>1){
			if(s.charAt(0) == '@')if(s.contains("@color/")){
				int resId = mRes.getIdentifier(mContext.getPackageName() + ":" + s.substring(1), null, null);
				return mRes.getColor(resId);
			}
		}


		// theme attribute reference: resolve the theme's sub color
		if (s.charAt(0) == '?') {
			TypedValue typedValue = new TypedValue();
			// Any value starting with '?' resolves theme_sub_color, whatever attribute name
			// follows the '?'.
			mContext.getTheme().resolveAttribute(R.attr.theme_sub_color, typedValue, true);
			int color = Color.BLACK;

			// Only a color int is used; a theme entry of any other type leaves the color black.
			if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
					typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {

				color = typedValue.data;
			}

			return color;
		}


		try {
			// Also reached by '@' values that are not "@color/" references; those fail to parse
			// and give black.
			return Color.parseColor(s);
			
		} catch (Exception e) {
			return Color.BLACK;
		}

	}


	public int getTextSize(){
		String s = mAttributeSet.getAttributeValue(namespace, KEY_TEXT_SIZE);
		if(s == null)
			return 12;

		if(s.length()>1)
			if(s.charAt(0) == '@')
				if(s.contains("@dimen/")){
					int resId = mRes.getIdentifier(mContext.getPackageName() + ":" + s.substring(1), null, null);
					// The dimension comes back already converted to pixels.
					return mRes.getDimensionPixelSize(resId);
				}
		
		// The last two characters are taken as the unit, so "18sp" gives 18; getTextSizeUnit reads
		// the same suffix.
		try {
			s = s.substring(0, s.length()-2);
			return Integer.parseInt(s);
		} catch (Exception e) {
			// A decimal size such as "12.5sp" leaves "12.5", which parseInt rejects, so it gives
			// 12, as does a value shorter than two characters.
			return 12;
		}
		
	}

	public int getTextSizeUnit(){
		String s = mAttributeSet.getAttributeValue(namespace, KEY_TEXT_SIZE);
		if(s == null)
			return TypedValue.COMPLEX_UNIT_SP;
		
		try {
			
			// For "18sp" this keeps "sp"; a one-character value throws and ends at -1.
			s = s.substring(s.length()-2, s.length());
			
			if(s.equals("dp"))
				return TypedValue.COMPLEX_UNIT_DIP;
			if(s.equals("sp"))
				return TypedValue.COMPLEX_UNIT_SP;
			if(s.equals("pt"))
				return TypedValue.COMPLEX_UNIT_PT;
			if(s.equals("mm"))
				return TypedValue.COMPLEX_UNIT_MM;
			if(s.equals("in"))
				return TypedValue.COMPLEX_UNIT_IN;
			if(s.equals("px"))
				return TypedValue.COMPLEX_UNIT_PX;
			
		} catch (Exception e) {
		}
		
		
		
		
		// -1 is not a TypedValue unit, so it signals an unrecognised or too short suffix.
		return -1;
	}
	
	public Align getTextAligment(){
		String s = mAttributeSet.getAttributeValue(namespace, KEY_TEXT_ALIGMENT);

		if(s == null)
			return Align.LEFT;

		// Matching is exact and case-sensitive, so "Center" falls through to LEFT.
		try {
			if(s.equals("left"))
				return Align.LEFT;
			if(s.equals("right"))
				return Align.RIGHT;
			if(s.equals("center"))
				return Align.CENTER;
			
		} catch (Exception e) {
			return Align.LEFT;
		}
		return Align.LEFT;
	}
}
