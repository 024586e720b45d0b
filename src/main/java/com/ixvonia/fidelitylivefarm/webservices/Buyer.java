/*
 * Holds one buyer estimate as public fields with no logic: names and addresses as text,
 * primaryHome as a flag, years as a whole number and every other field as a float.
 */
package com.ixvonia.fidelitylivefarm.webservices;

/** A buyer estimate for one loan tab, filled by Buyer5 for its mail templates. */
public class Buyer {
    public String tab;
    public String name;
    public String propertyAddress;
    public String city;
    public boolean primaryHome;
    public float loanAmount;
    public int years;
    public float loanPerc;
    public float salePrice;
    public float lessDownPmt;
    public float newFinance;
    public float documentDelivery;
    public float inspection;
    public float recordingFee;
    public float hazardInsurance;
    public float homeWarranty;
    public float endrosements;
    public float fedexFee;
    public float cPLFee;
    public float brokerTransaction;
    public float miscellaneous;
    public float loanLenderCosts;
    public float sellerCredit;
    public float balanceDue;
    public float transferTaxes;
    public float homeowner;
    public float propertyTaxes;
    public float prepaidInterest;
    public float totalPrepaid;
    public float earnestMoney;
    public float titleInsurance;
    public float escrow;
    /**
     * Totals like this one are stored, not computed; nothing here derives them from the other
     * fields, so whoever fills the object sets them.
     */
    public float totalClosingCost;
    public float estimatedCash;
    public float principalInterest;
    public float pMI;
    public float mPI;
    public float homeownerInsurance;
    public float propertyTaxesTotal;
    public float totalMonthlyPayment;
}
