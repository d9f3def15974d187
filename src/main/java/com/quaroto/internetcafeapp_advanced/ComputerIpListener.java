/*
 * Saves the IP typed into the dialog's text field for the computer picked earlier. It looks up
 * that computer's name and position at the stored index in the activity held by the parent options
 * listener. The text is trimmed and written through a fresh IpAdapter, which is closed right after
 * the write.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.DialogInterface;
import android.widget.EditText;

class ComputerIpListener implements DialogInterface.OnClickListener
{
    final ComputerOptionsListener listener;
    final EditText ipField;
    
    ComputerIpListener(ComputerOptionsListener listener, EditText ipField)
    {
        this.listener = listener;
        this.ipField = ipField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        IpAdapter ipDbHelper = new IpAdapter(listener.activity.getApplicationContext());
        ipDbHelper.open();
        ipDbHelper.replaceIp(listener.activity.computerNames[listener.position],
                listener.activity.computerPositions[listener.position], ipField.getText().toString().trim());
        ipDbHelper.close();
    }
}
