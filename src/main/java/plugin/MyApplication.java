/*
 * Application subclass that keeps itself in the static context field at startup and registers
 * ToKline with Weex under the name ToKline, so page scripts can reach the module by that name.
 */
package plugin;

import android.content.Context;
import android.content.res.Configuration;

import com.taobao.weex.WXSDKEngine;

import io.dcloud.application.DCloudApplication;

public class MyApplication extends DCloudApplication {
    public static Context context;
    public static boolean isLanguage = true;
    public static int  index ;
    public static int count ;

    @Override
    public void onCreate() {

        super.onCreate();
        context=this;
        WXSDKEngine.registerModule("ToKline", ToKline.class);

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
