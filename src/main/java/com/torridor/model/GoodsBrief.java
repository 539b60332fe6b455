/*
 * Describes one goods item from a search result and maps it to the local table named in @Table so
 * it can be stored and reloaded. Fields marked @Column are persisted under the given column names.
 * Fields marked @NotColumn (the prices, the region, the image URLs and the SKU lists) are held
 * only on the object and are not written to the table. The generated db_id is the row key and is
 * separate from the goodsId that the item carries.
 */
package com.torridor.model;

import com.elleria.yodao.annotation.Column;
import com.elleria.yodao.annotation.Entity;
import com.elleria.yodao.annotation.GeneratedValue;
import com.elleria.yodao.annotation.GenerationType;
import com.elleria.yodao.annotation.Id;
import com.elleria.yodao.annotation.NotColumn;
import com.elleria.yodao.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 商品搜索结果
 */
@Entity
@Table(name = "goods_breif")
public class GoodsBrief implements Serializable {
	/**
	 * db_id is assigned under the AUTO strategy; goodsId, not db_id, identifies the goods item
	 * itself.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long db_id;//db id
	@Column(name = "goods_id")
	private String goodsId;//商品id
	@Column(name = "type")
	private int type;//类型（类型（1：代购； 2：全球代购； 3：善品））
	@Column(name = "name")
	private String name;//商品名字
	@Column(name = "cover_img_url")
	private String coverImgUrl;//封面URL
	@Column(name = "discount")
	private String discount;//折扣
	/**
	 * The Price and MadeRegion objects are nested types that are kept only in memory, not written
	 * as columns.
	 */
	@NotColumn
	private Price mallPrice;//原价
	@NotColumn
	private Price realPrice;//实价
	@NotColumn
	private MadeRegion madeRegion;//制造地
	/**
	 * stock and salesVolume are persisted ints with no range check, so a negative value is stored
	 * as given.
	 */
	@Column(name = "stock")
	private int stock;//库存
	@Column(name = "sales_volume")
	private int salesVolume;//销量
	/**
	 * The image URL list has no column mapping and is likewise kept only on the object.
	 */
	@NotColumn
	private List<String> imageUrls;//图片URL
	@Column(name = "rmd_content")
	private String rmdContent;//推荐内容
	@Column(name = "server_detail_url")
	private String serverDetailUrl;//服务器URL
	@Column(name = "detail_url")
	private String detailUrl;//详情URL
	/**
	 * goodsSku holds the SKU values and stockSku holds the stock entries per SKU; neither list is
	 * persisted.
	 */
	@NotColumn
	private List<SkuValue> goodsSku;//商品SKU
	@NotColumn
	private List<StockSkuItem> stockSku;//有关库存的SKU
	/**
	 * status is a free string with no check, so a value outside the four listed ones is kept as
	 * is.
	 */
	@Column(name = "status")
	private String status;//状态: 在售peddling     缺货shortOfGoods     下架offShelves     售完soldOut
	/**
	 * startTime and endTime are longs stored exactly as set; this class fixes no unit for them.
	 */
	@Column(name = "start_time")
	private long startTime;//开始时间
	@Column(name = "end_time")
	private long endTime;//结束时间
	/**
	 * isCollected and need_refresh are persisted booleans, and their getters use the get prefix
	 * rather than is.
	 */
	@Column(name = "is_collected")
	private boolean isCollected;//是否被收藏
	@Column(name = "default_sku")
	private String defaultSku;//默认SKU
	@Column(name = "store_name")
	private String storeName;//商品所属的店铺名字
	/**
	 * originalPriceCurrency is its own column, so it is persisted even though mallPrice and
	 * realPrice are not.
	 */
	@Column(name = "original_price_currency")
	private String originalPriceCurrency;
	@Column(name = "need_refresh")
	private boolean need_refresh;

	public long getDb_id() {
		return db_id;
	}

	public void setDb_id(long db_id) {
		this.db_id = db_id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public Price getMallPrice() {
		return mallPrice;
	}

	public void setMallPrice(Price mallPrice) {
		this.mallPrice = mallPrice;
	}

	public Price getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(Price realPrice) {
		this.realPrice = realPrice;
	}

	public MadeRegion getMadeRegion() {
		return madeRegion;
	}

	public void setMadeRegion(MadeRegion madeRegion) {
		this.madeRegion = madeRegion;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(int salesVolume) {
		this.salesVolume = salesVolume;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getRmdContent() {
		return rmdContent;
	}

	public void setRmdContent(String rmdContent) {
		this.rmdContent = rmdContent;
	}

	public String getServerDetailUrl() {
		return serverDetailUrl;
	}

	public void setServerDetailUrl(String serverDetailUrl) {
		this.serverDetailUrl = serverDetailUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public List<SkuValue> getGoodsSku() {
		return goodsSku;
	}

	public void setGoodsSku(List<SkuValue> goodsSku) {
		this.goodsSku = goodsSku;
	}

	public List<StockSkuItem> getStockSku() {
		return stockSku;
	}

	public void setStockSku(List<StockSkuItem> stockSku) {
		this.stockSku = stockSku;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public String getDefaultSku() {
		return defaultSku;
	}

	public void setDefaultSku(String defaultSku) {
		this.defaultSku = defaultSku;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getOriginalPriceCurrency() {
		return originalPriceCurrency;
	}

	public void setOriginalPriceCurrency(String originalPriceCurrency) {
		this.originalPriceCurrency = originalPriceCurrency;
	}

	/**
	 * need_refresh is a plain stored flag; only its setter changes it within this class.
	 */
	public boolean getNeed_refresh() {
		return need_refresh;
	}

	public void setNeed_refresh(boolean need_refresh) {
		this.need_refresh = need_refresh;
	}

	@Override
	public String toString() {
		// Includes the nested Price, MadeRegion and SKU objects through their own toString, so the
		// output can be long.
		return "GoodsBrief [db_id=" + db_id + ", goodsId=" + goodsId + ", type=" + type + ", name=" + name + ", coverImgUrl=" + coverImgUrl + ", discount=" + discount + ", mallPrice=" + mallPrice + ", realPrice=" + realPrice + ", madeRegion="
                + madeRegion + ", stock=" + stock + ", salesVolume=" + salesVolume + ", imageUrls=" + imageUrls + ", rmdContent=" + rmdContent + ", serverDetailUrl=" + serverDetailUrl + ", detailUrl=" + detailUrl + ", goodsSku=" + goodsSku
                + ", stockSku=" + stockSku + ", status=" + status + ", startTime=" + startTime + ", endTime=" + endTime + ", isCollected=" + isCollected + ", defaultSku=" + defaultSku + ", storeName=" + storeName
                + ", originalPriceCurrency=" + originalPriceCurrency + ", need_refresh=" + need_refresh + "]";
	}

}
