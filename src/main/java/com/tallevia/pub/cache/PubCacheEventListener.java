/*
 * Ehcache listener that reacts only to expiry. The expired element's value is cast to
 * LowPriceCacheElement and passed to the manager from ETCacheManagerFactory, whose
 * addOrUpdateSalesPromotion writes it to the database. Puts, updates, evictions, removals and
 * removeAll are ignored, so those entries are not persisted.
 */
package com.tallevia.pub.cache;

import com.tallevia.sysutil.ETCacheManagerFactory;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

/**
 * 监听对象
 * 
 */
public class PubCacheEventListener implements CacheEventListener {
	public void notifyElementPut(Ehcache cache, Element ele) throws CacheException {
	}

	public void notifyElementUpdated(Ehcache cache, Element ele) throws CacheException {
	}

	public void notifyElementExpired(Ehcache cache, Element ele) {
		this.addOrUpdateSalesPromotion(ele);
	}

	public void notifyElementEvicted(Ehcache cache, Element ele) {
	}

	public void notifyRemoveAll(Ehcache cache) {
	}

	public void dispose() {
	}

	public void notifyElementRemoved(Ehcache cache, Element ele) throws CacheException {
	}

	public Object clone() throws CloneNotSupportedException {
		return null;
	}

	private void addOrUpdateSalesPromotion(Element ele) {
		try {
			
			// A value of another type throws ClassCastException, which is printed and swallowed.
			LowPriceCacheElement sp = (LowPriceCacheElement)ele.getValue();
			ETCacheManager manager = ETCacheManagerFactory.getETCacheManager();
			manager.addOrUpdateSalesPromotion(sp);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}		
	}
}
