/*
 * Schedules wake-up alarms that fire this same receiver, either some minutes from now or some
 * minutes after a given start time. When an alarm fires, the receiver starts MainActivity in a new
 * task. The caller's alarm count becomes the request code, so different counts give separate
 * pending intents, while a repeated count reuses one and replaces its earlier alarm.
 */
package com.quaroto.internetcafeapp_advanced;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;
import java.util.StringTokenizer;

public class AlarmBroadcastReceiver extends BroadcastReceiver{

	/**
	 * Splits on any of the delimiter characters and drops empty tokens, so "a--b" split on "-"
	 * gives two parts, not three.
	 */
	private String[] tokenize(String text, String delimiters)
	{
		StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
		int count = tokenizer.countTokens();
		String[] result = new String[count];
		for(int index = 0; index < count; index++)
		{
			result[index] = tokenizer.nextToken();
		}
		
		return result;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setAlarmMinutes(Context context, int minuteinterval, int alarmcount)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, alarmcount, i, 0);
		
		int android_os_version = Build.VERSION.SDK_INT;
		
		//start from the current date and time
		Calendar calndr = Calendar.getInstance();
		// Calendar.add rolls over into larger fields, so adding 90 minutes at 23:00 gives 00:30
		// the next day.
		calndr.add(Calendar.MINUTE, minuteinterval);
		
		// Before API 19, set fires at the given time. From 19 on, set may be delayed for batching,
		// so setExact is used to keep the time.
		if(android_os_version < Build.VERSION_CODES.KITKAT)
		{
			am.set(AlarmManager.RTC_WAKEUP, calndr.getTimeInMillis(), pi);
			Log.v("logmessage", "19 used");
		}
		else
		{
			am.setExact(AlarmManager.RTC_WAKEUP, calndr.getTimeInMillis(), pi);
			Log.v("logmessage", "> 19 used");
		}
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setAlarmAt(Context context, int minuteinterval, String start_time, int alarmcount)
	{
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, alarmcount, i, 0);
		
		int android_os_version = Build.VERSION.SDK_INT;
		
		Calendar calndr = Calendar.getInstance();
		// set the time using tokens
		String date_time[] = tokenize(start_time, " ");
		// Expects "year-month-day hour:minute". A missing part throws
		// ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException;
		// neither is caught here.
		String date[] = tokenize(date_time[0], "-");
		String time[] = tokenize(date_time[1], ":");
		// Calendar months start at 0, hence the minus one: text month 3 becomes index 2. Seconds
		// and milliseconds keep the current time's values, since this set call leaves them alone.
		calndr.set(Integer.parseInt(date[0]), Integer.parseInt(date[1])-1, 
				Integer.parseInt(date[2]), Integer.parseInt(time[0]), 
				Integer.parseInt(time[1]));
		
		// then add the desired time
		calndr.add(Calendar.MINUTE, minuteinterval);
		
		if(android_os_version < Build.VERSION_CODES.KITKAT)
		{
			am.set(AlarmManager.RTC_WAKEUP, calndr.getTimeInMillis(), pi);
			Log.v("logmessage", "19 used");
		}
		else
		{
			am.setExact(AlarmManager.RTC_WAKEUP, calndr.getTimeInMillis(), pi);
			Log.v("logmessage", "> 19 used");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A partial wake lock keeps the CPU running while the activity start is requested; it is
		// released as soon as startActivity returns.
		PowerManager.WakeLock screenLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ALARM_WAKELOCK");
		screenLock.acquire();
		
		Intent t = new Intent("android.intent.action.RUN");
		// NEW_TASK is required because a receiver's context is not an activity.
		t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		t.setClass(context, MainActivity.class);
		context.startActivity(t);
		
		screenLock.release();
	}
}
