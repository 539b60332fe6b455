package com.torridor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商城界面所需的json对象的类
 */
public class MainShopData implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 keeps earlier serialized copies readable as long as field
	 * types stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each section has its own element type, unlike Malls, which uses GoodsBase for all four.
	 */
	private List<HotBanner> hotBanners;
	private List<HotCategory> hotCategories;
	private List<SelectedFeatures> selectedFeatures;
	private List<BestSeller> bestSeller;
	/**
	 * isMore tells whether more entries follow. The accessors use getIsMore/setIsMore naming.
	 */
	private boolean isMore;

	public boolean getIsMore() {
		return isMore;
	}

	public void setIsMore(boolean isMore) {
		this.isMore = isMore;
	}

	/**
	 * @return the hotBanners
	 */
	public List<HotBanner> getHotBanners() {
		return hotBanners;
	}

	/**
	 * @param hotBanners the hotBanners to set
	 */
	public void setHotBanners(List<HotBanner> hotBanners) {
		this.hotBanners = hotBanners;
	}

	/**
	 * @return the hotCategories
	 */
	public List<HotCategory> getHotCategories() {
		return hotCategories;
	}

	/**
	 * @param hotCategories the hotCategories to set
	 */
	public void setHotCategories(List<HotCategory> hotCategories) {
		this.hotCategories = hotCategories;
	}

	/**
	 * @return the selectedFeatures
	 */
	public List<SelectedFeatures> getSelectedFeatures() {
		return selectedFeatures;
	}

	/**
	 * @param selectedFeatures the selectedFeatures to set
	 */
	public void setSelectedFeatures(List<SelectedFeatures> selectedFeatures) {
		this.selectedFeatures = selectedFeatures;
	}

	/**
	 * @return the bestSeller
	 */
	public List<BestSeller> getBestSeller() {
		return bestSeller;
	}

	/**
	 * @param bestSeller the bestSeller to set
	 */
	public void setBestSeller(List<BestSeller> bestSeller) {
		this.bestSeller = bestSeller;
	}

}
