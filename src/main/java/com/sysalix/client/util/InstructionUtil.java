/*
 * Builds outgoing command frames for the heater and parses incoming ones. Each frame is
 * slash-separated text: a /S code, a field, a value and, for outgoing frames, a newline. For
 * example, getUpperLimit(30) gives "/S11/1/30\n", encoded as UTF-8 bytes. handleInstruction splits
 * an incoming string into three parts, drops frames whose middle field is "2" or "3", and stores
 * the value in the per-device DevStatueInformationBean; a /S100 frame carries many header=value
 * pairs, all of which are stored. After storing, a HeaterMsgEvent wrapping that bean is posted on
 * the default EventBus.
 */
package com.sysalix.client.util;

import com.sysalix.client.bean.DevStatueInformationBean;
import com.sysalix.client.bean.HeaterInformationBean;
import com.sysalix.client.eventbus.HeaterMsgEvent;

import de.greenrobot.event.EventBus;

import io.xlink.wifi.sdk.XDevice;

import java.io.UnsupportedEncodingException;

/**
 * 设备控制指令的解析和生成
 */
public class InstructionUtil {
    /**
     * Every outgoing frame ends with this newline terminator.
     */
    private static String END = "\n";
    private static String OK = "ok";
    private static String One = "/1";
    private static String Zero = "/0";
    private static String Empty = "/";
    /*上限温度*/
    private static String Upper_Limit = "/S11";
    /*下限温度*/
    private static String Lower_Limit = "/S12";
    /*最高温度*/
    private static String Max_Temp = "/S13";
    /*最低温度*/
    private static String Min_Temp = "/S14";
    /*版本号*/
    private static String Version_Data = "/S90";
    /*手机APP获取设备所有的数据*/
    private static String All_Data = "/S100";
    /*计时方式*/
    private static String Run_Mode = "/S101";
    /*设备工作模式*/
    private static String Device_State = "/S102";
    /*计时时间未定义1*/
    private static String Time_One = "/S103";
    /*计时时间未定义2*/
    private static String Time_Two = "/S104";
    /*计时时间未定义3*/
    private static String Time_Three = "/S105";
    /*上限温度状态*/
    private static String Up_Temp_State = "/S106";
    /*加热状态*/
    private static String Mode_Heat = "/S108";
    /*当前温度*/
    private static String Cur_Temp = "/S109";
    /*手机APP请求获取设备当前总的运行时间*/
    private static String Run_Time = "/S111";
    private static String allData = "";


    /**
     * Unlike the other builders, this sends the bare text ok, with no code prefix and no newline.
     */
    public static byte[] getOk(){
        return StringToByte(OK);
    }
    /*
     * 以下两个方法是获取设置上限温度、添加目的是为了区分 指令是用来设置(有参)还是读取(无参数)数据*/

    /*获取上限温度 用来告诉设备 设置上限的温度值*/
    public static byte[] getUpperLimit(int paramValue){
        String str = Upper_Limit + One + "/" + paramValue +END;
        return StringToByte(str);
    }
    /*获取上限温度 用来告诉设备 读取上限值*/
    public static byte[] getUpperLimit(){
        // Leaving the value field empty, as in "/S11/1/\n", asks the device to report the upper
        // limit rather than change it.
        String str = Upper_Limit + One + "/" +END;
        return StringToByte(str);
    }
    public static byte[] getLowerLimit(int paramValue){
        String str = Lower_Limit + One + "/" + paramValue +END;
        return StringToByte(str);
    }

    public static byte[] getMax_Temp(int paramValue){
        String str = Max_Temp + One + "/" + paramValue +END;
        return StringToByte(str);
    }
    public static byte[] getMin_Temp(int paramValue){
        String str = Min_Temp + One + "/" + paramValue +END;
        return StringToByte(str);
    }
    public static byte[] getVersion_Data(){
        String str = Version_Data + One + "/" +END;
        return StringToByte(str);
    }
    public static byte[] getAll_Data(){
        String str = All_Data + One + "/" +END;
        return StringToByte(str);
    }
    public static byte[] getRun_Mode(int paramValue){
        String str = Run_Mode + One + "/" +paramValue +END;
        return StringToByte(str);
    }
    public static byte[] getDevice_State(int paramValue){
        String str = Device_State + One + "/" +paramValue +END;
        return StringToByte(str);
    }
    public static byte[] getDevice_State(){
        String str = Device_State + One + "/" +END;
        return StringToByte(str);
    }
    public static byte[] getTime_One(String paramValue){
        String str = Time_One + One + "/" +paramValue +END;
        // Also shows the built frame as a short on-screen tip, which no other builder does.
        XlinkUtils.shortTips(str);
        return StringToByte(str);
    }
    public static byte[] getTime_Two(String paramValue){
        String str = Time_Two + One + "/" +paramValue +END;
        return StringToByte(str);
    }
    public static byte[] getTime_Three(String paramValue){
        String str = Time_Three + One + "/" +paramValue +END;
        return StringToByte(str);
    }
    /*
    * 设置发热状态*/

