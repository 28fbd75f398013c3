/*
 * Eager singleton over PrefsManager that stores each setting as a string: booleans as "1" or "0",
 * ints through String.valueOf and Integer.parseInt, the count date as given. The share link alone
 * lives in a field of the one instance.
 */
package com.evnovo.starmaker.bean;

import app.download.PrefsManager;

/**
 * The user's settings, kept in PrefsManager. The shared link only passes from ShareUrlActivity to
 * MainActivity, so it is kept in memory.
 */
public class UserModel {

    private static final UserModel instance = new UserModel();

    private String shareUrl = "";

    public static UserModel getIntance() {
        return instance;
    }

    public boolean isFirst() {
        // Only a stored "0" means not first; a missing key falls back to "1", and any other value
        // also counts as first.
        return !"0".equals(PrefsManager.getInstance().getValue("isFirst", "1"));
    }

    public void setFirst(boolean first) {
        PrefsManager.getInstance().putValue("isFirst", first ? "1" : "0");
    }

    public int getLanguage() {
        // A stored value that is not a whole number makes parseInt throw NumberFormatException.
        return Integer.parseInt(PrefsManager.getInstance().getValue("language", "0"));
    }

    public void setLanguage(int language) {
        PrefsManager.getInstance().putValue("language", String.valueOf(language));
    }

    public int getCurCount() {
        return Integer.parseInt(PrefsManager.getInstance().getValue("curCount", "0"));
    }

    public void setCurCount(int curCount) {
        PrefsManager.getInstance().putValue("curCount", String.valueOf(curCount));
    }

    public String getCurCountDate() {
        return PrefsManager.getInstance().getValue("curCountDate", "0");
    }

    public void setCurCountDate(String curCountDate) {
        PrefsManager.getInstance().putValue("curCountDate", curCountDate);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
