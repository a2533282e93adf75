/*
 * Records one entry in a reward points history: ids for the reward record and order, a date, a
 * transaction number, the total, earned and redeemed points, and a store number. Every field has a
 * plain getter and setter.
 */
package com.brarazo.data.model;

public class VICPoints {
    private int customer_reward_id;
    private int order_id;
    /**
     * Kept as a string and never parsed here, so any date format passes through unchanged.
     */
    private String date_added;
    private String transaction_no;
    /**
     * Total, reward_points and redeem_points are strings, not numbers, so callers must parse them
     * before doing arithmetic.
     */
    private String total;
    private String reward_points;
    private String redeem_points;
    private String store_no;

    public int getCustomer_reward_id() {
        return customer_reward_id;
    }

    public void setCustomer_reward_id(int customer_reward_id) {
        this.customer_reward_id = customer_reward_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getTransaction_no() {
        return transaction_no;
    }

    public void setTransaction_no(String transaction_no) {
        this.transaction_no = transaction_no;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReward_points() {
        return reward_points;
    }

    public void setReward_points(String reward_points) {
        this.reward_points = reward_points;
    }

    public String getRedeem_points() {
        return redeem_points;
    }

    public void setRedeem_points(String redeem_points) {
        this.redeem_points = redeem_points;
    }

    public String getStore_no() {
        return store_no;
    }

    public void setStore_no(String store_no) {
        this.store_no = store_no;
    }
}
