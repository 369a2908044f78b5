/*
 * Base cache layer that keeps low-price fare elements and two auxiliary caches (FD and AV) in
 * Ehcache caches reached through one static CacheManager shared by every instance. Put and get
 * pass keys through getUpperString, and they catch and print exceptions, so failures show up as a
 * no-op or a null result. expiredLowPriceElements evicts expired entries from every named cache.
 * On hosts listed in the clear-task configuration it then runs clearHistoryData, which calls
 * deleteOldLowPriceList three ways for each org id in map. The remaining helpers filter, match,
 * sort and compare LowPriceCacheElement lists. setCacheManager must be called before any put or
 * get.
 */
package com.tallevia.pub.cache;

import com.tallevia.pub.configure.ConfigureManager;
import com.tallevia.sysutil.ETCacheManagerFactory;
import com.tallevia.sysutil.PubTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.Statistics;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbsETCacheManager extends PubTool {
	
	/**
	 * Static, so setCacheManager on any instance replaces the manager for all of them. While it is
	 * null, expiredLowPriceElements and printCacheStatistics return early, and the other cache
	 * calls hit a NullPointerException that their catch blocks print.
	 */
	protected static CacheManager cacheManager = null;
	
	public static final String DEFAULT_LOW_PRICE_CACHE_NAME = "low_price_cache";
	public static final String FD_CACHE = "fd_cache";
	public static final String AV_CACHE = "av_cache";
	
	/**
	 * Its keys are the only org ids clearHistoryData deletes history for; the values are never
	 * read, since getCacheName ignores them.
	 */
	public static HashMap map = new HashMap();
	
	static {
		map.put("CAB2C", DEFAULT_LOW_PRICE_CACHE_NAME);
		map.put("MFAIR", DEFAULT_LOW_PRICE_CACHE_NAME);
		map.put("SDAIR", DEFAULT_LOW_PRICE_CACHE_NAME);
		map.put("CEAIR", DEFAULT_LOW_PRICE_CACHE_NAME);
		map.put("MUB2C", DEFAULT_LOW_PRICE_CACHE_NAME);
	}
	
	/**
	 * putToLowPriceCache, getFromLowPriceCache, getLowPriceCache and getCacheKeyNamesList all
	 * choose their cache here, so an override is the one place to send an org id to another cache.
	 */
	protected String getCacheName(String orgid){
		return DEFAULT_LOW_PRICE_CACHE_NAME;
	}
	
	/**
	 * productType is accepted but never compared. Null or empty (as isNull judges) orgid, org and
	 * dst act as wildcards, and those text fields match case-insensitively.
	 */
	protected boolean isFitLowPriceElement(String orgid, String org, String dst, Date begintime, int days, double price, int productType, LowPriceCacheElement ele){
		
		if(ele == null) return false;
		
		if(!isNull(orgid) && !PubTool.equalsIgnoreCase(orgid, ele.getOrgId()))
			return false;
		
		if(!isNull(org) && !PubTool.equalsIgnoreCase(org, ele.getOrg()))
			return false;
		
		if(!isNull(dst) && !PubTool.equalsIgnoreCase(dst, ele.getDst()))
			return false;
		
		// Prices must agree within 0.01. For example, 880 against 880.005 passes, and 880 against
		// 880.5 is rejected.
		if(Math.abs(ele.getPrice() - price) >= 0.01)
			return false;
		
		// A null begintime skips the date window entirely. Otherwise the window runs from midnight
		// of begintime to getAfterDate(midnight, days), with both ends inclusive.
		if(begintime != null) {
			begintime = getZeroOfTheDay(begintime);
			Date endtime = getAfterDate(begintime, days);
			
			// A takeoff date that getSimpleDate cannot turn into a Date comes back null and
			// rejects the element.
			Date  takeofftime = getSimpleDate(ele.getTakeoff_date());
			
			if(takeofftime == null)
				return false;
			
			if(takeofftime.getTime() < begintime.getTime())
				return false;

			if(endtime != null && takeofftime.getTime() > endtime.getTime())
				return false;
		}
		
		return true;
	}
	
	/**
	 * Builds an unpriced probe element. Its price of -1 makes getDiscount treat it as 1.0, and
	 * getLowestLowPriceCacheElement would prefer it over any element priced 0 or more.
	 */
	protected LowPriceCacheElement getLowPriceCacheElement(String orgid, String org, String dst, int productType, int tripType){
		LowPriceCacheElement ce = new LowPriceCacheElement();
		ce.setOrgId(orgid);
		ce.setOrg(org);
		ce.setDst(dst);
		ce.setProduct_type(productType);
		ce.setTripType(tripType);
		ce.setPrice(-1);
		
		return ce;
	}
	
	
	protected void putToLowPriceCache(String orgid, String key, Object obj) {
		try {
			putToCache(getUpperString(key), obj, getCacheName(orgid));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null both on a miss and on an error, so callers cannot tell the two apart.
	 */
	protected Object getFromLowPriceCache(String orgid, String key) {
		try {
			return getFromCache(getUpperString(key), getCacheName(orgid));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();			
			return null;
		}
	}
	
	/**
	 * Must build the same string as the field-based overload below, or lookups miss. The return
	 * date is included only for tripType RT (1). For example, O1, AAA, BBB, D1, type 0 gives
	 * "O1~AAA~BBB~D1~0", and with return D2 and type 1 gives "O1~AAA~BBB~D1~D2~1". A null field
	 * appends "null".
	 */
	protected String getKey(LowPriceCacheElement spm) {
		if(spm == null) return "";
		StringBuffer buff = new StringBuffer();
		buff.append(spm.getOrgId()).append("~");
		buff.append(spm.getOrg()).append("~");
		buff.append(spm.getDst()).append("~");
		buff.append(spm.getTakeoff_date()).append("~");
		if(spm.getTripType() == ETCacheManager.RT)
			buff.append(spm.getReturnDate()).append("~");
		buff.append(spm.getTripType());
		return getUpperString(buff.toString());
	}
	
	protected String getKey(String orgid,String org, String dst, String takeoffdate, String returndate, int triptype) {
		StringBuffer buff = new StringBuffer();
		buff.append(orgid).append("~");
		buff.append(org).append("~");
		buff.append(dst).append("~");
		buff.append(takeoffdate).append("~");
		if(triptype == ETCacheManager.RT)
			buff.append(returndate).append("~");
		buff.append(triptype);
		
		return getUpperString(buff.toString());
	}

	
	public void setCacheManager(CacheManager manager){
		cacheManager =  manager;
	}
	
	/**
	 * getClass() names the logger after the concrete subclass, not this base class.
	 */
	protected final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * When neither info nor debug is enabled, messages still go to standard output.
	 */
	protected void log(String value){
		if(logger.isInfoEnabled())
			logger.info(value);
		else if(logger.isDebugEnabled())
			logger.debug(value);
		else
			System.out.println(value);
	}
	
	/**
	 * Statistics are printed before eviction, so the figures describe the caches as they were
	 * before this run.
	 */
	public void expiredLowPriceElements(){
		
		if(cacheManager == null)
			return;
		
		log("\u5f00\u59cb\u6e05\u7406\u8fc7\u671f\u7f13\u5b58...");
		printCacheStatistics();
		String[] cachenames = cacheManager.getCacheNames();
		Cache cache = null;
		for(int i=0; cachenames!=null && i<cachenames.length;i++){
			cache = cacheManager.getCache(cachenames[i]);
			
			if(cache != null){
				cache.evictExpiredElements();
			}
		}
		
		clearHistoryDataTask();
		
		log("\u6e05\u7406\u8fc7\u671f\u7f13\u5b58\u7ed3\u675f\u3002");
	}
	
	/**
	 * Returns without deleting when the host IP is null. List entries are trimmed and compared
	 * case-insensitively. Exceptions from clearHistoryData are logged so that
	 * expiredLowPriceElements still finishes.
	 */
	private void clearHistoryDataTask() {
		ConfigureManager cm = ETCacheManagerFactory.getConfigureManager();
		List objList = cm.getClearTaskIpList();
		String ip = cm.getHostIP();
		
		if(ip == null)
			return;
		
		// only hosts listed in the clear-task configuration purge history data
		boolean isTask = false;
		for(int i = 0; objList != null && i < objList.size(); ++i) {
			String value = (String)objList.get(i);
			if(value != null && value.trim().equalsIgnoreCase(ip))
				isTask = true;
		}
		
		if(isTask) {
			log("\u5f00\u59cb\u6267\u884c\u6e05\u7406\u8fc7\u671f\u5386\u53f2\u6570\u636e.");
			try {
				clearHistoryData();
			} catch(Exception e) {
				log(e.getMessage());
				e.printStackTrace();
			}
			log("\u7ed3\u675f\u6267\u884c\u6e05\u7406\u8fc7\u671f\u5386\u53f2\u6570\u636e.");
		}		
	}
	
	/**
	 * Works over a copy of map's keys; each id is passed to deleteHistoryData in turn.
	 */
	public void clearHistoryData() {
		List orgIdList = new ArrayList(map.keySet());
		for(int i = 0; i < orgIdList.size(); i ++) {
			String orgId = (String)orgIdList.get(i);
			deleteHistoryData(orgId);
		}
	}
	
	/**
	 * Runs three deletes per org id, all through the ETCacheManager from the factory: by today
	 * formatted as yyyyMMdd, by price 0, and by the date getCacheDataReservedDays days before
	 * today. With 30 reserved days, for example, that last date is getBeforeDate(today, 30).
	 */
	private void deleteHistoryData(String orgid) {
		System.out.println(orgid);
		ETCacheManager em = ETCacheManagerFactory.getETCacheManager();
		ConfigureManager cm = ETCacheManagerFactory.getConfigureManager();

		Date today = new Date();
		PubTool tool = new PubTool();
		
		int days = cm.getCacheDataReservedDays();
		Date lastday = tool.getBeforeDate(today, days);
		
		em.deleteOldLowPriceList(orgid, tool.getDateFormatCnStr(today, "yyyyMMdd"));
		em.deleteOldLowPriceList(orgid, 0);
		em.deleteOldLowPriceList(orgid, lastday);				
	}
	
	
	/**
	 * Empties an existing cache rather than creating one; an unknown name leaves things unchanged.
	 */
	protected void initCache(String cacheName) {
		try {
			Cache cache = cacheManager.getCache(cacheName);
			if(cache != null) {
				cache.removeAll();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null key or value stores nothing. The value is cast to Serializable, so a non-serializable
	 * object throws ClassCastException, which is printed, and nothing is stored.
	 */
	protected void putToCache(String key, Object obj, String cachename) {
		try {
			if(key == null || obj == null) return;
			
			
			Cache cache = cacheManager.getCache(cachename);

			if (cache != null && key != null) {
				Element element = new Element(getUpperString(key), (Serializable)obj);
				cache.put(element);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike putToCache and getFromCache, this does not pass the key through getUpperString, so
	 * callers must pass it in the form it was stored under.
	 */
	protected void removeFromCache(String key, String cachename) {
		try {
			if(key == null) return;
			
			Cache cache = cacheManager.getCache(cachename);

			if (cache != null && key != null) {
				cache.remove(key);
			}
	
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * isKeyInCache is checked first. The later get can still return null, which Ehcache does for
	 * an expired element, and that case also yields null.
	 */
	protected Object getFromCache(String key, String cachename) {
		try {
			if(key == null) return null;

			Cache cache = cacheManager.getCache(cachename);
			
			if(cache == null) return null;

			if(!cache.isKeyInCache(getUpperString(key))) return null;
			
			Element element = cache.get(getUpperString(key));
			
			
			if (element != null) {
				return element.getValue();
			} else {
				return null;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same lookup as getFromCache, except the cache is chosen from orgid through getCacheName.
	 */
	protected Object getLowPriceCache(String orgid, String key) {
		try {
			if(key == null) return null;

			Cache cache = cacheManager.getCache(getCacheName(orgid));
			
			if(cache == null) return null;

			if(!cache.isKeyInCache(getUpperString(key))) return null;
			
			Element element = cache.get(getUpperString(key));
			
			
			if (element != null) {
				return element.getValue();
			} else {
				return null;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Ehcache's getKeysWithExpiryCheck leaves out keys of expired elements. Returns null when
	 * there is no cache or an error occurs.
	 */
	protected List getCacheKeyNamesList(String orgid) {
		try {

			Cache cache = cacheManager.getCache(getCacheName(orgid));
			
			if(cache == null) return null;
			
			return cache.getKeysWithExpiryCheck();
			
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();			
			return null;
		}
	}
	
	
	/**
	 * Returns an empty string for a null cache, and only the name and size lines when statistics
	 * are unavailable.
	 */
	protected String getCacheStatistics(Cache cache) {
		StringBuffer buff = new StringBuffer();
		
		if(cache == null) 
			return buff.toString();
		
		buff.append("Cache Name:").append(cache.getName()).append("\n");
		buff.append("Memory Size:").append(cache.calculateInMemorySize()).append("\n");
		buff.append("Disk Store Size:").append(cache.getDiskStoreSize()).append("\n");
		
		Statistics stat = cache.getStatistics();
		if(stat == null) 
			return buff.toString();
		
		buff.append("Cache Element Count:").append(stat.getObjectCount()).append("\n");
		buff.append("EvictiionCount:").append(stat.getEvictionCount()).append("\n");
		buff.append("CacheHits:").append(stat.getCacheHits()).append("\n");
		buff.append("InMemoryHists:").append(stat.getInMemoryHits()).append("\n");
		buff.append("DiskHits:").append(stat.getOnDiskHits()).append("\n");
		buff.append("Average Get Time:").append(stat.getAverageGetTime()).append("\n");
		
		return buff.toString();
	}
	
	/**
	 * Only caches holding at least one key are logged.
	 */
	protected void printCacheStatistics() {
		try {
			if(cacheManager == null)
				return;
			String[] cachenames = cacheManager.getCacheNames();
			Cache cache = null;
			for(int i=0; cachenames!=null && i<cachenames.length;i++){
				cache = cacheManager.getCache(cachenames[i]);
				if(cache != null &&
						cache.getKeys() != null &&
						cache.getKeys().size() > 0) {
					log(getCacheStatistics(cache));
				}
			}
	
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Matches by comparing getKey strings case-insensitively and returns the first match in list
	 * order. A null list entry yields "" from getKey, while a non-null element's key always
	 * contains "~", so a null entry never matches.
	 */
	private LowPriceCacheElement getElement(List objList, LowPriceCacheElement element) {
		if(element == null)
			return null;
		
		String key = getKey(element);
		for(int i = 0; objList != null && i < objList.size(); ++i) {
			LowPriceCacheElement ce = (LowPriceCacheElement)objList.get(i);
			String lkey = getKey(ce);
			
			if(PubTool.equalsIgnoreCase(key, lkey))
				return ce;
		}
		
		return null;
	}
	
	protected boolean isContainsLowPriceElement(List objList, LowPriceCacheElement element) {
		LowPriceCacheElement ele = getElement(objList, element);
		if(ele != null)
			return true;
		return false;
	}
	
	/**
	 * Returns the matching instance from the list when one exists, otherwise the probe element
	 * passed in.
	 */
	protected LowPriceCacheElement getLowPriceCacheElement(List objList, LowPriceCacheElement element) {
		LowPriceCacheElement ele = getElement(objList, element);
		return (ele != null) ? ele : element;
	}
	
	
	/**
	 * Worked example: price 600 with base 1200 gives 0.5. A zero or negative price counts as 1.0,
	 * so with base 1000 it gives 0.001, and a zero or negative base makes the result the bare
	 * price.
	 */
	private double getDiscount(LowPriceCacheElement ele) {
		double price = ele.getPrice();
		double basePrice = ele.getBaseCabinPrice();
		if(Math.abs(price) < 0.01 || price < 0)
			price = 1.0d;
		if(Math.abs(basePrice) < 0.01 || basePrice < 0)
			basePrice = 1.0d;
		
		return price / basePrice;
	}
	
	/**
	 * Bubble sort ascending by getDiscount on an array copy; objList itself is left unchanged and
	 * a new ArrayList is returned. A null objList throws NullPointerException.
	 */
	protected List normalLowPirceListWithDiscountAscOrder(List objList) {
		LowPriceCacheElement elek = null;
		LowPriceCacheElement elek1 = null;
	
		Object ele = null;
		Object[] cache = objList.toArray();
	
		for (int i = 0; i < cache.length; i++)
	
		{
	
		// Each pass walks down from the end and carries the smaller of each adjacent pair toward
		// index i. A pair with a null is never swapped, so a null blocks movement past it.
		for (int k = cache.length - 1; k > i; k--)
	
		{
	
		elek = (LowPriceCacheElement) cache[k];
		elek1 = (LowPriceCacheElement) cache[k-1];
		
		// The strict < comparison keeps elements with equal discounts in their original order.
		if (elek != null && elek1 != null && getDiscount(elek) < getDiscount(elek1))
		{
	
			ele = cache[k - 1];
	
			cache[k - 1] = cache[k];
	
			cache[k] = ele;
	
		}
	
		}	
	
		}
		
		List tmpList = new ArrayList();
		for(int i = 0; i < cache.length; i++)
			tmpList.add(cache[i]);
	
		return tmpList;
	}
	
	/**
	 * Same bubble sort as the discount version, but comparing raw prices, and it is likewise
	 * stable.
	 */
	protected List normalLowPirceListWithPriceAscOrder(List objList) {
		LowPriceCacheElement elek = null;
		LowPriceCacheElement elek1 = null;
	
		Object ele = null;
		Object[] cache = objList.toArray();
	
		for (int i = 0; i < cache.length; i++)
	
		{
	
		for (int k = cache.length - 1; k > i; k--)
	
		{
	
		elek = (LowPriceCacheElement) cache[k];
		elek1 = (LowPriceCacheElement) cache[k-1];
		
		if (elek != null && elek1 != null && elek.getPrice() < elek1.getPrice())
		{
	
			ele = cache[k - 1];
	
			cache[k - 1] = cache[k];
	
			cache[k] = ele;
	
		}
	
		}	
	
		}
		
		List tmpList = new ArrayList();
		for(int i = 0; i < cache.length; i++)
			tmpList.add(cache[i]);
	
		return tmpList;
	}
	
	
	/**
	 * When the prices are equal, ele wins over eledb; a null on one side returns the other.
	 */
	protected LowPriceCacheElement getLowestLowPriceCacheElement(LowPriceCacheElement ele, LowPriceCacheElement eledb)
	{
		if(ele == null && eledb == null) return null;
		if(ele != null && eledb == null) return ele;
		if(ele == null && eledb != null) return eledb;
		if(ele != null && eledb != null)
		{
			if(ele.getPrice() <= eledb.getPrice())
				return ele;
			else
				return eledb;
		}
		
		return null;
	}

	/**
	 * These FD methods, like the AV methods below, fix the cache name and reuse initCache,
	 * putToCache and getFromCache, so a missing cache makes puts do nothing and gets return null.
	 */
	public void initFdCache() {
		initCache(FD_CACHE);
	}

	public void putToFDCache(String key, Object obj) {
		putToCache(key, obj, FD_CACHE);
	}
	
	public Object getFromFDCache(String key) {
		return getFromCache(key, FD_CACHE);
	}
	
	public void initAVCache() {
		initCache(AV_CACHE);
	}

	public void putToAVCache(String key, Object obj) {
		putToCache(key, obj, AV_CACHE);
	}
	
	public Object getFromAVCache(String key) {
		return getFromCache(key, AV_CACHE);
	}
}
