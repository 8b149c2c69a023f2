package com.dalmevio.app.framework.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.dalmevio.android.insurance.R;

/**
 * Sets the layout named "activity_" + the class name without "Activity", in lower case, and makes
 * its Toolbar R.id.navigation_bar the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    public interface OnBackPressedListener {

        boolean onBackPressed();
    }

    public interface OnKeyUpListener {

        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    private Toolbar mNavigationBar;
    private OnBackPressedListener mOnBackPressedListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SignInActivity -> activity_signin
        final String name = "activity_" + getClass().getSimpleName().replaceAll("Activity$", "").toLowerCase();
        setContentView(getResources().getIdentifier(name, "layout", getPackageName()));

        mNavigationBar = (Toolbar) findViewById(R.id.navigation_bar);
        if (mNavigationBar != null) {
            setSupportActionBar(mNavigationBar);
        }
    }

    public Toolbar getNavigationBar() {
        return mNavigationBar;
    }

    public void setOnBackPressedListener(final OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    /**
     * The listener is asked first; the default back handling runs unless it returns true.
     */
    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
