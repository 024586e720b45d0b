/*
 * Holds a county's name and fIPS text as read from the GetCounties reply.
 */
package com.ixvonia.fidelitylivefarm.webservices;

public class County {
    public String countyName;
    public String fIPS;
}
