/*
 * Wraps Firebase Analytics and Crashlytics. init stores the analytics instance in a static field
 * shared by every FirebaseCollector, and each logging method builds a Bundle for logEvent, so init
 * must run first. Free-form events take a map whose values use the same type#value encoding as the
 * Facebook collector, while the fixed helpers send Firebase's predefined event names with every
 * value as a string. Two methods call Crashlytics crash(): one does it inside a try that reports
 * what it catches, and the other runs it on the UI thread outside any try.
 */
package com.elbelio.collector;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.Map;

public class FirebaseCollector
{
    private int count=0;
    /**
     * Because this field is static, one init on any instance serves all instances; it stays null
     * until the first init.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public void init(Activity activity)
    {
        Log.d("init","初始化 mFirebaseAnalytics");
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(activity);
    }
    public void setUserId(String userId)
    {
        Crashlytics.setUserIdentifier(userId);
        mFirebaseAnalytics.setUserId(userId);
    }

    public void setFireBaseEvent(String eventName)
    {
        Bundle bundle=new Bundle();
        // The Bundle is empty, so the event carries only its name.
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }

    public void D_setFireBaseEvent(String eventName,Map<String,String>params) {
        Log.d("D_setFireBaseEvent","多个参数字典的logEvent");
        Bundle bundle = new Bundle();
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            String val = entry.getValue().toString();
            // 参数格式: 类型#值
            String[] param = val.split("#");
            System.out.println(param.length);
            // There is no part-count check here: a value without '#' leaves one part, so param[1]
            // throws ArrayIndexOutOfBoundsException. Unknown type tags are skipped, and
            // non-numeric int or float values throw NumberFormatException.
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
        mFirebaseAnalytics.logEvent(eventName,bundle);
    }


    public  void ceshiCrash(){
        try{
            Crashlytics.setString("ceshiCrash","ceshiCrash");
            Crashlytics.log(Log.DEBUG,"tag", "message");
            // crash() runs inside the try, so an Exception it throws goes to logException as a
            // non-fatal report instead of escaping; the key and log line set just before are
            // recorded first.
            Crashlytics.getInstance().crash();
        }
       catch(Exception e)
       {
           Crashlytics.logException(e);
       }

    }
    public void testCrash(Activity activity) {
        // The crash is posted to the UI thread with no try around it; if the caller is already on
        // the UI thread, runOnUiThread runs it at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Crashlytics.getInstance().crash();
            }
        }); //模拟崩溃


        try {
            // The calling thread then blocks for 100 ms before returning, and an interrupt only
            // cuts that wait short and is printed.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    public void setFireBaseUserProperty(String userPropertyName, String userPropertyValue) {
        mFirebaseAnalytics.setUserProperty(userPropertyName, userPropertyValue);
    }

    /**
     * earn_virtual_currency, spend_virtual_currency, level_up and select_content are Firebase
     * predefined event names, and the bundle keys in these helpers match its predefined parameter
     * names.
     */
    public void earnVirtualCurrency(String virtualCurrencyName,String value){

        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name",virtualCurrencyName);
        // value is put as a string, so it reaches Firebase as text, not as a number.
        bundle.putString("value", value);
        mFirebaseAnalytics.logEvent("earn_virtual_currency",bundle);

    }

    public void spendVirtualCurrency(String itemName,String virtualCurrencyName,String value){
        Bundle bundle = new Bundle();
        bundle.putString("item_name",itemName);
        bundle.putString("virtual_currency_name", virtualCurrencyName);
        bundle.putString("value", value);
        mFirebaseAnalytics.logEvent("spend_virtual_currency",bundle);

    }

    public void levelUp(String character,String level){
        Bundle bundle = new Bundle();
        bundle.putString("character",character);
        // level is sent as a string even when it holds a number.
        bundle.putString("level", level);
        mFirebaseAnalytics.logEvent("level_up",bundle);

    }
    public void selectContent(String contentType,String itemId){
        Bundle bundle = new Bundle();
        bundle.putString("content_type",contentType);
        bundle.putString("item_id", itemId);
        mFirebaseAnalytics.logEvent("select_content",bundle);

    }





}
