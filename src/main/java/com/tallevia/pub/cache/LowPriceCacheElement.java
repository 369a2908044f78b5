package com.tallevia.pub.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * 低价缓存元素
 * 
 */
public class LowPriceCacheElement implements Serializable {	
	/**
	 * 主键id
	 */
	private String lowPriceId;
	/**
	 * A null orgId makes putToLowPriceCache ignore the element. It also picks the cache name.
	 */
	private String orgId;
	
	/**
	 * 出发地
	 */
	private String org = "";
	
	/**
	 * 目的地
	 */
	private String dst = "";
	
	/**
	 * 出发日期
	 */
	private String takeoff_date;
	
	/**
	 * 所搜索到的低价
	 */
	private double price;
	
	/**
	 * 产品版本类型
	 */
	private int product_type = -1;
	
	/**
	 * 此条信息添加日期
	 */
	private Date add_date = new Date();
	
	/**
	 * 航班号
	 */
	private String flight_no;
	
	/**
	 * 舱位
	 */
	private String cabin;
	
	
	/**
	 * 最后一次修改时间
	 */
	private Date last_modify_time = new Date();
	
	/**
	 * 折扣舱位
	 */
	private String baseCabin;
	
	/**
	 * 折扣舱位的价格
	 */
	private double baseCabinPrice;
	
	/**
	 * @return Returns the baseCabin.
	 */
	public String getBaseCabin() {
		// Value stored in the cache and database. org and dst default to "" and product_type to
		// -1. add_date and last_modify_time default to creation time, and last_modify_time decides
		// whether an update replaces a stored row.
		return baseCabin;
	}

	/**
	 * @param baseCabin The baseCabin to set.
	 */
	public void setBaseCabin(String baseCabin) {
		this.baseCabin = baseCabin;
	}

	/**
	 * @return Returns the baseCabinPrice.
	 */
	public double getBaseCabinPrice() {
		return baseCabinPrice;
	}

	/**
	 * @param baseCabinPrice The baseCabinPrice to set.
	 */
	public void setBaseCabinPrice(double baseCabinPrice) {
		this.baseCabinPrice = baseCabinPrice;
	}

	/**
	 * @return Returns the add_date.
	 */
	public Date getAdd_date() {
		return add_date;
	}

	/**
	 * @param add_date The add_date to set.
	 */
	public void setAdd_date(Date add_date) {
		this.add_date = add_date;
	}

	/**
	 * @return Returns the cabin.
	 */
	public String getCabin() {
		return cabin;
	}

	/**
	 * @param cabin The cabin to set.
	 */
	public void setCabin(String cabin) {
		this.cabin = cabin;
	}

	/**
	 * @return Returns the dst.
	 */
	public String getDst() {
		return dst;
	}

	/**
	 * @param dst The dst to set.
	 */
	public void setDst(String dst) {
		this.dst = dst;
	}

	/**
	 * @return Returns the flight_no.
	 */
	public String getFlight_no() {
		return flight_no;
	}

	/**
	 * @param flight_no The flight_no to set.
	 */
	public void setFlight_no(String flight_no) {
		this.flight_no = flight_no;
	}

	/**
	 * @return Returns the last_modify_time.
	 */
	public Date getLast_modify_time() {
		return last_modify_time;
	}

	/**
	 * @param last_modify_time The last_modify_time to set.
	 */
	public void setLast_modify_time(Date last_modify_time) {
		this.last_modify_time = last_modify_time;
	}

	/**
	 * @return Returns the org.
	 */
	public String getOrg() {
		return org;
	}

	/**
	 * @param org The org to set.
	 */
	public void setOrg(String org) {
		this.org = org;
	}

	/**
	 * @return Returns the price.
	 */
	public double getPrice() {
		// A negative price marks the entry for deletion. Price changes of 0.01 or less are not
		// written.
		return price;
	}

	/**
	 * @param price The price to set.
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * @return Returns the product_type.
	 */
	public int getProduct_type() {
		return product_type;
	}

	/**
	 * @param product_type The product_type to set.
	 */
	public void setProduct_type(int product_type) {
		this.product_type = product_type;
	}

	/**
	 * @return Returns the takeoff_date.
	 */
	public String getTakeoff_date() {
		return takeoff_date;
	}

	/**
	 * @param takeoff_date The takeoff_date to set.
	 */
	public void setTakeoff_date(String takeoff_date) {
		this.takeoff_date = takeoff_date;
	}

	
	/**
	 * @return Returns the lowPriceId.
	 */
	public String getLowPriceId() {
		return lowPriceId;
	}

	/**
	 * @param lowPriceId The lowPriceId to set.
	 */
	public void setLowPriceId(String lowPriceId) {
		this.lowPriceId = lowPriceId;
	}

	/**
	 * @return Returns the orgId.
	 */
	public String getOrgId() {
		return orgId;
	}

	/**
	 * @param orgId The orgId to set.
	 */
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	/**
	 * 0 is one-way, 1 is round trip. The trip type is part of the cache key.
	 */
	public int getTripType() {		
		return tripType;
	}

	public void setTripType(int tripType) {
		this.tripType = tripType;
	}

	public String getReturnDate() {
		// Null for one-way lookups, which also build their key with a null return date.
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	public String getReturnFlightNo() {
		return returnFlightNo;
	}

	public void setReturnFlightNo(String returnFlightNo) {
		this.returnFlightNo = returnFlightNo;
	}
	
	public String getReturnCabin() {
		return returnCabin;
	}

	public void setReturnCabin(String returnCabin) {
		this.returnCabin = returnCabin;
	}

	/**
	 * 航班类型(是否是往返程)	 
	 * 0 为单程航班
	 * 1 为往返程
	 */
	private int tripType;
	
	
	/**
	 * 返程日期
	 */
	private String returnDate;
	
	/**
	 * 返程航班号
	 */
	private String returnFlightNo;
	
	/**
	 * 返程舱位
	 */
	private String returnCabin;
	
	
	private String firstPrice;
	private String secondPrice;
	private String remark;
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFirstPrice() {
		return firstPrice;
	}
	
	public void setFirstPrice(String firstPrice) {
		this.firstPrice = firstPrice;
	}
	
	public String getSecondPrice() {
		return secondPrice;
	}
	
	public void setSecondPrice(String secondPrice) {
		this.secondPrice = secondPrice;
	}
}
