/*
 * Shows a dialog offering camera capture or gallery picking; each button launches the matching
 * system intent for a result and then dismisses the dialog. Results go to the Fragment when one
 * was given, otherwise to the Activity, tagged with one of the two request codes. For camera
 * capture the photo is written to mTempFile when external storage is present.
 */
package com.dalmevio.android.insurance.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dalmevio.android.insurance.R;
import com.dalmevio.app.framework.util.FileSystemUtil;

import java.io.File;

public class PhotoDialog extends AlertDialog
{

	private View mCameraBtn;
	private View mAlbumBtn;
	private View mCancelBtn;

	private Activity mContext = null;
	private Fragment mFragment = null;
	private File mTempFile;
	/**
	 * Request codes the caller's onActivityResult uses to tell gallery results from camera
	 * results.
	 */
	public static final int PHOTO_REQUEST_GALLERY = 111;
	public static final int PHOTO_REQUEST_CAREMA = 222;

	public PhotoDialog(Activity context)
	{
		super(context);
		mContext = context;
	}

	public PhotoDialog(Activity context, File tempFile)
	{
		super(context);
		mContext = context;
		mTempFile = tempFile;
	}

	public PhotoDialog(Activity context, int theme)
	{
		super(context, theme);
		mContext = context;
	}

	public PhotoDialog(Activity context, Fragment fragment, File tempFile)
	{
		super(context);
		mContext = context;
		mTempFile = tempFile;
		mFragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo);

		mCameraBtn = findViewById(R.id.camera_btn);
		mAlbumBtn = findViewById(R.id.album_btn);
		mCancelBtn = findViewById(R.id.cancle_btn);

		mCameraBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				camera();
				dismiss();
			}
		});
		mAlbumBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				album();
				dismiss();
			}
		});
		mCancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PhotoDialog.this.dismiss();
			}
		});
	}

	private void album()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Starting from the Fragment routes the result to its own onActivityResult rather than the
		// Activity's.
		if (mFragment != null)
		{
			mFragment.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		}
		else
		{
			mContext.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
		}
	}

	private void camera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without external storage no EXTRA_OUTPUT is set, so the camera app returns its result
		// only through the result Intent.
		if (FileSystemUtil.isExistSDCard())
		{
			// Created on first use and then reused, so later captures overwrite the same file.
			if (mTempFile == null)
			{
				mTempFile = FileSystemUtil.createFilePath(mContext, "photo",
						FileSystemUtil.genRandomFileName(".xm"));
			}
			Uri uri = Uri.fromFile(mTempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		if (mFragment != null)
		{
			mFragment.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		}
		else
		{
			mContext.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
		}
	}
}
