package com.tormelin;

/**
 * A coupon of the user as the coupon dialog lists it.
 */
public class CouponItem {
	public int id;
	/** Value in coins. */
	public int money;
	public String name;
	public String desc;
	public String expireTime;
	/** 1 when the coupon is used on a top-up. */
	public int needCharge;
	public String endTime;
}
