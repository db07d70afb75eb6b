package com.DalriNor.essolar.modules.setting;

/**
 * One link row of the monitoring and review lists: its id, logo url and target link.
 */
public class RowItem {

    private String id = "";
    private String url = "";
    private String link = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
