/*
 * Maps cache statistic rows to LowPriceCacheStatisticElement objects and inserts such elements
 * into PUB_CACHE_STAT through BaseDAO helpers. The column-name constants are shared by the row
 * mapper and the insert, so reads and writes use the same names. Reads tolerate result sets that
 * lack some columns, while each insert supplies all eight.
 */
package com.tallevia.pub.cache.dao;

import com.tallevia.pub.cache.LowPriceCacheStatisticElement;
import com.tallevia.sysutil.BaseDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowMapper;

public class LowPriceCacheStatisticDao extends BaseDAO {

	public static final String STAT_ID="STAT_ID";
	public static final String CACHE_NAME="CACHE_NAME";
	public static final String HOSTIP="HOSTIP";
	public static final String MEMORY_SIZE="MEMORY_SIZE";
	public static final String DISK_STORE_SIZE="DISK_STORE_SIZE";
	public static final String CACHE_ELEMENT_COUNT="CACHE_ELEMENT_COUNT";
	public static final String CACHE_HITS="CACHE_HITS";
	public static final String AVERAGE_GET_TIME="AVERAGE_GET_TIME";
	
	protected void initLogger() {
		logger = LogFactory.getLog(LowPriceCacheStatisticDao.class);
	}
	
	/**
	 * Holds no per-row state, so one instance can serve every query.
	 */
	private LowPriceStatisticRowMapper mapper=new LowPriceStatisticRowMapper();
	
	private class LowPriceStatisticRowMapper implements RowMapper {

		/**
		 * Fills only the fields whose column hasColumn reports in the result set, so a query
		 * selecting a subset leaves the other fields at their defaults. STAT_ID is read into the
		 * element's cache id.
		 */
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			LowPriceCacheStatisticElement spm=new LowPriceCacheStatisticElement();			
			if(hasColumn(rs, STAT_ID)){
				spm.setCache_id(rs.getString(STAT_ID));
			}
			if(hasColumn(rs, CACHE_NAME)){
				spm.setCache_name(rs.getString(CACHE_NAME));
			}
			if(hasColumn(rs, HOSTIP)){
				spm.setHostip(rs.getString(HOSTIP));
			}
			if(hasColumn(rs, MEMORY_SIZE)){
				spm.setMemory_size(rs.getDouble(MEMORY_SIZE ));
			}
			if(hasColumn(rs, CACHE_ELEMENT_COUNT)){
				spm.setCache_element_count(rs.getDouble(CACHE_ELEMENT_COUNT));
			}
			if(hasColumn(rs, CACHE_HITS)){
				spm.setCachehits(rs.getDouble( CACHE_HITS));
			}
			if(hasColumn(rs, DISK_STORE_SIZE)){
				spm.setDisk_store_size(rs.getDouble( DISK_STORE_SIZE));
			}
			if(hasColumn(rs, AVERAGE_GET_TIME)){
				spm.setAverage_get_time(rs.getDouble( AVERAGE_GET_TIME));
			}

			return spm;
		}
		
	}
	
	public void addLowPriceStatisticsElement(LowPriceCacheStatisticElement spm){
		if(spm==null){
			return;
		}
		String sql="insert into etmf.PUB_CACHE_STAT" 
				+ "(STAT_ID,CACHE_NAME,HOSTIP,MEMORY_SIZE,DISK_STORE_SIZE,CACHE_ELEMENT_COUNT,CACHE_HITS,AVERAGE_GET_TIME)" 
				+ " values(?,?,?,?,?,?,?,?)";
		// STAT_ID takes the next value of etmf.LOW_PRICE_STAT_SEQ from getNextId, not the
		// element's own id, and is bound as VARCHAR; the other values follow the column list
		// order.
		Object[] args={getNextId("etmf.LOW_PRICE_STAT_SEQ"),spm.getCache_name(),spm
				.getHostip(),new Double(spm.getMemory_size()),new Double(spm.getDisk_store_size()),new Double(spm.getCache_element_count())
				,new Double(spm.getCachehits()),new Double(spm.getAverage_get_time())};
		// Each type matches the argument at the same position, so adding a column means editing
		// the column list, placeholders, args and this array together.
		int[] argTypes={Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.DOUBLE,
				Types.DOUBLE,Types.DOUBLE,Types.DOUBLE,Types.DOUBLE};
		update(sql, args, argTypes);
	}
	
}
