/*
 * Covers maintenance work on the MUB2C fares, which are stored in TABLE: write-back of expired
 * cache entries, history purges limited to listed hosts, the FD and AV caches, re-initialisation,
 * configuration settings and the statistics row. It reuses ETCacheManagerTest's context, so the
 * manager and configuration beans are the same instances that the factory hands out. After each
 * test the fares and all pub_configure rows are deleted and init reloads the defaults, so a
 * setting made in one test does not reach the next.
 */
package com.tallevia.pub.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tallevia.pub.cache.dao.LowPriceCacheDao;
import com.tallevia.pub.cache.dao.LowPriceCacheStatisticDao;
import com.tallevia.pub.configure.ConfigureManager;
import com.tallevia.sysutil.ETCacheManagerFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 维护任务、过期回写、FD/AV缓存、重新初始化、配置参数和缓存统计，数据只用MUB2C的表。
 */
public class MaintenanceTest {
	static final String TABLE = "MUAIR_LOW_PRICE_CACHE_INFO";

	static ClassPathXmlApplicationContext ctx;
	static JdbcTemplate jdbc;
	static ETCacheManager cm;
	static ConfigureManager cfg;

	@BeforeClass
	public static void startContext() {
		ETCacheManagerTest.startContext();
		ctx = ETCacheManagerTest.ctx;
		jdbc = ETCacheManagerTest.jdbc;
		cm = (ETCacheManager) ctx.getBean("eTCacheManager");
		cfg = (ConfigureManager) ctx.getBean("etCacheConfigureManager");
	}

	@After
	public void removeRowsAndSettings() throws Exception {
		jdbc.update("delete from " + TABLE);
		// This wipes every setting, not only those the test made; the following init reloads
		// defaults such as 7 reserved days.
		jdbc.update("delete from pub_configure");
		cm.init();
	}

	static void setting(String key, String value) {
		// Any existing row is deleted case-insensitively first, so only one row per key remains
		// whatever case was used before.
		jdbc.update("delete from pub_configure where upper(db_key)=?", new Object[] { key.toUpperCase() });
		jdbc.update("insert into pub_configure (db_key, db_value) values(?,?)", new Object[] { key, value });
	}

	static LowPriceCacheElement fare(String date, double price) {
		LowPriceCacheElement ele = ETCacheManagerTest.fare("CTU", date, price);
		ele.setOrgId("MUB2C");
		return ele;
	}

	static String dates() {
		return jdbc.queryForList("select takeoff_date from " + TABLE + " order by takeoff_date", String.class).toString();
	}

	@Test
	public void contextBuiltByHostIsHandedToFactory() {
		assertSame(cm, ETCacheManagerFactory.getETCacheManager());
		assertSame(cfg, ETCacheManagerFactory.getConfigureManager());
	}

	@Test
	public void expiredFareIsWrittenBackToDatabase() throws Exception {
		Cache cache = ((CacheManager) ctx.getBean("cacheManager")).getCache("low_price_cache");
		// A 1-second time-to-live makes the entry expire during the sleep below. The finally block
		// restores 1200 so later tests keep their entries.
		cache.getCacheConfiguration().setTimeToLiveSeconds(1);
		try {
			cm.putToLowPriceCache(fare("20300201", 680));
			// The fare is only in the cache at this point.
			assertEquals("[]", dates());
			Thread.sleep(2100);
			cm.expiredLowPriceElements();
		} finally {
			cache.getCacheConfiguration().setTimeToLiveSeconds(1200);
		}
		// Once expired, the entry has been written back to the table.
		assertEquals("CTU/20300201:680.0", jdbc.queryForObject("select dst||'/'||takeoff_date||':'||price from " + TABLE,
				String.class));
	}

	@Test
	public void onlyListedHostPurgesHistory() throws Exception {
		cm.addLowPriceCacheElement(fare("20100101", 500));
		cm.addLowPriceCacheElement(fare("20300202", 600));
		((LowPriceCacheDao) ctx.getBean("lowPriceCacheDao")).batchInsertPassengerInfos(Arrays.asList(new Object[] { fare("20300203", -2) }));
		String ip = cfg.getHostIP();

		// Appending "0" gives an address that is not this host's, so no purge runs.
		setting("low_price_clear_task_ip_list", ip + "0");
		cm.init();
		cm.expiredLowPriceElements();
		assertEquals("[20100101, 20300202, 20300203]", dates());

		// The host's address appears after ", " in this list and still matches, so the purge runs
		// on this host.
		setting("low_price_clear_task_ip_list", ip + "0, " + ip);
		cm.init();
		cm.expiredLowPriceElements();
		assertEquals("[20300202]", dates());
	}

