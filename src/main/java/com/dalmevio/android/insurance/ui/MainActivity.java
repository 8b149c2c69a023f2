/*
 * Main screen with a bottom bar of two tabs that show CompareFragment and MeFragment. onCreate
 * builds each tab indicator with getView, which also stores the tab's icon and label so that
 * resetUI can later tint the chosen tab and set the title. A touch on a tab goes through the
 * change listener, and changeTab switches tabs from code, and both paths end in resetUI.
 */
package com.dalmevio.android.insurance.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.ui.tab.CompareFragment;
import com.dalmevio.android.insurance.ui.tab.MeFragment;
import com.dalmevio.app.framework.ui.BaseActivity;

public class MainActivity extends BaseInsuranceActivity {

	private FragmentTabHost fragmentTabHost;
	private String[] texts = null;
	private int[] imageButtonNormal = new int[] { R.drawable.ic_compare_75, R.drawable.ic_me_75 };
	private Class[] fragmentArray = { CompareFragment.class, MeFragment.class };
	/**
	 * These arrays are sized 3 though only two tabs exist, because getView fills only indexes 0
	 * and 1 and resetUI reads up to texts.length.
	 */
	private ImageView[] imageViews = new ImageView[3];
	private TextView[] textViews = new TextView[3];

	private int textColorSelected = 0;
	private int textColorNormal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// texts must be set before the tab loop, since its length drives that loop and both
		// getView and resetUI index into it.
		texts = new String[] { getString(R.string.tab_name_vehicleinsurance), getString(R.string.tab_name_me) };

		textColorSelected = ContextCompat.getColor(getApplicationContext(), R.color.tab_selected_color);
		textColorNormal = ContextCompat.getColor(getApplicationContext(), R.color.tab_normal_color);

		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		// Each tab's fragment is placed into the R.id.maincontent container.
		fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.maincontent);

		for (int i = 0; i < texts.length; i++) {
			TabHost.TabSpec spec = fragmentTabHost.newTabSpec(texts[i]).setIndicator(getView(i));
			fragmentTabHost.addTab(spec, fragmentArray[i], null);
		}

		/**
		 * 隐藏去掉底部tab间的间隔线
		 */
		fragmentTabHost.getTabWidget().setDividerDrawable(null);

		fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				// Clears any views left in the content container, then recolors the tabs for the
				// newly current tab.
				FrameLayout view = (FrameLayout) findViewById(R.id.maincontent);
				if (view != null) {
					view.removeAllViews();
				}

				resetUI(fragmentTabHost.getCurrentTab());
			}
		});

		setOnBackPressedListener(new BaseActivity.OnBackPressedListener() {
			@Override
			public boolean onBackPressed() {
				// Back finishes the activity directly rather than returning to an earlier tab.
				finish();
				return false;
			}
		});

		// Tab 0 is current after setup, so the first tab is tinted as selected on start.
		resetUI(0);
	}

	private void resetUI(int currentTab) {
		for (int i = 0; i < texts.length; i++) {
			if (i == currentTab) {
				imageViews[i].setColorFilter(textColorSelected);
				textViews[i].setTextColor(textColorSelected);
			} else {
				imageViews[i].setColorFilter(textColorNormal);
				textViews[i].setTextColor(textColorNormal);
			}
		}

		// Tab 0 shows a blank two-space title, while any other tab, for example index 1, shows its
		// tab name as the title.
		if (currentTab == 0) {
			doSetTitle("  ");
		} else {
			doSetTitle(texts[currentTab]);
		}
	}

	private View getView(int i) {
		View view = View.inflate(this, R.layout.tabcontent, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		TextView textView = (TextView) view.findViewById(R.id.text);

		imageView.setImageResource(imageButtonNormal[i]);
		textView.setText(texts[i]);

		imageViews[i] = imageView;
		textViews[i] = textView;

		return view;
	}

	public void changeTab(int index) {
		// Indexes outside 0 to fragmentArray.length minus 1 are ignored, so changeTab(2) does
		// nothing with two tabs.
		if (index >= 0 && index < fragmentArray.length) {
			fragmentTabHost.setCurrentTab(index);
			resetUI(index);
		}
	}
}
