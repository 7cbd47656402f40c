/*
 * Serializable holder with public fields for grade, honor and experience figures. It also holds
 * two lists of the same nested record type, one for experience entries and one for integral
 * entries.
 */
package com.dangdang.reader.personal.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 积分/经验明细和等级信息（服务器json按字段名解析）
 */
public class PersonalIntegralHolder implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 当前等级、下一等级 */
	public int currentGrade;
	public int nextGrade;
	/** 当前等级起点经验 */
	public int currentExperience;
	/** 总经验 */
	public int accountExperienceTotal;
	/** 称号 */
	public String honor;
	public int preHonorLevel;
	public String preHonorTitle;
	public int preHonorLevelExperience;
	/** 下一称号，0 表示已是最高 */
	public int nextHonorLevel;
	public String nextHonorTitle;
	public int nextHonorLevelExperience;
	/** 经验明细 */
	public List<PersonalIntegral> accountExperienceList;
	/** 积分总数和明细 */
	public int accountIntegralTotal;
	public List<PersonalIntegral> accountIntegralList;

	/**
	 * 一条积分或经验记录
	 */
	public static class PersonalIntegral implements Serializable {
		private static final long serialVersionUID = 1L;

		public String actionTypeDesc;
		/**
		 * creationDate is kept as a raw long; this class does no conversion on it.
		 */
		public long creationDate;
		/** 不为0时是经验记录 */
		public int experienceItemsId;
		/** 积分记录的id，取下一页时用 */
		public int integralItemsId;
		/**
		 * Amounts stay strings as received, so they must be parsed before any arithmetic.
		 */
		public String experience;
		public String integral;
	}
}
