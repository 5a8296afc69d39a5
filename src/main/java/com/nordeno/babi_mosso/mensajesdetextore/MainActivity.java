/*
 * Lists SMS from the device's SMS content provider, optionally only those from one address, and
 * sends text typed by the user. The address comes from the launching intent's "numero" extra or
 * from the Contactos activity result, and each change reruns fillSms, which swaps a fresh cursor
 * into MensajeAdapter. Reading and sending both check runtime permissions first and request any
 * missing one with code 255. When the first grant result is positive, onRequestPermissionsResult
 * reloads the list.
 */
package com.nordeno.babi_mosso.mensajesdetextore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    public static final int CONTACS_OK = 1;

    /**
     * Content URI covering every SMS folder; fillSms narrows it by address only when numeroTel is
     * set.
     */
    public String SMS_ALL_URI = "content://sms/";

    TextView numero;
    EditText mensaje;
    Button enviar;
    Button buscar;
    RecyclerView recyclerView;
    MensajeAdapter adapter;
    /**
     * Address used as the query filter in fillSms; null means no filter, so all messages are
     * listed.
     */
    public String numeroTel;

    LinkedList<Mensaje> mensajeList = new LinkedList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        numero = findViewById(R.id.numeroT);
        mensaje = findViewById(R.id.mensajeE);
        enviar = findViewById(R.id.btnEnviar);
        buscar = findViewById(R.id.btnBuscar);
        recyclerView = findViewById(R.id.list_sms);
        // The adapter starts with no cursor; the fillSms call at the end of onCreate supplies the
        // first one through swapCursor.
        adapter = new MensajeAdapter(null);
        numeroTel = getIntent().getStringExtra("numero");

        // The number field is only prefilled when the activity was started with a "numero" extra,
        // as the receiver's notification does.
        if (numeroTel != null){
            numero.setText(numeroTel);
        }

        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Contactos.class);
                // CONTACS_OK is passed here as the request code.
                startActivityForResult(i, CONTACS_OK);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the field at click time, so text typed into it after
                // loading is what gets used.
                String numerTel = numero.getText().toString();
                String mensajeEnviar = mensaje.getText().toString();
                EnviarMensaje(numerTel, mensajeEnviar);
            }
        });
        // Runs after the adapter is attached, so the cursor it swaps in reaches the visible list.
        fillSms();
    }

    public void fillSms () {
        try
        {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
            // Requesting a permission does not wait for the user's answer; the query below still
            // runs, and any failure it raises is only logged by the catch.
            if(permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(getApplicationContext(),"No cuenta con los permisos", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_SMS}, 255);
            }
            permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(getApplicationContext(),"No cuenta con los permisos", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECEIVE_SMS}, 255);
            }
            Uri uri=Uri.parse(SMS_ALL_URI);
            // With numeroTel set to some address A, the selection is "address=?" with argument A,
            // matching only rows whose address equals A exactly; with numeroTel null, both
            // selection and arguments are null and every row is returned.
            Cursor cursor = getContentResolver().query(uri, null, numeroTel!=null?"address=?":null, numeroTel!=null?new String[]{numeroTel}:null, null);
            adapter.swapCursor(cursor);
        }
        catch (Exception e)
        {
            // On any failure the swap is skipped, so the list keeps whatever cursor it already
            // had.
            Log.e(TAG, e.toString());
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is compared with CONTACS_OK, so the list only
        // refreshes when Contactos finishes with a result code of 1.
        if (resultCode == CONTACS_OK) {
            numero.setText(data.getStringExtra("display_name"));
            // The same "display_name" extra is both shown in the field and used as the address
            // filter.
            numeroTel = data.getStringExtra("display_name");
            fillSms();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked and every request uses code 255, so any granted
        // permission, SEND_SMS included, triggers a list reload.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fillSms();
        }
    }

    private void EnviarMensaje(String Numero, String Mensaje)
    {
        try
        {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(getApplicationContext(),"No cuenta con los permisos", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.SEND_SMS}, 255);
                // Unlike fillSms, this returns after requesting, so nothing is sent until the user
                // taps again once the permission is granted.
                return;
            }
            SmsManager sms = SmsManager.getDefault();
            // Null sent and delivery intents mean no status callback, so the toast below only
            // means the call did not throw.
            sms.sendTextMessage(Numero, null, Mensaje,null,null);
            Toast.makeText(getApplicationContext(), "Mensaje Enviado.",Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            // Exceptions such as an empty destination or empty message text end up here.
            Toast.makeText(getApplicationContext(), "Mensaje no enviado, datos incorrectos.",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
