/*
 * Groups the four lists a mall page shows (banners, categories, selected features and best
 * sellers) with a flag for whether more content follows. It is filled and read through plain
 * accessors, and toString prints all five fields.
 */
package com.torridor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商城界面所需的json对象的类
 */
public class Malls implements Serializable {
	/**
	 * All four lists share the GoodsBase type, so one item class serves every section; each list
	 * stays null until it is set.
	 */
	private List<GoodsBase> hotBanners;
	private List<GoodsBase> hotCategories;
	private List<GoodsBase> selectedFeatures;
	private List<GoodsBase> bestSeller;
	private boolean isMore;

	public List<GoodsBase> getHotBanners() {
		return hotBanners;
	}

	public void setHotBanners(List<GoodsBase> hotBanners) {
		this.hotBanners = hotBanners;
	}

	public List<GoodsBase> getHotCategories() {
		return hotCategories;
	}

	public void setHotCategories(List<GoodsBase> hotCategories) {
		this.hotCategories = hotCategories;
	}

	public List<GoodsBase> getSelectedFeatures() {
		return selectedFeatures;
	}

	public void setSelectedFeatures(List<GoodsBase> selectedFeatures) {
		this.selectedFeatures = selectedFeatures;
	}

	public List<GoodsBase> getBestSeller() {
		return bestSeller;
	}

	public void setBestSeller(List<GoodsBase> bestSeller) {
		this.bestSeller = bestSeller;
	}

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	@Override
	public String toString() {
		return "Malls [hotBanners=" + hotBanners + ", hotCategories=" + hotCategories + ", selectedFeatures=" + selectedFeatures + ", bestSeller=" + bestSeller + ", isMore=" + isMore + "]";
	}


}
