package com.alnevio.activity;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alnevio.online.constant.PublicConstant;
import com.alnevio.online.utils.FileUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 功能描述: 异常处理
 * 
 */
public class SocialExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Each crash is appended to this file under a version and timestamp header.
     */
    private static final String ERR_LOG_PATH = PublicConstant.CACHE_PATH + File.separator + "err.log";
    private Context context;

    public SocialExceptionHandler(Context context) {
        this.context = context;
    }

    public void uncaughtException(Thread thread, Throwable throwable) {
        final String throwables = Log.getStackTraceString(throwable);
        Log.e("SocialSdk-Online" + "err", throwables);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        FileUtil.writeFile(ERR_LOG_PATH,
                "VERSION:1.1.0" + "===============" + sDateFormat.format(Calendar.getInstance().getTime()) + "==============\n" + throwables,
                true);
        String packageStr = context.getPackageName();
        // The exception text runs from just after the first "}:" to the end of the first line.
        // With no "}:", indexOf gives -1 and the slice starts at 0.
        int nindex = throwables.indexOf("\n");
        if (nindex == -1) {
            nindex = throwables.length();
        }
        String exception = throwables.substring(throwables.indexOf("}:") + 1, nindex);
        String err = throwables.substring(nindex);
        // The remaining trace is cut to start at the first frame that mentions the app package, so
        // the report opens with app code.
        int index = err.indexOf(packageStr);
        if (index != -1) {
            err = err.substring(index);
        }
        err = "Caused by " + exception + "\n" + err;
        MobclickAgent.onError(context, err);
        boolean isOutOfMemory = false;
        if (throwable instanceof OutOfMemoryError) {
            isOutOfMemory = true;
        }
        final boolean isFinalOutOfMemory = isOutOfMemory;
        if (isFinalOutOfMemory) {
            new Thread() {
                public void run() {
                    // The toast needs a thread with its own Looper. The crashing thread is about
                    // to exit.
                    Looper.prepare();
                    if (isFinalOutOfMemory) {
                        Toast.makeText(context,
                                StringPropertiesUtil.getString("outofmemory") + throwables,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context,
                                StringPropertiesUtil.getString("exit_throwable") + throwables,
                                Toast.LENGTH_LONG).show();
                    }
                    Looper.loop();
                }
            }.start();
            try {
                // Waits 3 s so the out-of-memory toast can show before the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        SystemUtil.exitSystem(context,true);
        System.exit(1);
    }
}
