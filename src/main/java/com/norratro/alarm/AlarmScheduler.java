/*
 * Schedules, cancels and restores alarms through AlarmManager, keeping a persisted copy of each so
 * resetAlarms can rebuild them. scheduleAlarm registers a broadcast to AlarmReceiver under request
 * code id + 30000, then adds the id to the list and rewrites its params. removeAlarm rebuilds a
 * matching intent from the stored action to cancel it. AlarmReceiver calls removeFromAlarmList and
 * clearAlarmParams when an alarm fires, so fired alarms are dropped from storage.
 */
package com.norratro.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.core.SessionManager;
import com.norratro.utils.android.DebugLog;
import com.norratro.utils.android.EncryptedPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Persists alarms in encrypted prefs. "alarm_list" holds comma-terminated ids, for example "3,7,".
 * Each "alarm_params_<id>" holds "key:value," pairs, each value URI-encoded.
 */
public final class AlarmScheduler
{
    /**
     * Re-registers each stored alarm whose time is still ahead and rebuilds the list from only
     * those ids; for example, list "3,7," where alarm 3 is already past becomes "7,".
     */
    public static void resetAlarms(Context context)
    {
        DebugLog.log("resetAlarm");
        String strToSetList = "";
        String alarmList = getAlarmList(context);
        String alarmListArray[] = alarmList.split(",");
        String tgID = "";
        for(int i = 0; i < alarmListArray.length; i++)
        {
            HashMap alarmParams = new HashMap<String, String>();
            int tID = 0;
            try
            {
                tgID = alarmListArray[i];
                if(tgID.length() <= 0)
                    continue;
                tID = Integer.parseInt(tgID);
                alarmParams = getAlarmParams(context, tID);
                // A missing time gives parseLong(null), which throws; the catch logs it and the id
                // is left out of the new list.
                long timet = Long.parseLong((String)alarmParams.get("time"));
                if(timet < System.currentTimeMillis())
                    continue;
                String msg = (String)alarmParams.get("msg");
                int atype = Integer.parseInt((String)alarmParams.get("atype"));
                int ltype = Integer.parseInt((String)alarmParams.get("ltype"));
                String appId = (String)alarmParams.get("appid");
                // The id is already in the list at this point, so scheduleAlarm only rewrites its
                // params; the list itself is replaced after the loop.
                scheduleAlarm(context, timet, tID, atype, ltype, msg, appId);
                strToSetList += tID + ",";
                DebugLog.log("resetAlarm id: " + tID + " time: " + timet + " msg: " + msg + " atype: " + atype + " ltype: " + ltype + " appid: " + appId);
            }
            catch(Exception e)
            {
                DebugLog.log("resetAlarm error id: " + tID + " params: " + alarmParams + " e: " + e);
            }
        }

        EncryptedPrefs.put(context, "alarm_list", "", "PREFS_KEY_PLACEHOLDER");
        DebugLog.log("clearAlarmList");
        EncryptedPrefs.put(context, "alarm_list", strToSetList, "PREFS_KEY_PLACEHOLDER");
        DebugLog.log("setAlarmList list: " + strToSetList);
    }

