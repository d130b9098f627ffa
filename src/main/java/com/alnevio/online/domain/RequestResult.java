/*
 * Generic container for the outcome of a request: a status code, a typed result object and the
 * server's error message. The static create method builds one and infers the type from its
 * arguments. The no-argument constructor leaves the code at 0 and both references null.
 */
package com.alnevio.online.domain;

/**
 *<p>Description:返回结果的封装</p>
 *
 * @param <Result> 返回结果的类型
 */
public class RequestResult<Result>{
	/**请求状态码*/
	private int requestCode;
	/**返回的object*/
	private Result resultObject;
	/**服务器返回的错误信息*/
	private String errMsg;
	
	public RequestResult() {
	}
	public RequestResult(int requestCode, Result resultObject,String errMsg) {
		this.requestCode = requestCode;
		this.resultObject = resultObject;
		this.errMsg = errMsg;
	}
	/**
	 * Equivalent to the three-argument constructor; Result is inferred from resultObject, so
	 * callers need not write the type.
	 */
	public static <Result> RequestResult<Result> create(int requestCode,Result resultObject,String errMsg){
		return new RequestResult<Result>(requestCode,resultObject,errMsg);
		
	}
	public int getRequestCode() {
		return requestCode;
	}
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	public Result getResultObject() {
		return resultObject;
	}
	public void setResultObject(Result resultObject) {
		this.resultObject = resultObject;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
	
	
}
