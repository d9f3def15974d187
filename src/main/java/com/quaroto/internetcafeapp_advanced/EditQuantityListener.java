/*
 * Applies a new quantity entered for one order item. Once the text passes the checks, it updates
 * that item's row by id with the item's price and the parsed quantity through the activity's order
 * helper. It then sets the sales layout again and reloads the orders. The item id and price come
 * from the parent ItemActionListener.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.DialogInterface;
import android.widget.EditText;

class EditQuantityListener implements DialogInterface.OnClickListener
{
    final ItemActionListener listener;
    final EditText quantityField;
    
    EditQuantityListener(ItemActionListener listener, EditText quantityField)
    {
        this.listener = listener;
        this.quantityField = quantityField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An all-blank entry is rejected, and so is one that is no int (an oversized number),
        // before the helper is opened.
        if (quantityField.getText().toString().trim().length() == 0) 
        {
            listener.activity.showMessage("Info", "User did not input any value");
        } 
        else 
        {
            int quantity;
            try
            {
                quantity = Integer.parseInt(quantityField.getText().toString());
            }
            catch (NumberFormatException e)
            {
                listener.activity.showMessage("Warning", "Invalid input");
                return;
            }
            // The shared helper is created on demand and set back to null after closing, so the
            // next action builds a new one.
            if (listener.activity.orderDbHelper == null) 
            {
                listener.activity.orderDbHelper = new OutrightSalesTempAdapter(listener.activity);
            }

            listener.activity.orderDbHelper.open();
            listener.activity.orderDbHelper.updateById(listener.itemId, listener.price, quantity);
            listener.activity.orderDbHelper.close();
            listener.activity.orderDbHelper = null;
            // Order matters: the layout is set first and loadOrders then runs against it.
            listener.activity.setContentView(R.layout.outright_sales);
            listener.activity.loadOrders();
        }
    }
}
