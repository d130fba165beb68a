/*
 * Order data for a payment request, layered on the role fields of BRSdkRole. Setters return the
 * object so calls can be chained. The role setters are overridden only to narrow their return type
 * to BRSdkPay. A chain can then mix role and product fields in any order without losing access to
 * the pay-only setters.
 */
package com.welvolor.android.bean;

import com.welvolor.android.data.PayQueryResult;

/**
 * 充值信息
 */
public class BRSdkPay extends BRSdkRole {

    /**
     * 查询支付结果
     */
    private PayQueryResult payQuery;
    /**
     * 订单号
     */
    private String orderNum;

    /**
     * 透传信息
     */
    private String extInfo = "";
    /**
     * 商品信息
     */
    private String productId;
    /**
     * Fields without an initialiser start as null. The description, count and currency name start
     * with fixed defaults instead.
     */
    private String productName;
    private String productDesc = "无";
    /**
     * The count is kept as a string, defaulting to "1".
     */
    private String productCount = "1";
    private String productPrice;
    /**
     * 货币信息
     */
    private String currencyName = "金币";
    /**
     * The exchange rate is kept as an unparsed string, and nothing here checks its format.
     */
    private String exchangeRate;

    /**
     * Only a getter for the query result and the order number exists in this class.
     */
    public PayQueryResult getQuery() {
        return payQuery;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * Every setter stores the value unchanged, with no null or empty check, and returns this.
     */
    public BRSdkPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public BRSdkPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public BRSdkPay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public BRSdkPay setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public String getProductCount() {
        return productCount;
    }

    public BRSdkPay setProductCount(String productCount) {
        this.productCount = productCount;
        return this;
    }

    public String getProductPrice() {
        return productPrice;
    }


    /**
     * 商品价格
     *
     * @deprecated 请使用 {@link #setProductPrice(int)}
     */
    @Deprecated
    public BRSdkPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    /**
     * 商品价格
     */
    public BRSdkPay setProductPrice(int productPrice) {
        // The int is turned into a decimal string and sent through the string setter, e.g. 600
        // becomes "600". Both overloads therefore end up storing the same field.
        return setProductPrice("" + productPrice);
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public BRSdkPay setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        return this;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }


    /**
     * 虚拟货币汇率
     */
    public BRSdkPay setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    @Override
    public BRSdkPay setRoleId(String roleId) {
        // The cast lets a chain begun on BRSdkPay keep returning BRSdkPay. It succeeds only if the
        // superclass setter returns this same object.
        return (BRSdkPay) super.setRoleId(roleId);
    }

    @Override
    public BRSdkPay setRoleName(String roleName) {
        return (BRSdkPay) super.setRoleName(roleName);
    }

    @Override
    public BRSdkPay setRoleLevel(String roleLevel) {
        return (BRSdkPay) super.setRoleLevel(roleLevel);
    }

    @Override
    public BRSdkPay setServerId(String serverId) {
        return (BRSdkPay) super.setServerId(serverId);
    }

    @Override
    public BRSdkPay setServerName(String serverName) {
        return (BRSdkPay) super.setServerName(serverName);
    }

    @Override
    public BRSdkPay setBalance(String balance) {
        return (BRSdkPay) super.setBalance(balance);
    }

    @Override
    public BRSdkPay setCreateTime(String createTime) {
        return (BRSdkPay) super.setCreateTime(createTime);
    }

    @Override
    public BRSdkPay setPartyId(String partyId) {
        return (BRSdkPay) super.setPartyId(partyId);
    }

    @Override
    public BRSdkPay setPartyName(String partyName) {
        return (BRSdkPay) super.setPartyName(partyName);
    }

    @Override
    public BRSdkPay setVipLevel(String vipLevel) {
        return (BRSdkPay) super.setVipLevel(vipLevel);
    }

    @Override
    public BRSdkPay setRolePower(String rolePower) {
        return (BRSdkPay) super.setRolePower(rolePower);
    }

    @Override
    public BRSdkPay setRoleEvent(BRSdkRole.Event roleEvent) {
        // Same narrowing as the other overrides, applied to the role event value.
        return (BRSdkPay) super.setRoleEvent(roleEvent);
    }

    @Override
    public BRSdkPay setReincarnation(String reincarnation) {
        return (BRSdkPay) super.setReincarnation(reincarnation);
    }

    @Override
    public BRSdkPay setProfession(String profession) {
        return (BRSdkPay) super.setProfession(profession);
    }

    @Override
    public BRSdkPay setGender(Gender gender) {
        return (BRSdkPay) super.setGender(gender);
    }


}
