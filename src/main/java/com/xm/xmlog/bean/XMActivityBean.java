package com.xm.xmlog.bean;

/**
 * One activity (campaign) event: which entry (actentryid), where it shows (entrytype, e.g. entry
 * or page), the material, the action (type, e.g. show, click, close), and the scene / sub-channel.
 * Built only through Builder; values not set are null.
 */
public class XMActivityBean {
    private String actentryid;
    private String entrytype;
    private String actid;
    private String subactid;
    private String materialid;
    private String type;

    private XMActivityBean() {
    }

    public String getActentryid() {
        return actentryid;
    }

    public String getEntrytype() {
        return entrytype;
    }

    public String getActid() {
        return actid;
    }

    public String getSubactid() {
        return subactid;
    }

    public String getMaterialid() {
        return materialid;
    }

    public String getType() {
        return type;
    }

    public static class Builder {
        private final XMActivityBean bean = new XMActivityBean();

        public Builder setActentryid(String actentryid) {
            bean.actentryid = actentryid;
            return this;
        }

        public Builder setEntrytype(String entrytype) {
            bean.entrytype = entrytype;
            return this;
        }

        public Builder setActid(String actid) {
            bean.actid = actid;
            return this;
        }

        public Builder setSubactid(String subactid) {
            bean.subactid = subactid;
            return this;
        }

        public Builder setMaterialid(String materialid) {
            bean.materialid = materialid;
            return this;
        }

        public Builder setType(String type) {
            bean.type = type;
            return this;
        }

        public XMActivityBean build() {
            return bean;
        }
    }
}
