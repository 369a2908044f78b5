/*
 * Exercises the low-price cache manager obtained from the factory: main parses two dates, runs
 * low-price list queries and ordered detail queries, and prints the elapsed milliseconds and one
 * line per returned element. Helpers shift a date by a number of days, format a date with a
 * Chinese locale, and turn cache elements into origin/destination route objects.
 */
package com.tallevia.pub.test;

import com.tallevia.pub.cache.ETCacheManager;
import com.tallevia.pub.cache.LowPriceCacheElement;
import com.tallevia.pub.cache.RouteInfo;
import com.tallevia.sysutil.ETCacheManagerFactory;
import com.tallevia.sysutil.PubTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TestCache {
    /**
     * Shifting forward is the same as shifting backward by the negated count, so 3 days after
     * becomes -3 days before.
     */
    public static Date getAfterDate(Date date, int afterdays) {
        return getBeforeDate(date, -afterdays);
    }
    
    /**
     * 将一个日期转换为字符串。
     * @param date
     *            要转换的日期
     * @param pattern
     *            转换的格式
     * @return 转换好的日期字符串
     */
    public static String getDateFormatCnStr(final Date date, final String pattern) {
        // A null date gives an empty string. A bad pattern throws from SimpleDateFormat, and that
        // exception is caught, printed to stdout and also yields an empty string.
        if (date == null) {
            return "";
        }
        String result = null;
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE);
            result = sdf.format(date);
        } catch (Exception e) {
            System.out.println("时间转换出错：Date" + date.toString() + ",pattern" 
                    + pattern);
            e.printStackTrace();
        }
        return (result != null) ? result : "";
    }
    public static Date getBeforeDate(Date date, int beforedays) {
        if (date == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        // Crossing a year sets DAY_OF_YEAR out of range; the default lenient Calendar rolls it
        // over, so day 2 minus 5 days becomes 28 December of the year before.
        cal.set(Calendar.DAY_OF_YEAR, day - beforedays);
        return cal.getTime();
    }
    
    /**
     * Builds a new list with one RouteInfo per element, copying only origin and destination in
     * input order; duplicates are kept, and every element must be a LowPriceCacheElement.
     */
    public List getRouteList(List tmpList) {
        List objList = new ArrayList();
        for (int i = 0; i < tmpList.size(); i++) {
            LowPriceCacheElement ele = (LowPriceCacheElement) tmpList.get(i);
            RouteInfo route = new RouteInfo();
            route.setDst(ele.getDst());
            route.setOrg(ele.getOrg());
            objList.add(route);
        }
        return objList;
    }
    public static void main(String[] argv) {
        ETCacheManager cm = ETCacheManagerFactory.getETCacheManager();
        PubTool tool = new PubTool();
        Date date1 = tool.getCnDate("20100303", "yyyyMMdd");
        Date date2 = tool.getCnDate("20100305", "yyyyMMdd");
        List objList = null;
        long begin = System.currentTimeMillis();
        objList = cm.queryLowPriceList("CEAIR", "SHA","BAV", date1, 3, -1);
        
        // begin is not reset here, so this printout and the next three are cumulative from the
        // first query.
        System.out.println(System.currentTimeMillis() - begin);
        for (int i = 0; i < objList.size(); i++) {
            LowPriceCacheElement ele = (LowPriceCacheElement) objList.get(i);
            // The last field is the element's price divided by its base cabin price.
            System.out.println(ele.getOrg() + "/" + ele.getDst() + "/" + ele.getTakeoff_date() + "/" + ele.getPrice()
                     + "/" + ele.getLast_modify_time()+ "/" + (ele.getPrice()/ele.getBaseCabinPrice()));
        }
        
        objList = cm.queryLowPriceList("CEAIR", "SHA","URC", date1, 3, -1);
        System.out.println(System.currentTimeMillis() - begin);
        for (int i = 0; i < objList.size(); i++) {
            LowPriceCacheElement ele = (LowPriceCacheElement) objList.get(i);
            System.out.println(ele.getOrg() + "/" + ele.getDst() + "/" + ele.getTakeoff_date() + "/" + ele.getPrice()
                     + "/" + ele.getLast_modify_time()+ "/" + (ele.getPrice()/ele.getBaseCabinPrice()));
        }
        
        System.out.println(System.currentTimeMillis() - begin);
        objList = cm.queryLowPriceDetailListWithOrder("CEAIR", "SHA",-1,date1, date2,ETCacheManager.DISCOUNT_ASC);
        System.out.println(System.currentTimeMillis() - begin);
        // From here begin is reset before each detail query, so each of the two printouts that
        // follow times one call with the same arguments as the call above.
        begin = System.currentTimeMillis();
        objList = cm.queryLowPriceDetailListWithOrder("CEAIR", "SHA",-1,date1, date2,ETCacheManager.DISCOUNT_ASC);
        System.out.println(System.currentTimeMillis() - begin);
        for (int i = 0; i < objList.size(); i++) {
            LowPriceCacheElement ele = (LowPriceCacheElement) objList.get(i);
            System.out.println(ele.getOrg() + "/" + ele.getDst() + "/" + ele.getTakeoff_date() + "/" + ele.getPrice()
            + "/" + ele.getLast_modify_time()+ "/" + (ele.getPrice()/ele.getBaseCabinPrice()));
        }
        
        begin = System.currentTimeMillis();
        objList = cm.queryLowPriceDetailListWithOrder("CEAIR", "SHA",-1,date1, date2,ETCacheManager.DISCOUNT_ASC);
        System.out.println(System.currentTimeMillis() - begin);
        for (int i = 0; i < objList.size(); i++) {
              LowPriceCacheElement ele = (LowPriceCacheElement) objList.get(i);
              System.out.println(ele.getOrg() + "/" + ele.getDst() + "/" + ele.getTakeoff_date() + "/" + ele.getPrice()
              + "/" + ele.getLast_modify_time()+ "/" + (ele.getPrice()/ele.getBaseCabinPrice()));
        }
    }
}
