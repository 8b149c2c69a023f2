/*
 * Base screen that gives subclasses toasts, dialogs, a reused progress dialog, image loading,
 * title and navigation-icon setup, and background HTTP calls. doGet, doPost and doPut each start a
 * RequestTask that fetches the URL off the main thread and parses the JSON body into the requested
 * class. The outcome comes back through onRequestSuccess, onRequestFailure or onRequestCanceled,
 * which subclasses override and which by default hide the progress dialog. doUpload follows the
 * same callback path with a Boolean result. onCreate must run before the progress and title
 * helpers, since it builds the dialog, finds the title view and loads the shared error-code map.
 */
package com.dalmevio.android.insurance.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.util.Charsets;
import com.google.api.client.util.GenericData;
import com.squareup.picasso.Picasso;
import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.ui.user.SignInActivity;
import com.dalmevio.android.insurance.util.AssetUtil;
import com.dalmevio.android.insurance.util.DialogUtil;
import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.util.ToastUtil;
import com.dalmevio.android.insurance.vendor.BaiduStatWrapper;
import com.dalmevio.android.insurance.widget.CustomProgress;
import com.dalmevio.app.framework.ui.BaseActivity;
import com.dalmevio.app.framework.util.HttpUtils;
import com.dalmevio.app.framework.util.JsonUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInsuranceActivity extends BaseActivity {

	/**
	 * Default failure text shown when a request fails without a server error code that could be
	 * read.
	 */
	public static final String ERROR_MSG_NETWORKERROR = "网络连接失败，请稍后再试。";

	private CustomProgress mProgressDialog = null;

	private TextView mTitleTev = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The dialog is built once and then only shown or hidden, so every progress call reuses
		// this one instance until onDestroy dismisses it.
		mProgressDialog = DialogUtil.createProgressDialog(this, "", false, null);
		mProgressDialog.hide();

		// If no view with this id is in the window yet, this stays null and doSetTitle does
		// nothing.
		mTitleTev = (TextView) findViewById(R.id.navigation_bar_title);

		// Only the first activity created parses the error messages from assets; later activities
		// reuse the map cached in DalmevioApplication.
		if (DalmevioApplication.getErrorMap() == null) {
			DalmevioApplication.setErrorMap(AssetUtil.parseErrorMsg(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		BaiduStatWrapper.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		BaiduStatWrapper.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	// ------------------- public methods -------------------

	public void doToast(String msg) {
		ToastUtil.toast(this, msg);
	}

	public void doToast(String msg, int duration) {
		ToastUtil.toast(this, msg, duration);
	}

	/**
	 * An empty title or button text is replaced by a fixed default, and the single button has no
	 * listener, so it only closes the dialog.
	 */
	public void doAlert(String title, String msg, String btnText) {
		String dialogTitle = title;
		if (TextUtils.isEmpty(dialogTitle)) {
			dialogTitle = "提示";
		}

		String buttonText = btnText;
		if (TextUtils.isEmpty(btnText)) {
			buttonText = "确定";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.setTitle(dialogTitle).setMessage(msg)
				.setNegativeButton(buttonText, null).create();
		dialog.show();
	}

	/**
	 * btn1 becomes the negative button and btn2 the positive one, each with a default label when
	 * empty. A null listener just closes the dialog.
	 */
	public void doConfirm(String title, String msg, String btn1Text,
			String btn2Text, DialogInterface.OnClickListener btn1OnClickListener,
			DialogInterface.OnClickListener btn2OnClickListener) {
		String dialogTitle = title;
		if (TextUtils.isEmpty(dialogTitle)) {
			dialogTitle = "提示";
		}

		String negativeText = btn1Text;
		if (TextUtils.isEmpty(negativeText)) {
			negativeText = "取消";
		}

		String positiveText = btn2Text;
		if (TextUtils.isEmpty(positiveText)) {
			positiveText = "确定";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.setTitle(dialogTitle).setMessage(msg)
				.setNegativeButton(negativeText, btn1OnClickListener)
				.setPositiveButton(positiveText, btn2OnClickListener).create();
		dialog.show();
	}

	public void doTip(String msg, String btnText) {
		String buttonText = btnText;
		if (TextUtils.isEmpty(btnText)) {
			buttonText = "我知道了";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.setTitle(null).setMessage(msg)
				.setNegativeButton(buttonText, null).create();
		dialog.show();
	}

	/**
	 * Returns at once; the parsed result arrives later on the main thread through one of the
	 * request callbacks, tagged with requestId so a screen can tell concurrent requests apart.
	 */
	public <V> void doGet(String requestId, String url, Class<V> cla) {
		RequestTask<V> task = new RequestTask<V>(requestId, url, "GET", null,
				cla);
		task.execute();
	}

	public <V> void doPost(String requestId, String url,
			Map params, Class<V> cla) {
		// Parameters are sent form-encoded, and a null map gives an empty body rather than an
		// error.
		GenericData genericData = new GenericData();
		if (params != null) {
			genericData.putAll(params);
		}

		UrlEncodedContent content = new UrlEncodedContent(genericData);
		RequestTask<V> task = new RequestTask<V>(requestId, url, "POST",
				content, cla);
		task.execute();
	}

	public <V> void doPut(String requestId, String url,
			Map params, Class<V> cla) {
		GenericData genericData = new GenericData();
		if (params != null) {
			genericData.putAll(params);
		}

		UrlEncodedContent content = new UrlEncodedContent(genericData);
		RequestTask<V> task = new RequestTask<V>(requestId, url, "PUT",
				content, cla);
		task.execute();
	}

	/**
	 * Uses UploadToOssTask, whose outcome reaches the same callbacks under the same requestId.
	 */
	public void doUpload(String requestId, String url,
			Map<String, String> params, List<File> files) {
		UploadToOssTask task = new UploadToOssTask(requestId, url, params, files);
		task.execute();
	}

	public void doShowProgress() {
		doShowProgress(null);
	}

	/**
	 * Does nothing if onCreate has not yet built the dialog.
	 */
	public void doShowProgress(String msg) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		}
	}

	public void doHideProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.hide();
		}
	}

	/**
	 * A null view or an empty URL is ignored silently, so no placeholder or error image is set in
	 * that case.
	 */
	public void doLoadImage(ImageView imageView, String url) {
		if (imageView != null && !TextUtils.isEmpty(url)) {
			Picasso.with(this).load(url).into(imageView);
		}
	}

	public void doLoadImage(ImageView imageView, String url,
			int placeholderImageResId, int errorImageResId) {
		if (imageView != null && !TextUtils.isEmpty(url)) {
			Picasso.with(this).load(url)
					.placeholder(placeholderImageResId)
					.error(errorImageResId).into(imageView);
		}
	}

	public void doSetTitle(int resId) {
		String text = getString(resId);
		doSetTitle(text);
	}

	/**
	 * The action bar's own title is blanked so that only the custom title view shows the text.
	 * Empty text leaves the current title unchanged.
	 */
	public void doSetTitle(String text) {
		if (!TextUtils.isEmpty(text) && getSupportActionBar() != null
				&& mTitleTev != null) {
			getSupportActionBar().setTitle("");
			mTitleTev.setText(text);
		}
	}

	/**
	 * Both navigation variants close the screen on tap and differ only in the icon.
	 */
	public void doSetNavigationIconBack() {
		if (getNavigationBar() != null) {
			getNavigationBar().setNavigationIcon(R.drawable.head_back_btn);
			getNavigationBar().setNavigationOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}

	public void doSetNavigationIconClose() {
		if (getNavigationBar() != null) {
			getNavigationBar().setNavigationIcon(R.drawable.head_cancel_btn);
			getNavigationBar().setNavigationOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}

	public void doRunOnUIThread(Runnable runnable) {
		runOnUiThread(runnable);
	}

	/**
	 * Opens the sign-in screen and returns true when the user is not signed in, so callers stop
	 * their action on true. A false result means they may proceed.
	 */
	public boolean doInterceptLoginStatus() {
		boolean isNeedLogin = false;
		if (!DalmevioApplication.hasLogin()) {
			Intent intent = new Intent(this, SignInActivity.class);
			startActivity(intent);
			isNeedLogin = true;
		}

		return isNeedLogin;
	}

	// ------------------- request callbacks -------------------

	public void onRequestCanceled(String requestId) {
		LogUtil.d("request canceled.");
		doHideProgress();
	}

	/**
	 * The default handling toasts errorMsg. A subclass that overrides this without calling super
	 * keeps the progress dialog visible.
	 */
	public void onRequestFailure(String requestId, String errorMsg) {
		LogUtil.d("request failure.");
		doToast(errorMsg);
		doHideProgress();
	}

	public void onRequestSuccess(String requestId, Object result) {
		LogUtil.d("request success.");
		doHideProgress();
	}

	// ------------------- private classes -------------------

	private class RequestTask<V> extends AsyncTask<Void, Void, V> {

		private String requestId;

		private String url;

		private String method = "GET";

		private HttpContent content = null;

		private Class<V> cla;

		/**
		 * Stays at the network error text unless the server's error body yields a code.
		 */
		private String errorMsg = ERROR_MSG_NETWORKERROR;

		public RequestTask(String requestId, String url, String method,
				HttpContent content, Class<V> cla) {
			this.requestId = requestId;
			this.url = url;
			this.method = method;
			this.content = content;
			this.cla = cla;
		}

		@Override
		protected V doInBackground(Void... params) {
			V v = null;
			if (!isCancelled()) {
				InputStream is = null;

				try {
					is = new HttpUtils().execute(method, url, content, 0);
				} catch (HttpResponseException e) {

					// The error body is first kept as is. It is then re-read by turning its
					// characters back into ISO-8859-1 bytes and decoding those as UTF-8, and the
					// undecoded text is kept if that throws.
					String exceptionMsg = e.getContent();
					try {
						exceptionMsg = new String(e.getContent().getBytes(
								Charsets.ISO_8859_1), Charsets.UTF_8);
					} catch (Exception ex) {

					}

					LogUtil.d("exception msg:" + exceptionMsg);

					// Only HTTP error responses can change errorMsg; other exceptions, such as a
					// lost connection, leave the network error default.
					doFilterErrorContent(exceptionMsg);
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A null stream leaves v null, so onPostExecute reports failure. A body that
				// cannot be parsed into cla also leaves v null.
				if (is != null) {
					try {
						v = new JsonObjectParser(JsonUtils.JSON_FACTORY)
								.parseAndClose(is, Charset.defaultCharset(),
										cla);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			return v;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(V result) {
			// Runs on the main thread, so the callbacks can touch views. A null result, including
			// a successful response whose body could not be parsed, is reported as a failure with
			// errorMsg.
			if (isCancelled()) {
				// 取消
				onRequestCanceled(requestId);
			} else if(result == null) {
				// 失败
				onRequestFailure(requestId, errorMsg);
			} else {
				// 成功
				onRequestSuccess(requestId, result);
			}
		}

		// Takes the first value of the error JSON as the error code and maps it to a message
		private void doFilterErrorContent(String errorContent) {
			String code = null;

			try {
				JSONObject json = new JSONObject(errorContent);

				// Only the first key the iterator yields is read, whatever its name. The value's
				// toString is used, so a numeric value 401 becomes the code "401". A body that is
				// not JSON throws, leaving code null and the default message in place.
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String key = it.next();
					code = json.get(key).toString();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The raw code becomes the message when the map is missing or has no entry for it. For
			// example, code "401" with no mapping shows "401" in the toast, and a mapped code
			// shows its mapped text instead.
			if (code != null) {
				errorMsg = code;

				if (DalmevioApplication.getErrorMap() != null) {
					String msg = DalmevioApplication.getErrorMap().get(code);

					if (msg != null) {
						errorMsg = msg;
					}
				}
			}

		}
	}

	private class UploadToOssTask extends AsyncTask<Void, Void, Boolean> {

		private String requestId;

		private String url;

		private Map<String, String> params = null;

		private List<File> files = null;

		private String errorMsg = ERROR_MSG_NETWORKERROR;

		public UploadToOssTask(String requestId, String url,
				Map<String, String> params, List<File> files) {
			this.requestId = requestId;
			this.url = url;
			this.params = params;
			this.files = files;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			// Starts false, so a cancelled task or an exception counts as a failed upload.
			Boolean result = false;
			if (!isCancelled()) {
				try {
					result = new HttpUtils().uploadToOss(url, params,
							files);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A true result is passed on as the success object. A false one reaches
			// onRequestFailure with the fixed network message, since nothing in this task changes
			// errorMsg.
			if (isCancelled()) {
				// 取消
				onRequestCanceled(requestId);
			} else if (result) {
				// 成功
				onRequestSuccess(requestId, result);
			} else {
				// 失败
				onRequestFailure(requestId, errorMsg);
			}
		}
	}
}
