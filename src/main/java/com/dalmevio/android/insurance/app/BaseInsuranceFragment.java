/*
 * Base fragment for the insurance screens that turns UI helpers into calls on the hosting
 * BaseInsuranceActivity and runs HTTP requests on AsyncTasks. Each delegate gets the host through
 * getOwner and does nothing when there is no such host. doGet, doPost and doPut build a
 * RequestTask, and doUpload builds an UploadToOssTask. Each task works off the main thread, then
 * reports back under the caller's request id through onRequestCanceled, onRequestFailure or
 * onRequestSuccess. The base callbacks hide the progress indicator, and failure also toasts the
 * message, so subclasses override them to use the results.
 */
package com.dalmevio.android.insurance.app;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.widget.ImageView;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.util.Charsets;
import com.google.api.client.util.GenericData;
import com.dalmevio.android.insurance.R;
import com.dalmevio.android.insurance.DalmevioApplication;
import com.dalmevio.android.insurance.util.LogUtil;
import com.dalmevio.android.insurance.util.ToastUtil;
import com.dalmevio.app.framework.ui.BaseFragment;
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

public class BaseInsuranceFragment<T, D> extends
        BaseFragment<T, D> {

    /**
     * Fallback message toasted when a request fails without a server error key, when an upload
     * fails, and when a loader delivers null.
     */
    private static final String ERROR_MSG_NETWORKERROR = "网络连接失败，请稍后再试。";

    protected boolean supportStat = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void doToast(int stringId){
        doToast(this.getString(stringId));
    }

    public void doToast(String msg){
        ToastUtil.toast(this.getActivity(), msg);
    }

    public void doToast(String msg, int time){
        ToastUtil.toast(this.getActivity(), msg, time);
    }

    public void doAlert(String title, String msg, String btnText){
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            owner.doAlert(title, msg, btnText);
        }
    }

    public void doConfirm(String title, String msg, String btn1Text, String btn2Text, DialogInterface.OnClickListener btn1Listener, DialogInterface.OnClickListener btn2Listener){
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            owner.doConfirm(title, msg, btn1Text, btn2Text, btn1Listener, btn2Listener);
        }
    }

    public void doTip(String msg, String btnText){
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            owner.doTip(msg, btnText);
        }
    }


    /**
     * The parsed JSON reaches onRequestSuccess as type V under the given id; an HTTP error, I/O
     * error or parse failure reaches onRequestFailure instead.
     */
    public <V> void doGet(String id, String url, Class<V> cla){
        RequestTask<V> task = new RequestTask<V>(id, url, "GET", null, cla);
        task.execute();
    }

    public <V> void doPost(String id, String url, Map params, Class<V> cla){
        // Params are copied into GenericData and sent URL-encoded as the body; a null map sends a
        // form with no fields.
        GenericData data = new GenericData();
        if(params != null){
            data.putAll(params);
        }
        UrlEncodedContent content = new UrlEncodedContent(data);
        RequestTask<V> task = new RequestTask<V>(id, url, "POST", content, cla);
        task.execute();
    }

    /**
     * Same as doPost except for the PUT method.
     */
    public <V> void doPut(String id, String url, Map params, Class<V> cla){
        GenericData data = new GenericData();
        if(params != null){
            data.putAll(params);
        }
        UrlEncodedContent content = new UrlEncodedContent(data);
        RequestTask<V> task = new RequestTask<V>(id, url, "PUT", content, cla);
        task.execute();
    }

    public <V> void doPatch(String id, String url, Map<String, String> params, Class<V> cla){

    }


    public void doDownload(){

    }


    /**
     * Only a true upload result reaches onRequestSuccess, and it arrives as the Boolean itself;
     * every failure reports the generic network message.
     */
    public void doUpload(String id, String url, Map<String, String> params, List<File> files){
        UploadToOssTask task = new UploadToOssTask(id, url, params, files);
        task.execute();
    }

    public void doShowProgress() {
        doShowProgress(null);
    }

    public void doShowProgress(String msg) {
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            owner.doShowProgress(msg);
        }
    }

    public void doHideProgress() {
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            owner.doHideProgress();
        }
    }

    public void doLoadImage(ImageView iv, String url) {
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            owner.doLoadImage(iv, url);
        }
    }

    public void doLoadImage(ImageView iv, String url, int placeholderDrawable, int errorDrawable) {
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            owner.doLoadImage(iv, url, placeholderDrawable, errorDrawable);
        }
    }


    public void doSetTitle(int stringId) {
        doSetTitle(this.getString(stringId));
    }

    public void doSetTitle(final String title) {
        BaseInsuranceActivity owner = getOwner();
        if (owner != null) {
            owner.doSetTitle(title);
        }
    }


    public void doSetNavigationIconBack() {
        BaseInsuranceActivity owner = getOwner();
        if (owner != null) {
            owner.doSetNavigationIconBack();
        }
    }

    public void doSetNavigationIconClose() {
        BaseInsuranceActivity owner = getOwner();
        if (owner != null) {
            owner.doSetNavigationIconClose();
        }
    }

    public void doRunOnUIThread(Runnable runnable) {
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            owner.doRunOnUIThread(runnable);
        }
    }

    /**
     * Adds target on top of whatever is in R.id.maincontent rather than replacing it, and commits
     * without adding to the back stack; a null target is ignored.
     */
    public void doSwitchToFrament(BaseInsuranceFragment target) {
        if (target != null) {
            FragmentTransaction ft = this.getFragmentManager().beginTransaction();
            ft.add(R.id.maincontent, target);
            ft.commit();
        }
    }

    public void doRecycle() {

    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {

    }

    @Override
    protected boolean onOperate(int id, T target) {
        return false;
    }

    @Override
    public Loader<D> onCreateLoader(int id, Bundle args) {
        return null;
    }

    /**
     * A null result is treated as a network failure and toasted; the progress indicator is hidden
     * either way.
     */
    @Override
    public void onLoadFinished(Loader<D> loader, D data) {
        if(data == null){
            doShowNetworkError();
        }
        doHideProgress();
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
        doHideProgress();
    }

    /**
     * Background request that returns the body parsed into V, or null on any failure. errorMsg
     * starts as the generic message and is overwritten in doInBackground when an HTTP error body
     * carries an error key. onPostExecute then reads it on the main thread.
     */
    private class RequestTask<V> extends AsyncTask<Void, Void, V> {

        private String requestId;
        private String url;
        private String method= "GET";
        private HttpContent content = null;
        private Class<V> cla;
        private String errorMsg = ERROR_MSG_NETWORKERROR;

        public RequestTask(String id, String url, String method, HttpContent content, Class<V> cla){
            requestId = id;
            this.url = url;
            this.method = method;
            this.content = content;
            this.cla = cla;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected V doInBackground(Void... voids) {
            V v = null;

            if(!isCancelled()){

                InputStream ins = null;

                try {

                    ins = new HttpUtils().execute(method, url, content, 0);

                }catch (HttpResponseException e){
                    // The error body is re-read by taking its characters as ISO-8859-1 bytes and
                    // decoding them as UTF-8, which undoes a Latin-1 decoding of UTF-8 bytes; if
                    // that throws, including on a null body, the raw value is kept.
                    String errData = e.getContent();
                    try{
                        errData = new String(e.getContent().getBytes(Charsets.ISO_8859_1), Charsets.UTF_8);
                    }catch (Exception e1){
                    }
                    LogUtil.d("exception msg:" + errData);
                    doFilterErrorContent(errData);
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // ins stays null after any exception, so v remains null and onPostExecute reports
                // failure.
                if(ins != null){
                    try {

                        // Decoded with the platform default charset into cla; parseAndClose also
                        // closes the stream.
                        v = new JsonObjectParser(JsonUtils.JSON_FACTORY).parseAndClose(ins, Charset.defaultCharset(), cla);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

            }

            return v;
        }

        @Override
        protected void onPostExecute(V v) {
            // Cancellation is checked before the result; otherwise null means failure, carrying
            // errorMsg, which may hold the server's text.
            if(isCancelled()){
                onRequestCanceled(requestId);
            }else{
                if(v == null){ //请求失败
                    onRequestFailure(requestId, errorMsg);
                }else{ //网络请求成功
                    onRequestSuccess(requestId, v);
                }
            }

        }

        /**
         * Takes the value under the first key the object's iterator yields as the error key, then
         * swaps in the application's error-map text when the map has an entry. Example: a body
         * {"error":"E100"} gives errKey "E100"; if the map has E100, that message is shown,
         * otherwise "E100" itself. A body that is not a JSON object, or is an empty object, leaves
         * errorMsg unchanged.
         */
        private void doFilterErrorContent(String content){
            // 错误响应可能没有内容
            if(content == null){
                return;
            }

            String errKey = null;

            try {

                JSONObject json = new JSONObject(content);
                Iterator<String> it = json.keys();
                if(it.hasNext()){
                    String key = it.next();
                    errKey = json.get(key).toString();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(errKey != null){
                errorMsg = errKey;

                if(DalmevioApplication.getErrorMap() != null){
                    String errMsg = DalmevioApplication.getErrorMap().get(errKey);
                    if(errMsg != null){
                        errorMsg = errMsg;
                    }
                }

            }

        }

    }

    /**
     * Upload task whose result is true only when HttpUtils.uploadToOss returns true; an exception
     * leaves it false. Its errorMsg is never replaced, so upload failures show the generic network
     * message.
     */
    private class UploadToOssTask extends AsyncTask<Void, Void, Boolean> {

        private String requestId;
        private String url;
        private Map<String, String> params = null;
        private List<File> files = null;
        private String errorMsg = ERROR_MSG_NETWORKERROR;

        public UploadToOssTask(String id, String url, Map<String, String> params, List<File> files){
            requestId = id;
            this.url = url;
            this.params = params;
            this.files = files;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result = false;

            if(!isCancelled()){

                try {
                    result = new HttpUtils().uploadToOss(url, params, files);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(isCancelled()){
                onRequestCanceled(requestId);
            }else{
                if(!result){ //上传失败
                    onRequestFailure(requestId, errorMsg);
                }else{ //网络请求成功
                    onRequestSuccess(requestId, result);
                }
            }
        }
    }

    /**
     * These hooks run on the main thread from onPostExecute; the base versions hide the progress
     * indicator, so an override that skips super leaves it visible.
     */
    public void onRequestCanceled(String requestId) {
        LogUtil.d("request canceled.");
        doHideProgress();
    }

    public void onRequestFailure(String requestId, String errorMsg) {
        LogUtil.d("request failure.");
        // errorMsg is the mapped server text, the raw error key, or the generic network message.
        doToast(errorMsg);
        doHideProgress();
    }

    public void onRequestSuccess(String requestId, Object data) {
        LogUtil.d("request success.");
        doHideProgress();
    }

    public void doShowNetworkError(){
        doToast(ERROR_MSG_NETWORKERROR);
    }

    /**
     * Returns the host's answer, and false when there is no BaseInsuranceActivity host.
     */
    public boolean doInterceptLoginStatus(){
        BaseInsuranceActivity owner = getOwner();
        if(owner != null){
            return owner.doInterceptLoginStatus();
        }else{
            return false;
        }
    }

    /**
     * Null when the fragment is detached or hosted by another activity type; every delegate above
     * checks for this, so those calls silently do nothing then.
     */
    private BaseInsuranceActivity getOwner(){
        FragmentActivity  act = this.getActivity();
        if(!(act instanceof BaseInsuranceActivity)){
            act = null;
        }

        return (BaseInsuranceActivity) act;
    }

}
