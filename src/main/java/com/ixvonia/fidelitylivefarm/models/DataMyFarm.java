/*
 * Mutable holder with the default constructor. Every field, counts and totals included, is a
 * String stored as given and null until set, so callers parse numbers themselves.
 */
package com.ixvonia.fidelitylivefarm.models;

/**
 * One farm of the GetMyFarms reply.
 */
public class DataMyFarm {

    private String ID;
    private String FarmName;
    private String UserID;
    private String DateAdded;
    /**
     * A count kept as text; compared as Strings, "9" sorts after "10".
     */
    private String NumRecords;
    /**
     * Total12 and Total24 are independent; nothing here derives one from the other or from
     * LstRecords.
     */
    private String Total12;
    private String Total24;
    private String LstRecords;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }

    public String getFarmName() { return FarmName; }
    public void setFarmName(String farmName) { FarmName = farmName; }

    public String getUserID() { return UserID; }
    public void setUserID(String userID) { UserID = userID; }

    public String getDateAdded() { return DateAdded; }
    public void setDateAdded(String dateAdded) { DateAdded = dateAdded; }

    public String getNumRecords() { return NumRecords; }
    public void setNumRecords(String numRecords) { NumRecords = numRecords; }

    public String getTotal12() { return Total12; }
    public void setTotal12(String total12) { Total12 = total12; }

    public String getTotal24() { return Total24; }
    public void setTotal24(String total24) { Total24 = total24; }

    public String getLstRecords() { return LstRecords; }
    public void setLstRecords(String lstRecords) { LstRecords = lstRecords; }
}
