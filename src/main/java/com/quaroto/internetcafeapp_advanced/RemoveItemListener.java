/*
 * Once the user confirms, deletes one order item by the id held in the parent ItemActionListener.
 * It uses the activity's order helper, built on demand and set back to null after closing. It then
 * sets the sales layout again and reloads the orders.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.DialogInterface;

class RemoveItemListener implements DialogInterface.OnClickListener
{
    final ItemActionListener listener;
    
    RemoveItemListener(ItemActionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        if (listener.activity.orderDbHelper == null) 
        {
            // Built with the application context, while the edit-quantity path passes the activity
            // itself.
            listener.activity.orderDbHelper = new OutrightSalesTempAdapter(listener.activity.getApplicationContext());
        }

        listener.activity.orderDbHelper.open();
        listener.activity.orderDbHelper.deleteById(listener.itemId);
        listener.activity.orderDbHelper.close();
        listener.activity.orderDbHelper = null;
        listener.activity.setContentView(R.layout.outright_sales);
        listener.activity.loadOrders();
    }
}
