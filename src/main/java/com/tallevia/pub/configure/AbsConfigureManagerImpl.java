/*
 * Reads typed configuration values from a shared map of MFConfigure entries keyed by upper-case
 * names. Each getter upper-cases its key, looks it up and converts the stored string through
 * PubTool helpers. A key that isNull rejects returns the default at once, and a missing entry logs
 * a message and returns the default. Subclasses fill or replace db_configures before the getters
 * are used.
 */
package com.tallevia.pub.configure;

import com.tallevia.sysutil.PubTool;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置管理实现类
 * 
 */

public class AbsConfigureManagerImpl extends PubTool
{

	// 对应毫秒时常量
	public static final long HourMills = 3600000;
	/**
	 * 60 * 1000 milliseconds; HourMills is 60 * 60 * 1000 and SecMills is 1000.
	 */
	public static final long MinMills = 60000;
	public static final long SecMills = 1000;

	/**
	 * 此变量保存系统初始化后录入的配置参数
	 */
	protected volatile Map db_configures = Collections.synchronizedMap(new HashMap());

	/**
	 * 写日志
	 * 
	 * @param value,要写入日志的字符串
	 */
	protected void log(String value)
	{
		// Subclasses can override this, and every getter's missing-key message goes through it.
		System.out.println(value);
	}

	/**
	 * 获取boolean类型数值
	 * 
	 * @param key,对应的配置参数的键
	 * @param def,默认值
	 * @return boolean类型数值
	 */
	protected boolean getBoolean(String key, boolean def)
	{
		if (isNull(key))
		{
			return def;
		}
		// Upper-casing makes lookups case-insensitive, provided the map's keys were stored
		// upper-cased, as the loader in ConfigureManagerImpl does.
		key = key.toUpperCase();
		String value = null;
		MFConfigure conf = null;
		if (db_configures.containsKey(key))
		{
			conf = (MFConfigure) db_configures.get(key);
		}
		// A key present with a null mapping also falls through to the default.
		if (conf != null)
		{
			value = conf.getValue();
			return getBooleanValue(value);
		}
		log(new StringBuffer("数据库中没有维护sql运行超时的参数设置(").append(key).append(")，使用默认值").append(def).toString());
		return def;
	}

	/**
	 * 获取double类型值
	 * 
	 * @param key,对应的配置参数的键
	 * @param def,默认值
	 * @return double类型值
	 */
	protected double getDouble(String key, double def)
	{
		if (isNull(key))
		{
			return def;
		}
		key = key.toUpperCase();
		String value = null;
		MFConfigure conf = null;
		if (db_configures.containsKey(key))
		{
			conf = (MFConfigure) db_configures.get(key);
		}
		if (conf != null)
		{
			value = conf.getValue();
			return getDoubleValue(value);
		}
		log(new StringBuffer("数据库中没有维护sql运行超时的参数设置(").append(key).append(")，使用默认值").append(def).toString());
		return def;
	}

	/**
	 * 获取String类型数值
	 * 
	 * @param key,对应的配置参数的键
	 * @param def,默认值
	 * @return String类型数值
	 */
	protected String getString(String key, String def)
	{
		if (isNull(key))
		{
			return def;
		}
		key = key.toUpperCase();
		String value = null;
		MFConfigure conf = null;
		if (db_configures.containsKey(key))
		{
			conf = (MFConfigure) db_configures.get(key);
		}
		if (conf != null)
		{
			value = conf.getValue();
			// The raw stored value is returned unconverted and untrimmed, and is null if the entry
			// holds no value.
			return value;
		}
		log(new StringBuffer("数据库中没有维护sql运行超时的参数设置(").append(key).append(")，使用默认值").append(def).toString());
		return def;
	}

	/**
	 * 获取int类型数值
	 */
	protected int getInt(String key, int def)
	{
		if (isNull(key))
		{
			return def;
		}
		key = key.toUpperCase();
		String value = null;
		MFConfigure conf = null;
		if (db_configures.containsKey(key))
		{
			conf = (MFConfigure) db_configures.get(key);
		}
		if (conf != null)
		{
			value = conf.getValue();
			return getIntValue(value);
		}
		// With no SQL_TIME_OUT entry, getInt("sql_time_out", 500) looks up SQL_TIME_OUT, prints
		// this message and returns 500.
		log(new StringBuffer("数据库中没有维护sql运行超时的参数设置(").append(key).append(")，使用默认值").append(def).toString());
		return def;
	}

	/**
	 * 获取long类型数值
	 */
	protected long getLong(String key, long def)
	{
		if (isNull(key))
		{
			return def;
		}
		key = key.toUpperCase();
		String value = null;
		MFConfigure conf = null;
		if (db_configures.containsKey(key))
		{
			conf = (MFConfigure) db_configures.get(key);
		}
		if (conf != null)
		{
			value = conf.getValue();
			return getLongValue(value);
		}
		log(new StringBuffer("数据库中没有维护sql运行超时的参数设置(").append(key).append(")，使用默认值").append(def).toString());
		return def;
	}

	/**
	 * 获取Date类型数值
	 */
	protected Date getDate(String key, Date def)
	{
		if (isNull(key))
		{
			return def;
		}
		key = key.toUpperCase();
		MFConfigure conf = null;
		if (db_configures.containsKey(key))
		{
			conf = (MFConfigure) db_configures.get(key);
		}
		if (conf != null)
		{
			// The default is used only when the entry is absent; whatever getSimpleDate returns
			// for an unparsable value is passed back as is.
			return getSimpleDate(conf.getValue());
		}
		log(new StringBuffer("数据库中没有维护日期参数设置(").append(key).append(")，使用默认值").append(def).toString());
		return def;
	}

}
