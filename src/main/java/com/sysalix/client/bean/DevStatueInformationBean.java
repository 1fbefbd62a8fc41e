/*
 * Holds one mutable status record per device, looked up by MAC address in a static map that
 * creates the record on first request and returns the same object after that. Status messages are
 * applied one field at a time through setInformationBean, which picks the setter from a numeric
 * header string. Header "107" also turns fault codes in the data into a system notification. After
 * each update the whole record is logged as JSON through Gson.
 */
package com.sysalix.client.bean;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.sysalix.client.SysalixApplication;
import com.sysalix.client.R;
import com.sysalix.client.util.LogUtil;

import io.xlink.wifi.sdk.XDevice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DevStatueInformationBean {

	/**
	 * Keyed by the device MAC address; within this class only getInstance adds entries.
	 */
	public static Map<String, DevStatueInformation> intance = new HashMap<>();

	/**
	 * Two calls with the same MAC return the same record, so fields set through one reference are
	 * seen by every caller; a new record has only mac set, with every other field null.
	 */
	public static DevStatueInformation getInstance(XDevice xDevice) {
		DevStatueInformation devStatueInformation;
		if (intance.containsKey(xDevice.getMacAddress())){
			devStatueInformation = intance.get(xDevice.getMacAddress());
		}else{
			devStatueInformation = new DevStatueInformation();
			devStatueInformation.setMac(xDevice.getMacAddress());
			intance.put(xDevice.getMacAddress(),devStatueInformation);
			LogUtil.LogXlink("xDevice" + xDevice.getMacAddress());
		}
		return devStatueInformation;
	}
    /**
     * Every value is kept as the string it arrived as, with no parsing or range check.
     */
    public static class DevStatueInformation implements Serializable{
        private String curTemp;
        private String lowerTemp;
        private String maxTemp;
        private String minTemp;
        private String outsideTemp;
        private String runMode;
        private String state;
        private String upperTemp;
        private String timerOne;
        private String timerTwo;
        private String timerThree;
        private String versionData;
		private String badData;
		private String all_time;
		private String mac;
		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public String getBadData() {
			return badData;
		}

		public void setBadData(String badData) {
			this.badData = badData;
		}

		public String getAll_time() {
			return all_time;
		}

		public void setAll_time(String all_time) {
			this.all_time = all_time;
		}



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

        /**
         * head is compared with equals, so a null head throws; an unknown head such as "99"
         * changes nothing but is still logged. Example: head "109" with data "45" sets curTemp to
         * "45".
         */
        public void setInformationBean(String head, String data) {
            if (head.equals("11")){
                setUpperTemp(data);
            }else if(head.equals("12")){
                setLowerTemp(data);
            }else if(head.equals("13")){
                setMaxTemp(data);
            }else if(head.equals("14")){
                setMinTemp(data);
            }else if(head.equals("78")){
                setOutsideTemp(data);
            }else if(head.equals("90")){
                setVersionData(data);
            }else if(head.equals("101")){
                setRunMode(data);
            }else if(head.equals("102")){
                setState(data);
            }else if(head.equals("103")){
                setTimerOne(data);
            }else if(head.equals("104")){
                setTimerTwo(data);
            }else if(head.equals("105")){
                setTimerThree(data);
            }else if(head.equals("107")){
                // The raw fault data is stored before the notification is built, so the record
                // keeps it even when no known code is found.
                setBadData(data);
                showNotication(data);
            }else if(head.equals("109")){
                setCurTemp(data);
            }else if(head.equals("111")){
                setAll_time(data);
            }
			// Runs after every call, matched or not, and prints the whole record as JSON.
			LogUtil.LogXlink(this.toString());

        }

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		private static void showNotication(String data) {
			LogUtil.LogXlink("showNotication"+data);
			// Gets one label plus a trailing space for each code the data contains, in the fixed
			// order of the checks below, not the order in the data.
			String content = "";
			NotificationManager manager = (NotificationManager) SysalixApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification;
			// contains matches the code anywhere in the string, so "A12" also matches inside a
			// longer token such as "A123".
			if (data.contains("A12")){
				content = content + "低压告警" + " ";
			}
			if(data.contains("A13")){
				content = content + "高压告警" + " ";
			}
			if (data .contains("A21")){
				content = content + "水温探头故障"+ " ";

			}
			if (data .contains("A22")){
				content = content + "外机探头故障"+ " ";
			}
			if (data .contains("A23")){
				content = content + "排气探头故障"+ " ";
			}
			if(data.contains("A25")){
				content = content + "环境探头故障"+ " ";
			}
			if (data.contains("A26")){
				content = content + "回气探头故障"+ " ";
			}
			if (data.contains("A41")){
				content = content + "电流过载保护"+ " ";
			}

			if (data .contains("A71")){
				content = content + "电加热异常"+ " ";
			}
			if (data .contains("A51")){
				content = content + "和外机板连线中断"+ " ";
			}
			if (data .contains("A61")){
				content = content + "排气温度过高"+ " ";
			}

			// An empty string here means no known code was found, and then no notification is
			// shown.
			if (!"".equals(content)){
				// Removes the single trailing space; for data "A12,A21" the content becomes the
				// low-pressure label, one space, then the water-temperature-probe label.
				content = content.substring(0,content.length() -1);
				notification = new Notification.Builder(SysalixApplication.getInstance())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setTicker("TickerText:" + "您有新短消息，请注意查收！")
						.setContentTitle("设备故障")
						.setContentText(content)
						.setNumber(1).build(); //需要注意build()是在API level16及之后增加的，在API
				// level11中可以使用getNotification()来代替

				notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击通知后自动将其清除

				// Always uses id 1, so each new fault notification replaces the one still shown
				// instead of adding another.
				manager.notify(1, notification);
			}

		}

		@Override
        public String toString() {
            // Gson writes every field, including nulls left out, which is what the update log
            // prints.
            return new Gson().toJson(this);
        }
    }
}
