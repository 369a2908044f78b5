/*
 * Serves low-price records for an orgId, layering a per-orgId cache over LowPriceCacheDao. Reads
 * go through queryLowPriceCacheElement, which checks the cache first and on a miss may query the
 * DAO and write the row back. Writes go either to the cache only (putToLowPriceCache) or to the
 * database only (addOrUpdateSalesPromotion). In both, a negative price means removal. Spring calls
 * afterPropertiesSet, which runs init to clear all caches before the manager is used. Route lists
 * per orgId and origin are kept separately through getFromFDCache and putToFDCache.
 */
package com.tallevia.pub.cache;

import com.tallevia.pub.cache.dao.LowPriceCacheDao;
import com.tallevia.pub.configure.ConfigureManager;
import com.tallevia.sysutil.PubTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;

/**
 * 低价缓存缓存管理类
 * 
 */
public class ETCacheManagerImpl extends AbsETCacheManager implements
		ETCacheManager, InitializingBean {
	/**
	 * Backs every database read and write. It is injected through the setter and must be set
	 * before any query or write method runs, because calls on it are not guarded.
	 */
	private LowPriceCacheDao lowPriceCacheDao;

	/**
	 * Optional; init skips reinitialising it when it was never injected.
	 */
	private ConfigureManager configureManager;

	private PubTool tool = new PubTool();

	public void setConfigureManager(ConfigureManager configureManager) {
		this.configureManager = configureManager;
	}

	public void setLowPriceCacheDao(LowPriceCacheDao lowPriceCacheDao) {
		this.lowPriceCacheDao = lowPriceCacheDao;
	}

	/**
	 * Prints cache statistics before clearAll, so the logged figures describe the contents being
	 * discarded. Any exception is logged and swallowed, so Spring startup continues even if
	 * clearing or configure init fails.
	 */
	public void init() throws Exception {
		try {
			long begin = System.currentTimeMillis();
			log("开始清缓存...");
			printCacheStatistics();
			cacheManager.clearAll();
			if (configureManager != null) {
				configureManager.init();
			}
			log(new StringBuffer("缓存清理结束，耗时").append(
					System.currentTimeMillis() - begin).append("毫秒.\n")
					.toString());
		} catch (Exception e) {
			log(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Touches the cache and, for deletions, the database, but never inserts database rows. An
	 * element that is null or has a null orgId is ignored. Exceptions are logged and swallowed.
	 */
	public void putToLowPriceCache(LowPriceCacheElement spm) {
		try {
			if (spm == null || spm.getOrgId() == null) {
				return;
			}
			if (spm.getPrice() < 0) {
				// A negative price is a deletion marker. Both the cached entry and the database
				// rows for the same route, dates and trip type are removed.
				removeFromCache(getKey(spm), getCacheName(spm.getOrgId()));
				deleteLowPriceCache(spm.getOrgId(), spm.getOrg(), spm.getDst(),
						spm.getTakeoff_date(), spm.getReturnDate(), spm
								.getProduct_type(), spm.getTripType());
			} else {
				LowPriceCacheElement ele = (LowPriceCacheElement) getFromCache(
						getKey(spm), getCacheName(spm.getOrgId()));
				// The tolerance skips rewrites for rounding noise. With 820.00 cached, a new price
				// of 820.005 leaves the cache as it is, while 819.98 replaces the entry.
				if (ele == null || Math.abs(ele.getPrice() - spm.getPrice()) > 0.01) {
					putToCache(getKey(spm), spm, getCacheName(spm.getOrgId()));
				}
			}
		} catch (Exception e) {
			log(e.getMessage());
			e.printStackTrace();
		}
	}

	public void deleteOldLowPriceList(String orgId, String today) {
		lowPriceCacheDao.deleteOldLowPriceList(orgId, today);
	}

	public void deleteOldLowPriceList(String orgId, double price) {
		lowPriceCacheDao.deleteOldLowPriceList(orgId, price);
	}

	public void deleteOldLowPriceList(String orgId, Date lastModifyTime) {
		lowPriceCacheDao.deleteOldLowPriceList(orgId, lastModifyTime);
	}

	/**
	 * Writes to the database only. It looks up the existing rows for the route, dates and trip
	 * type. With no rows, it inserts when the price is non-negative; a negative price then does
	 * nothing. Each existing row that spm is newer than, per isAfterDate, is either updated (when
	 * the price differs by more than 0.01) or deleted (when spm's price is negative). Exceptions
	 * are logged and swallowed.
	 */
	public void addOrUpdateSalesPromotion(LowPriceCacheElement spm) {
		try {
			String orgid = spm.getOrgId();
			String org = spm.getOrg();
			String dst = spm.getDst();
			String takeoffDate = spm.getTakeoff_date();
			String returnDate = spm.getReturnDate();
			int tripType = spm.getTripType();
			if (isNull(orgid)) {
				return;
			}
			List saleList = lowPriceCacheDao.queryRouteLowPrice(orgid, org,
					dst, takeoffDate, returnDate, tripType);
			if (saleList == null || saleList.size() == 0) {
				if (spm != null && spm.getPrice() >= 0) {
					lowPriceCacheDao.addLowPriceElement(spm);
				}
			} else {				
				for (int i = 0; saleList != null && i < saleList.size(); i++) {
					LowPriceCacheElement sp = (LowPriceCacheElement) saleList
							.get(i);
					if (sp != null && spm != null
							&& isAfterDate(spm.getLast_modify_time(), sp
									.getLast_modify_time())) {						
						if (spm.getPrice() >= 0) {
							if (Math.abs(sp.getPrice() - spm.getPrice()) > 0.01) {
								// Copying the stored id makes updateLowPriceElement target that
								// existing row. With several matches, the id is reset each pass,
								// so every matching row is updated in turn.
								spm
										.setLowPriceId(sp.getLowPriceId());
								lowPriceCacheDao.updateLowPriceElement(spm);
							}
						} else {
							lowPriceCacheDao.deleteLowPrice(sp.getOrgId(), sp.getLowPriceId());
						}
					}
				}
			}
		} catch (Exception e) {
			log(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Cached entries whose key contains orgid, ignoring case, and that pass isFitLowPriceElement
	 * come first. Database rows in the window are then appended unless isContainsLowPriceElement
	 * finds them already present. Any exception returns an empty list.
	 */
	public List querySpecialPriceLowPriceList(String orgid, String org,
			String dst, Date begintime, int days, double price, int productType) {
		try {
			List keyList = getCacheKeyNamesList(orgid);
			List objList = new ArrayList();
			for (int i = 0; keyList != null && i < keyList.size(); i++) {
				String key = (String) keyList.get(i);
				if (containsIgnoreCase(key, orgid)) {
					LowPriceCacheElement element = (LowPriceCacheElement) getFromLowPriceCache(
							orgid, key);
					if (isFitLowPriceElement(orgid, org, dst, begintime, days,
							price, productType, element)) {
						objList.add(element);
					}
				}
			}
			// The database window ends days after begintime; for example, begin on the 1st with
			// days 7 gives the 8th.
			Date endtime = getAfterDate(begintime, days);			
			List dbList = lowPriceCacheDao.queryLowPriceList(orgid, org, dst,
					begintime, endtime, price, productType);
			for (int i=0;i<dbList.size();i++) {
				LowPriceCacheElement ele = (LowPriceCacheElement)dbList.get(i);
				if (!isContainsLowPriceElement(objList, ele)) {
					objList.add(ele);
				}
			}
			return objList;
		} catch (Exception e) {
			log(e.getMessage());
			e.printStackTrace();
			return new ArrayList();
		}
	}

	/**
	 * Builds a days1 by days2 grid of round-trip entries, ordered by takeoff date and then return
	 * date; days1=2 and days2=3 yield 6 entries. Null start dates default to now. A cell found in
	 * neither cache nor database is filled from getLowPriceCacheElement with both dates set, so
	 * each cell still contributes one entry.
	 */
	public List queryReturnWayLowPriceList(String orgid, String org,
			String dst, Date begintime1, int days1, Date begintime2, int days2,
			int productType) {
		try {
			List objList = new ArrayList();
			if (begintime1 == null) {
				begintime1 = new Date();
			}
			if (begintime2 == null) {
				begintime2 = new Date();
			}
			for (int i = 0; i < days1; i++) {
				Date takeoffdate = getAfterDate(begintime1, i);
				String takeoff_date = getDateFormatCnStr(takeoffdate,
						"yyyyMMdd");
				for (int k = 0; k < days2; k++) {
					Date returnDate = getAfterDate(begintime2, k);
					String return_date = getDateFormatCnStr(returnDate,
							"yyyyMMdd");
					// Database fallback is allowed, but isPut2Cache is false, so round-trip rows
					// found this way are not written into the cache.
					LowPriceCacheElement ele = queryLowPriceCacheElement(orgid,
							org, dst, takeoff_date, return_date, false, RT,
							false);
					if (ele != null) {
						objList.add(ele);
					} else {
						ele = getLowPriceCacheElement(orgid, org, dst,
								productType, RT);
						ele.setTakeoff_date(takeoff_date);
						ele.setReturnDate(return_date);
						objList.add(ele);
					}
				}
			}
			return objList;
		} catch (Exception e) {
			log(e.getMessage());
			e.printStackTrace();
			return new ArrayList();
		}

	}

	/**
	 * Takes one cheapest element per destination reachable from org, then orders the list by price
	 * ascending.
	 */
	public List queryLowPriceDetailList(String orgid, String org,
			int productType, Date begintime, Date endtime) {
		List lowlist = queryLowPriceElementDetailList(orgid, org, productType,
				begintime, endtime);
		List objList = normalLowPirceListWithPriceAscOrder(lowlist);
		return objList;
	}

	public List queryLowPriceDetailListWithOrder(String orgid, String org,
			int productType, Date begintime, Date endtime, int order) {
		List lowlist = queryLowPriceElementDetailList(orgid, org, productType,
				begintime, endtime);
		// DISCOUNT_ASC sorts by discount. Any other value sorts by price.
		if (order == DISCOUNT_ASC) {
			return normalLowPirceListWithDiscountAscOrder(lowlist);
		} else {
			return normalLowPirceListWithPriceAscOrder(lowlist);
		}
	}

	/**
	 * For each database row, prefers the cheapest cached one-way entry for that row's route over
	 * the same window. cacheOnly is true here, so this adds no further database reads; the row
	 * itself is used when nothing is cached.
	 */
	public List queryLowPriceList(String orgid, int productType,
			Date begintime, Date endtime) {
		List lowlist = lowPriceCacheDao.queryLowPriceList(orgid, productType,
				begintime, endtime);
		List objList = new ArrayList();
		for (int i = 0; lowlist != null && i < lowlist.size(); i++) {
			LowPriceCacheElement ele = (LowPriceCacheElement) lowlist.get(i);
			LowPriceCacheElement c_ele = queryRouteLowPriceElement(orgid, ele
					.getOrg(), ele.getDst(), begintime, endtime, productType,
					true);
			if (c_ele != null) {
				objList.add(c_ele);
			} else {
				objList.add(ele);
			}
		}
		return objList;
	}

	/**
	 * Returns at most one element per route, each being the cheapest over the range. Routes
	 * without any positive price are left out.
	 */
	public List queryRouteListLowPrice(String orgid, List routeList,
			Date begin, Date end, int productType) {
		List objList = new ArrayList();
		for (int i = 0; routeList != null && i < routeList.size(); i++) {
			RouteInfo route = (RouteInfo) routeList.get(i);
			LowPriceCacheElement ele = queryRouteLowPriceElement(orgid, route
					.getOrg(), route.getDst(), begin, end, productType, false);
			if (ele != null) {
				objList.add(ele);
			}
		}
		return objList;
	}

	/**
	 * Visits each day from begin (now when null) up to but not including end; a null end runs no
	 * lookups and returns null. Only strictly positive prices compete, and a tie keeps the earlier
	 * day. With daily prices 0, 500, 480, 480, the first 480 wins. Each daily lookup is one-way
	 * and caches database hits.
	 */
	public LowPriceCacheElement queryRouteLowPriceElement(String orgid,
			String org, String dst, Date begin, Date end, int productType,
			boolean cacheOnly) {
		LowPriceCacheElement lowele = null;
		if (begin == null) {
			begin = new Date();
		}
		for (Date day = begin; end != null && day.getTime() < end.getTime(); day = getAfterDate(
				day, 1)) {
			LowPriceCacheElement ele = this.queryLowPriceCacheElement(orgid,
					org, dst, getDateFormatCnStr(day, "yyyyMMdd"), null,
					cacheOnly, OW, true);

			if (lowele == null && ele != null && ele.getPrice() > 0) {
				lowele = ele;
			} else if (ele != null && lowele != null && ele.getPrice() > 0 && ele.getPrice() < lowele.getPrice()) {
				lowele = ele;
			}
		}
		return lowele;
	}

	/**
	 * Always returns exactly days entries, one per day from begintime. Each slot builds a template
	 * carrying that day's takeoff date and hands it, with the prefetched list, to
	 * getLowPriceCacheElement to pick the entry.
	 */
	public List queryLowPriceList(String orgid, String org, String dst,
			Date begintime, int days, int productType) {
		List objTmpList = this.queryLowPriceElementList(orgid, org, dst,
				begintime, days, false);
		List objList = new ArrayList();
		for (int i = 0; i < days; i++) {
			LowPriceCacheElement ce = getLowPriceCacheElement(orgid, org, dst,
					productType, OW);
			Date date = this.getAfterDate(begintime, i);
			ce.setTakeoff_date(getDateFormatCnStr(date, "yyyyMMdd"));
			LowPriceCacheElement ele = getLowPriceCacheElement(objTmpList, ce);
			objList.add(ele);
		}
		return objList;
	}

	/**
	 * Here the route list holds destination strings. Destinations with no result are omitted.
	 */
	private List queryLowPriceElementDetailList(String orgid, String org,
			int productType, Date begintime, Date endtime) {
		List routeList = getRouteList(orgid, org);
		List objList = new ArrayList();
		for (int i = 0; i < routeList.size(); i++) {
			String dst = (String) routeList.get(i);
			LowPriceCacheElement ele = queryLittleSpecialPriceLowPriceElement(
					orgid, org, dst, begintime, endtime, productType, false);
			if (ele != null) {
				objList.add(ele);
			}
		}
		return objList;
	}

	private LowPriceCacheElement queryLittleSpecialPriceLowPriceElement(
			String orgid, String org, String dst, Date begintime,
			Date endtime, int productType, boolean cacheOnly) {
		try {
			// The first pass reads the cache only, recording each date it found and keeping the
			// lowest price, with ties kept at the earlier date.
			LowPriceCacheElement lowele = null;
			List dateList = new ArrayList();
			int days = PubTool.getBeforeDays(endtime, begintime) + 1;
			for (int i = 0; i < days; i++) {
				Date date = this.getAfterDate(begintime, i);
				LowPriceCacheElement element = queryLowPriceCacheElement(orgid,
						org, dst, this.getDateFormatCnStr(date, "yyyyMMdd"),
						null, true, OW, false);
				if (element != null) {
					dateList.add(date);
					if (lowele == null) {
						lowele = element;
					} else if (lowele.getPrice() > element.getPrice()) {
						lowele = element;
					}
				}
			}
			// The database is consulted only when some dates missed the cache. The found dates are
			// passed to the DAO alongside the range.
			if (!cacheOnly && dateList.size() != days) {
				LowPriceCacheElement dbLowEle = null;
				List dbList = lowPriceCacheDao.queryLowPriceList(orgid, org,
						dst, begintime, endtime, dateList);
				if (dbList.size() > 0) {
					// Only the first database row competes with the cache minimum, but every row
					// not yet cached is written into the cache below. An exception anywhere
					// returns null.
					dbLowEle = (LowPriceCacheElement) dbList.get(0);
				}
				for (int i = 0; dbList != null && i < dbList.size(); i++) {
					LowPriceCacheElement eledb = (LowPriceCacheElement) dbList
							.get(i);
					Object ele = getFromLowPriceCache(orgid, getKey(eledb));
					if (ele == null) {
						putToCache(getKey(eledb), eledb, getCacheName(orgid));
					}
				}				
				return getLowestLowPriceCacheElement(lowele, dbLowEle);
			} else {
				return lowele;
			}
		} catch (Exception e) {
			log(e.getMessage());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 得到从begintime起days天内按航段查的明细低价,缓存中没有的日期再从数据库取值
	 * 
	 * @param orgid
	 * @param org
	 * @param dst
	 * @param begintime
	 * @param days
	 * @param cacheonly
	 *            为true时只从缓存中取值
	 * @return
	 */
	private List queryLowPriceElementList(String orgid, String org,
			String dst, Date begintime, int days, boolean cacheonly) {
		List objList = new ArrayList();
		List dateList = new ArrayList();
		// Dates are checked against the cache only; the dates that hit are kept so the database
		// query can be told which dates are already covered.
		for (int i = 0; i < days; i++) {
			Date date = this.getAfterDate(begintime, i);
			LowPriceCacheElement ce = queryLowPriceCacheElement(orgid,
					org, dst, this.getDateFormatCnStr(date, "yyyyMMdd"),
					null, true, OW, true);			
			if (ce != null) {
				objList.add(ce);	
				dateList.add(date);
			}
		}
		if (!cacheonly && dateList.size() != days) {					
			// The end is days-1 after begintime, so the last queried date is included; for
			// example, begin on the 1st with days 7 ends on the 7th.
			Date endtime = getAfterDate(begintime, days - 1);
			List cacheList = lowPriceCacheDao.queryLowPriceList(orgid, org, dst, begintime, endtime, dateList);
			for (int i = 0; cacheList != null && i < cacheList.size(); i++) {
				LowPriceCacheElement ce = (LowPriceCacheElement) cacheList.get(i);
				// Every database row is cached under its own key, but only one-way rows not
				// already in the list are added to the result.
				putToLowPriceCache(orgid, getKey(ce), ce);				
				if (ce.getTripType() == OW && !isContainsLowPriceElement(objList, ce)) {
					objList.add(ce);
				}
			}
		}
		return objList;
	}

	/**
	 * 查询某一天的低价记录，先从缓存中取，cacheOnly为false且缓存中没有时再从数据库取值
	 * 
	 * @param orgid
	 * @param org
	 * @param dst
	 * @param takeoffDate
	 * @param returnDate
	 * @param cacheOnly
	 * @param triptype
	 * @param isPut2Cache
	 *            从数据库取到值时是否放入缓存
	 * @return
	 */
	private LowPriceCacheElement queryLowPriceCacheElement(String orgid,
			String org, String dst, String takeoffDate, String returnDate,
			boolean cacheOnly, int triptype, boolean isPut2Cache) {
		LowPriceCacheElement ele = null;
		// The key includes returnDate and triptype, so one-way and round-trip entries for the same
		// route and day are stored separately.
		String key = getKey(orgid, org, dst, takeoffDate, returnDate, triptype);
		
		ele = (LowPriceCacheElement) getFromLowPriceCache(orgid, key);

		// A cache hit, or cacheOnly, skips the database. Otherwise the first DAO row is returned,
		// or null when there are none. When caching, the row is stored under the key built from
		// the arguments, not from the row's own fields.
		if (!cacheOnly && ele == null) {
			List objList = lowPriceCacheDao.queryRouteLowPrice(orgid, org, dst,
					takeoffDate, returnDate, triptype);
			if (objList != null && objList.size() > 0) {
				ele = (LowPriceCacheElement) objList.get(0);
				if (isPut2Cache) {
					putToLowPriceCache(orgid, key, ele);
				}
			}
			return ele;
		} else {
			return ele;
		}
	}

	/**
	 * 查询某一航段的全部低价记录
	 * 
	 * @param orgid
	 * @param org
	 * @param dst
	 * @param takeoffDate
	 * @param returnDate
	 * @param productType
	 * @param triptype
	 * @return
	 */
	public List queryLowPriceCacheElementList(String orgid, String org,
			String dst, String takeoffDate, String returnDate,
			int productType, int triptype) {
		List objList = lowPriceCacheDao.queryRouteLowPrice(orgid, org, dst,
				takeoffDate, returnDate, triptype);
		return objList;
	}

	public LowPriceCacheElement queryLowPriceCacheElement(String orgid,
			String org, String dst, String takeoffDate, String returnDate,
			int productType, int triptype) {
		return queryLowPriceCacheElement(orgid, org, dst, takeoffDate,
				returnDate, false, triptype, true);
	}

	/**
	 * Deletes database rows only; any cached entry for the same route is left in place.
	 */
	public void deleteLowPriceCache(String orgid, String org, String dst,
			String takeoffdate, String returnDate, int productType, int triptype) {
		lowPriceCacheDao.deleteLowPriceList(orgid, org, dst, takeoffdate,
				returnDate, triptype);
	}

	/**
	 * Spring invokes this once properties are injected, so the caches start empty.
	 */
	public void afterPropertiesSet() throws Exception {		
		this.init();
	}	


	public void addLowPriceCacheElement(LowPriceCacheElement spm) {
		this.addOrUpdateSalesPromotion(spm);
	}

	/**
	 * A null list does nothing. Failures are caught inside addOrUpdateSalesPromotion, so one bad
	 * element does not stop the rest.
	 */
	public void batchAddLowPriceCacheElement(List lowPriceCacheElementList) {
		for (int i=0;(lowPriceCacheElementList !=null && i<lowPriceCacheElementList.size());i++) {
			LowPriceCacheElement spm = (LowPriceCacheElement)lowPriceCacheElementList.get(i);
			this.addOrUpdateSalesPromotion(spm);
		}
	}

	/**
	 * 得到航线列表
	 */
	protected List getRouteList(String orgid, String org) {
		// A null orgid or org returns an empty list without touching cache or DAO.
		if (orgid != null && org != null) {
			String key = new StringBuffer(orgid).append(org).toString();
			// The key is "~ROUTE~" plus the trimmed, upper-cased concatenation; orgid "x1" with
			// org "sha" gives "~ROUTE~X1SHA".
			key = new StringBuffer("~ROUTE~").append(key.trim().toUpperCase())
					.toString();
			RouteMap routeMap = (RouteMap) getFromFDCache(key);
			if (routeMap == null || routeMap.getRouteList() == null
					|| routeMap.getRouteList().size() <= 0) {
				List routeList = lowPriceCacheDao.queryRouteList(orgid, org);
				// Only non-empty results are cached, so an empty route list is queried from the
				// DAO again on every call.
				if (routeList != null && routeList.size() > 0) {
					routeMap = new RouteMap();
					routeMap.setKey(key);
					routeMap.setRouteList(routeList);
					putToFDCache(key, routeMap);
					return routeList;
				} else {
					return new ArrayList();
				}
			} else {
				return routeMap.getRouteList();
			}
		} else {
			return new ArrayList();
		}
	}
}
