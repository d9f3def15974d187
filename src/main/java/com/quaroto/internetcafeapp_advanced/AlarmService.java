/*
 * Plays the device's default alarm ringtone while started and stops it when destroyed. Binding is
 * refused by returning null.
 */
package com.quaroto.internetcafeapp_advanced;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

public class AlarmService extends Service{
	private Ringtone ringtone;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		ringtone.stop();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Uri ringtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// a second start replaces the tone that rings, so onDestroy stops the one left
		if (ringtone != null) {
			ringtone.stop();
		}
		ringtone = RingtoneManager.getRingtone(this, ringtoneuri);
		ringtone.play();
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
		// the tone does not come back on its own.
		return START_NOT_STICKY;
	}	
}
