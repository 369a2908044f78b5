/*
 * Contract for a configuration source: init loads the parameters, and the getters expose SQL
 * output and timeout, low-price cache and search windows, clear-task hosts and host IP.
 */
package com.tallevia.pub.configure;

import java.util.List;

public interface ConfigureManager
{
	/**
	 * 初始化配置相关参数
	 * @throws Exception
	 */
	public void init() throws Exception;

	public abstract boolean isSqlOut();//sql输出

	public abstract long getSqlTimeOut();

	public abstract int getAllRouteLowPriceCacheMinutes();

	public abstract int getLowPriceSearchDaysBeforeToday();

	/**
	 *显示价格缓存保存的天数，过期数据将被清除，
	 * 
	 * @return
	 */
	public abstract int getCacheDataReservedDays();

	/**
	 *低价数据清除任务单独执行的IP
	 * 
	 * @return
	 */
	public abstract List getClearTaskIpList();

	public abstract String getHostIP();

}
