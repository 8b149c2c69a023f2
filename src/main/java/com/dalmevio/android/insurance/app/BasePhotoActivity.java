package com.dalmevio.android.insurance.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.widget.PhotoDialog;
import com.dalmevio.app.framework.util.FileSystemUtil;

import java.io.File;

/**
 * Activity twin of BasePhotoFragment: picks a photo from the album or camera, optionally crops it,
 * and reports the file through onSelectPhotoSuccess.
 */
public abstract class BasePhotoActivity extends BaseInsuranceActivity {
	public abstract void onSelectPhotoSuccess(int requestId, File photo);

	/**
	 * Must stay different from PhotoDialog's album and camera codes, handled in
	 * onActivityResult.
	 */
	private static final int PHOTO_REQUEST_CUT = 333;// 裁切图片

	private File mTempCameraFile = null;
	private File mTempCropFile = null;
	private boolean mNeedCrop = false;
	private int mCropMaxWidth = 500;
	private int mCropMaxHeight = 500;
	private int mRequestId = 0;

	/**
	 * 设置选取图片是否需要裁切
	 *
	 * @param needCrop
	 */
	public void doSetNeedCrop(boolean needCrop) {
		this.mNeedCrop = needCrop;
	}

	public void doSelectPhoto() {
		this.doSelectPhoto(0);
	}

	/**
	 * Each selection gets a new random camera file. requestId is passed back unchanged in
	 * onSelectPhotoSuccess.
	 */
	public void doSelectPhoto(int requestId) {
		mRequestId = requestId;
		mTempCameraFile = FileSystemUtil.createFilePath(this,
				"photo", FileSystemUtil.genRandomFileName(".jpg"));

		PhotoDialog dlg = new PhotoDialog(this, mTempCameraFile);
		dlg.show();
	}

	/**
	 * The camera or cropper may outlive this activity, so the files they write to and the request
	 * id are kept in the saved state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mTempCameraFile = (File) savedInstanceState.getSerializable("temp_camera_file");
		mTempCropFile = (File) savedInstanceState.getSerializable("temp_crop_file");
		mRequestId = savedInstanceState.getInt("photo_request_id");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("temp_camera_file", mTempCameraFile);
		outState.putSerializable("temp_crop_file", mTempCropFile);
		outState.putInt("photo_request_id", mRequestId);
	}

	public void onSelectPhotoFailure(String msg) {
		if (TextUtils.isEmpty(msg)) {
			msg = "暂时无法获取";
		}
		this.doToast(msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult");
		if (resultCode == RESULT_OK) {
			LogUtil.d("RESULT_OK");
			if (requestCode == PhotoDialog.PHOTO_REQUEST_GALLERY) { // 如果是直接从相册获取
				if (data != null) {
					Uri uri = data.getData();

					if (mNeedCrop) {
						this.crop(uri);
					} else {

						File file = BasePhotoFragment.contentPathToFile(this, uri);
						if (file != null && file.exists()) {
							onSelectPhotoSuccess(mRequestId, file);
						} else {
							onSelectPhotoFailure("无法获取相册图像");
						}

					}

				} else {
					onSelectPhotoFailure("无法获取相册图像");
				}

			} else if (requestCode == PhotoDialog.PHOTO_REQUEST_CAREMA) {
				// 如果是用相机拍摄
				if (FileSystemUtil.isExistSDCard()) {
					if (mNeedCrop) {
						this.crop(Uri.fromFile(mTempCameraFile));
					} else {
						onSelectPhotoSuccess(mRequestId, mTempCameraFile);
					}

				} else {
					onSelectPhotoFailure("未找到存储卡，无法存储照片！");
				}

			} else if (requestCode == PHOTO_REQUEST_CUT) {
				// 取得裁剪后的图片
				if (mTempCropFile != null && mTempCropFile.exists()) {
					onSelectPhotoSuccess(mRequestId, mTempCropFile);
				} else {
					onSelectPhotoFailure("裁减图像失败");
				}

				try {
					mTempCameraFile.delete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The cropper writes into mTempCropFile, which the PHOTO_REQUEST_CUT branch reads back.
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		mTempCropFile = FileSystemUtil.createFilePath(this,
				"photo", FileSystemUtil.genRandomFileName(".jpg"));
		startActivityForResult(BasePhotoFragment.newCropIntent(uri, mTempCropFile, mCropMaxWidth, mCropMaxHeight),
				PHOTO_REQUEST_CUT);
	}

}
