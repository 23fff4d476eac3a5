// Stand-in for the Pelvarix ads SDK's PelvarixAdRequest (com.pelvarix.ads): its version only. Not the real library.
package com.pelvarix.ads;

public class PelvarixAdRequest {
    public static final String VERSION = "v5.4.0";
}
