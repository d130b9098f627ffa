/*
 * Supplies the ZZ coin payment error texts by overriding the error description lookup.
 */
package com.zz.sdk2.result;

/**
 * ZZ币支付的结果参数
 */
public class ResultRequestZZCoin extends ResultRequest {

	private static final long serialVersionUID = -4215573212577706831L;
	
	static final String[] ErrMsg = {"余额不足", null, "成功", "失败"};

	@Override
	protected String getErrDesc(Integer errCode) {
		// Passes the fixed message table, a fallback text for unknown codes and -2 to the
		// inherited helper.
		return getErrDesc(ErrMsg, "未知错误", -2, errCode);
	}
	
}
