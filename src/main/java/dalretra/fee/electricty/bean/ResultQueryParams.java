/*
 * Serializable pair of a status string and a ResultQueryBiz.
 */
package dalretra.fee.electricty.bean;

import java.io.Serializable;

public class ResultQueryParams implements Serializable {
	
	private static final long serialVersionUID = -6318058807007765837L;
	
	public String status;
	public ResultQueryBiz biz;
	
	/**
	 * biz is created here, so getBiz returns non-null unless setBiz stores null.
	 */
	public ResultQueryParams() {
		super();
		this.biz = new ResultQueryBiz();
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ResultQueryBiz getBiz() {
		return biz;
	}
	public void setBiz(ResultQueryBiz biz) {
		this.biz = biz;
	}
	
}
