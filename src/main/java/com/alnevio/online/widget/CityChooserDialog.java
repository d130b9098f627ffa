/*
 * Shows a no-title dialog with a province spinner, a city spinner and confirm and cancel buttons,
 * backed by CitySqLiteHelper. Provinces load once at construction. Each province selection queries
 * that province's cities and swaps the city spinner's adapter, hiding the spinner when there are
 * none. Confirm passes the selected province and city text to the registered ChooserCallback, and
 * either button dismisses.
 */
package com.alnevio.online.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alnevio.online.database.CitySqLiteHelper;
import com.alnevio.online.domain.City;
import com.alnevio.online.domain.Province;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.StringPropertiesUtil;
import com.alnevio.online.utils.SystemUtil;

import java.util.ArrayList;

public class CityChooserDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	private Button confirmBtn;
	private Button cancelBtn;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Context mContext;
	private CitySqLiteHelper citySqlLiteHelper;
	private ArrayList<Province> provinceList;
	private ArrayList<City> cityList;
	private ChooserCallback chooserCallback;
	
	public CityChooserDialog(Context context, CitySqLiteHelper citySqLiteHelper) { 
		super(context); 
		// The no-title feature must be requested before initView calls setContentView, or the
		// window rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		mContext = context;
		this.citySqlLiteHelper = citySqLiteHelper;
		initView();
		// initData needs the spinners that initView creates. Setting the province adapter makes
		// the spinner report position 0 through onItemSelected, which fills the city list.
		initData();
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		int width = SystemUtil.getScreenWidth();
		// Sets the width to three quarters of the screen; for a screen width of 1080 this gives
		// 1080 - 270 = 810.
		lp.width = width - width/4;
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(ImageCacheUtil.getInstance().loadResDrawable(mContext, "dialog_bg.9.png"));
	}

	@Override
    public void show() {
    	super.show();
    }
	
	private void initView() {
		LinearLayout layoutRoot = new LinearLayout(mContext);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 on both children of each row splits the space evenly, so confirm and cancel
		// each get half the width.
		cellLayout.weight = 1;
		
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout layout1 = new LinearLayout(mContext);
		layout1.setOrientation(LinearLayout.VERTICAL);
		provinceSpinner = new Spinner(mContext); 
		citySpinner = new Spinner(mContext); 
		layout1.addView(provinceSpinner,cellLayout);
		layout1.addView(citySpinner,cellLayout);
		layoutRoot.addView(layout1, layoutLp);
		
		LinearLayout layout2 = new LinearLayout(mContext);
		confirmBtn = new Button(mContext);
		confirmBtn.setText(StringPropertiesUtil.getString("confirm"));
		cancelBtn = new Button(mContext);
		cancelBtn.setText(StringPropertiesUtil.getString("cancel"));
		layout2.addView(confirmBtn,cellLayout);
		layout2.addView(cancelBtn,cellLayout);
		layoutRoot.addView(layout2, layoutLp);
		setContentView(layoutRoot, layoutLp);
		
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		provinceSpinner.setOnItemSelectedListener(this);
	}

	private void initData() {
		provinceList = citySqlLiteHelper.getProvinceList();
		ArrayAdapter<Province> provinceAdapter =  new ArrayAdapter<Province>(mContext, android.R.layout.simple_spinner_item,provinceList);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		provinceSpinner.setAdapter(provinceAdapter);		
	}
	
	public void setCurProvince(String province) {
		for(int i=0;i<provinceList.size();i++) {
			Province provinceItem = provinceList.get(i);
			// province must be non-null. With no match the selection is left unchanged, while a
			// match triggers onItemSelected and the city spinner reloads for that province.
			if(province.equals(provinceItem.getProvinceName())) {	
				provinceSpinner.setSelection(i);
				break;
			}
		}
	}
	
	public void setChooserCallback(ChooserCallback chooserCallback) {
		this.chooserCallback = chooserCallback;
	}

	@Override
	public void onClick(View v) {
		// Only confirm and cancel register this listener, so a cancel click skips the callback and
		// goes straight to dismiss.
		if(v == confirmBtn) {
			if(chooserCallback != null) {	
				String province = "";
				Object obj = provinceSpinner.getSelectedItem();
				if(obj != null) {
					// Concatenating onto "" uses the item's toString, and an empty spinner yields
					// "" for that field. area is always passed as "".
					province += obj;
				}
				String city = "";
				obj = citySpinner.getSelectedItem();
				if(obj != null) {
					city += obj;
				}
				chooserCallback.onCityChoose(province, city, "");
			}
		}
		dismiss();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes provinceList because the province adapter was built from that same
		// list.
		cityList = citySqlLiteHelper.getCityList(provinceList.get(position).getProvinceId());
		ArrayAdapter<City> adapter =  new ArrayAdapter<City>(mContext, android.R.layout.simple_spinner_item,cityList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(adapter);
		// When a province has no cities the spinner is hidden, its getSelectedItem returns null
		// and confirm sends city as "".
		if(cityList.isEmpty()) {
			citySpinner.setVisibility(View.GONE);
		} else {
			citySpinner.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public interface ChooserCallback {
		/**
		 * Receives the names chosen on confirm; this dialog always passes area as "".
		 */
		public void onCityChoose(String province,String city,String area);
	}
}
