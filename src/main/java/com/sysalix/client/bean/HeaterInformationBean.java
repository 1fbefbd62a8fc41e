/*
 * Serializable holder for a heater's twelve readings and settings, each a String with a plain
 * getter and setter. The same twelve fields also appear in DevStatueInformation, which adds fault
 * data, all_time, the MAC address and updates chosen by header.
 */
package com.sysalix.client.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * a field breaks reading older serialized copies.
 */
public class HeaterInformationBean implements Serializable{

    /**
     * Values are stored exactly as given, with no parsing or range check, and each reads null
     * until set.
     */
    private String curTemp;
    /**
     * Nothing here checks that lowerTemp stays below upperTemp or that minTemp stays below
     * maxTemp.
     */
    private String lowerTemp;
    private String maxTemp;
    private String minTemp;
    private String outsideTemp;
    private String runMode;
    private String state;
    private String upperTemp;
    /**
     * The three timer slots are set independently, and any of them may stay null.
     */
    private String timerOne;
    private String timerTwo;
    private String timerThree;
    private String versionData;

    public String getCurTemp() {
        return curTemp;
    }

    public void setCurTemp(String curTemp) {
        this.curTemp = curTemp;
    }

    public String getLowerTemp() {
        return lowerTemp;
    }

    public void setLowerTemp(String lowerTemp) {
        this.lowerTemp = lowerTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getOutsideTemp() {
        return outsideTemp;
    }

    public void setOutsideTemp(String outsideTemp) {
        this.outsideTemp = outsideTemp;
    }

    public String getRunMode() {
        return runMode;
    }

    public void setRunMode(String runMode) {
        this.runMode = runMode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpperTemp() {
        return upperTemp;
    }

    public void setUpperTemp(String upperTemp) {
        this.upperTemp = upperTemp;
    }

    public String getTimerOne() {
        return timerOne;
    }

    public void setTimerOne(String timerOne) {
        this.timerOne = timerOne;
    }

    public String getTimerTwo() {
        return timerTwo;
    }

    public void setTimerTwo(String timerTwo) {
        this.timerTwo = timerTwo;
    }

    public String getTimerThree() {
        return timerThree;
    }

    public void setTimerThree(String timerThree) {
        this.timerThree = timerThree;
    }

    public String getVersionData() {
        return versionData;
    }

    public void setVersionData(String versionData) {
        this.versionData = versionData;
    }
}
