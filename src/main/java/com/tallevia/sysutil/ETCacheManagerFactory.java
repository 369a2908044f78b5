package com.tallevia.sysutil;

import com.tallevia.pub.cache.ETCacheManager;
import com.tallevia.pub.configure.ConfigureManager;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ETCacheManagerFactory implements ApplicationContextAware {
	private static ApplicationContext ctx = null;

	private static Object lock = new Object();

	private static int conCurrent = 0;

	private static ApplicationContext getContext() {
		if (ctx == null) {
			ctx = initApplicationContext();
		}
		return ctx;
	}

	/**
	 * Builds the context from two classpath XML files. The counter lets only one caller build at a
	 * time; a concurrent caller throws, prints the message and gets null. finally always
	 * decrements, so the count returns to 0.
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
	 * Clears the cached context so the next access rebuilds it.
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
		if (getContext() != null) {
			return (ETCacheManager) ctx.getBean("eTCacheManager");
		}
		return null;
	}

	public static ConfigureManager getConfigureManager() {
		if (getContext() != null) {
			return (ConfigureManager) ctx.getBean("etCacheConfigureManager");
		}
		return null;
	}

}
