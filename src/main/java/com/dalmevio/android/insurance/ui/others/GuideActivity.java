/*
 * Shows a two-page introduction in a ViewPager with one indicator dot per page, then leads to
 * sign-in. onCreate inflates the pages, builds the dots into the viewGroup container, and attaches
 * the adapter and page listener. It also stores "guide_activity" as false, which makes
 * LoadingActivity send later launches straight to SignInActivity. The listener keeps exactly one
 * dot highlighted to match the current page. The adapter adds and removes the prebuilt page views
 * and wires the close button on the last page.
 */
package com.dalmevio.android.insurance.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceActivity;
import com.dalmevio.android.insurance.ui.user.SignInActivity;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseInsuranceActivity {
    private ViewPager mViewPager;
    /**
     * Prebuilt page views, kept for the activity's life so the adapter re-adds the same objects
     * each time.
     */
    private ArrayList<View> mPageViews;
    private ViewGroup mViewPoints;
    private ImageView[] mImageViewAreay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize ViewPager
        LayoutInflater inflater = getLayoutInflater();
        mPageViews = new ArrayList<View>();
        mPageViews.add(inflater.inflate(R.layout.guide_page1, null));
        mPageViews.add(inflater.inflate(R.layout.guide_page2, null));
        // One dot per page: the array length must equal mPageViews.size(), because onPageSelected
        // indexes dots by page position.
        mImageViewAreay = new ImageView[mPageViews.size()];
        mViewPoints = (ViewGroup) findViewById(R.id.viewGroup);
        mViewPager = (ViewPager) findViewById(R.id.guidePages);

        for (int i = 0; i < mPageViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            // LayoutParams take pixels, so each dot is 16x16 px with 8 px on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.setMargins(8, 0, 8, 0);
            imageView.setLayoutParams(lp);
            mImageViewAreay[i] = imageView;
            // Dot 0 starts selected because the pager opens on position 0.
            if (i == 0) {
                mImageViewAreay[i].setBackgroundResource(R.drawable.guide_indicator_selected);
            } else {
                mImageViewAreay[i].setBackgroundResource(R.drawable.guide_indicator_normal);
            }
            mViewPoints.addView(mImageViewAreay[i]);
        }
        mViewPager.setAdapter(new GuidePageAdapter());
        mViewPager.addOnPageChangeListener(new GuidePageChangeListener());

        // The flag is written when the guide opens, not when it is closed, so leaving early still
        // skips the guide on the next launch.
        SharedPreferencesUtil.setSharedPreferences(getApplicationContext(),"guide_activity",false);
    }

    private View.OnClickListener mCloseGuideListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GuideActivity.this, SignInActivity.class);
            startActivity(intent);
            GuideActivity.this.finish();
        }
    };

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every dot is reset on each selection, so a jump of several pages still leaves only
            // the dot at position highlighted.
            for (int i = 0; i < mImageViewAreay.length; i++) {
                if (position != i) {
                    mImageViewAreay[i].setBackgroundResource(R.drawable.guide_indicator_normal);
                } else {
                    mImageViewAreay[i].setBackgroundResource(R.drawable.guide_indicator_selected);
                }
            }
        }
    }

    private class GuidePageAdapter extends PagerAdapter {

        /**
         * Removes the exact view that instantiateItem added for this position, so the list entry
         * can be added again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position));

            // With two pages this is position 1; the button lookup searches the pager, which
            // already contains the page added just above.
            if (position == mPageViews.size() - 1) {
                // on the last page, the close button goes to SignInActivity and
                // finishes this.
                Button btn = (Button) container.findViewById(R.id.btn_close_guide);
                btn.setOnClickListener(mCloseGuideListener);
            }
            return mPageViews.get(position);
        }
    }
}
