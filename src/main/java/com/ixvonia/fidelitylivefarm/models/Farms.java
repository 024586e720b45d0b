/*
 * Mutable holder for one record. Every field is a String with a plain getter and setter and no
 * checks, filled one setter at a time after the implicit no-arg constructor. Nothing is parsed or
 * derived, so numbers, dates and coordinates stay as whatever text arrived, and any field never
 * set reads back as null. equals and hashCode are not overridden, so two records with identical
 * values are still unequal, and collection lookups match by identity.
 */
package com.ixvonia.fidelitylivefarm.models;

/**
 * One farm record of GetFarmRecordsPaginated (fields in the server's order, then AutoUpdate,
 * LinkPDF and the record's status).
 */
public class Farms {

    private String mId;
    private String mAPN;
    private String mFIPS;
    /**
     * The site address is split into house number, prefix and street name, with no combined field.
     * Joining them with + prints null for any part never set, e.g. "12 null Main".
     */
    private String mHouseNumber;
    private String mStreetPrefix;
    private String mStreetName;
    /**
     * Not derived from the first, middle and last name parts, and nothing keeps the two in step
     * when either one changes.
     */
    private String mOwnerFullName;
    private String mOwnerFirstName;
    private String mOwnerMiddleName;
    private String mOwnerLastName;
    /**
     * A second, separate set of name parts, read and written independently of the first set.
     */
    private String mOwnerFirstName2;
    private String mOwnerMiddleName2;
    private String mOwnerLastName2;
    private String mZoning;
    /**
     * Counts like this one, and the room, bedroom and bathroom fields below, are text. Converting
     * one with Integer.parseInt throws on null, empty or non-digit values such as "2.5".
     */
    private String mNumberofUnits;
    private String mSaleTypeCode;
    private String mSalesDocumentNumber;
    /**
     * Stored as text exactly as given; nothing strips symbols or checks the range.
     */
    private String mAssessedImprovePercent;
    private String mAssessedImprovementValue;
    /**
     * Read together with mLotAreaUnit below, because the number alone does not say which unit it
     * is in.
     */
    private String mLotArea;
    private String mLotAreaUnit;
    /**
     * Text, so String comparison orders years correctly only while both values have the same
     * number of digits.
     */
    private String mYearBuilt;
    private String mTBMapPageGrid;
    /**
     * Kept as text with no boolean conversion, so any test on it is a String comparison against
     * whatever the setter stored.
     */
    private String mOwnerOccupied;
    private String mRooms;
    private String mBedrooms;
    private String mBathrooms;
    private String mPool;
    private String mNumberofStories;
    /**
     * Like mLotArea, a number kept as text, but it has no unit field here.
     */
    private String mBuildingArea;
    private String mCity;
    private String mState;
    /**
     * mZip and mZip4 are stored separately and never combined here.
     */
    private String mZip;
    private String mZip4;
    private String mUnitType;
    private String mUnitNumber;
    /**
     * Coordinates are Strings. Before use as a position they must go through Double.parseDouble,
     * which throws on null or non-numeric text: "33.68" parses, "" does not.
     */
    private String mLatitude;
    private String mLongitude;
    private String mUseCode;
    /**
     * A separate owner field; nothing ties it to mOwnerFullName or the name parts, so they can
     * disagree.
     */
    private String mOwner;
    private String mUseCodeDescription;
    /**
     * The owner mail fields form a second address, independent of the site address above; neither
     * set is filled from the other.
     */
    private String mOwnerMailUnitType;
    private String mOwnerMailUnit;
    private String mOwnerMailAddress;
    private String mOwnerMailCity;
    private String mOwnerMailState;
    private String mOwnerMailZip;
    private String mOwnerMailZip4;
    private String mAssessmentYear;
    /**
     * A date held as text in whatever format it arrived in. String comparison gives date order
     * only when the format puts the year first.
     */
    private String mLatestSaleRecordingDate;
    private String mTaxDelinquency;
    private String mTaxRateCodeArea;
    /**
     * The money values below are text too, so + joins them instead of adding: "100" + "200" gives
     * "100200". Parse them first.
     */
    private String mTotalMarketValue;
    private String mLoanAmount;
    /**
     * mLoanAmount and mBorrowAmount are independent fields; neither is computed from the other.
     */
    private String mBorrowAmount;
    private String mTotalAssessedValue;
    private String mLatestSalePrice;
    private String mNotes;
    /**
     * An ordering value kept as text. Compared as Strings, "10" comes before "9", so numeric
     * sorting needs parsing first.
     */
    private String mOrder;
    /**
     * Also raw text, with no conversion to a boolean or a number.
     */
    private String mAutoUpdate;
    /**
     * Stored without any check that it holds a well-formed link.
     */
    private String mLinkPDF;
    /**
     * The three status fields are set separately, so changing one does not update the other two.
     */
    private String recordStatus;
    private String colorStatus;
    private String descriptionStatus;

