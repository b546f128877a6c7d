package com.vivo.vcodeimpl.bean;

import java.util.List;

/**
 * Module ids of system modules listed in an asset by layer: framework (f), native (n) and kernel
 * (k).
 */
public class CompatModulesId {
    private List<String> fCompat;
    private List<String> nCompat;
    private List<String> kCompat;

    public List<String> getfCompat() {
        return fCompat;
    }

    public void setfCompat(List<String> fCompat) {
        this.fCompat = fCompat;
    }

    public List<String> getnCompat() {
        return nCompat;
    }

    public void setnCompat(List<String> nCompat) {
        this.nCompat = nCompat;
    }

    public List<String> getkCompat() {
        return kCompat;
    }

    public void setkCompat(List<String> kCompat) {
        this.kCompat = kCompat;
    }

    /**
     * The module type of a listed id, as ModuleIdManager.getModuleType counts it: 3 framework,
     * 2 native, 1 kernel; 0 when the id is not listed.
     */
    public int getLayer(String moduleId) {
        if (fCompat != null && fCompat.contains(moduleId)) {
            return 3;
        }
        if (nCompat != null && nCompat.contains(moduleId)) {
            return 2;
        }
        if (kCompat != null && kCompat.contains(moduleId)) {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "CompatModulesId{f=" + fCompat + ", n=" + nCompat + ", k=" + kCompat + "}";
    }
}
