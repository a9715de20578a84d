package com.renvozo.makeupskininstrument.bean;

import java.io.Serializable;

/**
 * One measurement read from the instrument, in the field names the detect API takes.
 */
public class InstrumentUploadParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String NOTIFY_FROM_SERVER;
    private String CONFIG_INDEX_0B;
    private String CONFIG_INDEX_0C;
    private String CONFIG_INDEX_0E;
    private String TEMPERATURE;
    private String HUMIDITY;
    private String PS_DATA;

    public String getNOTIFY_FROM_SERVER() {
        return NOTIFY_FROM_SERVER;
    }

    public void setNOTIFY_FROM_SERVER(String notifyFromServer) {
        NOTIFY_FROM_SERVER = notifyFromServer;
    }

    public String getCONFIG_INDEX_0B() {
        return CONFIG_INDEX_0B;
    }

    public void setCONFIG_INDEX_0B(String configIndex0B) {
        CONFIG_INDEX_0B = configIndex0B;
    }

    public String getCONFIG_INDEX_0C() {
        return CONFIG_INDEX_0C;
    }

    public void setCONFIG_INDEX_0C(String configIndex0C) {
        CONFIG_INDEX_0C = configIndex0C;
    }

    public String getCONFIG_INDEX_0E() {
        return CONFIG_INDEX_0E;
    }

    public void setCONFIG_INDEX_0E(String configIndex0E) {
        CONFIG_INDEX_0E = configIndex0E;
    }

    public String getTEMPERATURE() {
        return TEMPERATURE;
    }

    public void setTEMPERATURE(String temperature) {
        TEMPERATURE = temperature;
    }

    public String getHUMIDITY() {
        return HUMIDITY;
    }

    public void setHUMIDITY(String humidity) {
        HUMIDITY = humidity;
    }

    public String getPS_DATA() {
        return PS_DATA;
    }

    public void setPS_DATA(String psData) {
        PS_DATA = psData;
    }
}
