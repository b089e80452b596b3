/*
 * Declares the per-user key-value store and the device and purchase helpers supplied by the
 * platform layer. CrossPromoGame keeps campaign JSON, timestamps and impression counts through put
 * and getString, and falls back on getPrimaryEmail and getDeviceId.
 */
package com.draviria.util;

public interface UserPreference{
    
    /**
     * CrossPromoGame stores numbers through this as decimal strings and parses them back itself.
     */
    void put(String strKey, String strValue);
    
    void put(String strKey, boolean value);
    
    boolean getBoolean(String strKey);
    
    boolean getBoolean(String strKey, boolean defaultVal);
    
    String getString(String strKey);
    
    /**
     * CrossPromoGame depends on defaultStr being returned for absent keys, such as "{}" for
     * campaign JSON and "0" for impression counts.
     */
    String getString(String strKey, String defaultStr);
    
    void remove(String strKey);
    
    String getDeviceId();

    String getAndroidId();
    
    String getDeviceModel();
    
    String getDeviceManufacturer();
    
    String getUserLocation();
    
    String getPrimaryEmail();
    
    String getAppVersion();
    
    int getSdkVersion();
    
    String getPackageName();
    
    String getReleaseVersion();
    
    String getCarrierName();
    
    String getConnectionDetails();
    
    String getReferrerDetails(String strKey);
    
    int appMetricSampleSize();

    void addUnprocessedTransaction(String orderId, String productId, String developerPayload,
            boolean isProcessed, boolean isConsumed, String packageName, String purchaseToken, String notificationId, long purchaseTime,
            long nonce);
    
    void removeProcessedTransaction(String transactionId);
    
    void updateProcessedTransactionIsConsumed(String transactionId, boolean isConsumed);

    void updateProcessedTransactionIsProcessed(String transactionId, boolean isProcessed);
    
    boolean isPlanPurchaseTransactionEntryExists(String orderId);
}