    /**
     * Accessors keep the m prefix in their names (getmId, setmId), except those for the three
     * status fields, which drop it.
     */
    public String getmId() { return mId; }
    /**
     * Setters store the caller's reference. Strings are immutable, so no copy is needed, and a
     * null is accepted and read back as null.
     */
    public void setmId(String mId) { this.mId = mId; }

    public String getmAPN() { return mAPN; }
    public void setmAPN(String mAPN) { this.mAPN = mAPN; }

    public String getmFIPS() { return mFIPS; }
    public void setmFIPS(String mFIPS) { this.mFIPS = mFIPS; }

    public String getmHouseNumber() { return mHouseNumber; }
    public void setmHouseNumber(String mHouseNumber) { this.mHouseNumber = mHouseNumber; }

    public String getmStreetPrefix() { return mStreetPrefix; }
    public void setmStreetPrefix(String mStreetPrefix) { this.mStreetPrefix = mStreetPrefix; }

    public String getmStreetName() { return mStreetName; }
    public void setmStreetName(String mStreetName) { this.mStreetName = mStreetName; }

    public String getmOwnerFullName() { return mOwnerFullName; }
    public void setmOwnerFullName(String mOwnerFullName) { this.mOwnerFullName = mOwnerFullName; }

    public String getmOwnerFirstName() { return mOwnerFirstName; }
    public void setmOwnerFirstName(String mOwnerFirstName) { this.mOwnerFirstName = mOwnerFirstName; }

    public String getmOwnerMiddleName() { return mOwnerMiddleName; }
    public void setmOwnerMiddleName(String mOwnerMiddleName) { this.mOwnerMiddleName = mOwnerMiddleName; }

    public String getmOwnerLastName() { return mOwnerLastName; }
    public void setmOwnerLastName(String mOwnerLastName) { this.mOwnerLastName = mOwnerLastName; }

    public String getmOwnerFirstName2() { return mOwnerFirstName2; }
    public void setmOwnerFirstName2(String mOwnerFirstName2) { this.mOwnerFirstName2 = mOwnerFirstName2; }

    public String getmOwnerMiddleName2() { return mOwnerMiddleName2; }
    public void setmOwnerMiddleName2(String mOwnerMiddleName2) { this.mOwnerMiddleName2 = mOwnerMiddleName2; }

    public String getmOwnerLastName2() { return mOwnerLastName2; }
    public void setmOwnerLastName2(String mOwnerLastName2) { this.mOwnerLastName2 = mOwnerLastName2; }

    public String getmZoning() { return mZoning; }
    public void setmZoning(String mZoning) { this.mZoning = mZoning; }

    public String getmNumberofUnits() { return mNumberofUnits; }
    public void setmNumberofUnits(String mNumberofUnits) { this.mNumberofUnits = mNumberofUnits; }

    public String getmSaleTypeCode() { return mSaleTypeCode; }
    public void setmSaleTypeCode(String mSaleTypeCode) { this.mSaleTypeCode = mSaleTypeCode; }

    public String getmSalesDocumentNumber() { return mSalesDocumentNumber; }
    public void setmSalesDocumentNumber(String mSalesDocumentNumber) { this.mSalesDocumentNumber = mSalesDocumentNumber; }

