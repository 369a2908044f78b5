/*
 * Loads every row of the pub_configure table as MFConfigure key/value objects: queryAllConfigs
 * passes a select-all query and a shared row mapper to the inherited query helper, and the mapper
 * copies the db_key and db_value columns when they are present.
 */
package com.tallevia.pub.configure.dao;

import com.tallevia.pub.configure.MFConfigure;
import com.tallevia.sysutil.BaseDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowMapper;

/**
 * 系统常量表的数据访问类<br>
 *
 */
public class ConfigureDAO extends BaseDAO {

    public static final String MF_KEY = "db_key";

    public static final String MF_VALUE = "db_value";

    /**
     * One mapper instance serves every query, and it keeps no state between rows.
     */
    private ConfigureRowMapper rowMapper = new ConfigureRowMapper();

    private class ConfigureRowMapper implements RowMapper {
        /* (non-Javadoc)
         * @see org.springframework.jdbc.core.RowMapper#mapRow(
         *  java.sql.ResultSet, int)
         */
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            MFConfigure conf = new MFConfigure();
            // A result set without this column leaves the key unset instead of failing on
            // getString.
            if (hasColumn(rs, MF_KEY)) {
                conf.setKey(rs.getString(MF_KEY));
            }
            if (hasColumn(rs, MF_VALUE)) {
                conf.setValue(rs.getString(MF_VALUE));
            }
            return conf;
        }
    }
    /**
     * 取得所有的系统常量
     *
     * @return 系统常量的列表
     */
    public List queryAllConfigs() {
        StringBuffer sql = new StringBuffer("select * from pub_configure");
        return this.queryOnly4NoStatisticSql(sql.toString(), rowMapper);
    }

    protected void initLogger() {
            // Gives the inherited logger this class as its log category.
            logger = LogFactory.getLog(ConfigureDAO.class);
    }

} // end class ConfigureDAO
