/*
 * Ehcache calls createCacheEventListener to obtain listeners. Each call returns a new
 * PubCacheEventListener, and the properties are ignored.
 */
package com.tallevia.pub.cache;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * 创建PubCacheEventListener的Factory
 *
 */
public class PubCacheEventListenerFactory extends CacheEventListenerFactory {
	public PubCacheEventListenerFactory() {
		
	}

	public CacheEventListener createCacheEventListener(Properties properties) {
		return new PubCacheEventListener();
	}
}
