/*
 * Sorts tags in place, using a FlowTag instance as the comparator.
 */
package com.torridor.utils;

import com.torridor.model.FlowTag;

import java.util.Collections;
import java.util.List;

public class TagUtil {

	/** 按标签文字长度排序 */
	public static void sort(List<FlowTag> tags) {
		// Null lists and lists of zero or one tag are left as they are.
		if (tags != null && tags.size() > 1) {
			Collections.sort(tags, new FlowTag());
		}
	}
}
