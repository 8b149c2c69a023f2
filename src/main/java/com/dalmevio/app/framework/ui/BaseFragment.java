/*
 * Base for fragments that load a result of type D through one loader with id 0 and send user
 * actions (menu items, F1 and F5) to a single onOperate(id, data) method. onActivityCreated calls
 * the subclass's onInitialize first and then initLoader. reload restarts that loader with an
 * addHistory flag, but only once initLoader has run. It also has helpers to start activities,
 * reporting failures as a toast, and to read an int preference limited to allowed values.
 */
package com.dalmevio.app.framework.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.dalmevio.android.insurance.R;
import com.dalmevio.app.framework.Constants;
import com.dalmevio.app.framework.content.BaseLoader;
import com.dalmevio.app.framework.util.LogUtils;

import java.util.Arrays;

public abstract class BaseFragment<T, D> extends Fragment implements LoaderManager.LoaderCallbacks<D>, BaseActivity.OnBackPressedListener, BaseActivity.OnKeyUpListener, Constants {

    protected LayoutInflater mInflater;
    protected SharedPreferences mPreferences;

    protected int mCachePolicy = 0;
    private BaseLoader<D> mLoader;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are set only once per instance, using the host activity as context.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getActivity());
            mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before initLoader so subclass state, such as the adapter, exists when loader
        // callbacks arrive.
        onInitialize(savedInstanceState);

        // The cast needs onCreateLoader to return a BaseLoader. Here the field only serves as a
        // sign that initLoader has run.
        mLoader = (BaseLoader<D>) getLoaderManager().initLoader(0, null, this);
        LogUtils.logi("initLoader");
    }

    protected abstract void onInitialize(Bundle savedInstanceState);

    protected void reload() {
        reload(false);
    }

    /**
     * The flag is put in the loader args under "addHistory". Before onActivityCreated, mLoader is
     * null and the request is only logged.
     */
    protected void reload(final boolean addHistory) {
        LogUtils.logi("reload");
        mCachePolicy = 0;
        Bundle args = new Bundle();
        args.putBoolean("addHistory", addHistory);
        if (mLoader != null) {
            getLoaderManager().restartLoader(0, args, this);
            LogUtils.logi("restartLoader");
        } else {
            LogUtils.logi("mLoader is null， reload failure.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items reach onOperate with null data.
        return onOperate(item.getItemId());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean operated = true;
        LogUtils.logi("onKeyUp keyCode: " + keyCode);
        switch (keyCode) {
        // ENTER, SEARCH and ESCAPE are consumed with no action, so this method returns true for
        // them.
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_SEARCH:
        case KeyEvent.KEYCODE_ESCAPE:
            break;
        case KeyEvent.KEYCODE_F1:
            operated = onOperate(R.id.action_help);
            break;
        case KeyEvent.KEYCODE_F5:
            operated = onOperate(R.id.action_view_refresh);
            break;
        default:
            operated = false;
            break;
        }
        return operated;
    }

    protected boolean onOperate(final int id) {
        return onOperate(id, null);
    }

    /**
     * Returns true when the id was handled. data may be null for menu and key actions.
     */
    protected abstract boolean onOperate(int id, T data);

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK by default.
     */
    protected final void startActivitySafely(final Intent intent) {
        startActivitySafely(intent, true);
    }

    protected final void startActivitySafely(final Intent intent, final boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            postError(e.getLocalizedMessage());
        }
    }

    protected final int getIntFromPrefSafely(final String key, final int defValue, final int[] values) {
        int value = mPreferences.getInt(key, defValue);
        // This sorts the caller's array in place, because binarySearch needs sorted input.
        // Example: for values {30, 10, 20}, a stored 15 is not found and defValue is returned,
        // while a stored 20 is kept.
        Arrays.sort(values);
        if (Arrays.binarySearch(values, value) < 0) {
            value = defValue;
        }
        return value;
    }

    protected final void postError(final CharSequence error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

}
