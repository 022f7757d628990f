/*
 * Plain holder for two int fields, need_pay and can_send, set together by the constructor. Unlike
 * DocMsg, it does not extend BaseModle.
 */
package com.drareza.common.model;

public class DocMsg2  {

	
	private int need_pay;
	private int can_send;
	
	public DocMsg2(int need_pay , int can_send){
		this.need_pay = need_pay;
		this.can_send = can_send;
	}

	public int getNeed_pay() {
		return need_pay;
	}

	public void setNeed_pay(int need_pay) {
		this.need_pay = need_pay;
	}

	public int getCan_send() {
		return can_send;
	}

	public void setCan_send(int can_send) {
		this.can_send = can_send;
	}

}
