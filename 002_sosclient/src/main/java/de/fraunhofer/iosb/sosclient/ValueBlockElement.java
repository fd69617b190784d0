/*
 * Holds one text block decoded by SOSClient.parseResultValues2ndPrototype: its time and feature
 * tokens and the value/duration pairs read after the feature column, in block order. The list
 * reference is stored as passed.
 */
package de.fraunhofer.iosb.sosclient;

import java.util.List;

public class ValueBlockElement {
    private String time;
    private String feature;
    private List<ValueAndDuration> valDurList;

    public ValueBlockElement(String time, String feature, List<ValueAndDuration> valDurList)
    {
        this.time = time;
        this.feature = feature;
        this.valDurList = valDurList;
    }

    public String getTime()
    {
        return time;
    }

    public String getFeature() { return feature; }

    public List<ValueAndDuration> getValDurList() {
        return valDurList;
    }

}
