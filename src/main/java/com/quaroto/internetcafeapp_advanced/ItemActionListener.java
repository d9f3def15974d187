/*
 * Acts on the option picked for one order item by comparing the picked label, ignoring case, with
 * "Edit qty" and "Remove". Edit qty shows a numeric text field whose Ok goes to
 * EditQuantityListener. Remove shows a confirmation whose Ok goes to RemoveItemListener. Any other
 * label returns without a dialog. The item's name, id and price are package fields for those
 * follow-up listeners.
 */
package com.quaroto.internetcafeapp_advanced;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;

class ItemActionListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final String[] actions;
    final String itemName;
    final int itemId;
    final double price;
    
    ItemActionListener(MainActivity activity, String[] actions, String itemName, int itemId, double price)
    {
        this.activity = activity;
        this.actions = actions;
        this.itemName = itemName;
        this.itemId = itemId;
        this.price = price;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        AlertDialog.Builder alert = null;
        
        // Matching on the label text rather than the index keeps this working whatever order the
        // actions array has.
        if (actions[which].equalsIgnoreCase("Edit qty")) 
        {
            alert = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            alert.setMessage("Edit qty of " + itemName + "?");
            EditText editQuantity = new EditText(activity);
            // Number input type brings up a numeric keyboard for the quantity.
            editQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
            editQuantity.setTextColor(Color.WHITE);
            alert.setView(editQuantity);
            alert.setPositiveButton("Ok", new EditQuantityListener(this, editQuantity));
        } 
        else if (actions[which].equalsIgnoreCase("Remove")) 
        {
            alert = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            alert.setTitle("Confirm");
            alert.setMessage("Remove item " + itemName + "?");
            alert.setPositiveButton("Ok", new RemoveItemListener(this));
        } 
        else 
        {
            // Returning here keeps a null alert from reaching the shared Cancel and show steps
            // below.
            return;
        }

        alert.setNegativeButton("Cancel", null);
        alert.show();
    }
}
