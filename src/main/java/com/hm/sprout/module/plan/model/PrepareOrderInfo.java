/*
 * Gson-filled order envelope. DataBean holds the fields for both payment methods, and any field
 * the server leaves out stays null.
 */
package com.hm.sprout.module.plan.model;

import com.google.gson.annotations.SerializedName;

/**
 * An order made by the server: aliSign for Alipay, the other fields for WeChat Pay.
 */
public class PrepareOrderInfo {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An opaque signed string for Alipay; nothing here parses it.
         */
        private String aliSign;
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field gets another name and SerializedName keeps the
         * JSON key package.
         */
        @SerializedName("package")
        private String _package;
        private String noncestr;
        /**
         * Kept as a string, the form the WeChat SDK's pay request takes, so no conversion is
         * needed.
         */
        private String timestamp;
        private String sign;

        public String getAliSign() {
            return aliSign;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String get_package() {
            return _package;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
