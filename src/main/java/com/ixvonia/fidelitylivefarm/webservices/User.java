package com.ixvonia.fidelitylivefarm.webservices;

/** The user sent as <User> with the farming requests. */
public class User {
    /**
     * Copied field by field into <User> by wsFarming.request; a new field must be added there too.
     */
    public String address;
    public String operationID;
    public String brandID;
    public String email;
}
