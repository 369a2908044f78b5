package com.tallevia.pub.configure;

import com.tallevia.pub.configure.dao.ConfigureDAO;
import com.tallevia.sysutil.BaseDAO;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

/**
 * 配置管理实现类
 * 
 */

public class ConfigureManagerImpl extends AbsConfigureManagerImpl implements ConfigureManager, InitializingBean
{

	private ConfigureDAO configureDAO;
	private String hostIpAddr;

	public void log(String value)
	{
		System.out.println(value);
	}

	/**
	 * Rebuilds the map from the DAO into a new map that replaces the old one once filled, so keys
	 * removed from the table disappear on reload and readers never see a partly filled map. Keys
	 * are trimmed and upper-cased, blank keys are skipped, and a later duplicate key overwrites an
	 * earlier one. The returned count includes the skipped rows.
	 */
	private int initDBConfigures()
	{
		// 新生成一个，装满后再替换旧的
		Map configures = Collections.synchronizedMap(new HashMap());
		List objList = configureDAO.queryAllConfigs();
		for (int i = 0; i < objList.size(); i++)
		{
			MFConfigure conf = (MFConfigure) objList.get(i);
			if (conf != null && !isNull(conf.getKey()))
			{
				configures.put(conf.getKey().trim().toUpperCase(), conf);
				// Every key and value is printed to standard output.
				log(new StringBuffer(conf.getKey()).append(":").append(conf.getValue()).toString());
			}
		}
		db_configures = configures;
		return objList.size();
	}

	/**
	 * 初始化配置相关参数
	 * @throws Exception
	 */
	public synchronized void init() throws Exception
	{
		int count = 0;
		long begin = System.currentTimeMillis();
		count = initDBConfigures();
		// Resets the cached address so that getip resolves it again after a reload.
		this.hostIpAddr = null;
		// Must follow initDBConfigures so the flag reflects the freshly loaded values.
		BaseDAO.setSqlout(this.isSqlOut());
		log(new StringBuffer("init database configures(").append(count).append(" pairs of key-values)")
				.append(" successfuly! use time ").append(System.currentTimeMillis() - begin)
				.append(" millisecs.").toString());
	}

	/**
	 * @param configureDAO the configureDAO to set
	 */
	public void setConfigureDAO(ConfigureDAO configureDAO)
	{
		this.configureDAO = configureDAO;
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception
	{
		// Spring calls this after injection, so configureDAO must be set by then.
		this.init();
	}

	/**
	 * sql输出
	 */
	public boolean isSqlOut()
	{
		return this.getBoolean("is_sql_out", true);
	}

	public String getHostIP()
	{
		String ip = null;
		try
		{

			// If the local host lookup fails, the trace is printed and null is returned instead of
			// an exception.
			InetAddress addr = InetAddress.getLocalHost();
			ip = addr.getHostAddress();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ip;
	}

	public String getip()
	{
		// The first non-blank address is cached. A null result is retried on the next call.
		if (isNull(this.hostIpAddr))
		{
			this.hostIpAddr = this.getHostIP();
		}
		return this.hostIpAddr;
	}

	public long getSqlTimeOut()
	{
		// Uses 500 when the key is not configured.
		return getInt("sql_time_out", 500);
	}

	/**
	 * 全行程的低价数据在缓存中保存的分钟，
	 * 
	 * @return
	 */
	public int getAllRouteLowPriceCacheMinutes()
	{
		return getInt("all_route_low_price_cache_minutes", 20);
	}

	/**
	 * 查询低价时，起始日期：为当前日期前的某天，比如设置10天，则只能查询10天前以内的低价
	 * 
	 * @return
	 */
	public int getLowPriceSearchDaysBeforeToday()
	{
		return getInt("low_price_search_days_before_today", 30);
	}

	/**
	 *显示价格缓存保存的天数，过期数据将被清除，
	 * 
	 * @return
	 */
	public int getCacheDataReservedDays()
	{
		return getInt("low_price_data_reserved_days", 7);
	}

	/**
	 *低价数据清除任务单独执行的IP
	 * 
	 * @return
	 */
	public List getClearTaskIpList()
	{
		String value = this.getString("low_price_clear_task_ip_list", "10.6.183.91");
		// Entries are comma-separated and not trimmed, so "a, b" yields " b" as the second entry.
		String[] ip = value.split(",");
		List objList = new ArrayList();
		for (int i = 0; ip != null && i < ip.length; i++)
		{
			objList.add(ip[i]);
		}
		return objList;
	}
}
