/* Stand-in (see IabHelper): a product of the billing service. */
package com.zz.lib.iab.trivialdrivesample.util;

public class SkuDetails {
	final String mSku, mPrice;

	SkuDetails(String sku, String price) {
		mSku = sku;
		mPrice = price;
	}

	/** The price as the store shows it; the stand-in's products have none. */
	public String getPrice() {
		return mPrice;
	}

	public String toString() {
		return "SkuDetails:" + mSku;
	}
}
