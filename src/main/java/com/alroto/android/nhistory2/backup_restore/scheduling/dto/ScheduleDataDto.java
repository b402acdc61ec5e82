/*
 * Holds the saved backup schedule: an interval kind plus an integer whose meaning depends on that
 * interval. Gson converts it to and from JSON using the field names scheduleInterval and at, and
 * both conversions return null instead of throwing.
 */
package com.alroto.android.nhistory2.backup_restore.scheduling.dto;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import org.apache.commons.lang3.StringUtils;

public class ScheduleDataDto {
	
	private ScheduleInterval scheduleInterval;
	private Integer at;
	
	public ScheduleDataDto(final ScheduleInterval scheduleInterval, final Integer at) {
		this.scheduleInterval = scheduleInterval;
		this.at = at;
	}
	
	/**
	 * Returns null if Gson throws, including when the tree is not a JSON object.
	 */
	public JsonObject toJson() {
		JsonObject ret = null;
		try {
			ret = (JsonObject) new Gson().toJsonTree(this);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Returns null for null or empty input and for malformed JSON. A parsed object can still have
	 * null fields when keys are absent.
	 */
	public static ScheduleDataDto fromJson(final String jsonString) {
		ScheduleDataDto ret = null;
		if (StringUtils.isEmpty(jsonString)) {
			return ret;
		}
		try {
			ret = new Gson().fromJson(jsonString, ScheduleDataDto.class);
		} catch (JsonSyntaxException e) {
		}
		return ret;
	}

	/**
	 * @return the scheduleInterval
	 */
	public ScheduleInterval getScheduleInterval() {
		return scheduleInterval;
	}

	/**
	 * @param scheduleInterval the scheduleInterval to set
	 */
	public void setScheduleInterval(ScheduleInterval scheduleInterval) {
		this.scheduleInterval = scheduleInterval;
	}

	/**
	 * @return the at value
	 */
	public Integer getAt() {
		return at;
	}

	/**
	 * @param at the at value to set
	 */
	public void setAt(Integer at) {
		this.at = at;
	}

	/**
	 * Gson writes these by constant name; BackupScheduleHandler runs TEST on a one-minute cycle.
	 */
	public static enum ScheduleInterval {
		WEEK,
		DAY,
		HOUR,
		TEST
	}

}
