/*
 * Serializable holder for one shipment: its tracking number, the latest status line, and the full
 * list of tracking steps.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 物流包裹
 */
public class ShippingStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private String track_number;
	/**
	 * last_info is a separate field from track_info, so it need not match the last list entry.
	 */
	private String last_info;
	private List<TrackStatus> track_info;

	public String getTrack_number() {
		return track_number;
	}

	public void setTrack_number(String track_number) {
		this.track_number = track_number;
	}

	public String getLast_info() {
		return last_info;
	}

	public void setLast_info(String last_info) {
		this.last_info = last_info;
	}

	public List<TrackStatus> getTrack_info() {
		return track_info;
	}

	public void setTrack_info(List<TrackStatus> track_info) {
		this.track_info = track_info;
	}

	/**
	 * One tracking step; both its time and text are kept as strings, so ordering steps by time
	 * needs the time parsed.
	 */
	public static class TrackStatus implements Serializable {
		private static final long serialVersionUID = 1L;
		private String time;
		private String info;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}
}
