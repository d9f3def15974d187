/*
 * Handles the choice made in a computer's option list. Item 0 acts on status. For status 1 it
 * queries the store at the computer's position, then either asks for a position or goes to the
 * status confirmation; any other status offers Move, Disable or Do Nothing. Any other item opens
 * an IP editor prefilled from the stored value, and its Ok hands off to ComputerIpListener. The
 * activity and list index are package fields so the follow-up listeners can reach them.
 */
package com.quaroto.internetcafeapp_advanced;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.EditText;

class ComputerOptionsListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final int position;
    
    ComputerOptionsListener(MainActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(which == 0)
        {
            String computerName = activity.computerNames[position];
            int computerStatus = activity.computerStatuses[position];
            int computerPos = activity.computerPositions[position];
            
            if(computerStatus == 1)
            {
                boolean emptySeats;

                // The activity's shared store is built on demand and set back to null after
                // closing, so each check starts from a new adapter.
                if (activity.computerStore == null) 
                {
                    activity.computerStore = new ComputerAdapter(activity);
                }

                activity.computerStore.open();
                Cursor result = activity.computerStore.queryActiveComputersAt(computerPos);
                // No row at all from the query counts as empty seats.
                emptySeats = !result.moveToFirst();
                result.close();
                activity.computerStore.close();
                activity.computerStore = null;
                
                // A row found leads to promptComputerPosition; no row leads to
                // confirmComputerStatus with the current status.
                if(!emptySeats)
                {
                    activity.promptComputerPosition(computerName);
                }
                else if(emptySeats)
                {
                    activity.confirmComputerStatus(computerName, computerStatus);
                }
            }   
            else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                alert.setTitle("Action");
                // Items map by index to MoveOrDisableListener: 0 is Move, 1 is Disable, and 2
                // matches neither branch there, so nothing happens.
                alert.setItems(new String[]{"Move", "Disable", "Do Nothing"}, 
                        new MoveOrDisableListener(this, computerName, computerStatus));
                alert.show();
            }
        }
        else
        {
            EditText ipField = new EditText(activity);
            ipField.setTextColor(Color.WHITE);
            IpAdapter ipDbHelper = new IpAdapter(activity.getApplicationContext());
            ipDbHelper.open();
            Cursor result = ipDbHelper.queryIpByComputer(activity.computerNames[position]);

            if (result.moveToFirst()) 
            {
                // Column 1 of the first row prefills the field; with no row the field stays blank.
                ipField.setText(result.getString(1));
            }

            result.close();
            ipDbHelper.close();
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            alert.setTitle("Set computer IP");
            alert.setView(ipField);
            alert.setPositiveButton("Ok", new ComputerIpListener(this, ipField));
            // Cancel has no listener, so the dialog just closes and nothing is saved.
            alert.setNegativeButton("Cancel", null);
            alert.show();        
        }
    }
}
