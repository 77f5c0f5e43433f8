/*
 * Runs a two-step agreement payment screen. onCreate gathers order data from the launching intent
 * and builds a pipe-separated device string. send then posts a token request through
 * HttpUtils.executeToken on a background thread. On a result_code of "0000", the returned token
 * goes back to the UI thread, where onReapalAgreementPay starts AgreementPay with the same order
 * fields. Both requests read order values that send stores in fields, and getGPSData can extend
 * the device string before send reads it. A failed token request ends only in a toast.
 */
package plugin.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lqzc.zhenhuasuan.R;
import com.reapal.mobile.agreepayment.AgreementPay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.demo.token.HttpUtils;
import plugin.demo.utils.GPSUtils;
import plugin.demo.utils.GetMacIpUtils;
import plugin.demo.utils.MyLocationListener;
import plugin.demo.utils.PhoneInfoUtils;
import plugin.demo.utils.TransmitParams;

/**
 * getGPSData is this type's TransmitParams method, and it is where GPS text joins the device
 * string; MyLocationListener is given this activity in onCreate.
 */
public class AgreementPayActivity extends Activity implements
        View.OnClickListener, TransmitParams {

    //商户号
    private String merchant_id;

    //代签约商户标识
    private String member_id;
    //商户订单号
    private String mOrderNo;
    //商品名称
    private String mTitle;
    //商品描述
    private String mBody;
    //通知地址
    private String notify_url;
    //金额,单位为:分
    private String total_fee;
    //下订单时用的邮箱
    public static String SELLER_EMAIL;

    /**
     * Snapshot of the order values taken in send; onReapalAgreementPay reads them later on the UI
     * thread, so both requests carry identical merchant, member, amount and time values.
     */
    private String mMemberID;
    private String mMerchantID;
    /**
     * Amount in yuan as formatted by send, e.g. "12,345.67 " with a grouping comma and the
     * trailing space from the pattern; the pay call sends this string unchanged.
     */
    private String mTotalFeeYuan;
    private String mTranstime;

    private WifiManager wifiManager;
    private LocationManager locationManager;
    private MyLocationListener myLocationListener;
    private String seller_email;
    /**
     * Phone fields only, six values each ended by "|"; send appends to this same builder when no
     * GPS text has arrived.
     */
    private StringBuilder deviceInfoSb;
    /**
     * Phone fields plus GPS text, set by getGPSData; when non-empty, send uses it in place of
     * deviceInfoSb.
     */
    private String deviceInfo;

    private TextView tvResultMessage;
    private ImageView back;
    private boolean isCheck=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //设置监听器，监听改变坐标
        myLocationListener = new MyLocationListener(AgreementPayActivity.this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, the screen turns it on and closes at once, so the caller has to open it
        // again; setPhoneData reads the IP and MAC through wifiManager.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            finish();
            return;
        }
        // On API 23+ without READ_PHONE_STATE, onCreate returns before setContentView; a grant
        // under request code 1008 in onRequestPermissionsResult recreates the screen to go on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED){
                this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1008);
                return;
            }
        }
        // Device data is read only after the permission check, so on API 23+ the IMEI, IMSI and
        // ICCID lookups run with READ_PHONE_STATE granted.
        deviceInfoSb = setPhoneData();
        merchant_id = getIntent().getStringExtra("merchant_id");
        seller_email = getIntent().getStringExtra("seller_email");
        member_id = getIntent().getStringExtra("member_id");
        mOrderNo = getIntent().getStringExtra("order_no");
        mTitle = getIntent().getStringExtra("title");
        mBody = getIntent().getStringExtra("body");
        notify_url = getIntent().getStringExtra("notify_url");
        total_fee = getIntent().getStringExtra("total_fee");
        // Copied into the static, which both request maps read; the static is shared by every
        // instance of this activity.
        SELLER_EMAIL=seller_email;
        setContentView(R.layout.activity_agreement_pay);
        initView();
    }

    private void initView() {
        tvResultMessage = findViewById(R.id.tv_result_message);
        Button btReapalPay = findViewById(R.id.bt_reapal_pay);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btReapalPay.setOnClickListener(this);
        // The token request starts as soon as the layout is set up.
        send();
    }

    @Override
    public void onClick(View view) {

    }
    private void send() {
        mMemberID = member_id;
        mMerchantID = merchant_id;
        DecimalFormat format = new DecimalFormat("#,##0.00 ");
        // Converts fen to yuan: total_fee "1234567" gives 12345.67, which the pattern formats as
        // "12,345.67 ". A null or non-numeric total_fee throws here on the UI thread, before any
        // request.
        double v = Double.valueOf(total_fee)/100;
        BigDecimal bigDecimal = new BigDecimal(""+v);
        mTotalFeeYuan = format.format(bigDecimal);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        mTranstime = formatter.format(new Date(System.currentTimeMillis()));
        //step1.初始化参数
        final Map<String, String> map = new HashMap<String, String>();
        map.put("merchant_id", mMerchantID);//商户号
        map.put("member_id", mMemberID);//代签约商户标识
        map.put("transtime", mTranstime);//交易发起时间，【时间格式】：yyyy-MM-dd HH:mm:ss
        map.put("order_no", mOrderNo);//商户订单号
        map.put("currency", "156");//货币类型（人民币：156，美元：840，港币：344）
        // yuan2FenLong turns the formatted yuan back into fen, e.g. "12,345.67 " to "1234567", so
        // the token request carries fen while the pay call carries yuan.
        map.put("total_fee", yuan2FenLong(mTotalFeeYuan));//金额,单位为:分
        map.put("title", mTitle);//商品名称
        map.put("body", mBody);//商品描述
        map.put("terminal_type", "mobile");//发起端类型
        map.put("terminal_info", "xewew_wew_imc");//发起端信息
        map.put("member_ip", "127.0.0.1");//用户的ip地址
        map.put("seller_email", SELLER_EMAIL);//下订单时用的邮箱
        map.put("notify_url", notify_url);//异步通知地址
        // A fresh 32-character id for each send: the random UUID with its four dashes removed.
        map.put("token_id", UUID.randomUUID().toString().replaceAll("-", ""));
        map.put("version", "1.0.0");//版本号，1.0.0版本
        // With GPS text present, the combined string is sent. Otherwise the phone fields are sent
        // with an empty slot added, or seven empty slots when there is no phone data either.
        if (TextUtils.isEmpty(deviceInfo)) {
            if (TextUtils.isEmpty(deviceInfoSb)) {
                map.put("device_info", "|||||||");
            } else {
                map.put("device_info", deviceInfoSb.append("|").toString());//GPS为空的情况下，只传手机信息
            }
        } else {
            map.put("device_info", deviceInfo);
        }
        boolean isCheck = "0".equals("1");
        if (isCheck) {
            map.put("service", "MERGE_SDK");//已勾选
        } else {
            map.put("service", "SDK");//没勾选
        }
        //step2.请求获取Reapal Token,放在单独的线程中执行，防止阻塞UI
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void run() {
                //获取token
                String transTokenResult = null;
                // Any exception from executeToken is only printed, which leaves transTokenResult
                // null, so the empty check below reports the failure.
                try {
                    transTokenResult = HttpUtils.executeToken(map, mMerchantID, true);
                } catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                } catch (CertificateException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(transTokenResult)){
                    onTokenFailed();
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(transTokenResult);
                        // A missing result_code, token or result_msg key makes getString throw
                        // JSONException; that is caught below and reported through onTokenFailed
                        // exactly once.
                        if ("0000".equals(jsonObject.getString("result_code"))) {//获取token成功
                            final String token = jsonObject.getString("token");
                            // onReapalAgreementPay is posted to the UI thread because it hands
                            // this activity to AgreementPay.start.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onReapalAgreementPay(token);
                                }
                            });
                        } else {//获取token 失败
                           Log.i("打印token","获取token 失败"+jsonObject.getString("result_msg"));
                            onTokenFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onTokenFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * Callable from the worker thread because the toast itself is posted to the UI thread.
     */
    private void onTokenFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AgreementPayActivity.this, "获取token 失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //step3.获取Token之后，进行Reapal支付的处理
    private void onReapalAgreementPay(String token) {
        // Reuses the fields stored by send, so order_no and transtime match the token request;
        // total_fee here is the yuan string, not fen.
        Map<String, String> map = new HashMap<String, String>();
        map.put("merchant_id", mMerchantID);//商户号
        map.put("order_no", mOrderNo);//商户订单号
        map.put("transtime", mTranstime);//交易发起时间，【时间格式】：yyyy-MM-dd HH:mm:ss
        map.put("total_fee", mTotalFeeYuan);//金额,单位为:元
        map.put("title", mTitle);//商品名称
        map.put("body", mBody);//商品描述
        map.put("member_id", mMemberID);//代签约商户标识
        map.put("seller_email", SELLER_EMAIL);//下订单时用的邮箱
        map.put("notify_url", notify_url);//异步通知地址
        map.put("token", token);//分配给所需的token
        map.put("locked", "1");//参数锁定
        AgreementPay.getInstance().start(this,map, true);
    }


    /**
     * Strips grouping commas and the trailing space, multiplies by 100 and rounds half up, so
     * "1,234.50 " becomes "123450" and "0.005" becomes "1". Text that is not a number throws
     * NumberFormatException.
     */
    private String yuan2FenLong(String amountStr) {
        amountStr = amountStr.replace(",", "").trim();
        BigDecimal bigDecimal = new BigDecimal(amountStr);
        BigDecimal mulValue = bigDecimal.multiply(new BigDecimal(100));
        BigDecimal longValue = mulValue.setScale(0, BigDecimal.ROUND_HALF_UP);
        return String.valueOf(longValue.longValue());
    }



    /**
     * Builds ip|mac|imei|imsi|iccid|macByNet| from PhoneInfoUtils and GetMacIpUtils. Both MAC
     * slots use one source: readMac when it returns text, otherwise getMacAddressFromIp. A null
     * lookup shows up as the text "null" in its slot.
     */
    private StringBuilder setPhoneData() {
        String ipAddress = PhoneInfoUtils.getIpAddress(this,wifiManager);
        String macAddress = null;
        String macByNet = null;
        if( TextUtils.isEmpty(GetMacIpUtils.readMac(AgreementPayActivity.this)) ){
            macAddress = PhoneInfoUtils.getMacAddressFromIp(AgreementPayActivity.this,wifiManager);
            macByNet = PhoneInfoUtils.getMacAddressFromIp(AgreementPayActivity.this,wifiManager);
        }else{
            macAddress = GetMacIpUtils.readMac(AgreementPayActivity.this);
            macByNet = GetMacIpUtils.readMac(AgreementPayActivity.this);
        }
        String imei = PhoneInfoUtils.getIMEI(this);
        String imsi = PhoneInfoUtils.getIMSI(this);
        String iccid = PhoneInfoUtils.getICCID(this);
        deviceInfoSb = new StringBuilder().append(ipAddress).append("|").append(macAddress)
                .append("|").append(imei).append("|").append(imsi).append("|").append(iccid)
                .append("|").append(macByNet).append("|");
        // Asked after deviceInfoSb is set, so a last known fix becomes its seventh field.
        GPSUtils.getGPS(locationManager, myLocationListener, AgreementPayActivity.this);
        return deviceInfoSb;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant under 1009 asks GPSUtils for a location again, and a denial closes the screen;
        // 1008 answers the READ_PHONE_STATE request made in onCreate. Other codes are ignored.
        switch (requestCode){
            case 1009:
                if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    GPSUtils.getGPS(locationManager, myLocationListener,AgreementPayActivity.this);
                }else{
                    finish();
                }
                break;

            case 1008:
                if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    // Runs onCreate again, now past the permission check.
                    recreate();
                }else{
                    finish();
                }
                break;
        }
    }
    public static String path;

    private boolean copyAssetAndWrite(String fileName){
        try {
            File cacheDir = getCacheDir();
            if (!cacheDir.exists()){
                cacheDir.mkdirs();
            }
            File outFile = new File(cacheDir,fileName);
            if (!outFile.exists()){
                boolean res=outFile.createNewFile();
                if(!res){
                    return false;
                }
            } else {
                if (outFile.length()>10){//表示已经写入一次
                    return true;
                }
            }
            InputStream is = getAssets().open(fileName);
            FileOutputStream fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteCount;
            while ((byteCount=is.read(buffer))!=-1) {//循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
            fos.flush();//刷新缓冲区
            is.close();
            fos.close();
            return true;
        } catch (IOException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void getGPSData(String info) {
        // Adds the GPS text as the seventh slot after the phone fields, or yields "|info|" with no
        // phone data. send reads deviceInfo only once, so text arriving after send never reaches
        // the request.
        StringBuilder sb= new StringBuilder();
        if( TextUtils.isEmpty(deviceInfoSb)){
            deviceInfo = sb.append("|").append(info).append("|").toString();
        }else{
             deviceInfo = sb.append(deviceInfoSb).append(info).append("|").toString();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates while paused; onRestart asks GPSUtils again when the screen
        // returns from being stopped.
        if(locationManager!=null&&myLocationListener!=null) locationManager.removeUpdates(myLocationListener);
    }

    /**
     * 页面重新显示的时候，重新定位
     * */
    @Override
    protected void onRestart() {
        super.onRestart();
        GPSUtils.getGPS(locationManager, myLocationListener,AgreementPayActivity.this);
    }

}
