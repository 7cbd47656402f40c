/*
 * Bean of three strings. selected is a string flag, so a chosen voice is recognised by comparing
 * it with "1" rather than by reading a boolean.
 */
package com.dangdang.reader.dread.data;

/**
 * A speech voice: its engine name, the name shown and whether it is the chosen one ("1").
 */
public class TtsVoice {

	private String name;
	private String nickname;
	private String selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
