/*
 * Keeps an in-memory list of recent payments and turns it into JSON of the form {"pr":[...]} with
 * short keys, and back again. curDate, given at construction, is the reference time: new records
 * take it as their pay time, load keeps only records near it, and count measures its windows back
 * from it.
 */
package com.zz.sdk2.util;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordUtil {
	private static final String K_PAYRECORD = "pr";

	public static final long MS1Hour = 1000*60*60;
	
	private static class Record{
		String loginName;
		double price;
		String currency;
		String cmgeOrder;
		String prodcutId;
		Date payTime;
		
		public JSONObject toJson() throws JSONException {
			JSONObject j = new JSONObject(); 
			j.put(K_LOGIN_NAME, loginName);
			j.put(K_PRICE, price);
			j.put(K_CURRENCY, currency);
			j.put(K_CMGE_ORDER, cmgeOrder);
			j.put(K_PRODUCTID, prodcutId);	
			
			j.put(K_PAYTIME, Utils.date2String(payTime));
			
			return j;
		 }
		
		/**
		 * A missing or unreadable pay time becomes the current time, so such a record counts as
		 * recent; a missing price becomes 0.
		 */
		public void parseJson(JSONObject json){
			loginName = json.optString(K_LOGIN_NAME);
			price = json.optDouble(K_PRICE, 0);
			currency = json.optString(K_CURRENCY, null);
			cmgeOrder = json.optString(K_CMGE_ORDER, null);
			prodcutId = json.optString(K_PRODUCTID, "");
			
			final String str = json.optString(K_PAYTIME, null);
			if (null!=str) {
				payTime = Utils.string2date(str);
			}
			if (null == payTime) {
				payTime = new Date();
			}
		}
		
		private static final String K_LOGIN_NAME = "ln";
		private static final String K_PRICE = "p";
		private static final String K_CURRENCY = "c";
		private static final String K_CMGE_ORDER = "o";
		private static final String K_PRODUCTID = "i1";
		private static final String K_PAYTIME = "pt";			
		/**
		 * Keeps records that are not later than curDate and less than 25 hours older, one hour
		 * beyond the 24-hour window checkRecord uses.
		 */
		public boolean isValid(Date curDate){
			return (payTime.getTime()<=curDate.getTime()) 
				&& (payTime.getTime()+3600*1000*25>curDate.getTime());
		}
	}

	private final String loginName;
	private Date curDate;
	private List<Record> records;
	private Context context;

	protected PayRecordUtil(Context context, String loginName, Date curDate){
		this.context = context;
		records  = new ArrayList<Record>();
		this.curDate = curDate;
		this.loginName = loginName;
	}
	
	@Override
	public String toString() {
		try {
			JSONObject o = new JSONObject();				
			JSONArray ja = new JSONArray();
			for(Record r: records){
				ja.put(r.toJson());
			}		
			o.put(K_PAYRECORD, ja);
			return o.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Replaces the whole list; a JSON parse error leaves it empty, and each parsed record is kept
	 * only if isValid.
	 */
	public void load(final String json){
		records.clear();
		try {				
			JSONObject obj = new JSONObject(json);
			final JSONArray ja = obj.optJSONArray(K_PAYRECORD);
			if(null!=ja){
				for(int i=0;i<ja.length();++i){
					Record r = new Record();
					r.parseJson(ja.optJSONObject(i));
					if(r.isValid(curDate)){
						records.add(r);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An order id already in the list is skipped so the same order is not counted twice; a null
	 * order id is always added.
	 */
	public void record(String loginName, String prodcutId, double price, String currency, String cmgeOrder){			
		if(null != cmgeOrder){
			for(Record r : records){
				if(cmgeOrder.equals(r.cmgeOrder)){
					Logger.d("record: repeat order");
					return;
				}
			}
		}			
		Record r = new Record();
		r.loginName=loginName;
		r.prodcutId = prodcutId;
		r.payTime=curDate;
		r.price=price;
		r.currency=currency;
		r.cmgeOrder=cmgeOrder;
		records.add(r);
	}
	
	/**
	 * caliber 0 means no time limit. Example: with a one-hour caliber and curDate 12:00, a record
	 * at 11:30 counts, but one at 11:00 does not, since 11:00 plus one hour is not later than
	 * 12:00.
	 */
	public Pair<Integer, Double> count(String loginName,String productId, long caliber){
		int num = 0;
		double cost = 0;
		final long curTime = curDate.getTime();
		for(Record r: records){
			if((null==loginName || loginName.equals(r.loginName))
			&& (null==productId || productId.equals(r.prodcutId))
			&& (0==caliber || (r.payTime.getTime()+caliber)>curTime)	){
				++num;
				cost += r.price;
			}
		}
		return new Pair<Integer, Double>(num, cost);
	}
}
