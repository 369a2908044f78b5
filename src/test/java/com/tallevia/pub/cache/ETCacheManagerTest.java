/*
 * Exercises the low-price cache end to end against a real database. The Spring context is built
 * once per class. Before each test the CAB2C table is emptied and the manager's caches are reset
 * with init, so every test starts with no stored or cached fares. Fares built by fare are written
 * through the manager, then checked by counting table rows or by rendering results as
 * dst/date[/return]:price strings. Many assertions rest on the difference between add or batch
 * add, which reach the table, and putToLowPriceCache, which only changes the cache.
 */
package com.tallevia.pub.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tallevia.pub.cache.dao.LowPriceCacheDao;
import com.tallevia.sysutil.ETCacheManagerFactory;
import com.tallevia.sysutil.PubTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sf.ehcache.CacheManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 低价缓存的各项功能，经ETCacheManagerFactory取得管理器，数据只用CAB2C的表。
 */
public class ETCacheManagerTest {
	static final String ORGID = "CAB2C";
	/**
	 * Fares with org id CAB2C are stored in this table, so count() sees only this test's rows.
	 */
	static final String TABLE = "CAB2C_LOW_PRICE_CACHE_INFO";
	static final int OW = ETCacheManager.OW;

	/**
	 * Static and package-visible so that MaintenanceTest can reuse the same context and
	 * JdbcTemplate.
	 */
	static ClassPathXmlApplicationContext ctx;
	static JdbcTemplate jdbc;
	static PubTool tool = new PubTool();
	ETCacheManager cm;

	@BeforeClass
	public static void startContext() {
		ctx = new ClassPathXmlApplicationContext(new String[] {
				"applicationContext_pub_etcache_dao.xml",
				"applicationContext_pub_etcache_Service.xml" });
		jdbc = (JdbcTemplate) ctx.getBean("jdbcTemplate");
	}

	@Before
	public void emptyTableAndCaches() throws Exception {
		// The table is emptied before init, so any reload that init triggers finds nothing.
		jdbc.update("delete from " + TABLE);
		cm = ETCacheManagerFactory.getETCacheManager();
		cm.init();
	}

	static Date d(String yyyyMMdd) {
		return tool.getSimpleDate(yyyyMMdd);
	}

	/** 北京出发的一条单程低价，上海的全价1800，其余1000 */
	static LowPriceCacheElement fare(String dst, String date, double price) {
		LowPriceCacheElement ele = new LowPriceCacheElement();
		ele.setOrgId(ORGID);
		ele.setOrg("PEK");
		ele.setDst(dst);
		ele.setTakeoff_date(date);
		ele.setPrice(price);
		// The base cabin price sets the discount used by DISCOUNT_ASC. For example, SHA at 900
		// gives 900/1800 = 0.5, while CAN at 600 gives 0.6.
		ele.setBaseCabinPrice("SHA".equals(dst) ? 1800 : 1000);
		ele.setFlight_no("CA1");
		return ele;
	}

	static List lines(List objList) {
		List text = new ArrayList();
		for (int i = 0; i < objList.size(); i++) {
			LowPriceCacheElement ele = (LowPriceCacheElement) objList.get(i);
			// The return date is appended only when set, so a one-way fare reads like
			// "CAN/20300110:800.0".
			text.add(ele.getDst() + "/" + ele.getTakeoff_date()
					+ (ele.getReturnDate() == null ? "" : "/" + ele.getReturnDate()) + ":" + ele.getPrice());
		}
		return text;
	}

	static String describe(List objList) {
		return lines(objList).toString();
	}

	/**
	 * Used where the manager does not fix the order of its results.
	 */
	static String sorted(List objList) {
		List text = lines(objList);
		Collections.sort(text);
		return text.toString();
	}

	static int count() {
		return jdbc.queryForInt("select count(*) from " + TABLE);
	}

	LowPriceCacheElement query(String dst, String date) {
		return cm.queryLowPriceCacheElement(ORGID, "PEK", dst, date, null, -1, OW);
	}

	/**
	 * Shared fixture: CAN fares on the 10th, 12th and 13th, and SHA on the 11th. CAN's lowest
	 * price, 650, falls on the 13th.
	 */
	void storeRoutes() {
		cm.batchAddLowPriceCacheElement(Arrays.asList(new Object[] { fare("CAN", "20300110", 800),
				fare("CAN", "20300112", 700), fare("CAN", "20300113", 650), fare("SHA", "20300111", 900) }));
	}

