/*
 * Runs the SDK login screen, which offers account and password login, a saved-account dropdown,
 * quick auto-register login and Facebook login. Each login path starts an AsyncTask, registers it
 * with setCurTask and shows a cancellable wait dialog; the task's result goes to an on*Result
 * method. On success, notifyResult builds a result Intent, hands it to the caller's listener
 * through mHandler and finishes. The listener travels as a long id from RepositoryIDUtil and is
 * restored from the intent or the saved state. mResultState makes sure the listener hears exactly
 * one outcome, success or cancel.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.zz.sdk2.entity.SdkUser;
import com.zz.sdk2.result.ResultAutoRegisterLogin;
import com.zz.sdk2.result.ResultChangePwd;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.util.DialogUtil;
import com.zz.sdk2.util.RepositoryIDUtil;
import com.zz.sdk2.util.UserUtil;
import com.zz.sdk2.util.Utils;
import com.zz.sdk2.widget.LAutoCompleteTextView;
import com.zz.sdk2.widget.LoginPermitDialg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * The listener is passed as a RepositoryIDUtil id because an Intent cannot carry the object
     * itself. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. The permit flag
     * is only added when true; when it is absent, onCreate reads the default false.
     */
    static void start(Context context, SDKManager.IBaseListener listener, boolean isAppStart) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("listener", RepositoryIDUtil.entry(listener));
        if (isAppStart) {
            intent.putExtra(K_NEED_PERMIT, isAppStart);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static final String K_NEED_PERMIT = "needPermit";

    /**
     * This one app id is shared by the session builder, the LoginButton and both
     * AppEventsLogger.activateApp calls.
     */
    final String FACEBOOK_APPID = Utils.getFacebookId();

    private static final int __DIALOG_BASE__ = 100;

    /**
     * Request codes are a base plus an offset so that onActivityResult can tell the child screens
     * apart; only the register and modify results are acted on there.
     */
    private static final int __REQUEST_CODE__ = 100;
    private static final int REQUEST_CODE_REGISTER  = __REQUEST_CODE__ + 1;
    private static final int REQUEST_CODE_FIND      = __REQUEST_CODE__ + 2;
    private static final int REQUEST_CODE_MODIFY    = __REQUEST_CODE__ + 3;

    private static final int DIALOG_PERMIT = __DIALOG_BASE__ + 1;

    /**
     * Message codes are offsets from a shared base and only need to be distinct within mHandler.
     */
    private static final int __MSG_USER__ = 20131127;
    private static final int MSG_UPDATE_CLEAR_INPUT = __MSG_USER__ + 1;
    private static final int MSG_LOGIN_RESULT = __MSG_USER__ + 2;

    /** 0: pending, 1: success, -1: cancelled/failed */
    private int mResultState = 0;

    private EditText mETAccount;
    private EditText mETPassword;

    private String mAccount;
    private String mPassword;

    /**
     * mAccountLoadTask holds the saved-account loader while it runs. It is set to null when that
     * task posts its result, and it is cancelled in clean().
     */
    private AsyncTask<?, ?, ?> mAccountLoadTask;

    /**
     * mLoginListener may stay null if no valid id was found; results are then dropped quietly in
     * mHandler.
     */
    private SDKManager.IBaseListener mLoginListener;

    /**
     * Delivering results as messages means the listener is called on this handler's thread after
     * the current call stack unwinds, for example after notifyResult has already called finish().
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_CLEAR_INPUT:
                    View v = findViewById(R.id.com_zzsdk2_bt_clean_input);
                    if (v != null) {
                        // arg1 is 1 for non-empty text (show the clear button) and 0 for empty
                        // text (hide it); the visibility check skips redundant updates.
                        if (msg.arg1 == 1 && v.getVisibility() == View.GONE) {
                            v.setVisibility(View.VISIBLE);
                        } else if (msg.arg1 == 0 && v.getVisibility() == View.VISIBLE) {
                            v.setVisibility(View.GONE);
                        }
                    }
                    break;

                // obj is the Intent built by notifyResult or finish(), which carries the outcome
                // state.
                case MSG_LOGIN_RESULT:
                    if (mLoginListener != null) {
                        mLoginListener.onResult((Intent)msg.obj);
                    }
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sdkConfig must be set before setupViews, which reads the login background and home page
        // from it.
        sdkConfig = SDKManager.getInstance(getBaseContext()).getConfig();

        // The listener is restored first so that any outcome reported later, including a cancel
        // from finish(), has a target.
        init_loginListener(getIntent(), savedInstanceState);
        // This creates uiHelper, which onResume, onPause, onSaveInstanceState, onActivityResult
        // and onDestroy all call without a null check.
        init_facebook(savedInstanceState);

        setContentView(R.layout.com_zzsdk2_login);
        setupViews(this);

        Intent intent = getIntent();
        boolean needPermit = intent.getBooleanExtra(K_NEED_PERMIT, false);
        // The permit check only runs when start() was called with isAppStart true.
        if (needPermit) {
            LoginPermitDialg.checkPermit(this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the listener is replaced here; the views, the account list and the permit check
        // keep the state they got in onCreate.
        init_loginListener(intent, null);
    }

    /**
     * The saved-state id takes priority, and -1 means "not found", so the intent is only consulted
     * when the bundle has no id. Only ids above zero are looked up. For example, a saved id of 0
     * skips the intent and is then rejected. A lookup that returns null keeps the previous
     * listener.
     */
    private void init_loginListener(Intent intent, Bundle savedInstanceState) {
        long listener_id = -1;
        if (savedInstanceState != null) {
            listener_id = savedInstanceState.getLong("listener", -1);
        }
        if (listener_id == -1 && intent != null) {
            listener_id = intent.getLongExtra("listener", -1);
        }
        if (listener_id > 0) {
            SDKManager.IBaseListener listener = RepositoryIDUtil.out(listener_id, SDKManager.IBaseListener.class);
            if (listener != null) {
                mLoginListener = listener;
            }
        }
    }

    /**
     * An existing active session is reused, but if it is already open it is closed, so every visit
     * starts logged out of Facebook. Otherwise, a new session with the app id is built and made
     * active.
     */
    private void init_facebook(Bundle savedInstanceState) {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session.Builder(getBaseContext()).setApplicationId(FACEBOOK_APPID).build();
            Session.setActiveSession(session);
        } else if (session.isOpened()) {
            session.close();
        }
        // The helper forwards session state changes to mFBSessionCallback, which may start a
        // Facebook auto-login.
        this.uiHelper = new UiLifecycleHelper(this, this.mFBSessionCallback);
        this.uiHelper.onCreate(savedInstanceState);
        com.facebook.AppEventsLogger.activateApp(getBaseContext(), FACEBOOK_APPID);
    }

    private SDKConfig sdkConfig;

    private void setupViews(Context context) {
        ((ImageView)findViewById(R.id.com_zzsdk2_login_background)).setImageDrawable(sdkConfig.getLoginBackground(context));

        LoginButton loginButton = (LoginButton) findViewById(R.id.com_zzsdk2_bt_login_facebook);
        loginButton.setApplicationId(FACEBOOK_APPID);
        loginButton.setReadPermissions(Arrays.asList("user_status"));
        // Once the Graph user is fetched, its id is stored and, if the session is open, used for
        // an auto-register login.
        loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {
                onLoginSuccess_facebook(user);
            }
        });

        findViewById(R.id.com_zzsdk2_bt_login).setOnClickListener(cClickListener);
        findViewById(R.id.com_zzsdk2_bt_register).setOnClickListener(cClickListener);
        findViewById(R.id.com_zzsdk2_bt_quick_login).setOnClickListener(cClickListener);
        // The whole home page panel is hidden when the configured link is null or empty; otherwise
        // only its button gets the click handler.
        CharSequence link = sdkConfig.getHomePage(context);
        if (link == null || link.length() == 0) {
            findViewById(R.id.com_zzsdk2_pannel_login_homepage).setVisibility(View.GONE);
        } else {
            findViewById(R.id.com_zzsdk2_bt_login_homepage).setOnClickListener(cClickListener);
        }
        findViewById(R.id.com_zzsdk2_tv_forget_password).setOnClickListener(cClickListener);
        findViewById(R.id.com_zzsdk2_tv_modify_password).setOnClickListener(cClickListener);
        findViewById(R.id.com_zzsdk2_bt_clean_input).setOnClickListener(cClickListener);
        findViewById(R.id.com_zzsdk2_bt_account_select).setOnClickListener(cClickListener);

        mETAccount = (EditText) findViewById(R.id.com_zzsdk2_et_account);
        mETPassword = (EditText) findViewById(R.id.com_zzsdk2_et_password);

        mETAccount.addTextChangedListener(cAccountWatcher);
        // The loader is started last so that its onPreExecute can find the progress view that
        // setContentView has already inflated.
        mAccountLoadTask = tryPrepareAccoutList();
    }

    /**
     * afterTextChanged debounces the clear-button update: any pending update is dropped and a new
     * one is posted 20 ms later. For example, three quick keystrokes leave only the last message,
     * which carries the final length.
     */
    private final TextWatcher cAccountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mHandler.removeMessages(MSG_UPDATE_CLEAR_INPUT);
            Message msg = mHandler.obtainMessage(MSG_UPDATE_CLEAR_INPUT, s.length() > 0 ? 1 : 0, 0);
            mHandler.sendMessageDelayed(msg, 20);
        }

    };

    /**
     * Reads the saved accounts off the main thread, with the context passed as a task parameter.
     * onPreExecute shows the progress view, and updateAccountList later hides it. The field is
     * cleared only if it still refers to this task, so a newer task stored there is kept.
     */
    private AsyncTask<?, ?, ?> tryPrepareAccoutList() {
        AsyncTask<Object, Object, List<SdkUser>> task = new AsyncTask<Object, Object, List<SdkUser>>() {

            @Override
            protected List<SdkUser> doInBackground(Object... params) {
                Context context = (Context)params[0];

                return UserUtil.getAllAccount(context);
            }

            @Override
            protected void onPostExecute(List<SdkUser> result) {
                if (!isCancelled()) {
                    updateAccountList(result);
                }
                if (mAccountLoadTask == this) {
                    mAccountLoadTask = null;
                }
            }

            @Override
            protected void onPreExecute() {
                findViewById(R.id.com_zzsdk2_pb_wait_account).setVisibility(View.VISIBLE);
            }

        };
        task.execute(getBaseContext());
        return task;
    }

    /**
     * Clicks are ignored while a dialog is showing or a task is running, which stops a second
     * login from being stacked on a pending one.
     */
    private View.OnClickListener cClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (isDialogShowing() || isCurTaskRunning()) return;

            int viewId = v.getId();
            // View.NO_ID and the Facebook button fall into an empty branch, because the
            // LoginButton handles its own clicks.
            if (viewId == View.NO_ID || viewId == R.id.com_zzsdk2_bt_login_facebook) {
                // handled by the facebook LoginButton itself
            } else if (viewId == R.id.com_zzsdk2_bt_login) {
                tryLogin();
            } else if (viewId == R.id.com_zzsdk2_bt_register) {
                Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings back an existing instance of the
                // screen instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_CODE_REGISTER);
            } else if (viewId == R.id.com_zzsdk2_bt_login_homepage) {
                // Any exception, such as from parsing or from having no activity for ACTION_VIEW,
                // is caught and printed so that the click cannot crash the screen.
                try {
                    CharSequence str = sdkConfig.getHomePage(getBaseContext());
                    if (str != null) {
                        String homePage = String.valueOf(str);
                        Uri uri = Uri.parse(homePage);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewId == R.id.com_zzsdk2_tv_forget_password) {
                Intent intent = new Intent(getBaseContext(), FindActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, REQUEST_CODE_FIND);
            } else if (viewId == R.id.com_zzsdk2_tv_modify_password) {
                Intent intent = new Intent(getBaseContext(), ModifyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The current trimmed inputs are prefilled in the modify screen; on RESULT_OK,
                // onActivityResult writes the returned credentials back into these fields.
                intent.putExtra("account", mETAccount.getText().toString().trim());
                intent.putExtra("password", mETPassword.getText().toString().trim());
                startActivityForResult(intent, REQUEST_CODE_MODIFY);
            } else if (viewId == R.id.com_zzsdk2_bt_account_select) {
                // The forced dropdown is only available when the layout inflated an
                // LAutoCompleteTextView.
                if (mETAccount instanceof LAutoCompleteTextView) {
                    LAutoCompleteTextView act = (LAutoCompleteTextView)mETAccount;
                    act.showDropDownForce();
                }
            } else if (viewId == R.id.com_zzsdk2_bt_clean_input) {
                // Clearing the account field fires cAccountWatcher, which then hides the clear
                // button.
                mETAccount.setText("");
                mETPassword.setText("");
            } else if (viewId == R.id.com_zzsdk2_bt_quick_login) {
                tryAutoRegisterLogin();
            }
        }

    };

    /**
     * Only works when the account field is an AutoCompleteTextView. The adapter shows
     * MyUserNode.toString(), which is the account name, and picking an entry also fills that
     * entry's password. The select button is shown only when there are nodes. An empty account
     * field is prefilled with the first entry. For example, with two saved users and an empty
     * field, the first user's name and password appear.
     */
    private void updateAccountList(List<SdkUser> result) {
        if (mETAccount instanceof AutoCompleteTextView) {
            List<MyUserNode> nodes = MyUserNode.convert(result);
            ArrayAdapter<MyUserNode> mCmgeOrderAdapter = new ArrayAdapter<MyUserNode>(getBaseContext(),
                    R.layout.com_zzsdk2_item_login, nodes) {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    TextView tv = (TextView)super.getView(position, convertView, parent);
                    return tv;
                }
            };
            AutoCompleteTextView act = (AutoCompleteTextView)mETAccount;
            act.setAdapter(mCmgeOrderAdapter);
            act.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof MyUserNode) {
                        MyUserNode user = (MyUserNode)obj;
                        if (mETPassword != null) {
                            mETPassword.setText(user.passwd());
                        }
                    }
                }

            });

            findViewById(R.id.com_zzsdk2_pb_wait_account).setVisibility(View.GONE);
            findViewById(R.id.com_zzsdk2_bt_account_select).setVisibility(nodes.size() > 0 ? View.VISIBLE : View.GONE);
            if (result.size() > 0 && mETAccount.getText().length() == 0) {
                MyUserNode node = nodes.get(0);
                mETAccount.setText(node.toString());
                mETPassword.setText(node.passwd());
            }
        }
    }

    /**
     * Stops when checkLogin fails; otherwise it logs in with the trimmed values that checkLogin
     * stored in mAccount and mPassword. The result is acted on only when isCurTaskFinished accepts
     * this task. Cancelling the wait dialog calls cancelCurTask.
     */
    private void tryLogin() {
        if (!checkLogin()) return;

        AsyncTask<Object, Object, ResultLogin> task = new AsyncTask<Object, Object, ResultLogin>() {

            @Override
            protected ResultLogin doInBackground(Object... params) {
                UserUtil uu = (UserUtil)params[0];
                String account = (String)params[1];
                String password = (String)params[2];
                return uu.login(account, password);
            }

            @Override
            protected void onPostExecute(ResultLogin result) {
                if (isCurTaskFinished(this)) {
                    onLoginResult(result);
                }
            }

        };

        // Calling execute before setCurTask is safe because onPostExecute is posted to the main
        // thread, which is running this method, so it runs after setCurTask.
        task.execute(UserUtil.getInstance(getBaseContext()), mAccount, mPassword);
        setCurTask(task);

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCurTask();
            }

        };
        Dialog dialog = DialogUtil.showWaitDialog(this, cancelListener);
        setCurDialog(dialog);
    }

    /**
     * Both fields are trimmed and stored before the checks, and the account is checked first. For
     * example, with both fields empty, only the account error is shown and the account field gets
     * focus.
     */
    private boolean checkLogin() {
        mAccount = mETAccount.getText().toString().trim();
        mPassword = mETPassword.getText().toString().trim();

        int err_dsc = -1;
        View err_v = null;
        if (mAccount.length() == 0) {
            err_dsc = R.string.com_zzsdk2_err_account_empty;
            err_v = mETAccount;
        } else if (mPassword.length() == 0) {
            err_dsc = R.string.com_zzsdk2_err_password_empty;
            err_v = mETPassword;
        } else {
            return true;
        }

        showToast(err_dsc);
        err_v.requestFocus();
        return false;
    }

    /**
     * The dialog is hidden first in every case. When the server gave no answer (isUsed false), a
     * connection error is shown. Otherwise, code 2 maps to a wrong-password error, -1 maps to an
     * unknown-account error, and any other code maps to a generic error.
     */
    private void onLoginResult(ResultLogin result) {
        hideDialog();
        if (!result.isSuccess()) {
            int err_dsc = -1;
            if (result.isUsed()) {
                int code = result.getCodeNumber();
                if (code == 2) {
                    err_dsc = R.string.com_zzsdk2_login_err_password;
                } else if (code == -1){
                    err_dsc = R.string.com_zzsdk2_login_err_not_exit;
                } else {
                    err_dsc = R.string.com_zzsdk2_err_unknown;
                }
            } else {
                err_dsc = R.string.com_zzsdk2_err_connect;
            }
            showToast(err_dsc);
        } else {
            notifyResult(result);
        }
    }

    /**
     * If no outcome has been reported yet, for example because the user backed out, this sends a
     * state -1 Intent to the listener and sets RESULT_CANCELED. After that, state 1 or -1 stops
     * any further report.
     */
    public void finish() {
        if (mResultState == 1 || mResultState == -1) {
            // result already reported
        } else {
            mResultState = -1;
            Intent data = new Intent();
            data.putExtra("state", mResultState);
            mHandler.obtainMessage(MSG_LOGIN_RESULT, data).sendToTarget();
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    private void notifyResult(ResultLogin result) {
        // mResultState is set to 1 before the finish() at the end, so finish() does not also send
        // a cancel.
        mResultState = 1;
        Intent data = new Intent();
        data.putExtra(SDKManager.IBaseListener.K_STATE, SDKManager.IBaseListener.V_STATE_SUCCESS);
        data.putExtra(SDKManager.IBaseListener.K_RESULT_CODE, result.mCode);
        // The Facebook id is only included when a Graph user was fetched, which is the Facebook
        // login path.
        if (mFBUser != null) {
            data.putExtra(SDKManager.IBaseListener.K_FACEBOOK_ID, mFBUser.getId());
        }
        Message msg = mHandler.obtainMessage(MSG_LOGIN_RESULT, data);
        mHandler.sendMessage(msg);
        setResult(RESULT_OK, data);

        // The context is captured in a field when the thread is built, before finish() runs, and
        // the cache sync runs on its own thread.
        new Thread("sync-cache") {

            final Context context = getBaseContext();
            @Override
            public void run() {
                UserUtil.getInstance(context).syncSdkUser();
            }

        }.start();

        finish();
    }

    /**
     * MyUserNode is the element type of the account adapter. Because toString() returns the
     * account name, that name is what the dropdown shows and what is put into the field. compareTo
     * orders nodes by account name, and a null argument compares as less than this node.
     */
    private static final class MyUserNode implements Comparable<MyUserNode> {

        private String mAccount;
        private String mPassword;

        MyUserNode(String account, String password) {
            mAccount = account;
            mPassword = password;
        }

        MyUserNode(SdkUser info) {
            this(info.loginName, info.password);
        }

        public String toString() {
            return mAccount;
        }

        String passwd() {
            return mPassword;
        }

        /**
         * The converted list keeps the order of users, so the first saved user becomes the
         * prefilled one.
         */
        static List<MyUserNode> convert(List<SdkUser> users) {
            List<MyUserNode> nodes = new ArrayList<MyUserNode>(users.size());
            for (SdkUser user : users) {
                nodes.add(new MyUserNode(user));
            }
            return nodes;
        }

        @Override
        public int compareTo(MyUserNode other) {
            return other == null ? 1 : mAccount.compareTo(other.mAccount);
        }

    }

    // facebook fragment
    private UiLifecycleHelper uiHelper;
    private GraphUser mFBUser;

    /**
     * The user is stored before updateUI_facebook so that it can read the id; the login starts
     * only if the session is also open.
     */
    private void onLoginSuccess_facebook(GraphUser user) {
        mFBUser = user;
        updateUI_facebook();
    }

    /**
     * After any state change, this logs open or close transitions and then checks again whether a
     * Facebook auto-login can start.
     */
    private Session.StatusCallback mFBSessionCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (exception instanceof FacebookOperationCanceledException ||
                    exception instanceof FacebookAuthorizationException) {
            } else if (state == SessionState.OPENED_TOKEN_UPDATED) {

            }
            if (state != null) {
                if (state.isOpened()) {
                    Log.i("zz_sdk", "Logged in...");
                } else if (state.isClosed()) {
                    Log.i("zz_sdk", "Logged out...");
                }
            }
            updateUI_facebook();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume checks again for an open session with a fetched user, which may start the
        // Facebook auto-login.
        uiHelper.onResume();
        AppEventsLogger.activateApp(this, FACEBOOK_APPID);
        updateUI_facebook();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A null intent is passed so that only the id saved in the bundle is considered here.
        init_loginListener(null, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
        if (mLoginListener != null) {
            // A fresh repository id is stored on every save; onCreate and onRestoreInstanceState
            // read it back under the same "listener" key.
            outState.putLong("listener", RepositoryIDUtil.entry(mLoginListener));
        }
    }

    /**
     * The dialog callback only logs; no login state depends on it.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.d("zz_sdk", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            Log.d("zz_sdk", "Success!");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook helper sees every activity result first; the SDK's own request codes are
        // then handled, but only on RESULT_OK.
        uiHelper.onActivityResult(requestCode, resultCode, data, this.dialogCallback);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REGISTER: {
                    ResultRegister result = (ResultRegister)data.getSerializableExtra("result");
                    String account = data.getStringExtra("account");
                    String password = data.getStringExtra("password");
                    // A successful registration counts as a login: the listener gets success and
                    // the screen finishes.
                    notifyResult(result);
                } break;
                case REQUEST_CODE_MODIFY: {
                    ResultChangePwd changeResult = (ResultChangePwd)data.getSerializableExtra("result");
                    String account = data.getStringExtra("account");
                    String password = data.getStringExtra("password");
                    // After a password change, the new credentials are only filled in; the user
                    // still has to press login.
                    mETAccount.setText(account);
                    mETPassword.setText(password);
                } break;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
        // uiHelper is set to null after its onDestroy call; clean() then cancels the account
        // loader and drops the views, inputs and listener.
        uiHelper = null;
        mFBUser = null;

        clean();
    }

    private void clean() {
        if (mAccountLoadTask != null) {
            mAccountLoadTask.cancel(true);
            mAccountLoadTask = null;
        }
        mETPassword = null;
        mETAccount = null;
        mPassword = null;
        mAccount = null;
        mLoginListener = null;
    }

    /**
     * Nothing starts while the activity is finishing. A Facebook auto-register login starts only
     * when the active session is open and a Graph user has been fetched. This is reached from
     * onResume, the session callback and the user-fetched callback.
     */
    private void updateUI_facebook() {
        if (!isFinishing()) {
            Session session = Session.getActiveSession();
            boolean sessionOpen = (session != null && session.isOpened());
            if (sessionOpen && mFBUser != null) {
                tryAutoRegisterLoginFacebook(mFBUser.getId());
            }
        }
    }

    /**
     * When the server answered, a present error code produces a toast with the server's own
     * description; a missing code produces a generic login error. When the server gave no answer,
     * a connection error is shown.
     */
    private void onAutoRegisterLoginResult(ResultAutoRegisterLogin result) {
        hideDialog();
        if (!result.isSuccess()) {
            int err_dsc = -1;
            if (result.isUsed()) {
                if (result.getErrCode() != null) {
                    showToast(getString(R.string.com_zzsdk2_login_err_desc, result.getErrDesc()));
                    return;
                } else {
                    err_dsc = R.string.com_zzsdk2_login_err;
                }
            } else {
                err_dsc = R.string.com_zzsdk2_err_connect;
            }
            showToast(err_dsc);
        } else {
            notifyResult(result);
        }
    }

    /**
     * Follows the same task, current-task and cancellable wait-dialog pattern as tryLogin, but
     * with no input checks, because the server creates or reuses the account.
     */
    private void tryAutoRegisterLogin() {
        AsyncTask<Object, Object, ResultAutoRegisterLogin> task = new AsyncTask<Object, Object, ResultAutoRegisterLogin>() {

            @Override
            protected ResultAutoRegisterLogin doInBackground(Object... params) {
                UserUtil uu = (UserUtil)params[0];
                return uu.autoRegisterLogin();
            }

            @Override
            protected void onPostExecute(ResultAutoRegisterLogin result) {
                if (isCurTaskFinished(this)) {
                    onAutoRegisterLoginResult(result);
                }
            }

        };

        task.execute(UserUtil.getInstance(getBaseContext()));
        setCurTask(task);

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCurTask();
            }

        };
        Dialog dialog = DialogUtil.showWaitDialog(this, cancelListener);
        setCurDialog(dialog);
    }

    /**
     * Works like tryAutoRegisterLogin, but passes the Facebook user id so the account is tied to
     * it; its result is handled by the same onAutoRegisterLoginResult.
     */
    private void tryAutoRegisterLoginFacebook(String fbAccount) {
        AsyncTask<Object, Object, ResultAutoRegisterLogin> task = new AsyncTask<Object, Object, ResultAutoRegisterLogin>() {

            @Override
            protected ResultAutoRegisterLogin doInBackground(Object... params) {
                UserUtil uu = (UserUtil)params[0];
                String fbAccount = (String)params[1];
                return uu.autoRegisterLoginFacebook(fbAccount);
            }

            @Override
            protected void onPostExecute(ResultAutoRegisterLogin result) {
                if (isCurTaskFinished(this)) {
                    onAutoRegisterLoginResult(result);
                }
            }

        };

        task.execute(UserUtil.getInstance(getBaseContext()), fbAccount);
        setCurTask(task);

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCurTask();
            }

        };
        Dialog dialog = DialogUtil.showWaitDialog(this, cancelListener);
        setCurDialog(dialog);
    }

}
