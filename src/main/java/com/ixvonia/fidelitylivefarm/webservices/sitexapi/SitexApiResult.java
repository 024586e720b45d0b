package com.ixvonia.fidelitylivefarm.webservices.sitexapi;

/** Type of Preview's unused mResult field. */
public class SitexApiResult {
}
