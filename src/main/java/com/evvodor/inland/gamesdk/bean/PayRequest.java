/*
 * Describes one payment: a pay type, the user id, price, external order and product, plus an
 * optional ChannelConfig that carries channel keys, ids and an order id. Callers fill it through
 * setters and read it back through getters. The three PAYCHANNEL constants are the payType values
 * that the class itself names.
 */
package com.evvodor.inland.gamesdk.bean;

public class PayRequest {
	public static final int PAYCHANNEL_WX = 100100;
	public static final int PAYCHANNEL_ALIPAY = 100200;
	public static final int PAYCHANNEL_UNION = 100300;
	private int payType;
	private String gumpUid;
	private long price;
	private String extOrder;
	private String product;
	private ChannelConfig chConfig;

	/**
	 * Plain holder with public mutable fields, read and written directly; a PayRequest holds null
	 * here until setChConfig is called.
	 */
	public static class ChannelConfig {
		public String chSecretKey;
		public String chAppId;
		public String chPrepayId;
		public String gumpOrderId;
		public String chWXPartnerId;
	}

	public String getExtOrder() {
		return this.extOrder;
	}

	public void setExtOrder(String extOrder) {
		this.extOrder = extOrder;
	}

	public String getProduct() {
		return this.product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public long getPrice() {
		return this.price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public int getPayType() {
		return this.payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public boolean validate() {
		return true;
	}

	public PayRequest.ChannelConfig getChConfig() {
		return this.chConfig;
	}

	public void setChConfig(PayRequest.ChannelConfig chConfig) {
		this.chConfig = chConfig;
	}

	public String getGumpUid() {
		return this.gumpUid;
	}

	public void setGumpUid(String gumpUid) {
		this.gumpUid = gumpUid;
	}
}
