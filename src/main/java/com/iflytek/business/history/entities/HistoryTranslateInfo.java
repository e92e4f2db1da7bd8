/*
 * Holds one saved translation as HistoryStore reads it back and HistoryListAdapter shows it; only
 * the id and the translated text can be changed after construction.
 */
package com.iflytek.business.history.entities;

import java.sql.Timestamp;

/**
 * One translation: its id, the source and target languages and texts, and when it was made. The
 * collected, played and audio path arguments are not kept: nothing reads them.
 */
public class HistoryTranslateInfo {
	private int id;
	private String src_lang;
	private String target_lang;
	private String src_content;
	private String target_content;
	/**
	 * HistoryStore stores this as epoch milliseconds in its time column and rebuilds a Timestamp
	 * from them in getAll.
	 */
	private Timestamp time;

	/**
	 * The last three arguments are accepted and dropped; HistoryStore.getAll passes false, false
	 * and null for them.
	 */
	public HistoryTranslateInfo(int id, String src_lang, String target_lang, String src_content,
			String target_content, Timestamp time, boolean collected, boolean played, String audioPath) {
		this.id = id;
		this.src_lang = src_lang;
		this.target_lang = target_lang;
		this.src_content = src_content;
		this.target_content = target_content;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSrc_lang() {
		return src_lang;
	}

	public String getTarget_lang() {
		return target_lang;
	}

	public String getSrc_content() {
		return src_content;
	}

	public String getTarget_content() {
		return target_content;
	}

	public void setTarget_content(String target_content) {
		this.target_content = target_content;
	}

	public Timestamp getTime() {
		return time;
	}
}
