/*
 * Routes the Move, Disable or Do Nothing choice for a computer: index 0 asks the activity for a
 * new position, index 1 goes to the status confirmation with the stored status, and any other
 * index does nothing.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.DialogInterface;

class MoveOrDisableListener implements DialogInterface.OnClickListener
{
    final ComputerOptionsListener listener;
    final String computerName;
    final int status;
    
    MoveOrDisableListener(ComputerOptionsListener listener, String computerName, int status)
    {
        this.listener = listener;
        this.computerName = computerName;
        this.status = status;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        if(which == 0)
        {
            listener.activity.promptComputerPosition(computerName);
        }
        else if(which == 1)
        {
            listener.activity.confirmComputerStatus(computerName, status);
        }
    }
}
