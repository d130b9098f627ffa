/*
 * Turns timestamps into short display strings and throttles repeated clicks. convertTime picks
 * relative text from elapsed minutes, hours and days, while convertMsgTime compares the calendar
 * year, month and day of two instants to choose time-only, month-day or full-date text, all in the
 * default time zone. Both isFastDoubleClick overloads read and write one static lastClickTime, so
 * a check made for any button moves the window for every caller.
 */
package com.alnevio.online.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/**
	 * Last check time in milliseconds, shared by both isFastDoubleClick overloads; because it
	 * starts at 0, the first call returns false.
	 */
	private static long lastClickTime;
	/**
	 * 用于陌友信息发布时间本地换算
	 * @param fromDate  用户终端的当前时间
	 * @param pushTime  服务器推送内容的时间
	 * @return
	 */
	public static String convertTime(long fromDate, long pushTime) {
		// Integer division truncates, so 90 seconds gives 1 minute; a pushTime later than fromDate
		// gives a negative count, which is formatted as it is.
		long between = (fromDate - pushTime) / 1000;//除以1000是为了换算成秒
		long min = between / 60;//  换算成分钟
		
		String daytime = "";
		if( min < 60 ){
			// Under a minute is shown as 1 minute rather than 0.
			if( min == 0){
				min = 1;
			}
			daytime = min + "分钟前";
		}else{
			long hour = min / 60;
			if( hour < 24 ){
				if( hour == 0 ){
					hour = 1;
				}
				daytime = hour + "小时前";
			}else{
				long day = hour / 24;
				// Up to 7 days prints a day count; from 8 to 364 days only month and day are
				// shown; from 365 days on, for example 400 days, where 400/365 is 1, the year is
				// added.
				if( day <= 7 ){//一周以内
					if( day == 0 ){//如果显示为0,说明是一天以内的,默认显示为1天以前
						day = 1;
					}
					daytime = day + "天前";
				}else if( day/365 >= 1 ){//一年以前
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日");  
					//注意格式里面的大小写对应区别  
					 daytime = sDateFormat.format(new Date(pushTime)); 
				}else{//一年以内一周以外
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日"); 
					daytime = sDateFormat.format(new Date(pushTime));
				}
			}
		}
		return daytime;
	}
	
	/**
	 * 用于聊天信息发布时间本地换算
	 * @param fromDate 用户终端的当前时间
	 * @param pushTime 服务器推送内容的时间
	 * @return
	 */
	public static String convertMsgTime(long fromDate, long pushTime) {
		String daytime = "";//返回的显示信息
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Calendar fCalendar = Calendar.getInstance();
		fCalendar.setTimeInMillis(fromDate);
		// Both instants are formatted as "yyyy-MM-dd HH:mm:ss" and read back by fixed character
		// positions: 0-4 for the year, 5-7 for the month and 8-10 for the day.
		String fDate = dateFormat.format(fCalendar.getTime());
		
		Calendar pCalendar = Calendar.getInstance();
		pCalendar.setTimeInMillis(pushTime);
		String pDate = dateFormat.format(pCalendar.getTime());
		
		int fYear = Integer.parseInt(fDate.substring(0, 4));//用户端显示的年份
		int pYear = Integer.parseInt(pDate.substring(0, 4));//推送消息的年份
		
		Date date = new Date(pushTime);
		if( fYear > pYear ){//去年以前
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日");  //注意格式里面的大小写对应区别  
			 daytime = sDateFormat.format(date); 
		}else if( fYear == pYear ){//同一年
			int fMonth = Integer.parseInt(fDate.substring(5,7 ));
			int pMonth = Integer.parseInt(pDate.substring(5,7 ));
			if( fMonth > pMonth ){//以前的月份
				SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日"); 
				daytime = sDateFormat.format(date); 
			}else if( fMonth == pMonth ){//同月
				int fDay = Integer.parseInt(fDate.substring(8,10 ));
				int pDay = Integer.parseInt(pDate.substring(8,10 ));
				if( fDay > pDay ){//以前的日期
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日");  //注意格式里面的大小写对应区别  
					daytime = sDateFormat.format(date); 
				}else if( fDay == pDay ){//当天
					// Same calendar day shows only hour and minute.
					SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");  //注意格式里面的大小写对应区别
					daytime = sDateFormat.format(date); 
				}
			}
		}
		
		// Reached when pushTime falls in a later year, month or day than fromDate, since no branch
		// above sets text for that case.
		if(StringUtil.isBlank(daytime)){
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");  //注意格式里面的大小写对应区别
			daytime = sDateFormat.format(date); 
		}
		return daytime;
	}

	@SuppressLint("SimpleDateFormat") 
	public static String getDate(Long publishTime){
		SimpleDateFormat fm = new SimpleDateFormat("MM月dd日      HH:mm:ss");
		String date = "";
		try{
			// format accepts a Long as epoch milliseconds; a null publishTime throws, is logged
			// and returns an empty string.
			date = fm.format(publishTime);
		} catch(Exception e){
			Log.e("dateformat err:", e.getMessage());
		}
		return date;
	}
	
	/**
	 * 判断按钮是否快速双击，防止双击产生问题
	 * @return 快速双击返回true
	 */
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();
	    // The time is updated on both outcomes, so a run of clicks 500 ms apart stays "fast" after
	    // the first: clicks at 0, 500 and 1000 ms return false, true and true.
	    if (time - lastClickTime < 600) {
	    	lastClickTime = time;
	        return true;
	    }
	    lastClickTime = time;
	    return false;
	}
	
	/**
	 * 带自定义的判断按钮是否快速双击，防止双击产生问题
	 * @param mTime 自定义间隔时间
	 * @return 快速双击返回true
	 */
	public static boolean isFastDoubleClick(int mTime) {
	    long time = System.currentTimeMillis();
	    // Uses the caller's window in milliseconds but the same shared lastClickTime as the 600 ms
	    // version.
	    if (time - lastClickTime < mTime) {
	    	lastClickTime = time;
	        return true;
	    }
	    lastClickTime = time;
	    return false;
	}
}
