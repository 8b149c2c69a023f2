package com.dalmevio.android.insurance.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;

/**
 * The progress dialog that DialogUtil builds over R.layout.common_progress_dialog.
 */
public class CustomProgress extends Dialog
{
	public CustomProgress(Context context, int theme)
	{
		super(context, theme);
	}

	/**
	 * Shows msg in the message view; a null or empty message hides it, as DialogUtil does.
	 */
	public void setMessage(CharSequence msg)
	{
		TextView txt = (TextView) findViewById(R.id.message);
		if (TextUtils.isEmpty(msg))
		{
			txt.setVisibility(View.GONE);
		}
		else
		{
			txt.setText(msg);
			txt.setVisibility(View.VISIBLE);
		}
	}
}
