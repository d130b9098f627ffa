package com.cyverex.adapter.cocos2dx;

import android.app.Activity;

/** Stand-in for the Cocos2d-x engine's activity: a plain activity, no engine or renderer. */
public class RCocos2dxActivity extends Activity {
}
