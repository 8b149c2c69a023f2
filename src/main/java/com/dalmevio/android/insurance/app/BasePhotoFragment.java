/*
 * Base fragment that lets the user pick a photo from the gallery or the camera, optionally crops
 * it, and hands the resulting file to onSelectPhotoSuccess. doSelectPhoto prepares a temporary
 * camera file and shows PhotoDialog, which receives this fragment and that file. onActivityResult
 * then routes by request code to the gallery, camera or crop branch. Cropping goes through the
 * system crop intent, writes to a second temporary file and comes back with PHOTO_REQUEST_CUT. The
 * temporary paths and the request id survive recreation through the saved state.
 */
package com.dalmevio.android.insurance.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.widget.PhotoDialog;
import com.dalmevio.app.framework.util.FileSystemUtil;

import java.io.File;

public abstract class BasePhotoFragment extends BaseInsuranceFragment {
    /**
     * Receives the id given to doSelectPhoto, which lets one screen tell several pickers apart.
     */
    public abstract void onSelectPhotoSuccess(int requestId, File photo);

    /**
     * Must stay different from PhotoDialog's album and camera codes, handled in
     * onActivityResult.
     */
    private static final int PHOTO_REQUEST_CUT = 333;// 裁切图片

    private File mTempCameraFile = null;
    private File mTempCropFile = null;
    private boolean mNeedCrop = false;
    /**
     * The default crop output is 500 by 500 pixels; doSetCropImageMaxWH changes it before a
     * selection.
     */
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


    /**
     * 设置截图图片最大宽度、高度
     *
     * @param cropMaxWidth
     * @param cropMaxHeight
     */
    public void doSetCropImageMaxWH(int cropMaxWidth, int cropMaxHeight) {
        this.mCropMaxWidth = cropMaxWidth;
        this.mCropMaxHeight = cropMaxHeight;
    }


    public void doSelectPhoto() {
        this.doSelectPhoto(0);
    }

    public void doSelectPhoto(int requestId) {
        mRequestId = requestId;
        // Each selection gets a new path built from the "photo" folder name and a random .jpg
        // name; the camera branch later reads this same field.
        mTempCameraFile = FileSystemUtil.createFilePath(this.getContext(),
                "photo", FileSystemUtil.genRandomFileName(".jpg"));

        PhotoDialog dlg = new PhotoDialog(this.getActivity(), this, mTempCameraFile);
        dlg.show();
    }

    /**
     * The camera or cropper may outlive this fragment, so the files they write to and the request
     * id are kept in the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mTempCameraFile = (File) savedInstanceState.getSerializable("temp_camera_file");
            mTempCropFile = (File) savedInstanceState.getSerializable("temp_crop_file");
            mRequestId = savedInstanceState.getInt("photo_request_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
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
        // Cancelled or failed results give no callback at all; super still runs for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.d("RESULT_OK");
            if (requestCode == PhotoDialog.PHOTO_REQUEST_GALLERY) { // 如果是直接从相册获取
                if (data != null) {
                    Uri uri = data.getData();

                    if (mNeedCrop) {
                        this.crop(uri);
                    } else {

                        // Without cropping, the gallery Uri is resolved to a file on disk; a null
                        // or missing file is reported as failure.
                        File file = contentPathToFile(getActivity(), uri);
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
                if (FileSystemUtil
                        .isExistSDCard()) {
                    // The camera is expected to have written to mTempCameraFile, the path handed
                    // to PhotoDialog; unlike the gallery and crop branches, the file's existence
                    // is not checked here.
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
                    // The camera temp file is deleted after every crop result, also when the crop
                    // came from the gallery; a null field throws here and is caught.
                    mTempCameraFile.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each crop gets a new output file, whose path onActivityResult checks when PHOTO_REQUEST_CUT
     * returns.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        mTempCropFile = FileSystemUtil.createFilePath(this.getContext(),
                "photo", FileSystemUtil.genRandomFileName(".jpg"));
        startActivityForResult(newCropIntent(uri, mTempCropFile, mCropMaxWidth, mCropMaxHeight),
                PHOTO_REQUEST_CUT);
    }

    /**
     * Also used by BasePhotoActivity. The frame is square and the picture is written to output.
     */
    static Intent newCropIntent(Uri uri, File output, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        intent.putExtra("scale", true);// 支持缩放
        intent.putExtra("scaleUpIfNeeded", true); // 支持放大

        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        // The cropper writes straight to this file, so onActivityResult reads mTempCropFile rather
        // than the returned Intent.
        intent.putExtra("output", Uri.fromFile(output));
        return intent;
    }


    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. A missing cursor,
     * row, column or path is caught and gives null, which the caller reports as failure. Also used
     * by BasePhotoActivity.
     */
    static File contentPathToFile(Activity activity, Uri contentUri) {
        File photo = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery leaves the cursor to the activity to manage, so it is not closed here.
            Cursor actualimagecursor = activity.managedQuery(contentUri,
                    proj, null, null, null);
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor
                    .getString(actual_image_column_index);
            photo = new File(img_path);

        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }

        return photo;
    }

}
