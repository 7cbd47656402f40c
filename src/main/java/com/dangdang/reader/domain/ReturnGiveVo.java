/*
 * A Serializable bean with no logic. giveId is the packet's key, and total and puts are set
 * separately, with no check here that puts stays within total.
 */
package com.dangdang.reader.domain;

/**
 * A gift packet sent: its id, the sender, how many books it holds and how many were taken, its status.
 */
public class ReturnGiveVo implements java.io.Serializable {

	private String giveId;
	private String custImg;
	private String nickName;
	private int total;
	private int puts;
	/**
	 * status is an int that defaults to 0; its values are not defined in this class, unlike
	 * ReturnGiveDetailVo's.
	 */
	private int status;

	public String getGiveId() {
		return giveId;
	}

	public void setGiveId(String giveId) {
		this.giveId = giveId;
	}

	public String getCustImg() {
		return custImg;
	}

	public void setCustImg(String custImg) {
		this.custImg = custImg;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPuts() {
		return puts;
	}

	public void setPuts(int puts) {
		this.puts = puts;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
