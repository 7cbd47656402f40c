/*
 * Holds what is shown when a reading plan is finished: the finished-book count, the completion
 * reward, the user's own rank entry, the top rank entries and a nested book record. It is a
 * serializable bean with getters and setters and no logic, so each field keeps Java's default
 * value (zero or null) until its setter runs.
 */
package com.dangdang.reader.readerplan.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every non-null field's runtime type must also be serializable or writing the
 * holder fails; the nested MediaBook is.
 */
public class TrainingCompleteHolder implements Serializable {

	/** 您目前已完成书目数量 */
	private int					totalFinishCount;

	/** 阅读计划完成奖励 */
	private ReadPlanCompleteRewardDomain	reward;

	/** {@link com.dangdang.reader.readerplan.domain.TrainingNewsDomain } */
	private TrainingNewsDomain myTrainingRank;

	/** {@link ArrayList<com.dangdang.reader.readerplan.domain.TrainingNewsDomain>} */
	private ArrayList<TrainingNewsDomain> trainingTops;

	/** 用户切书取值 */
	private MediaBook mediaBook;

	public MediaBook getMediaBook() {
		return mediaBook;
	}

	public void setMediaBook(MediaBook mediaBook) {
		this.mediaBook = mediaBook;
	}

	public int getTotalFinishCount() {
		return totalFinishCount;
	}

	public void setTotalFinishCount(int totalFinishCount) {
		this.totalFinishCount = totalFinishCount;
	}

	public ReadPlanCompleteRewardDomain getReward() {
		return reward;
	}

	public void setReward(ReadPlanCompleteRewardDomain reward) {
		this.reward = reward;
	}

	public TrainingNewsDomain getMyTrainingRank() {
		return myTrainingRank;
	}

	public void setMyTrainingRank(TrainingNewsDomain myTrainingRank) {
		this.myTrainingRank = myTrainingRank;
	}

	/**
	 * Returns the stored list object itself, so changes a caller makes to it show up in this
	 * holder.
	 */
	public ArrayList<TrainingNewsDomain> getTrainingTops() {
		return trainingTops;
	}

	public void setTrainingTops(ArrayList<TrainingNewsDomain> trainingTops) {
		this.trainingTops = trainingTops;
	}

	/**
	 * 介质书
	 */
	public static class MediaBook implements Serializable{
		
		/**
		 * mediaId 取值
		 */
		private String mediaId = "";
		
		/**
		 * saleId 取值
		 */
		private String saleId = "";
		
		/**
		 * 封面图url
		 */
		private String coverPic = "";
		
		/**
		 * 标题
		 */
		private String title = "";

		/**
		 * Each MediaBook string starts as an empty string, so its getter returns empty text until
		 * the setter runs; passing null to a setter still stores null.
		 */
		public String getCoverPic() {
			return coverPic;
		}

		public void setCoverPic(String coverPic) {
			this.coverPic = coverPic;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMediaId() {
			return mediaId;
		}

		public void setMediaId(String mediaId) {
			this.mediaId = mediaId;
		}

		public String getSaleId() {
			return saleId;
		}

		public void setSaleId(String saleId) {
			this.saleId = saleId;
		}
		
		
		
	}
	
}
