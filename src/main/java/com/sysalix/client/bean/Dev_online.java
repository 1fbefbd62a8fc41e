/*
 * Plain data holder for one device's identity, firmware and network details, with a getter and a
 * setter for each field. Fields are package-private, so code in the same package can also reach
 * them directly. toString lists every field by name for logging.
 */
package com.sysalix.client.bean;

public class Dev_online {
    /**
     * All int fields read 0 and all String fields read null until a setter or direct write gives
     * them a value.
     */
    int deviceID;
    int deviceType;
    int mcuHardVersion;
    /**
     * Kept as a raw int; nothing in this class gives its values a meaning.
     */
    int flag;
    String deviceName;
    String productID;
    String macAddress;
    String accesskey;
    String devicePort;
    String fromIP;
    /**
     * Held as a String while mcuHardVersion is an int, so the two version values are not
     * comparable without conversion.
     */
    String mcuSoftVersion;
    int version;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getMcuHardVersion() {
        return mcuHardVersion;
    }

    public void setMcuHardVersion(int mcuHardVersion) {
        this.mcuHardVersion = mcuHardVersion;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
    }

    public String getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(String devicePort) {
        this.devicePort = devicePort;
    }

    public String getFromIP() {
        return fromIP;
    }

    public void setFromIP(String fromIP) {
        this.fromIP = fromIP;
    }

    public String getMcuSoftVersion() {
        return mcuSoftVersion;
    }

    public void setMcuSoftVersion(String mcuSoftVersion) {
        this.mcuSoftVersion = mcuSoftVersion;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * Field order differs from declaration order, and unset strings print inside quotes, for
     * example macAddress='null'; accesskey is printed like every other field.
     */
    @Override
    public String toString() {
        return "Dev_online{" +
                "deviceType=" + deviceType +
                ", macAddress='" + macAddress + '\'' +
                ", mcuHardVersion=" + mcuHardVersion +
                ", flag=" + flag +
                ", productID='" + productID + '\'' +
                ", accesskey='" + accesskey + '\'' +
                ", devicePort='" + devicePort + '\'' +
                ", fromIP='" + fromIP + '\'' +
                ", mcuSoftVersion='" + mcuSoftVersion + '\'' +
                ", version=" + version +
                ", deviceName='" + deviceName + '\'' +
                ", deviceID=" + deviceID +
                '}';
    }
}