    public static byte[] getModeHeat(int paramValue){
        String str = Mode_Heat + One + "/" +paramValue +END;
        return StringToByte(str);
    }

    public static byte[] getCur_Temp(){
        String str = Cur_Temp + One + "/" + END;
        return StringToByte(str);
    }

    public static byte[] getAll_time(String paramValue){
        String str = Run_Time + One + "/" +paramValue + END;
        return StringToByte(str);
    }

    /*设置 当前的温度值*/
    public static byte[] getCur_Temp(int paramValue){
        String str = Cur_Temp + One + "/" +paramValue +END;
        return StringToByte(str);
    }
    /*获取当前的运行总时间*/
    public static byte[] getRun_Time(){
        String str = Run_Time + One + "/" + END;
        return StringToByte(str);
    }

    public static void handleInstruction(XDevice xDevice,String handleData){
        // For example, "/S109/1/25" becomes ["/S109", "1", "25"]. Input that is not a /S frame
        // comes back with a null first element and is dropped below.
        String[] mdata = handleData(handleData);
        //验证数据是否为NULL
         if(mdata == null){
             return;
         }
        //数组是否按规矩为3
         if(mdata.length != 3){
             return;
         }
         // Frames whose middle field is 2 or 3 are ignored entirely, so only other values reach
         // the bean, such as the 1 used by outgoing commands.
         if("2".equals(mdata[1]) || ("3").equals(mdata[1])){
             return;
         }

        if(mdata[0] == null){
            return;
        }

        LogUtil.LogXlink("mdata[0]:  " + mdata[0]);
        if(mdata[0].equals(All_Data)){
            collectAllData(xDevice,mdata[2]);
        } else{
            if(mdata.length == 3){
                if(mdata[0] != null && mdata[2] != null){
                    if(mdata[0].contains("/S")){
                        // Strips the /S prefix so that the bean is keyed by the bare code: "/S109"
                        // with "25" stores key "109" and value "25".
                        mdata[0] = mdata[0].substring(2,mdata[0].length());
                    }
                    LogUtil.LogXlink("header : " + mdata[0] +"\tdata : " + mdata[2]);

                    DevStatueInformationBean.getInstance(xDevice).setInformationBean(mdata[0],mdata[2]);
                    EventBus.getDefault().post(new HeaterMsgEvent(DevStatueInformationBean.getInstance(xDevice)));
                }
            }else{
                XlinkUtils.shortTips("指令解析error:  " + mdata[0]);
            }

        }

    }

    /**
     * 收集全部数据
     * @param clipData
     */
    private static void collectAllData(XDevice xDevice,String clipData){
        LogUtil.LogXlink("clipData:   " + clipData);
        // A /S100 payload without any '=' is dropped and posts no event.
        if(clipData.contains("=")){
                handleAllData(xDevice,clipData,true);
        }
    }

    // 数据以 ',' 分隔，每一项为 "头=值"
    private static void handleAllData(XDevice xDevice,String mData,boolean isAllData){
        HeaterInformationBean mHeaterInformationBean = new HeaterInformationBean();
        if(mData.contains("=")){
            String[] items = mData.split(",");
            for(int i=0;i<items.length;i++){
               LogUtil.LogXlink("items:   " + i  + "   : " + items[i]);
                String[] item = items[i].split("=");
                if(item.length == 2){
                    LogUtil.LogXlink("header : " + item[0] +"\tdata : " + item[1]);
                    DevStatueInformationBean.getInstance(xDevice).setInformationBean(item[0],item[1]);
                }
            }
        }
        EventBus.getDefault().post(new HeaterMsgEvent(DevStatueInformationBean.getInstance(xDevice)));
    }

    /**
     * Encodes with the UTF8 charset name and returns null if that encoding is unavailable.
     */
    private static byte[] StringToByte(String str){
        byte[] bytes = null;
        try {
            bytes = str.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 收到数据，解析数据为数组返回
     * @param handleData
     * @return
     */
    private static String[] handleData(String handleData){
        // Preset to three nulls so that a rejected frame still has length 3 with a null first
        // element, which handleInstruction treats as no data.
        String[] s = new String[3];
       // Needs more than three characters, so "/S1" and anything shorter is rejected.
       if(handleData.length() > 3){
            // 获取前两个字节 /S90=ok
            String tempString = handleData.substring(0,2);
            //验证数据是否为 设备发出的指令
            if("/S".equals(tempString)){
               // Drops the leading /S and splits the rest on '/', so the number of parts depends
               // on the input: "/S90/1/ok" gives three parts, "/S90/ok" only two.
               s = handleData.substring(2,handleData.length()).split("/");
            }
        }
        // Puts the /S prefix back so that the code can be compared with constants such as
        // All_Data.
        if(s[0] != null)
            s[0] = "/S" + s[0];
        return s;
    }

}
