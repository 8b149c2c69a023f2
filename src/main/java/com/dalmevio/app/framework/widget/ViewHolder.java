/*
 * Public fields that hold one item's icon and title views and a resource id.
 */
package com.dalmevio.app.framework.widget;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView icon;
    public TextView title;
    public int resource;
}
