/*
 * Builds a screen of insurance options for one of three tabs, read from assets and grouped, where
 * each item is shown as an on/off switch, a picker opened in a wheel dialog, or a bare label. The
 * item models in groups are the shared state: switch and picker handlers write into them,
 * updateModels applies the dependency rules between items, and refreshSwitchsStatus copies the
 * results back onto the Switch views kept in mSwitchMap. Submitting chains three requests, each
 * started from the previous one's success callback: fetch upload parameters, upload the photo,
 * then post the enquiry.
 */
package com.dalmevio.android.insurance.ui.vehicle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.app.BaseInsuranceFragment;
import com.dalmevio.android.insurance.global.Constants;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.Enquiry;
import com.dalmevio.android.insurance.model.local.AutoInsuranceGroup;
import com.dalmevio.android.insurance.model.local.AutoInsuranceItem;
import com.dalmevio.android.insurance.model.local.AutoInsurancePicker;
import com.dalmevio.android.insurance.model.local.UploadParams;
import com.dalmevio.android.insurance.util.AssetUtil;
import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.widget.Indicator;
import com.dalmevio.android.insurance.widget.WheelDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsuranceTypeFragment extends BaseInsuranceFragment implements
		View.OnClickListener {

	/**
	 * Request ids passed with each request and switched on in onRequestSuccess to tell which step
	 * of the submit chain has completed.
	 */
	private static final String REQUEST_ID_DOENQUIRY = "doenquiry";
	private static final String REQUEST_ID_GETUPLOADPARAMS = "getuploadparams";
	private static final String REQUEST_ID_UPLOADIMAGE = "uploadimage";

	private LinearLayout mPanel;
	private Button mQuerypriceBtn;

	/**
	 * Item models for the current tab, replaced on every reload; lookups, rules and the content
	 * string all read this list, so it must be set before initUI or updateModels run.
	 */
	private List<AutoInsuranceGroup> groups = null;
	/**
	 * Maps each item's tid to the Switch built for its row, including switches left invisible on
	 * picker and plain rows; rebuilt in initUI.
	 */
	private Map<String, Switch> mSwitchMap = new HashMap<String, Switch>();

	private String mCity;
	private String mCityCode;
	private String mComment;
	private File mCarLicensePhotoFile;
	/**
	 * Set when upload parameters arrive and sent later as image_urls in the enquiry.
	 */
	private String mCarLicensePhotoUrl;

	private Indicator mIndicator;
	private TextView mTabOne;
	private TextView mTabTwo;
	private TextView mTabThree;
	/**
	 * Current tab, 1 to 3, handed to AssetUtil to choose which group list to parse.
	 */
	private int mSelected = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_insurancetype, null);
		mPanel = (LinearLayout) view.findViewById(R.id.container);
		mQuerypriceBtn = (Button) view.findViewById(R.id.queryprice_btn);
		mQuerypriceBtn.setOnClickListener(this);
		mIndicator = (Indicator) view.findViewById(R.id.indicator);
		mTabOne = (TextView) view.findViewById(R.id.tab_one);
		mTabOne.setOnClickListener(this);
		mTabTwo = (TextView) view.findViewById(R.id.tab_two);
		mTabTwo.setOnClickListener(this);
		mTabThree = (TextView) view.findViewById(R.id.tab_three);
		mTabThree.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fields come from the host activity's intent and are set before the first tab is built,
		// so a submit always has them.
		Intent intent = getActivity().getIntent();
		mCity = intent.getStringExtra("city");
		mCityCode = intent.getStringExtra("citycode");
		mComment = intent.getStringExtra("comment");
		mCarLicensePhotoFile = (File) intent
				.getSerializableExtra("file");
		doReloadData();
	}

	@Override
	protected void onInitialize(Bundle savedInstanceState) {
		((InsuranceTypeActivity) getActivity()).getNavigationBar()
				.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back navigation still returns the current selections as the content
						// string with RESULT_OK.
						Intent intent = new Intent();
						intent.putExtra("content", getContentString());
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
				});
	}

	/**
	 * Clearing the map and the panel first keeps rows and switches from the previous tab out of
	 * later refresh passes; then each group adds a header followed by one row per item, with the
	 * row's controls chosen by accessory_type.
	 */
	private void initUI() {
		mSwitchMap.clear();
		mPanel.removeAllViews();
		for (final AutoInsuranceGroup group : groups) {
			View groupView = mInflater.inflate(
					R.layout.list_insurancetype_group, null, false);
			TextView groupNameTev = (TextView) groupView
					.findViewById(R.id.group_tev);
			groupNameTev.setText(group.name);
			mPanel.addView(groupView);

			for (final AutoInsuranceItem item : group.itemList) {
				View itemView = mInflater.inflate(
						R.layout.list_insurancetype_item, null, false);
				TextView labelTev = (TextView) itemView
						.findViewById(R.id.label_tev);
				final TextView pickerTev = (TextView) itemView
						.findViewById(R.id.picker_tev);
				ImageView goImg = (ImageView) itemView
						.findViewById(R.id.img_go);
				final Switch switchSwh = (Switch) itemView
						.findViewById(R.id.switch_swh);
				mSwitchMap.put(item.tid, switchSwh);

				labelTev.setText(item.label);

				// Type "1" rows show only the switch; it takes input only when switch_enable is
				// "1", otherwise it stays disabled but still reflects switch_status.
				if ("1".equals(item.accessory_type)) {
					pickerTev.setVisibility(View.INVISIBLE);
					goImg.setVisibility(View.INVISIBLE);
					switchSwh.setVisibility(View.VISIBLE);

					if ("1".equals(item.switch_enable)) {
						switchSwh.setEnabled(true);
						switchSwh
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											CompoundButton button,
											boolean checked) {
										// Writes the new state into the model, applies the rules
										// that depend on this tid, then redraws every switch so
										// dependent items follow at once.
										if (checked) {
											item.switch_status = "1";
										} else {
											item.switch_status = "0";
										}
										updateModels(item.tid);
										refreshSwitchsStatus();
									}
								});
					} else {
						switchSwh.setEnabled(false);
					}

					if ("1".equals(item.switch_status)) {
						switchSwh.setChecked(true);
					} else {
						switchSwh.setChecked(false);
					}

				} else if ("2".equals(item.accessory_type)) {
					switchSwh.setVisibility(View.INVISIBLE);
					goImg.setVisibility(View.VISIBLE);
					pickerTev.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(item.picker_pid)) {
						AutoInsurancePicker picker = item
								.getPickerById(item.picker_pid);
						if (picker != null) {
							pickerTev.setText(picker.plabel);
						}
					}

					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final List<AutoInsurancePicker> pickers = item
									.getPickerList();
							if (pickers != null) {
								// Labels are copied in list order so the index the dialog returns
								// maps straight back to pickers, e.g. index 2 selects
								// pickers.get(2).pid.
								String[] selectItems = new String[pickers
										.size()];
								for (int j = 0; j < pickers.size(); j++) {
									selectItems[j] = pickers.get(j).plabel;
								}

								WheelDialog dlg = new WheelDialog(
										getActivity(), item.tid,
										new WheelDialog.ISelectListener() {

											@Override
											public void onSelect(
													String requestId,
													int index, String result) {
												// The picker pids of tids "2", "6", "7", "9" and
												// "10" feed the rules, so the switches are refreshed
												// after the row text is updated.
												item.picker_pid = pickers.get(
														index).pid;
												updateModels(item.tid);

												if (!TextUtils
														.isEmpty(item.picker_pid)) {
													AutoInsurancePicker picker = item
															.getPickerById(item.picker_pid);
													if (picker != null) {
														pickerTev.setText(picker.plabel);
													}
												}

												refreshSwitchsStatus();

											}
										}, selectItems, 0);

								dlg.show();
							}
						}
					});
				} else { // 其他则隐藏扩展功能用户不可见。
					pickerTev.setVisibility(View.INVISIBLE);
					goImg.setVisibility(View.INVISIBLE);
					switchSwh.setVisibility(View.INVISIBLE);
				}
				mPanel.addView(itemView);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Starts the submit chain; the progress indicator stays up until the enquiry step
		// succeeds.
		case R.id.queryprice_btn:
			doShowProgress();
			doGet(REQUEST_ID_GETUPLOADPARAMS,
					EndPoint.getUploadToOSSUrl(mCarLicensePhotoFile.getName()),
					UploadParams.class);
			break;
		case R.id.tab_one:
			// Each tab moves the indicator to its zero-based position and rebuilds the list from
			// assets, dropping selections made on the previous tab.
			mSelected = 1;
			mIndicator.scrollTo(0);
			doReloadData();
			break;
		case R.id.tab_two:
			mSelected = 2;
			mIndicator.scrollTo(1);
			doReloadData();
			break;
		case R.id.tab_three:
			mSelected = 3;
			mIndicator.scrollTo(2);
			doReloadData();
			break;
		}
	}

	/**
	 * A null tid applies every rule, so dependent items start consistent before views are built
	 * from the models.
	 */
	private void doReloadData() {
		groups = AssetUtil.parseAutoInsuranceGroupList(getActivity(),
				mSelected);
		updateModels(null);
		initUI();
	}

	@Override
	public void onRequestSuccess(String requestId, Object result) {
		// A null result is ignored for every request id.
		if (result != null) {
			switch (requestId) {
			case REQUEST_ID_GETUPLOADPARAMS:
				UploadParams param = (UploadParams) result;
				// The public URL is derived from the same key now so it can go with the enquiry;
				// the remaining fields travel as form parameters with the photo.
				mCarLicensePhotoUrl = Constants.getUploadFileUrl(param.key);

				Map<String, String> map = new HashMap<String, String>();
				map.put("key", param.key);
				map.put("Content-Type", param.contentType);
				map.put("policy", param.policy);
				map.put("signature", param.signature);
				map.put("OSSAccessKeyId", param.OSSAccessKeyId);

				List<File> files = new ArrayList<File>();
				files.add(mCarLicensePhotoFile);

				doUpload(REQUEST_ID_UPLOADIMAGE, Constants.getBaseMediaUrl(),
						map, files);
				break;
			case REQUEST_ID_UPLOADIMAGE:
				LogUtil.d("do upload image success.");
				Map data = new HashMap<String, Object>();
				data.put("city", mCity);
				// A city code that is null or not an integer, such as "abc", makes parseInt throw
				// and is sent as 0.
				int selectCityCode = 0;
				try {
					selectCityCode = Integer.parseInt(mCityCode);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				data.put("city_code", selectCityCode);
				data.put("buyer_message", mComment);
				data.put("image_urls", mCarLicensePhotoUrl);
				data.put("content", getContentString());
				LogUtil.d("content=" + data.get("content"));
				doPost(REQUEST_ID_DOENQUIRY, EndPoint.getEnquiryStartUrl(),
						data, Enquiry.class);
				break;
			case REQUEST_ID_DOENQUIRY:
				doHideProgress();
				// Final step: the new enquiry id is returned to the caller.
				Enquiry model = (Enquiry) result;
				LogUtil.d("do enquiry success. id :" + model.id);
				Intent intent = new Intent();
				intent.putExtra("id", model.id);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
				break;
			}
		}
	}

	/**
	 * Serialises selections as name:value pairs, each ending in a comma, e.g. a switch item named
	 * x with status "1" gives "x:1,". Picker items emit the pname of the picker whose pid equals
	 * picker_pid and emit nothing when none matches or pname is empty; every other type emits
	 * switch_status.
	 */
	private String getContentString() {
		StringBuffer sb = new StringBuffer();
		for (final AutoInsuranceGroup group : groups) {
			List<AutoInsuranceItem> items = group.itemList;
			for (AutoInsuranceItem item : items) {
				if ("2".equals(item.accessory_type)) {
					List<AutoInsurancePicker> pickers = item.getPickerList();
					for (AutoInsurancePicker picker : pickers) {
						if (TextUtils.equals(item.picker_pid, picker.pid)) {
							if (!TextUtils.isEmpty(picker.pname)) {
								sb.append(item.name).append(":").append(picker.pname)
										.append(",");
							}
							break;
						}
					}
				} else {
					sb.append(item.name).append(":").append(item.switch_status)
							.append(",");
					// Written twice with the same status, e.g. "motor_taxes:1,mandatory:1,".
					if ("motor_taxes".equals(item.name)) {
						sb.append("mandatory").append(":")
								.append(item.switch_status).append(",");
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 根据规则刷新其他菜单的状态
	 * */
	private void updateModels(String tid) {
		// Without a null tid only the rules whose source items include tid run, so a tid like "1"
		// changes nothing. Each rule either enables and switches on its dependent item or disables
		// and switches it off, overwriting the user's choice; e.g. turning "0" off sets item "1"
		// to enable "0", status "0".
		if (tid == null || tid.equals("0")) {
			if (getAutoInsuranceModelById("0").switch_status.equals("0")) {
				getAutoInsuranceModelById("1").switch_enable = "0";
				getAutoInsuranceModelById("1").switch_status = "0";
			} else {
				getAutoInsuranceModelById("1").switch_enable = "1";
				getAutoInsuranceModelById("1").switch_status = "1";
			}
		}

		if (tid == null || tid.equals("2")) {
			String dszzrxPid = getAutoInsuranceModelById("2").picker_pid;
			// A picker counts as unset when its pid is empty or "0".
			if (TextUtils.isEmpty(dszzrxPid) || "0".equals(dszzrxPid)) {
				getAutoInsuranceModelById("3").switch_enable = "0";
				getAutoInsuranceModelById("3").switch_status = "0";
			} else {
				getAutoInsuranceModelById("3").switch_enable = "1";
				getAutoInsuranceModelById("3").switch_status = "1";
			}
		}

		if (tid == null || tid.equals("4")) {
			if (getAutoInsuranceModelById("4").switch_status.equals("0")) {
				getAutoInsuranceModelById("5").switch_enable = "0";
				getAutoInsuranceModelById("5").switch_status = "0";
			} else {
				getAutoInsuranceModelById("5").switch_enable = "1";
				getAutoInsuranceModelById("5").switch_status = "1";
			}
		}

		if (tid == null || tid.equals("6") || tid.equals("7")) {
			String sizwPid = getAutoInsuranceModelById("6").picker_pid;
			String ckzwPid = getAutoInsuranceModelById("7").picker_pid;
			// Item "8" is disabled only when both pickers "6" and "7" are unset.
			if ((TextUtils.isEmpty(sizwPid) || "0".equals(sizwPid))
					&& (TextUtils.isEmpty(ckzwPid) || "0".equals(ckzwPid))) {
				getAutoInsuranceModelById("8").switch_enable = "0";
				getAutoInsuranceModelById("8").switch_status = "0";
			} else {
				getAutoInsuranceModelById("8").switch_enable = "1";
				getAutoInsuranceModelById("8").switch_status = "1";
			}
		}

		if (tid == null || tid.equals("9") || tid.equals("10")
				|| tid.equals("11") || tid.equals("12")) {
			String blPid = getAutoInsuranceModelById("9").picker_pid;
			String hhPid = getAutoInsuranceModelById("10").picker_pid;
			String zrStatus = getAutoInsuranceModelById("11").switch_status;
			String ssStatus = getAutoInsuranceModelById("12").switch_status;
			// Item "14" is disabled only when pickers "9" and "10" are unset and switches "11" and
			// "12" are both "0".
			if ((TextUtils.isEmpty(blPid) || "0".equals(blPid))
					&& (TextUtils.isEmpty(hhPid) || "0".equals(hhPid))
					&& zrStatus.equals("0") && ssStatus.equals("0")) {
				getAutoInsuranceModelById("14").switch_enable = "0";
				getAutoInsuranceModelById("14").switch_status = "0";
			} else {
				getAutoInsuranceModelById("14").switch_enable = "1";
				getAutoInsuranceModelById("14").switch_status = "1";
			}
		}
	}

	/**
	 * 根据规则刷新Switch菜单的显示
	 * */

	private void refreshSwitchsStatus() {
		// Enabled switches get a fresh listener with the same write, rule and redraw steps used in
		// initUI, and every switch's checked state follows its model.
		for (String key : mSwitchMap.keySet()) {
			final Switch sw = mSwitchMap.get(key);
			final AutoInsuranceItem item = getAutoInsuranceModelById(key);
			if ("1".equals(item.switch_enable)) {
				sw.setEnabled(true);
				sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean checked) {
						if (checked) {
							item.switch_status = "1";
						} else {
							item.switch_status = "0";
						}
						updateModels(item.tid);
						refreshSwitchsStatus();
					}
				});
			} else {
				sw.setEnabled(false);
			}

			if ("1".equals(item.switch_status)) {
				sw.setChecked(true);
			} else {
				sw.setChecked(false);
			}
		}
	}

	/**
	 * Linear search across all groups; the first matching tid wins, and null is returned when
	 * groups is unset or nothing matches.
	 */
	private AutoInsuranceItem getAutoInsuranceModelById(String tid) {
		if (groups != null) {
			for (final AutoInsuranceGroup group : groups) {
				List<AutoInsuranceItem> items = group.itemList;
				for (AutoInsuranceItem item : items) {
					if (tid.equals(item.tid)) {
						return item;
					}
				}
			}
		}
		return null;
	}
}
