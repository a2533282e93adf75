/*
 * Holds a cart snapshot: its product lines, totals, an order id, and several reward and point
 * figures, exposed through getters and setters with no checks. reward_points and points are ints,
 * while reward_value and the three vic_ values are floats, so fractional amounts can only be kept
 * in the float fields.
 */
package com.brarazo.data.model;

import java.util.ArrayList;

public class CartInfo {

    private ArrayList<Product> data;
    private int reward_points;
    private float reward_value;
    private float vic_redeem_points;
    private float vic_reward_points;
    private float vic_minimum_points;
    /**
     * Holds Total entries and stays null until set, so code iterating it needs a null check first.
     */
    private ArrayList<Total> totals;
    private int points;
    /**
     * A plain int, so it reads 0 before any value is assigned; setOrder_id lets it be filled in
     * later.
     */
    private int order_id;

    public ArrayList<Total> getTotals() {
        return totals;
    }

    public int getPoints() {
        return points;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public ArrayList<Product> getData() {
        return data;
    }

    public void setData(ArrayList<Product> data) {
        this.data = data;
    }

    public void setTotals(ArrayList<Total> totals) {
        this.totals = totals;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getReward_points() {
        return reward_points;
    }

    public void setReward_points(int reward_points) {
        this.reward_points = reward_points;
    }

    public float getReward_value() {
        return reward_value;
    }

    public void setReward_value(float reward_value) {
        this.reward_value = reward_value;
    }

    public float getVic_redeem_points() {
        return vic_redeem_points;
    }

    public void setVic_redeem_points(float vic_redeem_points) {
        this.vic_redeem_points = vic_redeem_points;
    }

    public float getVic_reward_points() {
        return vic_reward_points;
    }

    public void setVic_reward_points(float vic_reward_points) {
        this.vic_reward_points = vic_reward_points;
    }

    public float getVic_minimum_points() {
        return vic_minimum_points;
    }

    public void setVic_minimum_points(float vic_minimum_points) {
        this.vic_minimum_points = vic_minimum_points;
    }
}
