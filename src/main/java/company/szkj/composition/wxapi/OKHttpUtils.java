/*
 * Sends asynchronous OkHttp GET and POST requests and delivers each result to a single
 * OKHttpGetListener. Both request methods share one Callback, which converts the outcome into a
 * Message. MyHandler then turns the Message into success with the body or error with a fixed text
 * on the looper of the thread that created the instance. The listener must be set before a message
 * is handled, because handleMessage dereferences it.
 */
package company.szkj.composition.wxapi;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.yljt.platform.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpUtils {
    private static final String TAG = "OKHttpUtils";

    /**
     * Media type WX_Pay uses to post its order JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created with the instance, so the handler is bound to the creating thread's looper and the
     * listener callbacks run there.
     */
    private MyHandler handler = new MyHandler();

    private OKHttpGetListener getListener;
    /**
     * Encodes success as what 1 with the body, and network failure or a non-2xx status as what 0
     * with a fixed text.
     */
    Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Message message = handler.obtainMessage();
            message.obj = "请求失败";
            message.what = 0;
            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = handler.obtainMessage();
            // The body is read before the status is checked; for a non-2xx response it is read and
            // then discarded.
            String body = response.body().string();
            message.obj = response.isSuccessful() ? body : "请求失败";
            message.what = response.isSuccessful() ? 1 : 0;
            handler.sendMessage(message);
        }
    };

    public void get(String url) {
        // Each GET uses a fresh client with OkHttp's default timeouts, while post uses 10-second
        // connect and write timeouts and a 20-second read timeout.
        OkHttpClient client = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder().url(url).build();
        //new call
        Call call = client.newCall(request);
        LogUtil.e(TAG, "get() returned: " + call + "------------");
        //请求加入调度
        call.enqueue(callback);
    }

    public void post(String url, RequestBody body) {
        LogUtil.e(TAG, "requestBody: " + body.toString());
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        //创建一个请求，采用post
        Request request = new Request.Builder().url(url).post(body).build();
        //new Call
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(callback);
    }


    public void setOnOKHttpGetListener(OKHttpGetListener getListener) {
        this.getListener = getListener;
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil.d(TAG, "handleMessage() returned: " + msg);
            if (what == 0) {
                String error = (String) msg.obj;
                getListener.error(error);
            }
            if (what == 1) {
                String json = (String) msg.obj;
                getListener.success(json);
            }
        }
    }

    public interface OKHttpGetListener {
        /**
         * 网络访问成功
         *
         * @param json the json
         */
        void success(String json);

        /**
         * 网络访问失败
         *
         * @param e the e
         */
        void error(String e);
    }

    /**
     * Builds a query string with URI-encoded keys and values and drops the last character. For
     * example, {a: "1 2", b: "x"} gives "?a=1%202&b=x" in map iteration order, and an empty map
     * yields "" because the lone "?" is removed.
     */
    public static String paramsConvertUrl(Map<String, String> params) {
        StringBuilder url = new StringBuilder("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
        }
        String query = url.toString();
        return query.substring(0, query.length() - 1);
    }
}
