/*
 * Collects a driving city and a vehicle document photo, then submits a price enquiry. The city
 * comes from the location cached in the application, from a fresh location lookup, or from the
 * province picker's result. The query button starts a chain of three requests through
 * onRequestSuccess: fetch upload parameters, upload the photo as a form post, then post the
 * enquiry. On success it saves the start time and switches to OfferWaittingFragment. The
 * insurance-type screen can also return an enquiry id, which ends in the same way.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.app.BasePhotoFragment;
import com.dalmevio.android.insurance.global.Constants;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.Enquiry;
import com.dalmevio.android.insurance.model.local.UploadParams;
import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;
import com.dalmevio.android.insurance.util.TimeFormatterUtil;
import com.dalmevio.android.insurance.vendor.BaiduLBSWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnquiryFragment extends BasePhotoFragment {

	private final static int REQUEST_CODE_INSURANCETYPE = 100;
	private final static int REQUEST_CODE_SELECTDRIVECITY = 101;

	private final static String REQUEST_ID_GETUPLOADPARAMS = "getuploadparams";
	private final static String REQUEST_ID_UPLOADIMAGE = "uploadimage";
	private final static String REQUEST_ID_DOENQUIRY = "doenquiry";

	/**
	 * Created only when the application has no cached city, so a location lookup is needed.
	 */
	private BaiduLBSWrapper baiduLBS = null;

	/**
	 * The inflated root is kept across onCreateView calls, so widgets, listeners and entered text
	 * survive when the fragment's view is recreated.
	 */
	private View view = null;

	private TextView mDistrictTev;
	private View mDistrictView;
	private Switch mNewCarSwt;
	private Button mChooseinsuranceBtn, mQuerypriceBtn;
	private EditText mCommentEdt;
	private TextView mCarlicenseTev;
	private ImageView mCarlicenseImv;
	private View mCarlicenseView;
	private Bitmap mCarlicenseBitmap;

	/**
	 * Null until a photo is chosen and reset whenever the switch toggles; both doQueryPrice and
	 * doChooseInsuranceType refuse to continue while it is null.
	 */
	private File mCarLicensePhotoFile;
	/**
	 * Built from the upload parameters' key before the upload starts, then sent as image_urls in
	 * the enquiry.
	 */
	private String mCarLicensePhotoUrl;

	/**
	 * Returned by the insurance-type screen and added to the enquiry only when non-empty.
	 */
	private String mContent;

	private String mSelectCityCode;
	private String mSelectCityName;
	/**
	 * Starts at 1; doUpdateLbsUI alerts for any state other than 1 or 3.
	 */
	private int mSelectCityState = 1;

	/**
	 * Shown once as an alert in onViewCreated when non-empty.
	 */
	private String mTipMessage;

	public EnquiryFragment() {
	}

	public EnquiryFragment(String tipMessage) {
		mTipMessage = tipMessage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate and wire the widgets only on the first call; later calls reuse the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_enquiry, null);
			mDistrictTev = (TextView) view.findViewById(R.id.district_tev);
			mDistrictView = view.findViewById(R.id.district_view);
			mDistrictView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doChooseDriveDistrict();
				}
			});
			mNewCarSwt = (Switch) view.findViewById(R.id.switch_swh);
			mNewCarSwt.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					doSwitchCheckedChanged(isChecked);
				}
			});
			mChooseinsuranceBtn = (Button) view.findViewById(R.id.chooseinsurance_btn);
			mChooseinsuranceBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doChooseInsuranceType();
				}
			});
			mQuerypriceBtn = (Button) view.findViewById(R.id.queryprice_btn);
			mQuerypriceBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doQueryPrice();
				}
			});
			mCarlicenseTev = (TextView) view.findViewById(R.id.carlicense_tev);
			mCarlicenseImv = (ImageView) view.findViewById(R.id.carlicense_imv);
			mCarlicenseView = view.findViewById(R.id.carlicense_view);
			mCarlicenseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					doSelectPhoto(mCarlicenseView.getId());
				}

			});
			mCommentEdt = (EditText) view.findViewById(R.id.commentEdt);
			// Both cached values must be present; otherwise the location listener fills them in
			// when a coordinate arrives.
			if ((DalmevioApplication.getLbsCityCode() != null) && (DalmevioApplication.getLbsCityName() != null)) {
				mSelectCityCode = DalmevioApplication.getLbsCityCode();
				mSelectCityName = DalmevioApplication.getLbsCityName();
				doUpdateLbsUI();
			} else {
				baiduLBS = new BaiduLBSWrapper();
				baiduLBS.init(getContext());
				baiduLBS.setLBSListener(new LBSListener());
				baiduLBS.touch();
			}
		}

		// A reused view may still be attached to its old container, and Android throws if a view
		// with a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		doSetTitle(R.string.vi_uploadinfo_title);

		// The tip comes from the one-argument constructor and is shown every time the view is
		// created.
		if (!TextUtils.isEmpty(mTipMessage)) {
			doAlert(getString(R.string.dlg_alert_title), mTipMessage, getString(R.string.dlg_iknow));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("EnquiryFragment onResume()");
	}

	private void doUpdateLbsUI() {
		mDistrictTev.setText(mSelectCityName);

		// A city picked from the list may carry another state, which triggers the alert; the city
		// name is still shown and stays selected.
		if ((mSelectCityState != 1) && (mSelectCityState != 3)) {
			doAlert("提示", "您选择的城市暂时不支持", "我知道了");
		}
	}

	private class LBSListener implements BaiduLBSWrapper.LBSListener {

		@Override
		public void onReceiveCoordinate(double latitude, double lontitude, String city, String cityCode, String address,
				String description) {

			// Stored in the application so later instances skip the lookup.
			DalmevioApplication.setLbsCityCode(cityCode);
			DalmevioApplication.setLbsCityName(city);
			mSelectCityCode = cityCode;
			mSelectCityName = city;
			doUpdateLbsUI();
		}

		@Override
		public void onErrorHappen(String message) {
			LogUtil.d("lbs:onErrorHappen:" + message);
		}

	}

	@Override
	public void onRequestSuccess(String requestId, Object result) {
		// A null result ends the chain without sending the next request.
		if (result == null)
			return;

		switch (requestId) {
		// First step of the chain started in doQueryPrice: the returned key names the uploaded
		// file, and the signed fields go into the upload form.
		case REQUEST_ID_GETUPLOADPARAMS:

			UploadParams param = (UploadParams) result;
			mCarLicensePhotoUrl = Constants.getUploadFileUrl(param.key);

			LogUtil.d("upload file url:" + mCarLicensePhotoUrl);

			Map<String, String> map = new HashMap<>();
			map.put("key", param.key);
			map.put("Content-Type", param.contentType);
			map.put("policy", param.policy);
			map.put("signature", param.signature);
			map.put("OSSAccessKeyId", param.OSSAccessKeyId);

			List<File> files = new ArrayList<>();
			files.add(mCarLicensePhotoFile);
			doUpload(REQUEST_ID_UPLOADIMAGE, Constants.getBaseMediaUrl(), map, files);
			break;
		// Second step: the photo is uploaded, so now post the enquiry with the city, the comment
		// and the photo URL.
		case REQUEST_ID_UPLOADIMAGE:

			LogUtil.d("do upload image success.");
			Map data = new HashMap<>();
			data.put("city", mSelectCityName);

			// A code that is not numeric becomes 0; picker codes come from an int extra and always
			// parse, e.g. code 110100 gives "110100", which parses back to 110100.
			int selectCityCode = 0;
			try {
				selectCityCode = Integer.parseInt(mSelectCityCode);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			data.put("city_code", selectCityCode);
			data.put("buyer_message", mCommentEdt.getEditableText().toString());
			data.put("image_urls", mCarLicensePhotoUrl);
			if (!TextUtils.isEmpty(mContent)) {
				data.put("content", mContent);
			}

			doPost(REQUEST_ID_DOENQUIRY, EndPoint.getEnquiryStartUrl(), data, Enquiry.class);
			break;

		// Final step: hide the progress indicator shown in doQueryPrice before leaving this
		// screen.
		case REQUEST_ID_DOENQUIRY:

			doHideProgress();

			doSaveEnquiryStartTime();
			Enquiry enquiry = (Enquiry) result;
			LogUtil.d("do enquiry success. id :" + enquiry.id);
			OfferWaittingFragment newFragment = new OfferWaittingFragment(enquiry.id);
			doSwitchToFrament(newFragment);
			break;
		}
	}

	private void doChooseDriveDistrict() {
		Intent intent = new Intent(getContext(), SelectProvinceActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECTDRIVECITY);
	}

	protected void doSwitchCheckedChanged(boolean checked) {
		if (checked) {
			mCarlicenseTev.setText(getString(R.string.vi_enquiry_text_vehicle_certification_photo));
			mCarlicenseImv.setImageResource(R.drawable.vehiclecertification);
		} else {
			mCarlicenseTev.setText(getString(R.string.vi_enquiry_text_driver_license_photo));
			mCarlicenseImv.setImageResource(R.drawable.vehiclelicense);
		}

		// The required document changes with the switch, so a photo chosen earlier no longer
		// counts.
		mCarLicensePhotoFile = null;
	}

	@Override
	public void onSelectPhotoSuccess(int requestId, File photoFile) {
		// The request id is the view id passed to doSelectPhoto, so only that view's photo is
		// handled.
		if (requestId == mCarlicenseView.getId()) {
			// The previous bitmap is released before a new one is decoded, so only one stays in
			// memory.
			if (mCarlicenseBitmap != null)
				mCarlicenseBitmap.recycle();

			mCarlicenseBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
			mCarlicenseImv.setImageBitmap(mCarlicenseBitmap);

			mCarLicensePhotoFile = photoFile;
		}
	}

	private void doQueryPrice() {

		if (mSelectCityCode == null) {
			doToast(R.string.vi_enquiry_tip_please_select_drive_city);
			return;
		}

		if (mCarLicensePhotoFile == null) {
			doToast(R.string.vi_enquiry_tip_please_select_driver_license_photo);
			return;
		}

		// Progress stays visible until the enquiry post succeeds.
		doShowProgress();
		doGet(REQUEST_ID_GETUPLOADPARAMS, EndPoint.getUploadToOSSUrl(mCarLicensePhotoFile.getName()),
				UploadParams.class);
	}

	private void doChooseInsuranceType() {

		if (mSelectCityCode == null) {
			doToast(R.string.vi_enquiry_tip_please_select_drive_city);
			return;
		}

		if (mCarLicensePhotoFile == null) {
			doToast(R.string.vi_enquiry_tip_please_select_driver_license_photo);
			return;
		}

		// Passes the current inputs; the activity's result may carry an enquiry id or content
		// text.
		Intent intent = new Intent(getContext(), InsuranceTypeActivity.class);
		intent.putExtra("city", mSelectCityName);
		intent.putExtra("citycode", mSelectCityCode);
		intent.putExtra("comment", mCommentEdt.getEditableText().toString());
		intent.putExtra("file", mCarLicensePhotoFile);
		startActivityForResult(intent, REQUEST_CODE_INSURANCETYPE);
	}

	@Override
	public void doRecycle() {
		if (mCarlicenseBitmap != null) {
			mCarlicenseBitmap.recycle();
			mCarlicenseBitmap = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_SELECTDRIVECITY:

				mSelectCityName = data.getStringExtra("name");
				// The int code is stored as a string; a missing extra gives "0".
				mSelectCityCode = "" + data.getIntExtra("code", 0);
				mSelectCityState = data.getIntExtra("state", 1);
				doUpdateLbsUI();
				break;

			case REQUEST_CODE_INSURANCETYPE:

				// An id of -1 means the screen returned no enquiry, so the fragment stays here.
				long id = data.getLongExtra("id", -1);
				if (id != -1) {

					doSaveEnquiryStartTime();
					OfferWaittingFragment newFragment = new OfferWaittingFragment(id);
					doSwitchToFrament(newFragment);
				}

				// Saved content is added to a later enquiry sent through doQueryPrice.
				String content = data.getStringExtra("content");
				if (content != null) {
					mContent = content;
				}

				break;
			}
		}
	}

	private void doSaveEnquiryStartTime() {
		// 获取系统时间
		long time = new Date().getTime();
		// Only the hour and minute are kept, e.g. a time at 2:05 PM is saved as "14:05".
		String timeStr = TimeFormatterUtil.format(time, "HH:mm");
		// 将询价起始时间保存到本地
		SharedPreferencesUtil.setSharedPreferences(getContext(), "enquiry_time", timeStr);
	}
}
