/*
 * Holds one decoded value, the field name it belongs to and the duration token that followed it,
 * as built by SOSClient.parseResultValues2ndPrototype; the value is a Double or the raw string.
 */
package de.fraunhofer.iosb.sosclient;

public class ValueAndDuration {
    private String fieldName;
    private String duration;
    private Object value;

    public ValueAndDuration(String fieldName, Object value, String duration)
    {
        this.fieldName = fieldName;
        this.value = value;
        this.duration = duration;
    }

    public Object getValue()
    {
        return value;
    }

    public String getDuration() { return duration; }

    public String getFieldName() { return fieldName; }

}