    public String getmAssessedImprovePercent() { return mAssessedImprovePercent; }
    public void setmAssessedImprovePercent(String mAssessedImprovePercent) { this.mAssessedImprovePercent = mAssessedImprovePercent; }

    public String getmAssessedImprovementValue() { return mAssessedImprovementValue; }
    public void setmAssessedImprovementValue(String mAssessedImprovementValue) { this.mAssessedImprovementValue = mAssessedImprovementValue; }

    public String getmLotArea() { return mLotArea; }
    public void setmLotArea(String mLotArea) { this.mLotArea = mLotArea; }

    public String getmLotAreaUnit() { return mLotAreaUnit; }
    public void setmLotAreaUnit(String mLotAreaUnit) { this.mLotAreaUnit = mLotAreaUnit; }

    public String getmYearBuilt() { return mYearBuilt; }
    public void setmYearBuilt(String mYearBuilt) { this.mYearBuilt = mYearBuilt; }

    public String getmTBMapPageGrid() { return mTBMapPageGrid; }
    public void setmTBMapPageGrid(String mTBMapPageGrid) { this.mTBMapPageGrid = mTBMapPageGrid; }

    public String getmOwnerOccupied() { return mOwnerOccupied; }
    public void setmOwnerOccupied(String mOwnerOccupied) { this.mOwnerOccupied = mOwnerOccupied; }

    public String getmRooms() { return mRooms; }
    public void setmRooms(String mRooms) { this.mRooms = mRooms; }

    public String getmBedrooms() { return mBedrooms; }
    public void setmBedrooms(String mBedrooms) { this.mBedrooms = mBedrooms; }

    public String getmBathrooms() { return mBathrooms; }
    public void setmBathrooms(String mBathrooms) { this.mBathrooms = mBathrooms; }

    public String getmPool() { return mPool; }
    public void setmPool(String mPool) { this.mPool = mPool; }

    public String getmNumberofStories() { return mNumberofStories; }
    public void setmNumberofStories(String mNumberofStories) { this.mNumberofStories = mNumberofStories; }

    public String getmBuildingArea() { return mBuildingArea; }
    public void setmBuildingArea(String mBuildingArea) { this.mBuildingArea = mBuildingArea; }

    public String getmCity() { return mCity; }
    public void setmCity(String mCity) { this.mCity = mCity; }

    public String getmState() { return mState; }
    public void setmState(String mState) { this.mState = mState; }

    public String getmZip() { return mZip; }
    public void setmZip(String mZip) { this.mZip = mZip; }

    public String getmZip4() { return mZip4; }
    public void setmZip4(String mZip4) { this.mZip4 = mZip4; }

    public String getmUnitType() { return mUnitType; }
    public void setmUnitType(String mUnitType) { this.mUnitType = mUnitType; }

    public String getmUnitNumber() { return mUnitNumber; }
    public void setmUnitNumber(String mUnitNumber) { this.mUnitNumber = mUnitNumber; }

    public String getmLatitude() { return mLatitude; }
    /**
     * Latitude and longitude are set by separate calls, so between the two calls the record holds
     * one new coordinate and one old one.
     */
    public void setmLatitude(String mLatitude) { this.mLatitude = mLatitude; }

    public String getmLongitude() { return mLongitude; }
    public void setmLongitude(String mLongitude) { this.mLongitude = mLongitude; }

    public String getmUseCode() { return mUseCode; }
    public void setmUseCode(String mUseCode) { this.mUseCode = mUseCode; }

    public String getmOwner() { return mOwner; }
    public void setmOwner(String mOwner) { this.mOwner = mOwner; }

    public String getmUseCodeDescription() { return mUseCodeDescription; }
    public void setmUseCodeDescription(String mUseCodeDescription) { this.mUseCodeDescription = mUseCodeDescription; }

    public String getmOwnerMailUnitType() { return mOwnerMailUnitType; }
    public void setmOwnerMailUnitType(String mOwnerMailUnitType) { this.mOwnerMailUnitType = mOwnerMailUnitType; }

