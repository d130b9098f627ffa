/*
 * Renames a chat group. The group id comes from the fragment's arguments, the new name from a
 * single-line box, and the title bar's save text starts the request through ConnectManager. A
 * progress dialog covers the request until the callback reports back. Success closes the activity
 * with RESULT_OK; failure shows the returned error and keeps the screen open for another try.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.DisplayUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.StringUtil;

public class UpdateRoomNameFragment extends BaseFragment implements View.OnClickListener{

    private EditText edittext;
    
    private ProgressDialog progressDialog;
    /**
     * Stays 0 when the fragment is created without arguments.
     */
    public long grpId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(null != bundle){
            // Read under the key defined in ChatsRoomFragment; if that key is missing, getLong
            // returns its default of 0.
            grpId = bundle.getLong(ChatsRoomFragment.GROP_ID);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built once the activity exists and shown only while a rename request is pending.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage(
                StringPropertiesUtil.getString("running_tip"));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        showTitile(true);
        setTitle(StringPropertiesUtil.getString("group_name"));
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText(
                StringPropertiesUtil.getString("savedata"));
        rightTxt.setOnClickListener(this);
    }

    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
        int num = DisplayUtil.dip2px(mActivity, 10);
        RelativeLayout layout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        viewGroup.addView(layout);
        edittext = new EditText(mActivity);
        edittext.setSingleLine();
        // Caps typing at 8 characters, so no longer name can reach the rename call.
        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        edittext.setBackgroundDrawable(
                imageCacheUtil.loadResDrawable(mActivity, "findlayout.9.png"));
        RelativeLayout.LayoutParams editparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editparams.leftMargin = num;
        editparams.rightMargin = num;
        editparams.topMargin = num;
        editparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(edittext, editparams);
        return viewGroup;
    }

    @Override
    public void onClick(View v) {
        if( v == rightTxt){
            String newName = edittext.getText().toString().trim();
            // The text was trimmed first, so whitespace-only input also counts as empty and
            // nothing is sent.
            if(StringUtil.isEmpty(newName)){
                Toast.makeText(mActivity, StringPropertiesUtil.getString("broadcast_edit_warn_tip"), Toast.LENGTH_SHORT).show();
                return;
            }
            else{
                // Shown before the call; each callback cancels it before showing its toast.
                progressDialog.show();
                ConnectManager.getInstance().groupReName(grpId, newName, new CallBack() {
                    
                    @Override
                    public void onSuccessed() {
                        progressDialog.cancel();
                        Toast.makeText(mActivity, StringPropertiesUtil.getString("update_roomname_success"), Toast.LENGTH_SHORT).show();
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }

                    @Override
                    public void onFailed(String err) {
                        progressDialog.cancel();
                        // The error text from the callback is shown exactly as received.
                        Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
    

}
