/*
 * Wraps one SharedPreferences file. Each String key has a getter and setter routed through get and
 * set, and the two booleans use getBoolean with false as the default. Every instance opens the
 * same file by name, so values written through one instance are seen by all. Nothing here clears
 * the file, so values last until they are overwritten.
 */
package com.ixvonia.fidelitylivefarm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's profile and the search state, kept in SharedPreferences. Strings default
 * to "" so callers can call length() on them.
 */
public class AppPreference {

    private final SharedPreferences mPrefs;

    public AppPreference(Context context) {
        // The file name is fixed; changing it would make every value read back as its default.
        mPrefs = context.getSharedPreferences("FidelityLiveFarm", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // A missing key reads as "", and so does a key removed by storing null (see set).
        return mPrefs.getString(key, "");
    }

    private void set(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set sees the new value. Passing null removes the key: setCity(null)
        // makes getCity() return "". Each setter is its own edit, so several keys cannot be
        // written here as one unit.
        mPrefs.edit().putString(key, value).apply();
    }

    /**
     * Defaults to false, so with no saved value both flags read false.
     */
    public boolean getIsLogin() { return mPrefs.getBoolean("isLogin", false); }
    public void setIsLogin(boolean isLogin) { mPrefs.edit().putBoolean("isLogin", isLogin).apply(); }

    public boolean getIsNotesChanged() { return mPrefs.getBoolean("isNotesChanged", false); }
    public void setIsNotesChanged(boolean changed) { mPrefs.edit().putBoolean("isNotesChanged", changed).apply(); }

    public String getId() { return get("id"); }
    public void setId(String id) { set("id", id); }

    public String getFirstName() { return get("firstName"); }
    public void setFirstName(String firstName) { set("firstName", firstName); }

    public String getLastName() { return get("lastName"); }
    public void setLastName(String lastName) { set("lastName", lastName); }

    public String getCompany() { return get("company"); }
    public void setCompany(String company) { set("company", company); }

    public String getEmail() { return get("email"); }
    public void setEmail(String email) { set("email", email); }

    public String getPassword() { return get("password"); }
    public void setPassword(String password) { set("password", password); }

    public String getCredits() { return get("credits"); }
    public void setCredits(String credits) { set("credits", credits); }

    public String getApiKey() { return get("apiKey"); }
    public void setApiKey(String apiKey) { set("apiKey", apiKey); }

    public String getUserName() { return get("userName"); }
    public void setUserName(String userName) { set("userName", userName); }

    public String getAddress() { return get("address"); }
    public void setAddress(String address) { set("address", address); }

    public String getCity() { return get("city"); }
    public void setCity(String city) { set("city", city); }

    public String getState() { return get("state"); }
    public void setState(String state) { set("state", state); }

    public String getZip() { return get("zip"); }
    public void setZip(String zip) { set("zip", zip); }

    public String getPhoto() { return get("photo"); }
    public void setPhoto(String photo) { set("photo", photo); }

    public String getProfileImage() { return get("profileImage"); }
    public void setProfileImage(String profileImage) { set("profileImage", profileImage); }

    public String getPhone() { return get("phone"); }
    public void setPhone(String phone) { set("phone", phone); }

    /**
     * The search values share the file with the profile, so every key string must stay distinct;
     * two pairs using the same key would overwrite each other.
     */
    public String getSearchState() { return get("searchState"); }
    public void setSearchState(String searchState) { set("searchState", searchState); }

    public String getSearchCounty() { return get("searchCounty"); }
    public void setSearchCounty(String searchCounty) { set("searchCounty", searchCounty); }
}
