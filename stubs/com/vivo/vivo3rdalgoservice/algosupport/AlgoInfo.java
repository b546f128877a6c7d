// Stands in for the camera algorithm service's client API (com.vivo.vivo3rdalgoservice, a device
// service not in this tree and not served): an algorithm the service offers.
package com.vivo.vivo3rdalgoservice.algosupport;

public class AlgoInfo {
    public String algoName;
    public String algoVersion;

    public AlgoInfo(String algoName, String algoVersion) {
        this.algoName = algoName;
        this.algoVersion = algoVersion;
    }
}