    /**
     * Rebuilds the PendingIntent from the stored action and the request code id + 30000 used by
     * scheduleAlarm, since PendingIntent identity depends on action, component and request code
     * but not on extras; with no stored params the action is null.
     */
    public static void removeAlarm(Context context, int id)
    {
        DebugLog.log("removeAlarm id: " + id);
        Context alarmContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        HashMap params = getAlarmParams(context, id);
        alarmIntent.setAction((String)params.get("action"));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(alarmContext, id + 30000, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        removeFromAlarmList(context, id);
        clearAlarmParams(context, id);
    }

    /**
     * A null value is not written, so it reads back as null. Values are URI-encoded, so ':' and ','
     * in them survive. getAlarmParams drops pairs with an empty value.
     */
    private static void saveAlarmParams(Context context, int id, HashMap params)
    {
        try
        {
            Set keySet = params.keySet();
            Iterator itr = keySet.iterator();
            String alarmParamsStr = "";
            String key;
            String value;
            // The loop update appends each pair after the body has read it, giving for example
            // "time:5000,msg:Wake%20up," in key iteration order.
            for(; itr.hasNext(); alarmParamsStr = alarmParamsStr + (value == null ? "" : key + ":" + Uri.encode(value) + ","))
            {
                key = (String)itr.next();
                value = (String)params.get(key);
            }

            EncryptedPrefs.put(context, "alarm_params_" + id, alarmParamsStr, "PREFS_KEY_PLACEHOLDER");
        }
        catch(Exception e)
        {
            DebugLog.log("setAlarmParams error: " + e);
        }
    }

    /**
     * The app id comes from the current SessionManager session, while resetAlarms passes the one
     * stored with the alarm.
     */
    public static void setAlarm(Context context, long time, int id, int atype, int ltype, String msg)
    {
        String appId = SessionManager.getInstance().getAppId();
        scheduleAlarm(context, time, id, atype, ltype, msg, appId);
    }

    private static void scheduleAlarm(Context context, long time, int id, int atype, int ltype, String msg, String appId)
    {
        DebugLog.log("setAlarm time: " + time + " id: " + id);
        Context alarmContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // atype must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException before
        // anything is scheduled or stored.
        alarmIntent.setAction(actions[atype]);
        alarmIntent.putExtra("msg", msg);
        alarmIntent.putExtra("id", id);
        alarmIntent.putExtra("atype", atype);
        alarmIntent.putExtra("ltype", ltype);
        alarmIntent.putExtra("appid", appId);
        // FLAG_CANCEL_CURRENT replaces any pending broadcast under the same id, so rescheduling an
        // id carries the new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(alarmContext, id + 30000, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP, so time is wall-clock milliseconds.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        HashMap params = new HashMap();
        params.put("action", actions[atype]);
        params.put("time", String.valueOf(time));
        params.put("msg", msg);
        params.put("atype", String.valueOf(atype));
        params.put("ltype", String.valueOf(ltype));
        params.put("appid", appId);
        // Appends the id only once, so rescheduling keeps a single entry; list "3," with id 7
        // becomes "3,7,".
        if(isInAlarmList(context, id))
            DebugLog.log("clearAlarmList overwrite id: " + id);
        else
        {
            String alarmList = getAlarmList(context);
            if(alarmList == null)
                alarmList = "";
            alarmList = alarmList + id + ",";
            EncryptedPrefs.put(context, "alarm_list", alarmList, "PREFS_KEY_PLACEHOLDER");
            DebugLog.log("setAlarmList id: " + id + " list: " + alarmList);
        }
        // Clearing before saving means no pair from an earlier schedule of this id survives.
        clearAlarmParams(context, id);
        saveAlarmParams(context, id, params);
    }

    private static String getAlarmList(Context context)
    {
        String alarmList = EncryptedPrefs.get(context, "alarm_list", "PREFS_KEY_PLACEHOLDER");
        DebugLog.log("getAlarmList list: " + alarmList);
        return alarmList;
    }

    static void clearAlarmParams(Context context, int id)
    {
        EncryptedPrefs.put(context, "alarm_params_" + id, "", "PREFS_KEY_PLACEHOLDER");
        DebugLog.log("clearAlarmParams id: " + id);
    }

    /**
     * Rebuilds the list without every entry equal to id, skipping the empty piece left by the
     * trailing comma; "3,7,3," without 3 becomes "7,".
     */
    static void removeFromAlarmList(Context context, int id)
    {
        String alarmList = getAlarmList(context);
        String alarmListArray[] = alarmList.split(",");
        String strToSetList = "";
        for(int i = 0; i < alarmListArray.length; i++)
        {
            String tID = "";
            if(alarmListArray[i].length() <= 0)
                continue;
            tID = alarmListArray[i];
            if(!tID.equals(String.valueOf(id)))
                strToSetList += tID + ",";
        }

        EncryptedPrefs.put(context, "alarm_list", strToSetList, "PREFS_KEY_PLACEHOLDER");
        DebugLog.log("clearAlarmList id: " + id + " list: " + strToSetList);
    }

    /**
     * Splits on ',' and then ':', keeping only pairs with exactly two parts and decoding the
     * value, so "time:5000,msg:Wake%20up," gives time=5000 and msg="Wake up". Keys are not
     * encoded, so they must contain neither ':' nor ','. An empty stored string gives an empty
     * map.
     */
    private static HashMap getAlarmParams(Context context, int id)
    {
        HashMap params = new HashMap();
        String alarmParams = EncryptedPrefs.get(context, "alarm_params_" + id, "PREFS_KEY_PLACEHOLDER");
        DebugLog.log("getAlarmParams id: " + id + " data: " + alarmParams);
        String alarmParamsArray[] = alarmParams.split(",");
        for(int i = 0; i < alarmParamsArray.length; i++)
        {
            String param = "";
            if(alarmParamsArray[i].length() <= 0)
                continue;
            param = alarmParamsArray[i];
            String key_value[] = param.split(":");
            if(key_value.length == 2)
                params.put(key_value[0], Uri.decode(key_value[1]));
        }

        return params;
    }


    /**
     * Compares whole entries as strings, so id 3 does not match the entry "13".
     */
    private static boolean isInAlarmList(Context context, int id)
    {
        String alist = getAlarmList(context);
        String alarmListArray[] = alist.split(",");
        for(int i = 0; i < alarmListArray.length; i++)
        {
            String tID = "";
            if(alarmListArray[i].length() <= 0)
                continue;
            tID = alarmListArray[i];
            if(tID.equals(String.valueOf(id)))
                return true;
        }

        return false;
    }

    /**
     * Indexed by atype: 0 posts a notification and 1 opens the dialog, matching the two actions
     * AlarmReceiverService checks.
     */
    private static final String actions[] = { "intent.action.notification", "intent.action.dialog" };

}