	@Test
	public void factoryBuildsContextAndInitMakesNextCallRebuild() {
		ETCacheManager first = ETCacheManagerFactory.getETCacheManager();
		assertNotNull(first);
		assertNotNull(ETCacheManagerFactory.getConfigureManager());
		ETCacheManagerFactory.init();
		ETCacheManager second = ETCacheManagerFactory.getETCacheManager();
		assertNotNull(second);
		// After the factory's init, the next call builds a new manager rather than returning the
		// old one.
		assertNotSame(first, second);
	}

	@Test
	public void concurrentFirstCallsShareOneContextAndRebuildClosesTheOld() throws Exception {
		ETCacheManagerFactory.init();
		final ETCacheManager[] got = new ETCacheManager[2];
		Thread other = new Thread() {
			public void run() {
				got[0] = ETCacheManagerFactory.getETCacheManager();
			}
		};
		other.start();
		got[1] = ETCacheManagerFactory.getETCacheManager();
		other.join();
		assertNotNull(got[0]);
		// Two threads racing on the first call after init must receive the same manager.
		assertSame(got[0], got[1]);

		// ALL_CACHE_MANAGERS is ehcache's list of live managers. An unchanged size after a rebuild
		// shows that the old manager was shut down.
		int alive = CacheManager.ALL_CACHE_MANAGERS.size();
		ETCacheManagerFactory.init();
		ETCacheManagerFactory.getETCacheManager();
		assertEquals(alive, CacheManager.ALL_CACHE_MANAGERS.size());
	}

	@Test
	public void storeInsertsUpdatesLaterMovedPricesAndDeletesOnNegative() throws Exception {
		cm.addLowPriceCacheElement(fare("CAN", "20300101", 800));
		cm.batchAddLowPriceCacheElement(Arrays.asList(new Object[] { fare("CAN", "20300102", 750), fare("CAN", "20300103", 700) }));
		assertEquals(3, count());
		// The id of the first stored row is kept so that the later update can be checked to reuse
		// it.
		String id = ((LowPriceCacheElement) cm.queryLowPriceCacheElementList(ORGID, "pek", "can", "20300101", null, -1, OW).get(0)).getLowPriceId();

		LowPriceCacheElement older = fare("CAN", "20300101", 500);
		// This fare has a lower price but an old last-modify time; the assertion below shows it
		// does not replace 800.
		older.setLast_modify_time(d("20000101"));
		cm.addOrUpdateSalesPromotion(older);
		// This price differs from 800 by under 0.01 and has a different flight; the result keeps
		// 800 and CA1.
		LowPriceCacheElement close = fare("CAN", "20300101", 800.009);
		close.setFlight_no("CA2");
		cm.addOrUpdateSalesPromotion(close);
		List stored = cm.queryLowPriceCacheElementList(ORGID, "PEK", "CAN", "20300101", null, -1, OW);
		assertEquals("[CAN/20300101:800.0]", describe(stored));
		assertEquals("CA1", ((LowPriceCacheElement) stored.get(0)).getFlight_no());

		cm.addOrUpdateSalesPromotion(fare("CAN", "20300101", 760));
		stored = cm.queryLowPriceCacheElementList(ORGID, "PEK", "CAN", "20300101", null, -1, OW);
		assertEquals("[CAN/20300101:760.0]", describe(stored));
		// A real price change updates the existing row in place, keeping its id.
		assertEquals(id, ((LowPriceCacheElement) stored.get(0)).getLowPriceId());

		// A negative price removes the fare from the cache and the table alike.
		cm.addOrUpdateSalesPromotion(fare("CAN", "20300102", -1));
		assertEquals(0, cm.queryLowPriceCacheElementList(ORGID, "PEK", "CAN", "20300102", null, -1, OW).size());
		assertEquals(2, count());

		int others = jdbc.queryForInt("select count(*) from PUB_LOW_PRICE_CACHE_INFO");
		LowPriceCacheElement noOrg = fare("CAN", "20300104", 600);
		// With an empty org id, nothing is written either to the shared PUB table or to the CAB2C
		// table.
		noOrg.setOrgId("");
		cm.addLowPriceCacheElement(noOrg);
		assertEquals(others, jdbc.queryForInt("select count(*) from PUB_LOW_PRICE_CACHE_INFO"));
		assertEquals(2, count());
	}

