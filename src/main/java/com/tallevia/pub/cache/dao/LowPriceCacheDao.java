/*
 * Stores and reads low-price cache rows through query, update and batchUpdate helpers inherited
 * from BaseDAO. Every method first picks a table from the orgid through getTableName. It then
 * builds its SQL by appending one " and ..." condition for each non-empty filter, and adds that
 * filter's argument in the same order, so the placeholders and the arguments stay aligned.
 * Full-row and grouped reads share one row mapper that fills only the columns present in the
 * result set. Both insert paths give each element a new LOW_PRICE_ID from getNextLowPriceNo before
 * binding it, and let sysdate fill ADD_DATE and LAST_MODIFY_TIME.
 */
package com.tallevia.pub.cache.dao;

import com.tallevia.pub.cache.LowPriceCacheElement;
import com.tallevia.sysutil.BaseDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class LowPriceCacheDao extends BaseDAO {

	/**
	 * Column names as they come back in result sets; the row mapper reads each one only when the
	 * current result set actually contains it.
	 */
	public static final String ORG = "ORG";

	public static final String DST = "DST";

	public static final String TAKEOFF_DATE = "TAKEOFF_DATE";

	public static final String PRICE = "PRICE";

	public static final String PRODUCE_TYPE = "PRODUCE_TYPE";

	public static final String ADD_DATE = "ADD_DATE";

	public static final String FLIGHT_NO = "FLIGHT_NO";

	public static final String CABIN = "CABIN";

	public static final String LAST_MODIFY_TIME = "LAST_MODIFY_TIME";

	public static final String BASE_CABIN = "BASE_CABIN";

	public static final String BASE_CABIN_PRICE = "BASE_CABIN_PRICE";

	/**
	 * Alias given to min(price) in the grouped query; the mapper copies it into the element's
	 * price.
	 */
	public static final String MINPRICE = "MINPRICE";

	public static final String LOW_PRICE_ID = "LOW_PRICE_ID";

	public static final String ORGID = "ORGID";

	public static final String TRIP_TYPE = "TRIP_TYPE";

	public static final String RETURN_DATE = "RETURN_DATE";

	public static final String RETURN_CABIN = "RETURN_CABIN";

	public static final String RETURN_FLIGHT_NO = "RETURN_FLIGHT_NO";

	public static final String FIRST_PRICE = "FIRST_PRICE";

	public static final String SECOND_PRICE = "SECOND_PRICE";

	public static final String REMARK = "REMARK";

	public static final String default_table_name = "PUB_LOW_PRICE_CACHE_INFO";//默认低价表名

	/**
	 * Keys must be upper-case orgids, because getTableName trims and upper-cases before the
	 * lookup; MUB2C and MUB2CINT share one table.
	 */
	public static HashMap map = new HashMap();
	//用于区分各自的table.
	static {
		map.put("CAB2C", "CAB2C_LOW_PRICE_CACHE_INFO");
		map.put("CEAIR", "CEAIR_LOW_PRICE_CACHE_INFO");
		map.put("MUB2C", "MUAIR_LOW_PRICE_CACHE_INFO");
		map.put("MUB2CINT", "MUAIR_LOW_PRICE_CACHE_INFO");
	}

	/**
	 * Example: " mub2c " becomes "MUB2C" and maps to MUAIR_LOW_PRICE_CACHE_INFO, while null, blank
	 * or unknown orgids all fall back to PUB_LOW_PRICE_CACHE_INFO.
	 */
	private String getTableName(String orgid) {
		if (orgid == null || orgid.trim().length() == 0)
			return default_table_name;
		orgid = orgid.trim().toUpperCase();
		if (map.containsKey(orgid)) {
			return (String) map.get(orgid);
		}
		return default_table_name;
	}

	/**
	 * Points the inherited logger at this class's log.
	 */
	protected void initLogger() {
		logger = LogFactory.getLog(LowPriceCacheDao.class);
	}

	public LowPriceCacheDao() {
	}

	/**
	 * Maps any row shape by checking each column first, so grouped queries that return only org,
	 * dst and minprice still map; absent fields keep their defaults.
	 */
	private class LowPriceRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			LowPriceCacheElement spm = new LowPriceCacheElement();
			if (hasColumn(rs, ORG))
				spm.setOrg(rs.getString(ORG));
			if (hasColumn(rs, DST))
				spm.setDst(rs.getString(DST));
			if (hasColumn(rs, TAKEOFF_DATE))
				spm.setTakeoff_date(rs.getString(TAKEOFF_DATE));
			if (hasColumn(rs, PRICE))
				spm.setPrice(rs.getDouble(PRICE));
			// Runs after the PRICE check, so when a result has MINPRICE, that value decides price.
			if (hasColumn(rs, MINPRICE))
				spm.setPrice(rs.getDouble(MINPRICE));
			if (hasColumn(rs, PRODUCE_TYPE))
				spm.setProduct_type(rs.getInt(PRODUCE_TYPE));
			if (hasColumn(rs, ADD_DATE))
				spm.setAdd_date(rs.getTimestamp(ADD_DATE));
			if (hasColumn(rs, FLIGHT_NO))
				spm.setFlight_no(rs.getString(FLIGHT_NO));
			if (hasColumn(rs, CABIN))
				spm.setCabin(rs.getString(CABIN));
			if (hasColumn(rs, BASE_CABIN))
				spm.setBaseCabin(rs.getString(BASE_CABIN));
			if (hasColumn(rs, LAST_MODIFY_TIME))
				spm.setLast_modify_time(rs.getTimestamp(LAST_MODIFY_TIME));
			if (hasColumn(rs, BASE_CABIN_PRICE))
				spm.setBaseCabinPrice(rs.getDouble(BASE_CABIN_PRICE));
			if (hasColumn(rs, LOW_PRICE_ID))
				spm.setLowPriceId(rs.getString(LOW_PRICE_ID));
			if (hasColumn(rs, ORGID))
				spm.setOrgId(rs.getString(ORGID));
			if (hasColumn(rs, TRIP_TYPE))
				spm.setTripType(rs.getInt(TRIP_TYPE));
			if (hasColumn(rs, RETURN_DATE))
				spm.setReturnDate(rs.getString(RETURN_DATE));
			if (hasColumn(rs, RETURN_CABIN))
				spm.setReturnCabin(rs.getString(RETURN_CABIN));
			if (hasColumn(rs, RETURN_FLIGHT_NO))
				spm.setReturnFlightNo(rs.getString(RETURN_FLIGHT_NO));
			if (hasColumn(rs, FIRST_PRICE))
				spm.setFirstPrice(rs.getString(FIRST_PRICE));
			if (hasColumn(rs, SECOND_PRICE))
				spm.setSecondPrice(rs.getString(SECOND_PRICE));
			if (hasColumn(rs, REMARK))
				spm.setRemark(rs.getString(REMARK));
			return spm;
		}
	}

	/**
	 * One instance, reused by every full-row and grouped query; the mapper has no fields, so
	 * nothing carries over between rows.
	 */
	private LowPriceRowMapper mapper = new LowPriceRowMapper();

	/**
	 * 批量插入记录
	 * 
	 * @param spmList
	 */
	public void batchInsertPassengerInfos(final List spmList) {
		// A null or empty list returns before any SQL is built or run.
		if (spmList == null || spmList.size() == 0)
			return;
		LowPriceCacheElement spm = (LowPriceCacheElement) spmList.get(0);
		// The table comes from the first element's orgid, so every row in the batch goes into that
		// one table, whatever orgids the later elements carry.
		String table_name = this.getTableName(spm.getOrgId());
		// The statement lists 20 columns but has 18 placeholders, because sysdate fills ADD_DATE
		// and LAST_MODIFY_TIME; setValues binds indexes 1 to 18 in the same column order.
		String sql = new StringBuffer("insert into ")
				.append(table_name)
				.append(
						" (LOW_PRICE_ID,ORG,DST,TAKEOFF_DATE,PRICE,PRODUCE_TYPE,ADD_DATE,FLIGHT_NO,CABIN,LAST_MODIFY_TIME,BASE_CABIN,BASE_CABIN_PRICE,ORGID,TRIP_TYPE,RETURN_DATE,RETURN_CABIN,RETURN_FLIGHT_NO,FIRST_PRICE,SECOND_PRICE,remark) ")
				.append(
						"values(?,?,?,?,?,?,sysdate,?,?,sysdate,?,?,?,?,?,?,?,?,?,?)")
				.toString();
		this.batchUpdate(sql, new BatchPreparedStatementSetter() {
			public void setValues(PreparedStatement ps, int index)
					throws SQLException {
				LowPriceCacheElement spm = (LowPriceCacheElement) spmList
						.get(index);
				// Each element gets a new id written back onto it while it is bound, so after the
				// batch the caller's objects hold the ids that were inserted.
				spm.setLowPriceId(getNextLowPriceNo());
				ps.setString(1, spm.getLowPriceId());
				// Org and dst are stored through getUpperString, matching the upper-cased filter
				// values that the query methods bind.
				ps.setString(2, getUpperString(spm.getOrg()));
				ps.setString(3, getUpperString(spm.getDst()));
				ps.setString(4, spm.getTakeoff_date());
				ps.setDouble(5, spm.getPrice());
				ps.setInt(6, spm.getProduct_type());
				ps.setString(7, spm.getFlight_no());
				ps.setString(8, spm.getCabin());
				ps.setString(9, spm.getBaseCabin());
				ps.setDouble(10, spm.getBaseCabinPrice());
				ps.setString(11, spm.getOrgId());
				ps.setInt(12, spm.getTripType());
				ps.setString(13, spm.getReturnDate());
				ps.setString(14, spm.getReturnCabin());
				ps.setString(15, spm.getReturnFlightNo());
				ps.setString(16, spm.getFirstPrice());
				ps.setString(17, spm.getSecondPrice());
				ps.setString(18, spm.getRemark());
			}

			// The batch size is the list size, so setValues is called for indexes 0 to size-1.
			public int getBatchSize() {
				return spmList.size();
			}
		});
	}

	/**
	 * 会记录一条航段的价格
	 * 
	 * @param spm
	 */
	public void addLowPriceElement(LowPriceCacheElement spm) {
		// 如果没有价格信息，则不入库。
		if (spm == null)
			return;
		// The table is chosen from this element's own orgid.
		String table_name = this.getTableName(spm.getOrgId());
		String sql = new StringBuffer("insert into ")
				.append(table_name)
				.append(
						" (LOW_PRICE_ID,ORG,DST,TAKEOFF_DATE,PRICE,PRODUCE_TYPE,ADD_DATE,FLIGHT_NO,CABIN,LAST_MODIFY_TIME,BASE_CABIN,BASE_CABIN_PRICE,ORGID,TRIP_TYPE,RETURN_DATE,RETURN_CABIN,RETURN_FLIGHT_NO,FIRST_PRICE,SECOND_PRICE,remark) ")
				.append(
						"values(?,?,?,?,?,?,sysdate,?,?,sysdate,?,?,?,?,?,?,?,?,?,?)")
				.toString();
		// The id is assigned before args is built, because args reads it back as the first bind
		// value.
		spm.setLowPriceId(getNextLowPriceNo());
		Object[] args = new Object[] { spm.getLowPriceId(),
				getUpperString(spm.getOrg()),
				getUpperString(spm.getDst()),
				spm.getTakeoff_date(), new Double(spm.getPrice()),
				new Integer(spm.getProduct_type()), spm.getFlight_no(),
				spm.getCabin(), spm.getBaseCabin(),
				new Double(spm.getBaseCabinPrice()),
				spm.getOrgId(), new Integer(spm.getTripType()),
				spm.getReturnDate(), spm.getReturnCabin(),
				spm.getReturnFlightNo(), spm.getFirstPrice(),
				spm.getSecondPrice(), spm.getRemark(), };
		// One SQL type per entry of args, in the same order. Adding a column means changing the
		// column list, the placeholders, args and this array together.
		int[] argTypes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
				Types.VARCHAR, Types.DOUBLE, Types.VARCHAR, Types.VARCHAR,
				Types.VARCHAR, Types.VARCHAR, Types.DOUBLE, Types.VARCHAR,
				Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
				Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		this.update(sql, args, argTypes);
	}

	/**
	 * 更新一条航段低价记录。
	 * 
	 * @param spm
	 */
	public void updateLowPriceElement(LowPriceCacheElement spm) {
		// A null element returns without running any SQL.
		if (spm == null)
			return;
		String table_name = this.getTableName(spm.getOrgId());
		// Matches by low_price_id only and overwrites every other column, including ADD_DATE from
		// the element, while LAST_MODIFY_TIME is set to sysdate.
		String sql = new StringBuffer("update ")
				.append(table_name)
				.append(
						" set PRICE=?,PRODUCE_TYPE=?,FLIGHT_NO=?,CABIN=?,LAST_MODIFY_TIME=sysdate,ADD_DATE=?,BASE_CABIN=?,BASE_CABIN_PRICE=?,ORG=?,DST=?,TAKEOFF_DATE=?,ORGID=?,TRIP_TYPE=?,RETURN_DATE=?,RETURN_CABIN=?,RETURN_FLIGHT_NO=?,FIRST_PRICE=?,SECOND_PRICE=?,remark=? where low_price_id=?")
				.toString();
		// Nineteen values for nineteen placeholders, with the id last for the where clause; org
		// and dst are bound as given here, without the getUpperString step used on insert.
		Object[] args = new Object[] { 
				new Double(spm.getPrice()),
				new Integer(spm.getProduct_type()), spm.getFlight_no(),
				spm.getCabin(), spm.getAdd_date(), spm.getBaseCabin(),
				new Double(spm.getBaseCabinPrice()), spm.getOrg(),
				spm.getDst(), spm.getTakeoff_date(), spm.getOrgId(),
				new Integer(spm.getTripType()), spm.getReturnDate(),
				spm.getReturnCabin(), spm.getReturnFlightNo(),
				spm.getFirstPrice(), spm.getSecondPrice(), spm.getRemark(),
				spm.getLowPriceId() };
		int[] argTypes = new int[] { Types.DOUBLE, Types.VARCHAR, Types.VARCHAR,
				Types.VARCHAR, Types.TIMESTAMP, Types.VARCHAR, Types.DOUBLE,
				Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
				Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
				Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		this.update(sql, args, argTypes);
	}

	/**
	 * 查询始发地点对应的所有目的地点。
	 * 
	 * @param orgid
	 * @param org
	 * @return
	 */
	public List queryRouteList(String orgid, String org) {
		// Returns the distinct destinations as plain strings; with both filters empty, it returns
		// every dst in the chosen table.
		String table_name = this.getTableName(orgid);
		StringBuffer sql = new StringBuffer(
				"select distinct t.dst from ").append(table_name).append(
				" t where 1=1");
		List args = new ArrayList();
		if (!isNull(orgid)) {
			sql.append(" and t.orgid=? ");
			args.add(orgid.trim().toUpperCase());
		}
		if (!isNull(org)) {
			sql.append(" and t.org=? ");
			args.add(org.trim().toUpperCase());
		}
		return this.query(sql.toString(), args.toArray(), new RowMapper() {

			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString("dst");
			}

		});
	}

	/**
	 * 查询始发目的两站间当前最低价信息。
	 * 
	 * @param orgId
	 * @param org
	 * @param dst
	 * @param begintime
	 * @param endtime
	 * @param notInDateList
	 * @return
	 */
	public List queryLowPriceList(String orgId, String org, String dst,
			Date begintime, Date endtime, List notInDateList) {
		List args = new ArrayList();
		String table_name = this.getTableName(orgId);
		StringBuffer sql = new StringBuffer("select * from ")
				.append(table_name)
				.append(" t where t.price>0 and t.trip_type=0 ");
		if (!isNull(orgId)) {
			sql.append(" and t.orgid=? ");
			args.add(orgId.trim().toUpperCase());
		}
		if (!isNull(org)) {
			sql.append(" and t.org=? ");
			args.add(org.trim().toUpperCase());
		}
		if (!isNull(dst)) {
			sql.append(" and t.dst=? ");
			args.add(dst.trim().toUpperCase());
		}
		if (!isNull(begintime)) {
			// Dates are formatted as yyyymmdd text in SQL and compared with takeoff_date as
			// strings, so both bounds are inclusive.
			sql.append(" and t.takeoff_date>=to_char(?,'yyyymmdd')");
			args.add(begintime);
		}
		if (!isNull(endtime)) {
			sql.append(" and t.takeoff_date<=to_char(?,'yyyymmdd')");
			args.add(endtime);
		}

		// Each entry must be a Date; each adds its own "<>" condition and bind value, so excluding
		// n dates adds n placeholders.
		if (notInDateList != null && notInDateList.size() > 0) {
			for (int i = 0; i < notInDateList.size(); i++) {
				Date date = (Date) notInDateList.get(i);
				sql.append(" and t.takeoff_date<>to_char(?,'yyyymmdd')");
				args.add(date);
			}
		}

		// Cheapest first, and among equal prices the most recently modified first.
		sql.append(" order by t.price,t.last_modify_time desc");
		return this.query(sql.toString(), args.toArray(), this.mapper);
	}

	/**
	 * 查询始发目的两站间当前最低价信息。
	 * 
	 * @param orgId
	 * @param org
	 * @param dst
	 * @param begintime
	 * @param endtime
	 * @param price
	 * @param productType
	 * @return
	 */
	public List queryLowPriceList(String orgId, String org, String dst,
			Date begintime, Date endtime, double price, int productType) {
		List args = new ArrayList();
		String table_name = this.getTableName(orgId);
		StringBuffer sql = new StringBuffer("select * from ")
				.append(table_name).append(" t where t.price>0");
		if (!isNull(orgId)) {
			sql.append(" and t.orgid=? ");
			args.add(orgId.trim().toUpperCase());
		}
		if (!isNull(org)) {
			sql.append(" and t.org=? ");
			args.add(org.trim().toUpperCase());
		}
		if (!isNull(dst)) {
			sql.append(" and t.dst=? ");
			args.add(dst.trim().toUpperCase());
		}
		if (!isNull(begintime)) {
			sql.append(" and t.takeoff_date>=to_char(?,'yyyymmdd')");
			args.add(begintime);
		}
		if (!isNull(endtime)) {
			sql.append(" and t.takeoff_date<=to_char(?,'yyyymmdd')");
			args.add(endtime);
		}

		// A price of zero or less adds no price filter; a positive price keeps only rows with
		// exactly that price.
		if (price > 0) {
			sql.append(" and t.price=?");
			args.add(new Double(price));
		}

		// Sorted by origin, then price, then newest modification.
		sql.append(" order by t.org,t.price,t.last_modify_time desc");
		return this.query(sql.toString(), args.toArray(), this.mapper);
	}



	/**
	 * 查询起始站及目标站间低价列表。
	 * 
	 * @param orgId
	 * @param productType
	 * @param begintime
	 * @param endtime
	 * @return
	 */
	public List queryLowPriceList(String orgId, int productType, Date begintime, Date endtime) {
		List args = new ArrayList();
		String table_name = this.getTableName(orgId);
		// Gives one row per org, dst and base_cabin_price, with min(price) aliased as minprice;
		// the mapper then fills org, dst, price and baseCabinPrice only.
		StringBuffer sql = new StringBuffer(
				"select org,dst, min(price) as minprice, t.base_cabin_price from ")
				.append(table_name).append(" t where t.price > 0  ");
		if(!isNull(orgId)) {
			sql.append(" and t.orgid=?");
			// Here orgId is bound as passed, without the trim and upper-casing the other methods
			// apply.
			args.add(orgId);
		}
		if (!isNull(begintime)) {
			sql.append(" and t.takeoff_date>=to_char(?,'yyyymmdd')");
			args.add(begintime);
		}

		if (!isNull(endtime)) {
			sql.append(" and t.takeoff_date<=to_char(?,'yyyymmdd')");
			args.add(endtime);
		}
		sql.append("  group by org,dst, t.base_cabin_price order by t.org ");
		return this.query(sql.toString(), args.toArray(),this.mapper);
	}

	
	/**
	 * Returns one element per distinct org-dst pair, with only org and dst set by the mapper.
	 */
	public List queryLowPriceList(String orgId,String org, int productType, Date begintime, Date endtime) {
		List args = new ArrayList();
		String table_name = this.getTableName(orgId);
		StringBuffer sql = new StringBuffer(
				"select org,dst from ")
				.append(table_name).append(" t where t.price > 0  ");
		if(!isNull(orgId)) {
			sql.append(" and t.orgid=?");
			// orgId is bound as passed here too, while org is trimmed and upper-cased.
			args.add(orgId);
		}
		if(!isNull(org)) {
			sql.append(" and t.org=? ");
			args.add(org.trim().toUpperCase());
		}
		
		if(!isNull(begintime)) {
			sql.append(" and t.takeoff_date>=to_char(?,'yyyymmdd')");
			args.add(begintime);
		}
		
		if(!isNull(endtime)) {
			sql.append(" and t.takeoff_date<=to_char(?,'yyyymmdd')");
			args.add(endtime);
		}
		sql.append(" group by org,dst");
		return this.query(sql.toString(), args.toArray(), this.mapper);
	}

	/**
	 * 查询特价机票缓存数据
	 * 
	 * @param orgId
	 * @param org
	 * @param dst
	 * @param takeoffDate
	 * @param returnDate
	 * @param tripType
	 * @return
	 */
	public List queryRouteLowPrice(String orgId, String org, String dst,
			String takeoffDate, String returnDate, int tripType) {
		List args = new ArrayList();
		String table_name = this.getTableName(orgId);
		StringBuffer sql = new StringBuffer(
				"select * from ").append(table_name).append(" t where 1=1  ");
		if (!isNull(orgId)) {
			sql.append(" and t.orgid=? ");
			args.add(orgId.trim().toUpperCase());
		}

		if (!isNull(org)) {
			sql.append(" and t.org=? ");
			args.add(org.trim().toUpperCase());
		}

		if (!isNull(dst)) {
			sql.append(" and t.dst=? ");
			args.add(dst.trim().toUpperCase());
		}
		if (!isNull(takeoffDate)) {
			// Takeoff and return dates are matched as exact strings, not through to_char.
			sql.append(" and t.takeoff_date=?");
			args.add(takeoffDate);
		}
		if (!isNull(returnDate)) {
			sql.append(" and t.return_date=?");
			args.add(returnDate);
		}
		// A negative tripType adds no trip filter, so rows of every trip type are returned.
		if (tripType >= 0) {
			sql.append(" and t.trip_type=?");
			args.add(new Integer(tripType));
		}
		// Newest modification first across all matching rows.
		sql.append(" order by last_modify_time desc");
		return this.query(sql.toString(), args.toArray(),
				this.mapper);
	}



	/**
	 * 删除原先的航段低价
	 * 
	 * @param orgId
	 * @param org
	 * @param dst
	 * @param takeoffdate
	 * @param returnDate
	 * @param tripType
	 */
	public void deleteLowPriceList(String orgId, String org, String dst,
			String takeoffdate,String returnDate, int tripType) {
		// Does nothing without a takeoff date, so this delete always has a takeoff_date condition.
		if (isNull(takeoffdate))
			return;

		String table_name = this.getTableName(orgId);
		StringBuffer sql = new StringBuffer("delete ")
				.append(table_name).append(" t where 1=1 ");
		List args = new ArrayList();
		if (!isNull(orgId)) {
			sql.append(" and t.orgid=?");
			args.add(orgId.trim().toUpperCase());
		}
		if (!isNull(org)) {
			sql.append(" and t.org=? ");
			args.add(org.trim().toUpperCase());
		}
		if (!isNull(dst)) {
			sql.append(" and t.dst=? ");
			args.add(dst.trim().toUpperCase());
		}
		if (!isNull(takeoffdate)) {
			sql.append(" and t.takeoff_date=?");
			args.add(takeoffdate);
		}
		if (!isNull(returnDate)) {
			sql.append(" and t.return_date=?");
			args.add(returnDate);
		}
		// A negative tripType deletes matching rows of every trip type.
		if (tripType >= 0) {
			sql.append(" and t.trip_type=?");
			args.add(new Integer(tripType));
		}

		this.update(sql.toString(), args.toArray());
	}

	public void deleteOldLowPriceList(String orgId, String today) {
		// An empty today returns without deleting anything.
		if (isNull(today))
			return;
		// orgId only chooses the table; no orgid condition is added, so rows of every orgid stored
		// in that table are removed.
		String table_name = this.getTableName(orgId);
		StringBuffer sql = new StringBuffer("delete ")
				.append(table_name).append(" t where 1=1 ");
		List args = new ArrayList();
		if (!isNull(today)) {
			// Removes rows whose takeoff_date string sorts before today, which needs today in the
			// same text format as the stored dates.
			sql.append(" and t.takeoff_date<?");
			args.add(today);
		}
		this.update(sql.toString(), args.toArray());
	}
	
	public void deleteOldLowPriceList(String orgId, double price) {
		// Runs only for zero or negative prices; with price 0 it removes rows priced below zero.
		if (price > 0)
			return;
		// As with the other overloads, orgId only picks the table and is not used as a filter.
		String table_name = this.getTableName(orgId);
		StringBuffer sql = new StringBuffer("delete ")
				.append(table_name).append(" t where 1=1 ");
		List args = new ArrayList();
		sql.append(" and t.price<?");
		args.add(new Double(price));
		this.update(sql.toString(), args.toArray());
	}
	
	public void deleteOldLowPriceList(String orgId, Date date) {
		// A null date returns without deleting anything.
		if (date == null)
			return;
		String table_name = this.getTableName(orgId);
		StringBuffer sql = new StringBuffer("delete ")
				.append(table_name).append(" t where 1=1 ");
		List args = new ArrayList();
		// Removes rows last modified before the given date, for every orgid in the chosen table.
		sql.append(" and t.LAST_MODIFY_TIME<?");
		args.add(date);
		this.update(sql.toString(), args.toArray());
	}

	public void deleteLowPrice(String orgid, String lowPriceId) {
		// An empty id returns without deleting anything.
		if (isNull(lowPriceId))
			return;

		String table_name = this.getTableName(orgid);
		String sql = new StringBuffer("delete ").append(table_name).append(
				" t where t.low_price_id=?").toString();

		// Removes at most the rows carrying this id in the table chosen by orgid; an id stored
		// under a different table is left untouched.
		this.update(sql, new Object[] { lowPriceId },
				new int[] { Types.VARCHAR });
	}
}
