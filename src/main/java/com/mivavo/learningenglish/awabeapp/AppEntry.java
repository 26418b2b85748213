/*
 * Plain data holder for one promoted app, with getters and setters only; HomeActivity stores the
 * loaded list of these in DefAwabeApp.appList.
 */
package com.mivavo.learningenglish.awabeapp;

import java.io.Serializable;

/** One app of the promo database. */
public class AppEntry implements Serializable {
    /**
     * Pinned, so the serialized form does not depend on a computed id that changes with the
     * class's members.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String des;
    private String icon;
    private String linkIcon;
    private String strpackage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getStrpackage() {
        return strpackage;
    }

    public void setStrpackage(String strpackage) {
        this.strpackage = strpackage;
    }
}