    public String getmOwnerMailUnit() { return mOwnerMailUnit; }
    public void setmOwnerMailUnit(String mOwnerMailUnit) { this.mOwnerMailUnit = mOwnerMailUnit; }

    public String getmOwnerMailAddress() { return mOwnerMailAddress; }
    public void setmOwnerMailAddress(String mOwnerMailAddress) { this.mOwnerMailAddress = mOwnerMailAddress; }

    public String getmOwnerMailCity() { return mOwnerMailCity; }
    public void setmOwnerMailCity(String mOwnerMailCity) { this.mOwnerMailCity = mOwnerMailCity; }

    public String getmOwnerMailState() { return mOwnerMailState; }
    public void setmOwnerMailState(String mOwnerMailState) { this.mOwnerMailState = mOwnerMailState; }

    public String getmOwnerMailZip() { return mOwnerMailZip; }
    public void setmOwnerMailZip(String mOwnerMailZip) { this.mOwnerMailZip = mOwnerMailZip; }

    public String getmOwnerMailZip4() { return mOwnerMailZip4; }
    public void setmOwnerMailZip4(String mOwnerMailZip4) { this.mOwnerMailZip4 = mOwnerMailZip4; }

    public String getmAssessmentYear() { return mAssessmentYear; }
    public void setmAssessmentYear(String mAssessmentYear) { this.mAssessmentYear = mAssessmentYear; }

    public String getmLatestSaleRecordingDate() { return mLatestSaleRecordingDate; }
    public void setmLatestSaleRecordingDate(String mLatestSaleRecordingDate) { this.mLatestSaleRecordingDate = mLatestSaleRecordingDate; }

    public String getmTaxDelinquency() { return mTaxDelinquency; }
    public void setmTaxDelinquency(String mTaxDelinquency) { this.mTaxDelinquency = mTaxDelinquency; }

    public String getmTaxRateCodeArea() { return mTaxRateCodeArea; }
    public void setmTaxRateCodeArea(String mTaxRateCodeArea) { this.mTaxRateCodeArea = mTaxRateCodeArea; }

    public String getmTotalMarketValue() { return mTotalMarketValue; }
    public void setmTotalMarketValue(String mTotalMarketValue) { this.mTotalMarketValue = mTotalMarketValue; }

    public String getmLoanAmount() { return mLoanAmount; }
    public void setmLoanAmount(String mLoanAmount) { this.mLoanAmount = mLoanAmount; }

    public String getmBorrowAmount() { return mBorrowAmount; }
    public void setmBorrowAmount(String mBorrowAmount) { this.mBorrowAmount = mBorrowAmount; }

    public String getmTotalAssessedValue() { return mTotalAssessedValue; }
    public void setmTotalAssessedValue(String mTotalAssessedValue) { this.mTotalAssessedValue = mTotalAssessedValue; }

    public String getmLatestSalePrice() { return mLatestSalePrice; }
    public void setmLatestSalePrice(String mLatestSalePrice) { this.mLatestSalePrice = mLatestSalePrice; }

    public String getmNotes() { return mNotes; }
    public void setmNotes(String mNotes) { this.mNotes = mNotes; }

    public String getmOrder() { return mOrder; }
    public void setmOrder(String mOrder) { this.mOrder = mOrder; }

    public String getmAutoUpdate() { return mAutoUpdate; }
    public void setmAutoUpdate(String mAutoUpdate) { this.mAutoUpdate = mAutoUpdate; }

    public String getmLinkPDF() { return mLinkPDF; }
    public void setmLinkPDF(String mLinkPDF) { this.mLinkPDF = mLinkPDF; }

    public String getRecordStatus() { return recordStatus; }
    public void setRecordStatus(String recordStatus) { this.recordStatus = recordStatus; }

    public String getColorStatus() { return colorStatus; }
    public void setColorStatus(String colorStatus) { this.colorStatus = colorStatus; }

    public String getDescriptionStatus() { return descriptionStatus; }
    /**
     * There is no bulk setter or builder, so filling a record takes one call per field.
     */
    public void setDescriptionStatus(String descriptionStatus) { this.descriptionStatus = descriptionStatus; }
}
