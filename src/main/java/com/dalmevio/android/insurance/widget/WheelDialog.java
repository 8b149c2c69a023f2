/*
 * Shows a scrolling wheel of strings with cancel and OK buttons. On OK the wheel's current index
 * is checked against the array and, if valid, the listener receives the caller's request id with
 * the index and text; either button then dismisses the dialog. The five-argument constructor is
 * the only one that sets the array, listener and row count.
 */
package com.dalmevio.android.insurance.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.widget.wheel.ArrayWheelAdapter;
import com.dalmevio.android.insurance.widget.wheel.WheelView;

public class WheelDialog extends AlertDialog
{
    public interface ISelectListener
    {
        void onSelect(String requestId, int index, String text);
    }

    private TextView     mCancelTev;
    private TextView     mOkTev;

    private WheelView    mWheelView;
    private ISelectListener        mListener;
    private String       mRequestId;
    private String[]     mStrArray;
    /**
     * Number of wheel rows visible at once; kept at 5 unless the constructor gets a positive
     * value, so rows of 0 or -1 leave it at 5.
     */
    private int          mRows = 5;

    public WheelDialog(Activity context)
    {
        super(context);
    }

    public WheelDialog(Activity context, int theme)
    {
        super(context, theme);
    }

    public WheelDialog(Activity context, String requestId, ISelectListener listener, String[] strArray, int rows)
    {
        super(context);
        mRequestId = requestId;
        mListener = listener;
        mStrArray = strArray;
        if (rows > 0)
        {
            mRows = rows;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_wheel);

        mWheelView = (WheelView) findViewById(R.id.wheel_widget);
        mCancelTev = (TextView) findViewById(R.id.cancelTev);
        mOkTev = (TextView) findViewById(R.id.okTev);

        // mStrArray must be set by the time the dialog is shown, since onCreate builds the adapter
        // from it.
        final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), mStrArray);
        adapter.setTextColor(Color.BLACK);
        mWheelView.setViewAdapter(adapter);
        mWheelView.setVisibleItems(mRows);

        mCancelTev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        mOkTev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int index = mWheelView.getCurrentItem();
                if (index >= 0 && index < mStrArray.length)
                {
                    String text = mStrArray[index];
                    if (mListener != null)
                    {
                        // The request id is returned unchanged, letting one listener serve several
                        // dialogs.
                        mListener.onSelect(mRequestId, index, text);
                    }
                }
                dismiss();
            }
        });
    }

}
