/*
 * Holds shop data and also serves as a goods item by sharing fields. Shop setters such as setImage
 * or setLongitude write the same seven fields as the goods setters, and the goods getters read
 * those fields, so the last write wins whichever name it came through. The remaining shop fields
 * and the goods-only fields from id onward have setters only, and no method here derives or checks
 * any value.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

/**
 * Most fields are write-only here. Getters exist only for the goods values that the
 * recommendation list shows: name, img, imgCover, price, oriPrice, saleLabel and uri.
 */
public class ServiceShop implements ApiEntity {
	
	private int isOpen;
	private String openTime;
	private String closeTime;
	private double longitude;
	private String image;
	private int priceLevel;
	private double latitude;
	private String website;
	private int status;
	private String description;
	private String keywords;
	private int isFavorite;
	private String subCategory;
	private String address;
	private String avatarUrl;
	private int rating;
	private String updateTime;
	private int isVerified;
	private String region;
	private String phone;
	private int type;
	private String email;
	private int level;
	private String createTime;
	private int reviewCount;
	private String category;
	private String streetCode;
	private String cityCode;
	private String districtCode;

	/**
	 * Returns address, so setAddress and setUri overwrite each other: setAddress("a") followed by
	 * setUri("b") makes this return "b".
	 */
	public String getUri() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns image, whichever of setImage or setName wrote it last.
	 */
	public String getName() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setIsVerified(int isVerified) {
		this.isVerified = isVerified;
	}

	/**
	 * Returns category, so setCategory and setImg change the same value.
	 */
	public String getImg() {
		return category;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * Returns website, which setWebsite and setImgCover share.
	 */
	public String getImgCover() {
		return website;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public void setPriceLevel(int priceLevel) {
		this.priceLevel = priceLevel;
	}

	/**
	 * Returns latitude as a double: setLatitude(31.2) makes this 31.2, and setOriPrice(99.0) makes
	 * the latitude 99.0.
	 */
	public double getOriPrice() {
		return latitude;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * Returns longitude, so setLongitude and setPrice overwrite each other; after setPrice(19.9)
	 * and then setLongitude(121.5) this gives 121.5.
	 */
	public double getPrice() {
		return longitude;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	/**
	 * Returns phone, which only setSaleLabel writes.
	 */
	public String getSaleLabel() {
		return phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public void setStreetCode(String streetCode) {
		this.streetCode = streetCode;
	}

	

	/*
	 * Goods read by GoodsListParser. The shop fields that the recommendation list shows hold
	 * the goods values: image is the name, category the picture, website the cover, longitude the
	 * price, latitude the original price, phone the sale label and address the link.
	 */
	public void setName(String name) {
		// Writes image, which setImage also writes.
		this.image = name;
	}

	/**
	 * Writes category, which setCategory also writes.
	 */
	public void setImg(String img) {
		this.category = img;
	}

	/**
	 * Writes website, which setWebsite also writes.
	 */
	public void setImgCover(String imgCover) {
		this.website = imgCover;
	}

	/**
	 * Stores the price as longitude with no rounding or range check, so a negative price is kept
	 * as given.
	 */
	public void setPrice(double price) {
		this.longitude = price;
	}

	/**
	 * Writes latitude, so a later setLatitude changes what getOriPrice returns.
	 */
	public void setOriPrice(double oriPrice) {
		this.latitude = oriPrice;
	}

	/**
	 * Writes phone, which has no setter under its own name, so this is its only writer.
	 */
	public void setSaleLabel(String saleLabel) {
		this.phone = saleLabel;
	}

	/**
	 * Writes address; a later setAddress call replaces it.
	 */
	public void setUri(String uri) {
		this.address = uri;
	}

	/**
	 * Goods fields from here on have storage of their own, separate from the shared shop fields,
	 * and are written only through their setters.
	 */
	private int id;
	private String label1;
	private String label2;
	private String unitId;
	private int size;
	private String label;
	private int unit;
	private String info;
	private int brandId;
	private String brandName;
	private String imgCoverLabel;
	private int imgCoverLabelColor;
	private String info1;
	private String info2;
	private String r;
	private String title;
	private String brief;
	private int favoCnt;
	private int isFine;
	private int commentNum;
	private int fastShipping;

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel1(String label1) {
		this.label1 = label1;
	}

	public void setLabel2(String label2) {
		this.label2 = label2;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setImgCoverLabel(String imgCoverLabel) {
		this.imgCoverLabel = imgCoverLabel;
	}

	public void setImgCoverLabelColor(int imgCoverLabelColor) {
		this.imgCoverLabelColor = imgCoverLabelColor;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public void setR(String r) {
		this.r = r;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setFavoCnt(int favoCnt) {
		this.favoCnt = favoCnt;
	}

	public void setIsFine(int isFine) {
		this.isFine = isFine;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setFastShipping(int fastShipping) {
		this.fastShipping = fastShipping;
	}
}
