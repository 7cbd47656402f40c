/*
 * Serializable container holding a list of logistics records; each nested record keeps three
 * strings, and neither class checks or sorts what it holds.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 纸书订单的物流信息（服务器json按字段名解析）
 */
public class PaperBookLogisticsHolder implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 物流记录，最新的在前 */
	public List<PaperBookLogistics> result;

	/**
	 * 一条物流记录：时间、内容、地点
	 */
	public static class PaperBookLogistics implements Serializable {
		private static final long serialVersionUID = 1L;

		public String time;
		public String info;
		public String location;
	}
}
