/*
 * Holds the parsed login reply as read-only data. Gson fills the private fields by matching JSON
 * keys to field names, so each field's name must stay equal to its key. The nested static classes
 * follow the reply's nesting from data to userinfo to each info entry. Every class in the tree
 * implements Serializable, so the whole reply can be serialized at once.
 */
package com.soldetec.business.login.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of every login and bind endpoint (visitor, SMS, token, third party, bind), read by Gson:
 * code "0" is success; data holds the session and the account's logins per platform.
 */
public class LoginResponseInfo implements Serializable {
    /**
     * A string, so a success check compares it with "0"; a reply without a code leaves it null and
     * fails that check.
     */
    private String code;
    private String message;
    /**
     * Null when the reply carries no data key, so check the code or null before reading through
     * it.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String login_token;
        private String tsid;
        private String invite_code;
        /** "1" shows the questionnaire dialog. */
        private String tanchuan_sataus;
        /**
         * These flags are strings: Gson also reads a JSON number or boolean into a String field,
         * so compare them with string values.
         */
        private String have_invited;
        private String vip_status;
        private String first_login;
        private UserinfoBean userinfo;

        public String getLogin_token() {
            return login_token;
        }

        public String getTsid() {
            return tsid;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getTanchuan_sataus() {
            return tanchuan_sataus;
        }

        public String getHave_invited() {
            return have_invited;
        }

        public String getVip_status() {
            return vip_status;
        }

        public String getFirst_login() {
            return first_login;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean implements Serializable {
            private String accid;
            private String mid;
            private String mobile;
            /** One entry per platform the account can log in with (usertype 0 visitor, 1 phone, 2 WeChat). */
            private List<InfoBean> info;

            public String getAccid() {
                return accid;
            }

            public String getMid() {
                return mid;
            }

            public String getMobile() {
                return mobile;
            }

            /**
             * Null when the reply has no info array; otherwise pick the entry for a platform by
             * its usertype.
             */
            public List<InfoBean> getInfo() {
                return info;
            }

            public static class InfoBean implements Serializable {
                private String sex;
                /**
                 * Kept as a string, so compare it with "2" rather than the number 2.
                 */
                private String usertype;
                private String nickname;
                private String figureurl;
                private String accountname;
                private String createtime;

                public String getSex() {
                    return sex;
                }

                public String getUsertype() {
                    return usertype;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getFigureurl() {
                    return figureurl;
                }

                public String getAccountname() {
                    return accountname;
                }

                public String getCreatetime() {
                    return createtime;
                }
            }
        }
    }
}
