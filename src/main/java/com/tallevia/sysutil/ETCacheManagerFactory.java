package com.tallevia.sysutil;

import com.tallevia.pub.cache.ETCacheManager;
import com.tallevia.pub.configure.ConfigureManager;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ETCacheManagerFactory implements ApplicationContextAware {
	private static ApplicationContext ctx = null;

	private static ApplicationContext built = null;

	private static Object lock = new Object();

	private static int conCurrent = 0;

	private synchronized static ApplicationContext getContext() {
		if (ctx == null) {
			ApplicationContext old = built;
			ctx = built = initApplicationContext();
			// 重建后关闭工厂上次自建的环境
			if (old != null)
				((ConfigurableApplicationContext) old).close();
		}
		return ctx;
	}

	/**
	 * Builds the context from two classpath XML files. getContext holds the class lock, so callers
	 * wait for the one that builds; the counter still throws, prints the message and returns null
	 * should a second build start. finally always decrements, so the count returns to 0.
	 */
	private static ApplicationContext initApplicationContext() {
		try {
			synchronized (lock) {
				conCurrent++;
				if (conCurrent > 1) {
					throw new Exception(new StringBuffer().append("发生并发(").append(
							conCurrent).append(")，只允许一个进程进行环境初始化！")
							.toString());
				}
			}
			ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
					new String[] {
							"classpath:applicationContext_pub_etcache_dao.xml",
							"classpath:applicationContext_pub_etcache_Service.xml" });
			return context;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		} finally {
			synchronized (lock) {
				conCurrent--;
			}
			System
					.out.println(new StringBuffer().append("EtPub Final:").append(
							conCurrent).toString());
		}
		return null;
	}

	/**
	 * Clears the cached context so the next access rebuilds it and then closes the one the factory
	 * built before.
	 */
	public static synchronized void init() {
		ctx = null;
	}

	/**
	 * A container-injected context replaces the static one for all callers.
	 */
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		ctx = context;
	}

	public static ETCacheManager getETCacheManager() {
		// Null when initialisation failed.
		ApplicationContext context = getContext();
		if (context != null) {
			return (ETCacheManager) context.getBean("eTCacheManager");
		}
		return null;
	}

	public static ConfigureManager getConfigureManager() {
		ApplicationContext context = getContext();
		if (context != null) {
			return (ConfigureManager) context.getBean("etCacheConfigureManager");
		}
		return null;
	}

}
