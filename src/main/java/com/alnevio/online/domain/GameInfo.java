/*
 * Describes a downloadable game and whether it is installed on the device. parseJson reads the
 * name, the download and background image paths, and a comma-separated package list. Passing the
 * split list to setPackagesList checks each name against the device's installed packages and sets
 * isInstall.
 */
package com.alnevio.online.domain;

import android.content.pm.PackageManager;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.global.Global;
import com.alnevio.online.utils.JSONUtil;
import com.alnevio.online.utils.PackageUtil;
import com.alnevio.online.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * game信息
 */
public class GameInfo extends UserGame {

	private static final long serialVersionUID = 1L;
	/** 游戏描述 */
	private String desc;
	/** 下载地址 */
	private String downUrl;
	/** 是否安装过 */
	private boolean isInstall = false;

	public ArrayList<String> getPackagesList() {
		return packagesList;
	}

	public void setPackagesList(ArrayList<String> packagesList) {
		this.packagesList = packagesList;
		// The check stops at the first installed package. The flag is only ever set to true here,
		// never cleared, and a null or empty list leaves it as it was.
		if (packagesList != null && !packagesList.isEmpty()) {
			int count = packagesList.size();
			PackageManager pm = Global.getInstance().getApplicationContext()
					.getPackageManager();
			for (int i = 0; i < count; i++) {
				String packagename = packagesList.get(i);
				if (PackageUtil.isInstallByPackageName(pm, packagename)) {
					isInstall = true;
					break;
				}
			}
		}

	}

	/** 包名列表 */
	private ArrayList<String> packagesList = new ArrayList<String>();

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isInstall() {
		return isInstall;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	@Override
	public void parseJson(JSONObject json) {
		name = JSONUtil.getString(json, "name", "unknow");
		String downurl = JSONUtil.getString(json, "downloadUrl", "");
		// A blank path leaves downUrl or imageUrl unchanged; a non-blank one gets the server
		// resource prefix.
		if (!StringUtil.isBlank(downurl)) {
		    this.downUrl = HttpConstant.SERVER_RESOURCE_SPREFIX + downurl;
		}
		downurl = JSONUtil.getString(json, "backgroundIcon", "");
		if (!StringUtil.isBlank(downurl)) {
			this.imageUrl = HttpConstant.SERVER_RESOURCE_SPREFIX + downurl;
		}
        String packagename = JSONUtil.getString(json, "packages", "");
        setPackagesList(segPackagesName(packagename));

	}
    private ArrayList<String> segPackagesName(String packagename) {
    	// Splits on commas and drops blank pieces, so com.a,com.b gives two names and a blank
    	// input gives an empty list.
    	ArrayList<String> packnameList = new ArrayList<String>();
		if (!StringUtil.isBlank(packagename)) {
			String[] packArr = packagename.split(",");
			for (int i = 0; i < packArr.length; i++) {
				if (!StringUtil.isBlank(packArr[i])) {
					packnameList.add(packArr[i]);
				}
			}
		}
		return packnameList;
    }

}