	@Test
	public void fdAndAvCachesKeepValuesUntilEmptied() {
		cm.putToFDCache("fdKey", "Y/1000");
		cm.putToAVCache("avKey", "A9");
		// FD keys match regardless of case.
		assertEquals("Y/1000", cm.getFromFDCache("FDKEY"));
		// Emptying the FD cache leaves the AV cache untouched.
		cm.initFdCache();
		assertNull(cm.getFromFDCache("fdKey"));
		assertEquals("A9", cm.getFromAVCache("avKey"));
		cm.initAVCache();
		assertNull(cm.getFromAVCache("avKey"));
	}

	@Test
	public void initEmptiesCachesAndReloadsSettings() throws Exception {
		cm.putToFDCache("fdKey", "Y/1000");
		cm.putToLowPriceCache(fare("20300204", 600));
		// 7 is the default reserved-day value when no row is set.
		assertEquals(7, cfg.getCacheDataReservedDays());
		setting("low_price_data_reserved_days", "3");
		cm.init();
		assertNull(cm.getFromFDCache("fdKey"));
		assertNull(cm.queryLowPriceCacheElement("MUB2C", "PEK", "CTU", "20300204", null, -1, ETCacheManager.OW));
		assertEquals(3, cfg.getCacheDataReservedDays());
	}

	static String sqlEcho() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		// Captures stdout for one query so the tests can see whether the DAO echoes its SQL.
		System.setOut(new PrintStream(buff, true, "UTF-8"));
		try {
			cm.queryLowPriceCacheElementList("MUB2C", "PEK", "CTU", "20300205", null, -1, ETCacheManager.OW);
		} finally {
			System.setOut(out);
		}
		return buff.toString("UTF-8");
	}

	@Test
	public void settingsIgnoreKeyCaseAndFallBackToDefaults() throws Exception {
		setting("Sql_Time_Out", "800");
		setting("LOW_PRICE_data_reserved_days", "3");
		setting("low_price_clear_task_ip_list", "a,b");
		setting("Is_Sql_Out", "0");
		// cfg.init reloads settings without touching the caches.
		cfg.init();
		assertEquals(800, cfg.getSqlTimeOut());
		assertEquals(3, cfg.getCacheDataReservedDays());
		assertEquals("[a, b]", cfg.getClearTaskIpList().toString());
		assertFalse(cfg.isSqlOut());
		// These keys have no rows, so their defaults of 30 and 20 apply.
		assertEquals(30, cfg.getLowPriceSearchDaysBeforeToday());
		assertEquals(20, cfg.getAllRouteLowPriceCacheMinutes());
		assertFalse(sqlEcho().contains("[etcache dao]"));

		// "TRUE" in any case turns the echo on; "0" above turned it off.
		setting("is_sql_out", "TRUE");
		cfg.init();
		assertTrue(sqlEcho().contains("[etcache dao]select * from MUAIR_LOW_PRICE_CACHE_INFO"));
	}

	@Test
	public void statisticsRowIsWrittenWithItsId() {
		// Cleanup in @After does not touch this table, so a leftover row from an earlier run is
		// removed here first.
		jdbc.update("delete from etmf.PUB_CACHE_STAT where cache_name=?", new Object[] { "test_cache" });
		LowPriceCacheStatisticElement stat = new LowPriceCacheStatisticElement();
		stat.setCache_name("test_cache");
		stat.setHostip(cfg.getHostIP());
		stat.setMemory_size(2048);
		stat.setCache_element_count(12);
		stat.setCachehits(7);
		stat.setAverage_get_time(0.5);
		((LowPriceCacheStatisticDao) ctx.getBean("lowPriceCacheStatisticDao")).addLowPriceStatisticsElement(stat);

		Map row = jdbc.queryForMap("select * from etmf.PUB_CACHE_STAT where cache_name=?", new Object[] { "test_cache" });
		assertTrue(((String) row.get("STAT_ID")).matches("\\d{18}"));
		assertEquals(cfg.getHostIP(), row.get("HOSTIP"));
		// Disk store size was never set and is stored as 0.
		assertEquals("2048 0 12 7 0.5", ((Number) row.get("MEMORY_SIZE")).intValue() + " " + ((Number) row.get("DISK_STORE_SIZE")).intValue()
				+ " " + ((Number) row.get("CACHE_ELEMENT_COUNT")).intValue() + " " + ((Number) row.get("CACHE_HITS")).intValue()
				+ " " + ((Number) row.get("AVERAGE_GET_TIME")).doubleValue());
	}
}
