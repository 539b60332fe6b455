/*
 * Serializable bundle of shop page sections (banners, categories, selected features and best
 * sellers) plus an isMore flag, each set and read through plain accessors.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

public class ShopData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The getIsMore and setIsMore names make the bean property name isMore.
	 */
	private boolean isMore;
	/**
	 * Each list is null until it is set, and it is held by reference, so later changes to the
	 * caller's list show here.
	 */
	private List<HotBanner> hotBanners;
	private List<HotCategory> hotCategories;
	private List<SelectedFeatures> selectedFeatures;
	private List<BestSeller> bestSeller;

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	public List<HotBanner> getHotBanners() {
		return hotBanners;
	}

	public void setHotBanners(List<HotBanner> hotBanners) {
		this.hotBanners = hotBanners;
	}

	public List<HotCategory> getHotCategories() {
		return hotCategories;
	}

	public void setHotCategories(List<HotCategory> hotCategories) {
		this.hotCategories = hotCategories;
	}

	public List<SelectedFeatures> getSelectedFeatures() {
		return selectedFeatures;
	}

	public void setSelectedFeatures(List<SelectedFeatures> selectedFeatures) {
		this.selectedFeatures = selectedFeatures;
	}

	public List<BestSeller> getBestSeller() {
		return bestSeller;
	}

	public void setBestSeller(List<BestSeller> bestSeller) {
		this.bestSeller = bestSeller;
	}

}
