/*
 * Shows SMS rows from a cursor as two-line items, with the address on top and the body below,
 * reading the cursor only as RecyclerView binds each position. swapCursor replaces the cursor and
 * redraws every row, and a null cursor gives an empty list.
 */
package com.nordeno.babi_mosso.mensajesdetextore;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

public class MensajeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Cursor cursor;

    public MensajeAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the text views are looked up
        // again by id at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind moves the one shared cursor to the row, which must have columns named address
        // and body.
        cursor.moveToPosition(position);
        Mensaje sms = new Mensaje(cursor.getString(cursor.getColumnIndex("address")), cursor.getString(cursor.getColumnIndex("body")));
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(sms.numero);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(sms.mensaje);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}
