/*
 * Contract for the low-price fare cache. It covers adding and querying elements by org id, route,
 * dates, product type and trip type; removing stale data; and simple put and get access to the FD
 * and AV caches. AbsETCacheManager supplies the shared Ehcache handling, and deleteHistoryData
 * reaches the deletes declared here through the factory.
 */
package com.tallevia.pub.cache;

import java.util.Date;
import java.util.List;

public interface ETCacheManager {
	
	/**
	 * RT (1) is the value AbsETCacheManager.getKey checks before adding a return date to a key;
	 * any other trip type, OW included, leaves the return date out.
	 */
	public static final int OW = 0;
	public static final int RT = 1;
	
	public static final int PRICE_ASC = 0;
	public static final int DISCOUNT_ASC = 1;
	
	public List querySpecialPriceLowPriceList(String orgid, String org, String dst, Date begintime
			,int days, double price, int productType);
	
	public void expiredLowPriceElements();
	
	public void init() throws Exception;
	
	public void addLowPriceCacheElement(LowPriceCacheElement element);
	
	public void batchAddLowPriceCacheElement(List objList);
	
	public List queryLowPriceCacheElementList(String orgid,String org, String dst, String takeoffdate, String returndate, int productType, int triptype );
	
	public List queryRouteListLowPrice(String orgid, List routeList, Date begin, Date end, int productType);
	
	public void putToLowPriceCache(LowPriceCacheElement element);
	
	public void addOrUpdateSalesPromotion(LowPriceCacheElement element);
	
	public List queryLowPriceList(String orgid, int productType, Date begindate, Date enddate);
	
	public List queryLowPriceList(String orgid, String org, String dst, Date takeoffdate, int days, int productType);
	
	public List queryReturnWayLowPriceList(String orgid, String org, String dst, Date takeoffdate, int days, Date returndate, int returnDays, int productType);
	
	public LowPriceCacheElement queryLowPriceCacheElement(String orgid, String org, String dst, String dept_date, String back_date, int productType, int triptype);
	
	public void deleteLowPriceCache(String orgid, String org, String dst, String dept_date, String back_date, int productType, int triptype);
	
	/**
	 * AbsETCacheManager.deleteHistoryData calls all three overloads for each org id: with today as
	 * a yyyyMMdd string, with price 0, and with the date the reserved-days setting counts back
	 * from today.
	 */
	public void deleteOldLowPriceList(String orgid, String date);
	
	public void deleteOldLowPriceList(String orgid, double price);
	
	public void deleteOldLowPriceList(String orgid, Date date);
	
	public List queryLowPriceDetailList(String orgid, String org, int productType, Date startDate, Date endDate);
	
	public List queryLowPriceDetailListWithOrder(String orgid, String org, int productType, Date startDate, Date endDate, int order);
	
	public void clearHistoryData();
	
	public void initFdCache();
	
	public void putToFDCache(String key, Object obj);
	
	public Object getFromFDCache(String key);
	
    public void initAVCache();
	
	public void putToAVCache(String key, Object obj);
	
	public Object getFromAVCache(String key);
	
}
