/*
 * Shows the current user's profile, loaded by a GET in onCreate, and lets the user change the
 * portrait, nickname and gender. A new portrait goes through a chain of requests that share state
 * in fields. After a photo is selected, upload parameters are fetched and the file is uploaded to
 * the media URL with those signed form fields. mModel.imageUrl is then set, and the user data is
 * sent back by PUT. Only when that PUT succeeds are the image view, the application-wide portrait
 * URL and the stored preference updated. Nickname and gender are edited in separate activities
 * that receive mModel, and their results are applied locally in onActivityResult.
 */
package com.dalmevio.android.insurance.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.app.BasePhotoActivity;
import com.dalmevio.android.insurance.global.Constants;
import com.dalmevio.android.insurance.global.EndPoint;
import com.dalmevio.android.insurance.model.User;
import com.dalmevio.android.insurance.model.local.UploadParams;
import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息页面
 */
public class UserInfoActivity extends BasePhotoActivity {

	/**
	 * These request codes tell the two editing activities' results apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_MODIFYNICKNAME = 101;
	private static final int REQUEST_CODE_MODIFYGENDER = 102;
	
	/**
	 * The first three ids form the portrait chain, in the order GETUPLOADPARAMS, then UPLOADIMAGE,
	 * then UPDATEPORTRAIT.
	 */
	private static final String REQUEST_ID_UPDATEPORTRAIT = "updateportrait";
	private static final String REQUEST_ID_GETUPLOADPARAMS = "getuploadparams";
	private static final String REQUEST_ID_UPLOADIMAGE = "uploadimage";
	private static final String REQUEST_ID_GETUSERINFO = "getuserinfo";
	
	private View mPortraitView;
	private ImageView mPortraitImv;
	private TextView mNameTev;
	private View mNickNameView;
	private TextView mNickNameTev;
	private View mGenderView;
	private TextView mGenderTev;
	private TextView mIdcardTev;
	private View mModifypasswordView;
	
	/**
	 * This is set only when the GETUSERINFO response arrives, and the click handlers, the upload
	 * chain and onActivityResult all read it.
	 */
	private User mModel;
	
