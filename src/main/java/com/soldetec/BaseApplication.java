/*
 * Starts the app: multidex and the XMJLibraryHelper entry before creation, then AppHolder and
 * AppInitializer only in the main process; getResources resets a changed font scale.
 */
package com.soldetec;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDex;

import com.soldetec.business.AppHolder;
import com.soldetec.business.util.ProcessUtils;
import com.soldetec.business.welcome.init.AppInitializer;
import com.xm.xmcommon.business.mdid.XMJLibraryHelper;

/**
 * 入口application
 */

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // Other processes of the app also create this Application; they skip the holder and
        // initializer.
        boolean isMainProcess = ProcessUtils.isMainProcess(context);
        if (isMainProcess) {
            AppHolder.setContext(context);
            AppHolder.setApplication(this);
        }
        if (!isMainProcess) {
            return;
        }
        AppInitializer.init(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes kept in secondary dex files can
        // load during initialization.
        MultiDex.install(base);
        XMJLibraryHelper.initEntry(base);
    }


    @Override
    public Resources getResources() {
        try {
            Resources resources = super.getResources();
            // A scale like 1.3 is replaced by a default Configuration with fontScale 1, so text
            // ignores the system font size.
            if (resources.getConfiguration().fontScale != 1) {
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return resources;
        } catch (Exception e) {
            e.printStackTrace();
            return super.getResources();
        }
    }

}