	@Test
	public void putToLowPriceCacheCachesAndNegativePriceRemovesAndDeletes() {
		cm.putToLowPriceCache(fare("CAN", "20300105", 600));
		// putToLowPriceCache writes no row, yet the next query sees the fare.
		assertEquals(0, count());
		assertEquals(600, query("CAN", "20300105").getPrice(), 0);

		cm.addLowPriceCacheElement(fare("CAN", "20300105", 600));
		// A negative price here also deletes the row that the add above wrote.
		cm.putToLowPriceCache(fare("CAN", "20300105", -1));
		assertEquals(0, count());
		assertNull(query("CAN", "20300105"));
	}

	@Test
	public void oneRouteAndDayReadsDatabaseThenKeepsItCached() {
		cm.addLowPriceCacheElement(fare("CAN", "20300106", 650));
		cm.addLowPriceCacheElement(fare("SHA", "20300106", 900));
		assertEquals("[CAN/20300106:650.0]", describe(cm.queryLowPriceCacheElementList(ORGID, "PEK", "CAN", "20300106", null, -1, OW)));
		assertEquals(650, query("CAN", "20300106").getPrice(), 0);

		// The CAN fare was read once and stays cached after its row is gone. SHA was never queried
		// before the delete, so it is not found.
		jdbc.update("delete from " + TABLE);
		assertEquals(650, query("CAN", "20300106").getPrice(), 0);
		assertNull(query("SHA", "20300106"));
	}

	@Test
	public void calendarHasOneEntryADayWithFillers() {
		cm.batchAddLowPriceCacheElement(Arrays.asList(new Object[] { fare("CAN", "20300110", 800),
				fare("CAN", "20300112", 700), fare("SHA", "20300111", 500) }));
		List calendar = cm.queryLowPriceList(ORGID, "PEK", "CAN", d("20300110"), 4, -1);
		// Four days from the 10th give exactly four entries. Days without a fare are filled with
		// -1, and the SHA fare is excluded by destination.
		assertEquals("[CAN/20300110:800.0, CAN/20300111:-1.0, CAN/20300112:700.0, CAN/20300113:-1.0]", describe(calendar));
	}

	@Test
	public void roundTripGridHasEveryTakeoffAndReturnDay() {
		LowPriceCacheElement rt = fare("CAN", "20300111", 1500);
		rt.setTripType(ETCacheManager.RT);
		rt.setReturnDate("20300122");
		cm.addLowPriceCacheElement(rt);
		cm.addLowPriceCacheElement(fare("CAN", "20300111", 800));
		List grid = cm.queryReturnWayLowPriceList(ORGID, "PEK", "CAN", d("20300110"), 2, d("20300120"), 3, -1);
		// Two takeoff days times three return days give six entries, ordered by takeoff day first.
		// Only 11th/22nd matches the round-trip fare, and the one-way 800 fare on the 11th is not
		// used.
		assertEquals("[CAN/20300110/20300120:-1.0, CAN/20300110/20300121:-1.0, CAN/20300110/20300122:-1.0, "
				+ "CAN/20300111/20300120:-1.0, CAN/20300111/20300121:-1.0, CAN/20300111/20300122:1500.0]", describe(grid));
	}

	@Test
	public void lowestFarePerRoute() throws Exception {
		storeRoutes();
		List routeList = new ArrayList();
		String[] dsts = { "CAN", "SHA", "XIY" };
		for (int i = 0; i < dsts.length; i++) {
			RouteInfo route = new RouteInfo();
			route.setOrg("PEK");
			route.setDst(dsts[i]);
			routeList.add(route);
		}
		// 截止日当天不含在内
		assertEquals("[CAN/20300112:700.0, SHA/20300111:900.0]",
				describe(cm.queryRouteListLowPrice(ORGID, routeList, d("20300110"), d("20300113"), -1)));
		// 先取缓存中的最低价
		assertEquals("[CAN/20300112:700.0, SHA/20300111:900.0]",
				sorted(cm.queryLowPriceList(ORGID, -1, d("20300110"), d("20300113"))));
		// init empties the cache, so the next read reports 650 from the 13th with a null date.
		// That is the end day excluded by the cache path above.
		cm.init();
		assertEquals("[CAN/null:650.0, SHA/null:900.0]", sorted(cm.queryLowPriceList(ORGID, -1, d("20300110"), d("20300113"))));
	}

