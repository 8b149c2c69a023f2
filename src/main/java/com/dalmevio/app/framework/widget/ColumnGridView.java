/*
 * A GridView that adds only a shortcut, selecting the first item to bring the grid back to its
 * top.
 */
package com.dalmevio.app.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ColumnGridView extends GridView {

    public ColumnGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionToTop() {
        setSelection(0);
    }
}
