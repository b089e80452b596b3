/*
 * Wraps an ORMLite Dao and forwards each Dao call to it. create, createIfNotExists,
 * createOrUpdate, the three delete overloads, deleteById, deleteIds, queryForAll and update(T) add
 * a retry. On any exception other than SQLException, they call AssetHelper.resetConnection and
 * invoke themselves again, at most twice. All retrying methods share the single retryCount field.
 * The other methods, including queryForId, queryForEq, update(PreparedUpdate) and the raw SQL
 * calls, pass exceptions straight through.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CustomDao<T,ID> implements Dao<T, ID> {
	/**
	 * Static lookup from a data class to its wrapper; no code in this class reads or writes it.
	 */
	public static Map<Class, CustomDao> customDaoClassMap = new HashMap<Class, CustomDao>();


	/**
	 * Wrapped Dao that receives every call; set once by the constructor.
	 */
	private Dao<T, ID> daoObject;
	/**
	 * Counts the retries made so far by the retrying call in progress on this instance; a nested
	 * retry reads the value its caller left.
	 */
	private int retryCount = 0;
	/**
	 * Takes a raw Dao, so the type arguments are not checked against T and ID.
	 */
	public CustomDao(Dao daoObject) {
		this.daoObject = daoObject;
	}
	
	/**
	 * Static and empty; it touches no wrapper state.
	 */
	static public void disposeOnFinish() {
	}

	@Override
	public CloseableIterator closeableIterator() {
		return daoObject.closeableIterator();
	}



	@Override
	public Object callBatchTasks(Callable callable) throws Exception {
		return daoObject.callBatchTasks(callable);
	}

	@Override
	public void clearObjectCache() {
		daoObject.clearObjectCache();
	}

	@Override
	public void closeLastIterator() throws SQLException {
		daoObject.closeLastIterator();
	}

	@Override
	public void commit(DatabaseConnection databaseConnection)
			throws SQLException {
		daoObject.commit(databaseConnection);
	}

	@Override
	public long countOf() throws SQLException {
		return daoObject.countOf();
	}

	@Override
	public long countOf(PreparedQuery preparedQuery) throws SQLException {
		return daoObject.countOf(preparedQuery);
	}

	/**
	 * A SQLException is rethrown to the caller. Any other exception resets the connection and
	 * retries up to twice, so three attempts in all; if the last fails, it is thrown as a
	 * SQLException.
	 */
	@Override
	public int create(T data) throws SQLException {
		int retValue = 0;
		try {
			retValue = daoObject.create(data);
		}
		catch(SQLException sqle){
			retryCount = 0;
			// A SQLException raised by a retried attempt also lands here; for example, the second
			// attempt failing with retryCount 1 rethrows it and leaves the counter at 0.
			throw sqle;
		}
		catch (Exception e) {
			// Reset the connection and retry a limited number of times
			AssetHelper.resetConnection();
			// retryCount is cleared on every exit path, so the next call starts with two retries
			// again.
			if(retryCount < 2){
				retryCount++;
				// Trace: attempt 1 fails and retryCount becomes 1, attempt 2 fails and it becomes
				// 2, and attempt 3 fails the check. The counter then goes to 0, and a SQLException
				// wrapping that last error is thrown through both outer frames. If a retry
				// succeeds, its frame resets the counter and the outer frames return its value
				// directly.
				return create(data);
			}
			retryCount = 0;
			// The non-SQL error is kept as the cause, so callers see SQLException from both
			// failure paths.
			throw new SQLException(e);
		}
		// Reached after success, which resets the counter.
		retryCount = 0;
		return retValue;
	}

	@Override
	public T createIfNotExists(T data) throws SQLException {
		// Same retry rules as create; each retried attempt passes the same object to
		// createIfNotExists again.
		T retValue = null;
		try {
			retValue = daoObject.createIfNotExists(data);
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return createIfNotExists(data);
			}
			retryCount = 0;
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
		CreateOrUpdateStatus retValue = null;
		try {
			// Each retried createOrUpdate decides afresh between create and update.
			retValue = daoObject.createOrUpdate(data);
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return createOrUpdate(data);
			}
			retryCount = 0;
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public int delete(T data) throws SQLException {
		int retValue = 0;
		try {
			// The returned row count comes from whichever attempt finished.
			retValue = daoObject.delete(data);
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return delete(data);
			}
			retryCount = 0;
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public int delete(Collection dataCollection) throws SQLException {
		int retValue = 0;
		try {
			// On retry the whole collection is passed again, not just the rows left from the
			// failed attempt.
			retValue = daoObject.delete(dataCollection);
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return delete(dataCollection);
			}
			retryCount = 0;
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public int delete(PreparedDelete deleteQuery) throws SQLException {
		int retValue = 0;
		try {
			// The same prepared delete object is reused on each retry.
			retValue = daoObject.delete(deleteQuery);
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return delete(deleteQuery);
			}
			retryCount = 0;
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public DeleteBuilder deleteBuilder() {
		return daoObject.deleteBuilder();
	}

	@Override
	public int deleteById(ID id) throws SQLException {
		int retValue = 0;
		try {
			retValue = daoObject.deleteById(id);
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return deleteById(id);
			}
			retryCount = 0;
			// The final failure is wrapped like the others, and the counter is already back to 0
			// for the next call.
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public int deleteIds(Collection ids) throws SQLException {
		int retValue = 0;
		try {
			// Retries resend every id in the collection.
			retValue = daoObject.deleteIds(ids);
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return deleteIds(ids);
			}
			retryCount = 0;
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public void endThreadConnection(DatabaseConnection connection)
			throws SQLException {
		// Thread connection methods forward directly, so a connection started here belongs to the
		// wrapped Dao.
		daoObject.endThreadConnection(connection);
	}

	@Override
	public int executeRaw(String statement, String... arguments)
			throws SQLException {
		// Raw statements are forwarded without retry or connection reset.
		return daoObject.executeRaw(statement, arguments);
	}

	@Override
	public ID extractId(T data) throws SQLException {
		return daoObject.extractId(data);
	}

	@Override
	public FieldType findForeignFieldType(Class clazz) {
		return daoObject.findForeignFieldType(clazz);
	}

	@Override
	public Class getDataClass() {
		return daoObject.getDataClass();
	}

	@Override
	public ForeignCollection getEmptyForeignCollection(String fieldName)
			throws SQLException {
		return daoObject.getEmptyForeignCollection(fieldName);
	}

	@Override
	public ObjectCache getObjectCache() {
		return daoObject.getObjectCache();
	}

	@Override
	public RawRowMapper getRawRowMapper() {
		return daoObject.getRawRowMapper();
	}

	@Override
	public GenericRowMapper getSelectStarRowMapper() throws SQLException {
		return daoObject.getSelectStarRowMapper();
	}

	@Override
	public CloseableWrappedIterable getWrappedIterable() {
		return daoObject.getWrappedIterable();
	}

	@Override
	public CloseableWrappedIterable getWrappedIterable(PreparedQuery preparedQuery) {
		return daoObject.getWrappedIterable(preparedQuery);
	}

	@Override
	public boolean idExists(ID id) throws SQLException {
		return daoObject.idExists(id);
	}

	@Override
	public boolean isAutoCommit() throws SQLException {
		return daoObject.isAutoCommit();
	}

	@Override
	public boolean isAutoCommit(DatabaseConnection databaseConnection)
			throws SQLException {
		return daoObject.isAutoCommit(databaseConnection);
	}

	@Override
	public boolean isTableExists() throws SQLException {
		return daoObject.isTableExists();
	}

	@Override
	public boolean isUpdatable() {
		return daoObject.isUpdatable();
	}

	@Override
	public CloseableIterator iterator() {
		return daoObject.iterator();
	}

	@Override
	public CloseableIterator iterator(int resultFlags) {
		return daoObject.iterator(resultFlags);
	}

	@Override
	public CloseableIterator iterator(PreparedQuery preparedQuery)
			throws SQLException {
		return daoObject.iterator(preparedQuery);
	}

	@Override
	public CloseableIterator iterator(PreparedQuery preparedQuery,
			int resultFlags) throws SQLException {
		return daoObject.iterator(preparedQuery, resultFlags);
	}

	@Override
	public T mapSelectStarRow(DatabaseResults results) throws SQLException {
		return daoObject.mapSelectStarRow(results);
	}

	@Override
	public String objectToString(T data) {
		return daoObject.objectToString(data);
	}

	@Override
	public boolean objectsEqual(T data1, T data2) throws SQLException {
		return daoObject.objectsEqual(data1, data2);
	}

	@Override
	public List query(PreparedQuery preparedQuery) throws SQLException {
		return daoObject.query(preparedQuery);
	}

	@Override
	public QueryBuilder queryBuilder() {
		return daoObject.queryBuilder();
	}
	
	public CustomQueryBuilder customQueryBuilder() {
		// Each call wraps a new query builder from the wrapped Dao in a CustomQueryBuilder;
		// queryBuilder above returns it unwrapped.
		return new CustomQueryBuilder(daoObject.queryBuilder());
	}

	
	@Override
	public List queryForAll() throws SQLException {
		List retValue = null;
		try {
			// The only query method here with the retry; a retried attempt loads the full table
			// again.
			retValue = daoObject.queryForAll();
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return queryForAll();
			}
			retryCount = 0;
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public List queryForEq(String fieldName, Object value) throws SQLException {
		// Queries other than queryForAll get no retry, so their non-SQL exceptions reach the
		// caller unchanged.
		return daoObject.queryForEq(fieldName, value);
	}

	@Override
	public List queryForFieldValues(Map fieldValues) throws SQLException {
		return daoObject.queryForFieldValues(fieldValues);
	}

	@Override
	public List queryForFieldValuesArgs(Map fieldValues) throws SQLException {
		return daoObject.queryForFieldValuesArgs(fieldValues);
	}

	@Override
	public Object queryForFirst(PreparedQuery preparedQuery) throws SQLException {
		return daoObject.queryForFirst(preparedQuery);
	}

	@Override
	public T queryForId(ID id) throws SQLException {
		// Forwards directly, so a failure here skips resetConnection.
		return daoObject.queryForId(id);
	}

	@Override
	public List queryForMatching(T matchObj) throws SQLException {
		return daoObject.queryForMatching(matchObj);
	}

	@Override
	public List queryForMatchingArgs(T matchObj) throws SQLException {
		return daoObject.queryForMatchingArgs(matchObj);
	}

	@Override
	public T queryForSameId(T data) throws SQLException {
		return daoObject.queryForSameId(data);
	}

	@Override
	public GenericRawResults queryRaw(String query, String... arguments)
			throws SQLException {
		return daoObject.queryRaw(query, arguments);
	}

	@Override
	public GenericRawResults queryRaw(String query, RawRowMapper mapper,
			String... arguments) throws SQLException {
		return daoObject.queryRaw(query, mapper, arguments);
	}

	@Override
	public GenericRawResults queryRaw(String query, DataType[] columnTypes,
			String... arguments) throws SQLException {
		return daoObject.queryRaw(query, columnTypes, arguments);
	}

	@Override
	public int refresh(T data) throws SQLException {
		// refresh forwards directly and gets no retry.
		return daoObject.refresh(data);
	}

	@Override
	public void rollBack(DatabaseConnection databaseConnection)
			throws SQLException {
		daoObject.rollBack(databaseConnection);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		daoObject.setAutoCommit(autoCommit);
	}

	@Override
	public void setAutoCommit(DatabaseConnection databaseConnection,
			boolean autoCommit) throws SQLException {
		daoObject.setAutoCommit(databaseConnection, autoCommit);
	}

	@Override
	public void setObjectCache(boolean enabled) throws SQLException {
		daoObject.setObjectCache(enabled);
	}

	@Override
	public void setObjectCache(ObjectCache objectCache) throws SQLException {
		daoObject.setObjectCache(objectCache);
	}

	@Override
	public DatabaseConnection startThreadConnection() throws SQLException {
		return daoObject.startThreadConnection();
	}

	@Override
	public int update(T data) throws SQLException {
		int retValue = 0;
		try {
			// Update by object retries like create, unlike the PreparedUpdate overload below.
			retValue = daoObject.update(data);
		}
		catch(SQLException sqle){
			retryCount = 0;
			throw sqle;
		}
		catch (Exception e) {
			AssetHelper.resetConnection();
			if(retryCount < 2){
				retryCount++;
				return update(data);
			}
			retryCount = 0;
			throw new SQLException(e);
		}
		retryCount = 0;
		return retValue;
	}

	@Override
	public int update(PreparedUpdate preparedUpdate) throws SQLException {
		// No retry for prepared updates.
		return daoObject.update(preparedUpdate);
	}

	@Override
	public UpdateBuilder updateBuilder() {
		return daoObject.updateBuilder();
	}

	@Override
	public int updateId(T data, ID newId) throws SQLException {
		// Changing an id is forwarded without retry.
		return daoObject.updateId(data, newId);
	}

	@Override
	public int updateRaw(String statement, String... arguments)
			throws SQLException {
		return daoObject.updateRaw(statement, arguments);
	}

}