	@Test
	public void destinationsFromOriginCheapestFirst() {
		storeRoutes();
		// 截止日当天只在缓存中有更低价
		cm.putToLowPriceCache(fare("CAN", "20300113", 600));
		assertEquals("[CAN/20300113:600.0, SHA/20300111:900.0]",
				describe(cm.queryLowPriceDetailList(ORGID, "PEK", -1, d("20300110"), d("20300113"))));
		// Discount order puts SHA (900/1800 = 0.5) before CAN (600/1000 = 0.6), while price order
		// below puts CAN at 600 first.
		assertEquals("[SHA/20300111:900.0, CAN/20300113:600.0]", describe(cm.queryLowPriceDetailListWithOrder(ORGID,
				"PEK", -1, d("20300110"), d("20300113"), ETCacheManager.DISCOUNT_ASC)));
		assertEquals("[CAN/20300113:600.0, SHA/20300111:900.0]", describe(cm.queryLowPriceDetailListWithOrder(ORGID,
				"PEK", -1, d("20300110"), d("20300113"), ETCacheManager.PRICE_ASC)));
	}

	@Test
	public void specialPriceSearchJoinsCacheAndDatabase() {
		storeRoutes();
		cm.putToLowPriceCache(fare("CAN", "20300111", 700));
		cm.putToLowPriceCache(fare("SHA", "20300111", 700));
		cm.putToLowPriceCache(fare("CAN", "20300120", 700));
		// Three days from the 10th at price 700. CAN on the 11th comes from the cache and CAN on
		// the 12th from the table. The SHA fare and the CAN fare on the 20th fall outside the
		// route or the date range.
		List found = cm.querySpecialPriceLowPriceList(ORGID, "PEK", "CAN", d("20300110"), 3, 700, -1);
		assertEquals("[CAN/20300111:700.0, CAN/20300112:700.0]", sorted(found));
	}

	@Test
	public void deletesByDayTakeoffPriceAndLastModifyTime() {
		storeRoutes();
		// An empty date deletes nothing; all four rows remain.
		cm.deleteLowPriceCache(ORGID, "PEK", "CAN", "", null, -1, OW);
		assertEquals(4, count());
		cm.deleteLowPriceCache(ORGID, "PEK", "CAN", "20300112", null, -1, OW);
		assertEquals(3, count());
		assertNull(query("CAN", "20300112"));

		// Removes the row dated before 20300111 (CAN on the 10th), leaving SHA on the 11th and CAN
		// on the 13th.
		cm.deleteOldLowPriceList(ORGID, "20300111");
		assertEquals(2, count());
		assertNull(query("CAN", "20300110"));

		jdbc.update("update " + TABLE + " set last_modify_time=? where dst=?", new Object[] { d("20000101"), "SHA" });
		// With a date argument, rows are selected by last-modify time instead, so only the
		// back-dated SHA row goes.
		cm.deleteOldLowPriceList(ORGID, d("20010101"));
		assertEquals(1, count());

		jdbc.update("update " + TABLE + " set price=? where dst=?", new Object[] { new Double(-5), "CAN" });
		// With 0 as the argument, the row whose price was set to -5 is removed.
		cm.deleteOldLowPriceList(ORGID, 0d);
		assertEquals(0, count());
	}

	@Test
	public void batchInsertWritesEveryRowWithItsId() {
		LowPriceCacheDao dao = (LowPriceCacheDao) ctx.getBean("lowPriceCacheDao");
		List objList = Arrays.asList(new Object[] { fare("CAN", "20300110", 800), fare("SHA", "20300111", 900) });
		// The DAO writes each element's id back into the element, which is then used to find the
		// stored row.
		dao.batchInsertPassengerInfos(objList);
		assertEquals(2, count());
		String id = ((LowPriceCacheElement) objList.get(1)).getLowPriceId();
		assertEquals("SHA/20300111:900.0", jdbc.queryForObject("select dst||'/'||takeoff_date||':'||price from " + TABLE
				+ " where low_price_id=?", new Object[] { id }, String.class));
	}
}