	/**
	 * This URL is computed at the upload-parameters step and reused after the PUT succeeds.
	 */
	private String mUploadPortraitUrl;
	/**
	 * This holds the selected photo between selection and the upload request.
	 */
	private File mUploadPortraitFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSetTitle("个人信息");
		doSetNavigationIconBack();
		doSetNeedCrop(true);
		initUI();
		doShowProgress();
		// The progress shown above is hidden in the GETUSERINFO branch of onRequestSuccess.
		doGet(REQUEST_ID_GETUSERINFO, EndPoint.geUserInfoUrl(DalmevioApplication.getCurrentUserId()), User.class);
	}

	private void initUI(){
		mPortraitView = findViewById(R.id.portrait_view);
		mPortraitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSelectPhoto();
			}
		});
		mPortraitImv = (ImageView) findViewById(R.id.portrait_imv);
		mNameTev = (TextView) findViewById(R.id.name_tev);
		mNickNameView = findViewById(R.id.nickname_view);
		mNickNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, ModifyNicknameActivity.class);
		    	Bundle bundle = new Bundle();
		    	// The editor receives whatever mModel holds at the time of the click.
		    	bundle.putSerializable("user", mModel);
		    	intent.putExtras(bundle);
		        startActivityForResult(intent , REQUEST_CODE_MODIFYNICKNAME);
			}
		});
		mNickNameTev = (TextView) findViewById(R.id.nickname_tev);
		mGenderView = findViewById(R.id.gender_view);
		mGenderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, ModifyGenderActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable("user", mModel);
		    	intent.putExtras(bundle);
		        startActivityForResult(intent , REQUEST_CODE_MODIFYGENDER);
			}
		});
		mGenderTev = (TextView) findViewById(R.id.gender_tev);
		mIdcardTev = (TextView) findViewById(R.id.idcard_tev);
		mModifypasswordView = findViewById(R.id.modifypassword_view);
		mModifypasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoActivity.this, ModifyPasswordActivity.class));
			}
		});
	}
	
	private void updatePortrait(String url){
		// A null or empty URL leaves the current image untouched.
		if(!TextUtils.isEmpty(url)){
			doLoadImage(mPortraitImv, url);
		}
	}
	
	private void updateUI(){
		mNameTev.setText(mModel.username);
		mNickNameTev.setText(mModel.nickname);
		// The code "m" maps to the male label and "f" to the female label. Any other value,
		// including null, clears the text.
		if("m".equals(mModel.gender)){
			mGenderTev.setText("男");
		} else if("f".equals(mModel.gender)){
			mGenderTev.setText("女");
		} else {
			mGenderTev.setText("");
		}
		mIdcardTev.setText(mModel.idCardNumber);
	}
	
	@Override
	public void onSelectPhotoSuccess(int requestId, File photoFile) {
		mUploadPortraitFile = photoFile;
		doShowProgress();
		// The progress stays visible through the parameter and upload steps and is hidden only in
		// the UPDATEPORTRAIT branch. The file name is sent so that the server can issue parameters
		// for it.
		doGet(REQUEST_ID_GETUPLOADPARAMS, EndPoint.getUploadToOSSUrl(photoFile.getName()), UploadParams.class);
	}

	@Override
	public void onRequestSuccess(String requestId, Object result) {
		switch (requestId) {
		case REQUEST_ID_UPDATEPORTRAIT: {
			doHideProgress();
			// The view, the application state and the "portraiturl" preference all change only
			// after the PUT succeeds.
			updatePortrait(mUploadPortraitUrl);
			DalmevioApplication.setPortraitUrl(mUploadPortraitUrl);
			SharedPreferencesUtil.setSharedPreferences(this, "portraiturl",
					mUploadPortraitUrl);
			doToast("更新完成");
			break;
		}
		case REQUEST_ID_GETUPLOADPARAMS: {
			// 进行上传上去
			UploadParams param = (UploadParams) result;

			// The final URL is derived from the key before uploading, so it is already known when
			// the upload and the PUT complete.
			mUploadPortraitUrl = Constants.getUploadFileUrl(param.key);
			LogUtil.d("upload file url:" + mUploadPortraitUrl);
			Map<String, String> map = new HashMap<String, String>();
			// These form fields come straight from the parameters response and are uploaded
			// together with the single photo file.
			map.put("key", param.key);
			map.put("Content-Type", param.contentType);
			map.put("policy", param.policy);
			map.put("signature", param.signature);
			map.put("OSSAccessKeyId", param.OSSAccessKeyId);
			List<File> files = new ArrayList<File>();
			files.add(mUploadPortraitFile);
			doUpload(REQUEST_ID_UPLOADIMAGE, Constants.getBaseMediaUrl(), map,
					files);
			break;
		}
		case REQUEST_ID_UPLOADIMAGE: {
			// 更新头像
			mModel.imageUrl = mUploadPortraitUrl;
			doUpdateUserInfo();
			break;
		}
		case REQUEST_ID_GETUSERINFO:{
			doHideProgress();
			mModel = (User) result;
			updatePortrait(mModel.imageUrl);
			updateUI();
			break;
		}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	     // A cancelled result changes nothing. An unknown request code returns early, with no
	     // refresh and no toast.
	     if (resultCode == RESULT_OK) {
     		switch (requestCode) {
     		case REQUEST_CODE_MODIFYNICKNAME: 
     			// The nickname is also cached in the application and in preferences, whereas the
     			// gender is stored only on mModel.
     			mModel.setNickname(intent.getStringExtra("nickname"));
     			DalmevioApplication.setNickName(intent.getStringExtra("nickname"));
     			SharedPreferencesUtil.setSharedPreferences(this, "nickname",
     					intent.getStringExtra("nickname"));
     			break;
     		case REQUEST_CODE_MODIFYGENDER: 
     			mModel.setGender(intent.getStringExtra("gender"));
     			break;
     		default:
     			return;
     		}
     		updateUI();
     		doToast("更新完成");
        }
	}
	
	private void doUpdateUserInfo() {
		// Sends mModel's put data to the same user-info URL used by the initial GET. The
		// UPDATEPORTRAIT id makes the reply finish the portrait chain.
		Map data = mModel.getPutData();
		doPut(REQUEST_ID_UPDATEPORTRAIT,
				EndPoint.geUserInfoUrl(DalmevioApplication.getCurrentUserId()),
				data, User.class);
	}
}
