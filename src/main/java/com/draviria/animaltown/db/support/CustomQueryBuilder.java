/*
 * Wraps an ORMLite QueryBuilder so that running a query retries after non-SQL failures, calling
 * AssetHelper.resetConnection before each retry. The builder methods are forwarded to the wrapped
 * builder and return this wrapper so calls can be chained.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class CustomQueryBuilder<T, ID> {
    /**
     * Counts retries of the call in progress and goes back to 0 when a call finishes. Because it
     * is an instance field, all calls on one instance share it.
     */
    private int retryCount = 0;
    private QueryBuilder<T, ID> queryBuilder;

    public CustomQueryBuilder(QueryBuilder<T, ID> queryBuilder) {
        this.queryBuilder = queryBuilder;
    }

    public List<T> query() {
        List<T> object = null;
        try {
            object = queryBuilder.query();
        } catch (SQLException se) {
            se.printStackTrace();
        } catch (Exception e) {
            // Starting from 0, up to two retries follow the first attempt, so there are at most
            // three tries, and null is returned if all of them fail. A SQLException is never
            // retried; it also yields null.
            AssetHelper.resetConnection();
            if (retryCount < 2) {
                retryCount++;
                return query();
            }
        }
        retryCount = 0;
        return object;
    }

    public T queryForFirst() {
        T object = null;
        try {
            object = queryBuilder.queryForFirst();
        } catch (SQLException sqle) {
        } catch (Exception e){
            AssetHelper.resetConnection();
            if (retryCount < 2) {
                retryCount++;
                return queryForFirst();
            }
        }
        retryCount = 0;
        return object;
    }

    public Where<T, ID> where() {
        // Returns ORMLite's own Where, so conditions chained on it do not return to this wrapper.
        return queryBuilder.where();
    }

    public CustomQueryBuilder<T, ID> orderBy(String columnName, boolean ascending) {
        queryBuilder.orderBy(columnName, ascending);
        return this;
    }

    public CustomQueryBuilder<T, ID> selectColumns(String... columns) {
        queryBuilder.selectColumns(columns);
        return this;
    }

    public CustomQueryBuilder<T, ID> limit(Long maxRows) {
        queryBuilder.limit(maxRows);
        return this;
    }

    public QueryBuilder<T, ID> getQueryBuilder() {
        return queryBuilder;
    }
}
