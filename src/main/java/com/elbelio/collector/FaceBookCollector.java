/*
 * Sends app events to Facebook through one AppEventsLogger created in init, and init must run
 * before any event method because the logger field stays null until then. The event methods that
 * take a map turn each value, written as type#value, into a typed Bundle entry. The first of these
 * also attaches a money amount and rejects malformed values, while the second makes no such check
 * and sends without flushing.
 */
package com.elbelio.collector;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.util.Iterator;
import java.util.Map;

public class FaceBookCollector
{
    public AppEventsLogger logger;
    public void init(Activity activity)
    {
        Log.d("init","init");
        logger = AppEventsLogger.newLogger(activity);
    }
    public void setUserId(String userId)
    {
        // This is a static call, so it does not depend on init having created the logger.
        AppEventsLogger.setUserID(userId);
    }
    public void singleFaceBookEvent(Activity activity,String params)
    {
        Log.d("init","singleFaceBookEvent");
        // The params string is used as the event name itself, and the flush right after asks the
        // SDK to upload now instead of waiting.
        logger.logEvent(params);
        logger.flush();
    }

    public void multipFaceBookEvent(Activity activity,String eventName,float money,Map<String,String>params) {
        Log.d("init","multipFaceBookEvent");
        Bundle bundle = new Bundle();
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val =entry.getValue().toString();
            // 参数格式: 类型#值
            String[] param = val.split("#");
            // A bad value drops the whole event, not just this entry. For example, "string#a#b"
            // splits into three parts, and "string#" splits into one because split drops trailing
            // empty strings; either case returns before logEvent.
            if (param.length != 2) {
                Log.e("facebook","事件名：  "+eventName+"   参数：" +val );
                return;
            }
            System.out.println(param.length);
            System.out.println(key+":"+val);
            // Type tags other than string, int and float match no case, so the entry is left out
            // without notice; a non-numeric int or float value throws NumberFormatException.
            switch (param[0]) {
                case "string":
                    System.out.println("string");
                    bundle.putString(key, param[1]);
                    break;
                case "int":
                    System.out.println("int");
                    bundle.putInt(key, Integer.parseInt(param[1]));
                    break;
                case "float":
                    System.out.println("float");
                    bundle.putFloat(key, Float.parseFloat(param[1]));
                    break;
            }

        }
        logger.logEvent(eventName, money, bundle);
        logger.flush();
    }
    public void multipFaceBookEvent(Activity activity,String eventName,Map<String,String> params)
    {
        Log.d("init","multipFaceBookEvent");
        Bundle bundle = new Bundle();
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val =entry.getValue().toString();
            // There is no part-count check here: "int" with no '#' yields one part, so param[1]
            // throws, while "string#a#b" keeps only "a".
            String[] param = val.split("#");
            System.out.println(param.length);
            switch (param[0]) {
                case "string":
                    System.out.println("string");
                    bundle.putString(key, param[1]);
                    break;
                case "int":
                    System.out.println("int");
                    bundle.putInt(key, Integer.parseInt(param[1]));
                    break;
                case "float":
                    System.out.println("float");
                    bundle.putFloat(key, Float.parseFloat(param[1]));
                    break;
            }
        }


        // No flush follows, unlike the other two event methods.
        logger.logEvent(eventName, bundle);
    }
}
