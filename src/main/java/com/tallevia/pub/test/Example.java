/*
 * Writes four sample one-way fares from SHA into the low-price cache in a single batch, then reads
 * a three-day calendar for SHA-BAV starting on 20100303 and prints each entry as
 * org/dst/date/price. The manager comes from ETCacheManagerFactory, so the fares written here stay
 * in the same store that TestCache reads later. The write must come before the query for the
 * calendar to show the stored prices.
 */
package com.tallevia.pub.test;

import com.tallevia.pub.cache.ETCacheManager;
import com.tallevia.pub.cache.LowPriceCacheElement;
import com.tallevia.sysutil.ETCacheManagerFactory;
import com.tallevia.sysutil.PubTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例：存入东航上海-包头、上海-乌鲁木齐2010年3月3日至5日的低价，再查询上海-包头的低价日历。
 * 先运行本例，TestCache才能查到数据。
 */
public class Example {
	private static LowPriceCacheElement getElement(String dst, String takeoffDate, double price, double baseCabinPrice) {
		LowPriceCacheElement ele = new LowPriceCacheElement();
		ele.setOrgId("CEAIR");
		ele.setOrg("SHA");
		ele.setDst(dst);
		ele.setTakeoff_date(takeoffDate);
		ele.setPrice(price);
		ele.setBaseCabin("Y");
		ele.setBaseCabinPrice(baseCabinPrice);
		ele.setCabin("V");
		// The flight number is built from the first letter of the destination and the last two
		// digits of the date. For example, "BAV" with "20100303" gives "MUB03".
		ele.setFlight_no("MU" + dst.charAt(0) + takeoffDate.substring(6));
		ele.setTripType(ETCacheManager.OW);
		return ele;
	}

	public static void main(String[] argv) {
		ETCacheManager cm = ETCacheManagerFactory.getETCacheManager();
		List objList = new ArrayList();
		objList.add(getElement("BAV", "20100303", 880, 1600));
		objList.add(getElement("BAV", "20100304", 720, 1600));
		objList.add(getElement("URC", "20100303", 1450, 2900));
		objList.add(getElement("URC", "20100305", 1160, 2900));
		cm.batchAddLowPriceCacheElement(objList);

		PubTool tool = new PubTool();
		// The start date is parsed from yyyyMMdd and the calendar spans 3 days. ProgramsTest shows
		// that 20100305, which has no stored BAV fare, comes back as an entry priced -1.0.
		objList = cm.queryLowPriceList("CEAIR", "SHA", "BAV", tool.getSimpleDate("20100303"), 3, -1);
		System.out.println("上海-包头低价日历：");
		for (int i = 0; i < objList.size(); i++) {
			LowPriceCacheElement ele = (LowPriceCacheElement) objList.get(i);
			System.out.println(ele.getOrg() + "/" + ele.getDst() + "/" + ele.getTakeoff_date() + "/" + ele.getPrice());
		}
	}
}
