/*
 * Abstract base for JDBC data-access classes that wraps a Spring JdbcTemplate with SQL echo to
 * standard output, elapsed-time warnings and Oracle rownum paging. Each query, update or execute
 * helper first logs the SQL with its parameters through log, which prints only while the static
 * sqlout switch is on. The timed helpers then compare run time against the SQL timeout read from
 * ETCacheManagerFactory's configure manager and log a warning when it is reached. The pageQuery
 * overloads wrap a caller's SQL in a rownum window and pass it to query. getNextId builds ids from
 * the current time plus a sequence value.
 */
package com.tallevia.sysutil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public abstract class BaseDAO extends PubTool {

	/**
	 * String forms of boolean flags, "1" for true and "0" for false, for subclasses to compare
	 * against or store.
	 */
	public final String TRUE = "1";
	public final String FALSE = "0";

	private JdbcTemplate jdbcTemplate;

	public static final String SYSTEM_NAME = "[etcache dao]";
	/**
	 * Static, so setSqlout turns SQL echo and run-time warnings on or off for every DAO instance
	 * at once; defaults to on.
	 */
	private static boolean sqlout = true;

	protected transient Log logger;

	/**
	 * 将java Date类型转换成java sql Timestamp类型
	 * 
	 * @param date
	 *            java.util.Date类型日期
	 * @return java.sql.Timestamp 类型日期
	 */
	public Timestamp getTimeStamp(java.util.Date date) {
		// Returns null for a null date instead of throwing; otherwise keeps the same millisecond
		// value.
		return date == null ? null : new Timestamp(date.getTime());
	}

	protected void log(String inf) {
		if (isSqlOut()) {
			// Echoes to standard output with the [etcache dao] prefix; nothing goes through the
			// logger field.
			System.out.println(new StringBuffer().append(SYSTEM_NAME).append(
					inf).toString());
		}
	}

	public static void setSqlout(boolean issqlout) {
		sqlout = issqlout;
	}

	protected static boolean isSqlOut() {
		return sqlout;
	}

	/**
	 * 判断日期是否为空
	 */
	public boolean isNull(Date date) {
		if (date == null) {
			return true;
		}
		return false;
	}

	/**
	 * 判断结果集中是否存在字段名称为clmName的字段（忽略大小写）
	 */
	public boolean hasColumn(ResultSet rs, String clmName) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();

		// JDBC column indexes are 1-based, hence the run from 1 to the column count inclusive;
		// names compare ignoring case.
		for (int i = 1; i < md.getColumnCount() + 1; i++) {
			if (md.getColumnName(i).equalsIgnoreCase(clmName))
				return true;
		}
		return false;
	}

	public boolean hasColumn(HashMap rs, String clmName) {
		// Only the upper-cased name is looked up, so a map keyed "Price" is not found for "price"
		// or "Price"; matching works for maps whose keys are upper case.
		if (rs.containsKey(clmName.toUpperCase())) {
			return true;
		}
		return false;
	}

	/**
	 * Must be called before any query, update or id method, since they all use this template
	 * directly.
	 */
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public String getNextLowPriceNo() {
		return getNextId("LOW_PRICE_SEQ");
	}

	protected List pageQuery(String baseSql, RowMapper rm, int begin, int length) {
		ETCacheManagerFactory.getConfigureManager().getSqlTimeOut();
		// Rows begin to begin+length-1 are returned: for begin 11 and length 10 the inner
		// rownum<21 keeps the first 20 rows and my_rownum>=11 drops the first 10. This overload
		// uses begin as given.
		String sql = new StringBuffer()
				.append("select * from (select rownum as my_rownum,table_a.* from(")
				.append(baseSql).append(") table_a where rownum<?) ").append(
						"where my_rownum>=?").toString();
		Object[] newparams = new Object[2];
		newparams[0] = new Integer(begin + length);
		newparams[1] = new Integer(begin);
		return query(sql, newparams, rm);
	}

	protected List pageQuery(String baseSql, Object[] params, RowMapper rm,
			int begin, int length) {
		// Clamps zero or negative starts to the first row, since rownum counts from 1.
		if (begin <= 1)
			begin = 1;

		String sql = new StringBuffer()
				.append("select * from (select rownum as my_rownum,table_a.* from(")
				.append(baseSql).append(") table_a where rownum<?) ").append(
						"where my_rownum>=?").toString();
		Object[] newparams = null;
		// After the copy i equals params.length, or stays 0 when params is null, so the two window
		// bounds land right after the caller's parameters, matching the two placeholders appended
		// at the end of the SQL.
		int i = 0;
		if (params != null) {
			newparams = new Object[params.length + 2];
			for (i = 0; i < params.length; i++)
				newparams[i] = params[i];
		} else {
			newparams = new Object[2];
		}
		newparams[i++] = new Integer(begin + length);
		newparams[i++] = new Integer(begin);
		return query(sql, newparams, rm);
	}

	protected List pageQuery(String baseSql, Object[] params, int[] types,
			RowMapper rm, int begin, int length) {
		String sql = new StringBuffer()
				.append("select * from (select rownum as my_rownum,table_a.* from(")
				.append(baseSql).append(") table_a where rownum<?) ").append(
						"where my_rownum>=?").toString();
		Object[] newparams = null;
		int i = 0;
		if (params != null) {
			newparams = new Object[params.length + 2];
			for (i = 0; i < params.length; i++)
				newparams[i] = params[i];
		} else {
			newparams = new Object[2];
		}
		newparams[i++] = new Integer(begin + length);
		newparams[i++] = new Integer(begin);
		// 分页的两个参数为整数类型，接在调用者的类型之后
		int[] newtypes = new int[newparams.length];
		// Caller types fill the leading slots and the last two are set to INTEGER for the window
		// bounds; slots that types does not cover keep the int default 0.
		for (i = 0; types != null && i < types.length; i++)
			newtypes[i] = types[i];
		newtypes[newparams.length - 2] = Types.INTEGER;
		newtypes[newparams.length - 1] = Types.INTEGER;
		return query(sql, newparams, newtypes, rm);
	}

	protected List query(String sql, Object[] params, int[] types, RowMapper rm) {
		// The parameter dump is built even when sqlout is off, since log only decides whether to
		// print it.
		log(new StringBuffer().append(sql).append(toString(params)).toString());
		long max_intval = ETCacheManagerFactory.getConfigureManager()
				.getSqlTimeOut();
		long begin_time = System.currentTimeMillis();
		List objList = this.jdbcTemplate.query(sql, params, types, rm);
		long end_time = System.currentTimeMillis();
		// A run lasting at least the configured timeout, compared in milliseconds from
		// currentTimeMillis, is logged as a warning after the results arrive; the query itself is
		// not cut short, and the warning prints only while sqlout is on.
		if (end_time - begin_time >= max_intval) {
			log(new StringBuffer().append("运行时间警告(").append(
					end_time - begin_time).append("),").append(sql).toString());
		}
		return objList;
	}

	protected List query(String sql, Object[] params, RowMapper rm) {
		log(new StringBuffer().append(sql).append(toString(params)).toString());
		long max_intval = ETCacheManagerFactory.getConfigureManager()
				.getSqlTimeOut();
		long begin_time = System.currentTimeMillis();
		List objList = this.jdbcTemplate.query(sql, params, rm);
		long end_time = System.currentTimeMillis();
		if (end_time - begin_time >= max_intval) {
			log(new StringBuffer().append("运行时间警告(").append(
					end_time - begin_time).append("),").append(sql).toString());
		}
		return objList;
	}

	protected List query(String sql, RowMapper rm) {
		log(sql);
		long max_intval = ETCacheManagerFactory.getConfigureManager()
				.getSqlTimeOut();
		long begin_time = System.currentTimeMillis();
		List objList = this.jdbcTemplate.query(sql, rm);
		long end_time = System.currentTimeMillis();
		if (end_time - begin_time >= max_intval) {
			log(new StringBuffer().append("运行时间警告(").append(
					end_time - begin_time).append("),").append(sql).toString());
		}
		return objList;
	}

	/**
	 * Same as query(sql, rm) but with no elapsed-time check, so it never logs a run-time warning.
	 */
	protected List queryOnly4NoStatisticSql(String sql, RowMapper rm) {
		log(sql);
		return this.jdbcTemplate.query(sql, rm);
	}

	protected int queryForCount(String sql) {
		log(sql);
		// queryForInt expects a single-row, single-column result; the count and update helpers are
		// logged but not timed.
		return this.jdbcTemplate.queryForInt(sql);
	}

	protected int queryForCount(String sql, Object[] args) {
		log(new StringBuffer().append(sql).append(toString(args)).toString());
		return this.jdbcTemplate.queryForInt(sql, args);
	}

	protected int update(String sql, Object[] params, int[] types) {
		log(new StringBuffer().append(sql).append(toString(params)).toString());
		return this.jdbcTemplate.update(sql, params, types);
	}

	protected int update(String sql, Object[] params) {
		log(new StringBuffer().append(sql).append(toString(params)).toString());
		return this.jdbcTemplate.update(sql, params);
	}

	protected int[] batchUpdate(String sql,
			BatchPreparedStatementSetter setter) {
		log(sql);
		long max_intval = ETCacheManagerFactory.getConfigureManager()
				.getSqlTimeOut();
		long begin_time = System.currentTimeMillis();
		int[] result = this.jdbcTemplate.batchUpdate(sql, setter);
		long end_time = System.currentTimeMillis();
		// The whole batch is timed as one run, so the warning reflects the total time of all its
		// statements.
		if (end_time - begin_time >= max_intval) {
			log(new StringBuffer().append("运行时间警告(").append(
					end_time - begin_time).append("),").append(sql).toString());
		}
		return result;
	}

	protected void execute(String sql) {
		log(sql);
		long max_intval = ETCacheManagerFactory.getConfigureManager()
				.getSqlTimeOut();
		long begin_time = System.currentTimeMillis();
		this.jdbcTemplate.execute(sql);
		long end_time = System.currentTimeMillis();
		if (end_time - begin_time >= max_intval) {
			log(new StringBuffer().append("运行时间警告(").append(
					end_time - begin_time).append("),").append(sql).toString());
		}
	}

	public String getString(Object obj) {
		if (obj == null) {
			// Gives the text "null" for a null object; dates print as yyyyMMdd HH:mm:ss and other
			// values by toString.
			return "null";
		}
		if (obj instanceof Date) {
			Date date = (Date) obj;
			return getDateFormatCnStr(date, "yyyyMMdd HH:mm:ss");
		}
		if (obj instanceof String) {
			return (String) obj;
		}
		return obj.toString();
	}

	public String toString(Object[] params) {
		if (params == null) {
			return "{[]}";
		}
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		for (int i = 0; i < params.length; i++) {
			Object obj = params[i];
			// Null elements print nothing between their commas: {"a", null, 5} gives {[a],,[5]},
			// while a null array gives {[]}.
			if (obj != null) {
				buff.append("[").append(getString(obj)).append("]");
			}
			if (i != params.length - 1) {
				buff.append(",");
			}
		}
		buff.append("}");
		return buff.toString();
	}

	public String getNextId(String seq) {
		int orderno = this.jdbcTemplate.queryForInt(new StringBuffer().append(
				"select ").append(seq).append(".nextval from dual").toString());
		StringBuffer buffer = new StringBuffer();
		buffer.append(getDateFormatCnStr(new Date(), "yyyyMMddHHmmss"));
		// The sequence value is incremented before use and only its last four digits are kept,
		// zero-padded by adding 10000 and dropping the leading 1: nextval 41 gives 42, then 10042,
		// then 0042; nextval 12345 gives 2346. The id is the 14 time digits followed by these
		// four.
		orderno++;
		// 时间戳后接序列号的后四位
		return buffer.append(String.valueOf(10000 + orderno % 10000).substring(1)).toString();
	}
}
