/*
 * Two levels of plain beans: VoteInfo carries the counts and lists for the whole vote, and
 * VoteItem carries the same for one option. No code keeps the per-option counts in step with the
 * total.
 */
package com.dangdang.reader.domain;

import java.util.List;

/**
 * The vote of a vote article: its options, the count of votes, its deadline, the users who voted and whether the user has voted (1).
 */
public class VoteInfo implements java.io.Serializable {

	private int voteCount;
	/**
	 * hasVote is an int flag rather than a boolean, and it is 0 when unset.
	 */
	private int hasVote;
	private long deadline;
	/**
	 * items and users are null until set, and the getters hand back the lists themselves.
	 */
	private List<VoteItem> items;
	private List<UserBaseInfo> users;

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public int getHasVote() {
		return hasVote;
	}

	public void setHasVote(int hasVote) {
		this.hasVote = hasVote;
	}

	public long getDeadline() {
		return deadline;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public List<VoteItem> getItems() {
		return items;
	}

	public void setItems(List<VoteItem> items) {
		this.items = items;
	}

	public List<UserBaseInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserBaseInfo> users) {
		this.users = users;
	}

	/**
	 * One option of a vote: its id, text or picture, its count, and whether the user picked it.
	 */
	public static class VoteItem implements java.io.Serializable {

		private String articleItemsId;
		private String itemDesc;
		private String imageUrl;
		/**
		 * localImageUrl sits beside imageUrl, so an option can carry a second picture address kept
		 * apart from imageUrl.
		 */
		private String localImageUrl;
		private int voteCount;
		/**
		 * Each option has its own hasVote int, separate from the outer VoteInfo's flag.
		 */
		private int hasVote;
		/**
		 * isSelected is a boolean separate from hasVote; it defaults to false and changes only
		 * through setIsSelected.
		 */
		private boolean isSelected;

		public String getArticleItemsId() {
			return articleItemsId;
		}

		public void setArticleItemsId(String articleItemsId) {
			this.articleItemsId = articleItemsId;
		}

		public String getItemDesc() {
			return itemDesc;
		}

		public void setItemDesc(String itemDesc) {
			this.itemDesc = itemDesc;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getLocalImageUrl() {
			return localImageUrl;
		}

		public void setLocalImageUrl(String localImageUrl) {
			this.localImageUrl = localImageUrl;
		}

		public int getVoteCount() {
			return voteCount;
		}

		public void setVoteCount(int voteCount) {
			this.voteCount = voteCount;
		}

		public int getHasVote() {
			return hasVote;
		}

		public void setHasVote(int hasVote) {
			this.hasVote = hasVote;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setIsSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

	}

}
