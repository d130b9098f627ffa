/*
 * Builds a reset-password form entirely in code and places it inside the base fragment's view
 * group: two labelled input boxes, a spacer and a confirm button stacked in one vertical column.
 * The activity captured in onCreate is the context for every view created here.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UpdatePassWord extends BaseFragment{
	/**
	 * Passed to setTitle once the activity has been created.
	 */
	private String title = "重置密码";
	Button button;
	/**
	 * Captured in onCreate, which runs before onCreateView uses it to build every view.
	 */
	private FragmentActivity uActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uActivity = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		setTitle(title);
	}
	

	@Override
	public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		LinearLayout linearLayout1;
		LinearLayout linearLayout2;
		LinearLayout linearLayout3;
		LinearLayout linearLayout4;
		// With no parent container, no view is built and the fragment shows nothing.
		if(container == null){
			return null;
		}

		ViewGroup viewGroup = super.onCreateView(inflater, container, savedInstanceState);
		
		// Root vertical column. Children appear in the order they are added, not the order they
		// are created, which matters for the rows further down.
		linearLayout1 = new LinearLayout(uActivity);
		linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		linearLayout1.setOrientation(LinearLayout.VERTICAL);
		
		TextView newPwdText = new TextView(uActivity);
		newPwdText.setId(1);
		newPwdText.setText("输入新密码");
		newPwdText.setTextSize(15);
		linearLayout1.addView(newPwdText);
		LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		newPwdText.setLayoutParams(layoutParams6);
		
		linearLayout2 = new LinearLayout(uActivity);
		// The 60 is a raw pixel height, not a density-scaled one, so the row looks taller or
		// shorter depending on the screen.
		LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
		linearLayout2.setLayoutParams(layoutParams7);
		
		EditText editText = new EditText(uActivity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(layoutParams);
		linearLayout2.addView(editText);
		linearLayout1.addView(linearLayout2);
		
		TextView correntPwdText = new TextView(uActivity);
		correntPwdText.setText("确认密码");
		correntPwdText.setTextSize(15);
		linearLayout1.addView(correntPwdText);

		linearLayout3 = new LinearLayout(uActivity);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
		linearLayout3.setLayoutParams(layoutParams2);
		
		EditText editText2 = new EditText(uActivity);
		// Reuses the first box's layout params, so both input boxes share the same width and
		// height settings.
		editText2.setLayoutParams(layoutParams);
		linearLayout3.addView(editText2);
	
		linearLayout4 = new LinearLayout(uActivity);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
		linearLayout4.setLayoutParams(layoutParams3);
		
		button = new Button(uActivity);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(layoutParams4);
		button.setText("确认并登录");
		linearLayout4.addView(button);

		LinearLayout linearLayout5 = new LinearLayout(uActivity);
		// An empty 100-pixel row that acts as a spacer between the second input row and the button
		// row.
		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 100);
		linearLayout5.setLayoutParams(layoutParams5);

		// Final order is label, first box, label, second box, spacer, button; the button row is
		// added last even though it was built before the spacer.
		linearLayout1.addView(linearLayout3);
		linearLayout1.addView(linearLayout5);
		linearLayout1.addView(linearLayout4);
		viewGroup.addView(linearLayout1);
		
		return viewGroup;
	}
	
}
