package com.pelvarix.mediation;

import com.vpon.pojo.VponObstructView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Friendly obstruction views a game registers per Vpon license key (through
 * PelvarixAdapter.getVponObstruction()); each ad request of that key declares them.
 */
public class VponObstruction {

    private final HashMap<String, List<VponObstructView>> viewsByLicenseKey = new HashMap<>();

    /**
     * Repeated calls append to the key's list and keep duplicates.
     */
    public void addViews(String licenseKey, List<VponObstructView> views) {
        if (!viewsByLicenseKey.containsKey(licenseKey)) {
            viewsByLicenseKey.put(licenseKey, new ArrayList<VponObstructView>());
        }
        viewsByLicenseKey.get(licenseKey).addAll(views);
    }

    /**
     * This returns null for a key never added, and returns the stored list itself.
     */
    public List<VponObstructView> getViewsByLicenseKey(String licenseKey) {
        return viewsByLicenseKey.get(licenseKey);
    }
}
