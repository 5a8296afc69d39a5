/*
 * Lists every phone number in the contacts provider as name and number rows and returns the tapped
 * number to the caller with result code MainActivity.CONTACS_OK. The list is filled once in
 * onCreate from a cursor, and onItemClick reads the tapped row back from that same cursor before
 * finishing.
 */
package com.nordeno.babi_mosso.mensajesdetextore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class Contactos extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ListView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lista = new ListView(this);
        setContentView(lista);
        lista.setOnItemClickListener(this);
        try
        {
            // requestPermissions does not wait for the answer, so the query below runs at once
            // either way; if it throws, the catch only logs it and the list is left with no
            // adapter.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(getApplicationContext(),"No cuenta con los permisos", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS}, 255);
            }
            Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
            // SimpleCursorAdapter needs an _id column, which the null projection keeps by asking
            // for every column; the name goes to text1 and the number to text2.
            lista.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        }
        catch (Exception e)
        {
            Log.e("Contactos", e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter hands back its cursor moved to the tapped row; the extra named display_name
        // carries that row's NUMBER column, so tapping the row Ana, 5559876 returns "5559876".
        Cursor contacto = (Cursor) parent.getItemAtPosition(position);
        setResult(MainActivity.CONTACS_OK, new Intent().putExtra("display_name", contacto.getString(contacto.getColumnIndex(Phone.NUMBER))));
        finish();
    }
}
