/*
 * Gson maps the server's JSON onto three nested levels by field name: the response envelope,
 * DataBean with the token and user, and UserInfoBean, which CheckPersonResult also uses. Every
 * field has a getter and a setter, so the tree can be built or edited in code as well as parsed.
 */
package com.hm.sprout.module.login.model;

/**
 * Login response; SessionManager stores it whole. data.userInfo is the user record, vip is "0" or
 * "1" and vipEndTime is epoch milliseconds as a string.
 */
public class HMUserInfo {
    private int code;
    private String message;
    /**
     * data is null when the response carries no data object, so check it before calling
     * getData().getUserInfo().
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;
        private UserInfoBean userInfo;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Renaming a field changes the JSON key Gson reads it from, so the names must stay as the
         * server sends them.
         */
        public static class UserInfoBean {
            private String id;
            private String nickname;
            private String avatar;
            /**
             * Kept as strings, as sent. Compare vip with "1" rather than parsing it, and parse
             * vipEndTime to a long before comparing it with the current time in milliseconds.
             */
            private String vip;
            private String vipEndTime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getVip() {
                return vip;
            }

            public void setVip(String vip) {
                this.vip = vip;
            }

            public String getVipEndTime() {
                return vipEndTime;
            }

            public void setVipEndTime(String vipEndTime) {
                this.vipEndTime = vipEndTime;
            }
        }
    }
}
