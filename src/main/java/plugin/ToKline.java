/*
 * Weex module whose show() starts a payment from the page's options and reports the outcome to the
 * page's callback. If the data JSON has a non-empty aliPayInfo, a background thread runs the
 * Alipay PayTask and passes its result map through mHandler to the callback. Otherwise the data is
 * read as RobaoBean, and AgreementPayActivity is started for result with request code 1;
 * onActivityResult then reports a type taken from the split title. The callback and the split
 * title live in fields, so each show() call replaces the previous ones, and a later result goes to
 * the newest callback.
 */
package plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

import plugin.demo.AgreementPayActivity;

public class ToKline extends WXSDKEngine.DestroyableModule {
    /**
     * These hold values from the latest show() call; oderinfo is a field so the payment thread can
     * read it.
     */
    String content,jsonData,language, oderinfo;
    JSCallback jsCallback;
    /**
     * Parts of the title split on "|"; for example "a|b|c" gives {"a","b","c"}, and
     * onActivityResult reads index 2.
     */
    String[] all;

    @JSMethod(uiThread = true)
    public void show(JSONObject options, final JSCallback callback) {

        // The callback is stored before the Activity check, so it is kept even when show() does
        // nothing else.
        jsCallback=callback;
        if (mWXSDKInstance.getContext() instanceof Activity) {
            content = options.getString("title");
            language = options.getString("Language");
            jsonData = options.getString("data");
            AliPayBean bean = new Gson().fromJson(jsonData, AliPayBean.class);
            oderinfo = bean.aliPayInfo;

            // An empty or absent aliPayInfo selects the agreement payment page instead of the
            // Alipay SDK.
            if (!TextUtils.isEmpty(oderinfo)){
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask((Activity) mWXSDKInstance.getContext());
                        Map<String, String> result = alipay.payV2(oderinfo, true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // sendMessage moves the result from the worker thread to the Handler's
                        // thread before the callback runs.
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }else {

                RobaoBean robaoBean = new Gson().fromJson(jsonData, RobaoBean.class);

                // This launch uses request code 1, which is the code onActivityResult matches
                // below.
                Intent intent = new Intent(mWXSDKInstance.getContext(), AgreementPayActivity.class);
                intent.putExtra("merchant_id",robaoBean.merchant_id);
                intent.putExtra("seller_email",robaoBean.seller_email);
                intent.putExtra("member_id",robaoBean.member_id);
                intent.putExtra("order_no",robaoBean.order_no);
                intent.putExtra("total_fee",robaoBean.total_fee);
                intent.putExtra("title",robaoBean.title);
                intent.putExtra("body",robaoBean.body);
                intent.putExtra("notify_url",robaoBean.notify_url);
                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 1);
            }



            Log.e("wzc", "language=" + language);
            // 按 "|" 拆分 title
            all = TextUtils.isEmpty(content) ? null : content.split("[|]");


            if (content != null && !content.equals("")) {
            }
        }
    }

    /**
     * Message code that marks a PayTask result for handleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    //回调给uniapp-->
                    jsCallback.invoke(msg.obj);
                    break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理自定义页面返回的参数并将其传递子去js
        if (requestCode == 1) {
            // A callback is sent only when the extras have whereResult equal to "1"; an empty or
            // other result is dropped without notice.
            if (data != null && data.getExtras() != null
                    && "1".equals(data.getExtras().getString("whereResult"))) {
                //回调给uniapp-->
                Map<String, String> map = new HashMap<>();
                // Sends the third "|"-separated part of the title from the latest show() call, or
                // null when it came without a title.
                map.put("type", all == null ? null : all[2]);
                jsCallback.invoke(map);
            }

        }
    }

    @Override
    public void destroy() {

    }


    }
