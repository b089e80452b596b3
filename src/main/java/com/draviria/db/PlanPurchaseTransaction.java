/*
 * ORMLite table of purchases keyed by order id, reached through a static dao that
 * initializeWithDao must set before any other call. A purchase is logged once with
 * createNewTransactionOrderIfNotExists. It is flagged with setProcessed once the game has handled
 * it. Rows still unflagged are returned by getUnprocessedPurchaseTransactions. SQL errors are
 * printed and swallowed, so callers see no failure except a null list.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * Local log of an in-app purchase, keyed by its order id, so that a purchase the game has not
 * processed yet is handed to the billing manager again on the next start.
 */
@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction, String> {

	/**
	 * Set once by initializeWithDao and shared by all static calls.
	 */
	private static Dao<PlanPurchaseTransaction, String> transactionDao;

	/**
	 * The order id is the primary key, which is what lets createIfNotExists detect a repeated
	 * purchase.
	 */
	@DatabaseField(columnName = "order_id", id = true)
	public String id;

	@DatabaseField(columnName = "product_id")
	public String productId;

	@DatabaseField(columnName = "developer_payload")
	public String developerPayload;

	@DatabaseField(columnName = "is_processed")
	public boolean isProcessed;

	@DatabaseField(columnName = "is_consumed")
	public boolean isConsumed;

	@DatabaseField(columnName = "package_name")
	public String packageName;

	@DatabaseField(columnName = "purchase_token")
	public String purchaseToken;

	@DatabaseField(columnName = "notification_id")
	public String notificationId;

	@DatabaseField(columnName = "purchase_time")
	public long purchaseTime;

	/**
	 * No columnName is given, so this column is named nonce after the field.
	 */
	@DatabaseField
	public long nonce;

	public PlanPurchaseTransaction() {
	}

	public PlanPurchaseTransaction(String orderId, String productId, String developerPayload, boolean isProcessed,
			boolean isConsumed, String packageName, String purchaseToken, String notificationId, long purchaseTime, long nonce) {
		this.id = orderId;
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.isProcessed = isProcessed;
		this.isConsumed = isConsumed;
		this.packageName = packageName;
		this.purchaseToken = purchaseToken;
		this.notificationId = notificationId;
		this.purchaseTime = purchaseTime;
		this.nonce = nonce;
	}

	public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> dao) {
		transactionDao = dao;
	}

	/**
	 * A second entry for an order id already logged is ignored.
	 */
	public static void createNewTransactionOrderIfNotExists(PlanPurchaseTransaction transaction) {
		try {
			// A row already stored under the same order id is kept as it was; the fields of the
			// new object are not written over it.
			transactionDao.createIfNotExists(transaction);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks a logged order as processed, so it is not handed on again at the next start.
	 */
	public static void setProcessed(String orderId) {
		try {
			// An order id never logged is skipped without error.
			PlanPurchaseTransaction transaction = transactionDao.queryForId(orderId);
			if (transaction != null) {
				transaction.isProcessed = true;
				// Only isProcessed changes; the other columns are written back with the values
				// just read.
				transactionDao.update(transaction);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the query fails.
	 */
	public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
		try {
			// The query names the column is_processed, not the field, so renaming that column must
			// change this string too.
			return transactionDao.queryForEq("is_processed", false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
