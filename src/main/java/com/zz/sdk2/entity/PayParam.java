/*
 * Holds the fields of one payment, which ConnectionUtil.charge posts as form parameters.
 */
package com.zz.sdk2.entity;

/**
 * A payment as the game asks for it and the user completes it.
 */
public class PayParam {

	public String loginName;
	public String roleName;
	public String gameServerName;
	/** The game's own message, handed back by the server with the order. */
	public String selfDefine;
	/** The price point (from the game's price) whose channels the server lists, or null. */
	public String propId;
	/** Buy mode (true) or recharge mode (false). */
	public boolean way;
	/**
	 * Posted as text through Utils.price2str.
	 */
	public double amount;
	/**
	 * Chooses the charge action, the result class and the feedback action.
	 */
	public PayType mPayType;
}
