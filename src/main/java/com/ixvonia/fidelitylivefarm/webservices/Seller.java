/*
 * Holds one seller net sheet as public fields with no logic: two text fields, brokeragePerc as an
 * int and every other amount as a float.
 */
package com.ixvonia.fidelitylivefarm.webservices;

/** A seller net sheet, filled by Seller2 for its mail templates. */
public class Seller {
    public String name;
    public String propertyAddress;
    public float salePrice;
    public float lessFirstMortgage;
    public float lessSecondMortgage;
    public float closingCosts;
    public float repairs;
    public float homeWarranty;
    public float miscellaneous;
    public float sellersEquity;
    public float brokerage;
    public int brokeragePerc;
    public float reconveyance;
    public float ownerTitleInsurance;
    public float escrow;
    public float transferTaxes;
    public float fedexFee;
    public float brokerTransaction;
    /**
     * Stored, not derived from the cost fields here.
     */
    public float totalCosts;
    public float sellersApproxProc;
}
