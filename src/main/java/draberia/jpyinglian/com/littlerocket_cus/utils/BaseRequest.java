package draberia.jpyinglian.com.littlerocket_cus.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every call to the shop server goes through here. xUtils answers on the main thread; a GET sends
 * the body parameters as query parameters.
 */
public class BaseRequest {
    // 服务器地址，可用系统属性 littlerocket.server 设置
    public static String BaseUrl = System.getProperty("littlerocket.server", "http://127.0.0.1:8080/api");
    // 地图服务地址，可用系统属性 littlerocket.map 设置
    public static String MapUrl = System.getProperty("littlerocket.map", "http://127.0.0.1:8080");

    /**
     * onSuccess receives the reply body as a String, and onFaild the Throwable from xUtils. Both
     * are typed Object, so callers cast.
     */
    public interface OnNetWorkCallback {
        void onSuccess(Object result);

        void onFaild(Object error);

        void onProgress(long total, long current);
    }

    /**
     * POST 请求
     */
    public static void mRequest(RequestParams params, OnNetWorkCallback callback) {
        // params carries the URL and the fields. The callback runs once the reply or the error
        // arrives.
        x.http().post(params, new mCallback(callback));
    }

    /**
     * GET 请求
     */
    public static void mGetRequest(RequestParams params, OnNetWorkCallback callback) {
        x.http().get(params, new mCallback(callback));
    }

    // hands the reply text or the failure on to the caller
    private static class mCallback implements Callback.ProgressCallback<String> {
        private final OnNetWorkCallback callback;

        mCallback(OnNetWorkCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // isOnCallback is dropped, so every error reaches the caller the same way.
            callback.onFaild(ex);
        }

        /**
         * Cancellation, waiting, start and finish pass nothing on to the caller.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // total and current are passed on as xUtils reports them. isDownloading is dropped, so
            // uploads and downloads look alike.
            callback.onProgress(total, current);
        }
    }
}
