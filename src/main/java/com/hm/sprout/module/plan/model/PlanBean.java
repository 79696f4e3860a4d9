/*
 * Gson-filled envelope whose data is a list with one DataBean per plan. Each gives an id, a name,
 * a numeric price and a display string.
 */
package com.hm.sprout.module.plan.model;

import java.util.List;

/**
 * The VIP plans on sale.
 */
public class PlanBean {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * A double, so format it before showing it. The other price is already a string and needs
         * no formatting.
         */
        private double paymentAmount; // 售价
        private String displayAmount; // 原价文字

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPaymentAmount() {
            return paymentAmount;
        }

        public String getDisplayAmount() {
            return displayAmount;
        }
    }
}
