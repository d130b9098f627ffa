/*
 * Loads the native cocos2dlua library and starts the game activity on top of RCocos2dxActivity,
 * wiring it to GameAPI during creation. After setup, each lifecycle event (start, stop, resume,
 * destroy, activity results) is handed to GameAPI.platformAPI once the superclass has handled it.
 */
package com.cyverex.android.tank;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity {
    static {
        // Runs once, when the class is initialised, so the native library is loaded before any
        // instance's onCreate.
        System.loadLibrary("cocos2dlua");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup gets a listener that ignores every callback, and an Error thrown inside it is only
        // logged, so creation goes on.
        try {
            GameAPI.setup(this, new ActionListener(){

                @Override
                public void callback(int actionType, JSONObject data) {

                }});
        } catch (Error e) {
            Log.d("111",e.getMessage());
        }

        SystemClock.sleep(1000L);
        // The activity is registered as current, and custom functions get the saved state, only
        // after setup and the one-second pause.
        GameAPI.setCurrentAcitivity(this);
        GameAPI.initCustomFunctions(savedInstanceState,this);
    }

    public void onStart() {
        super.onStart();
        GameAPI.platformAPI.onGameStart();
    }

    public void onStop() {
        super.onStop();
        GameAPI.platformAPI.onGameStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        GameAPI.platformAPI.destroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameAPI.platformAPI.onActivityResult(requestCode, resultCode, data);
    }

    protected void onResume() {
        super.onResume();
        GameAPI.platformAPI.onGameResume();
    }
}
