/*
 * A JsonBean subtype that carries a log number and a transaction amount, both kept as plain
 * strings behind getters and setters.
 */
package com.bellator.haowawang.activity.home.clearsys.data;

import com.bellator.haowawang.data.JsonBean;

public class PubBindValid extends JsonBean{
	
	private String log_no;
	private String tran_amount;

	public String getLog_no() {
		return log_no;
	}

	public void setLog_no(String log_no) {
		this.log_no = log_no;
	}

	public String getTran_amount() {
		return tran_amount;
	}

	public void setTran_amount(String tran_amount) {
		this.tran_amount = tran_amount;
	}

}
