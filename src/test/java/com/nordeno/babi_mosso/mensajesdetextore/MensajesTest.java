/*
 * Robolectric tests that open MainActivity and Contactos over the AlmacenTelefono provider,
 * refilled before each test with three messages and one contact. They check the rows shown, the
 * permission prompt, picking a contact, sending through the SmsManager shadow and the notification
 * for an incoming SMS broadcast, reading rows as "address: body" lines.
 */
package com.nordeno.babi_mosso.mensajesdetextore;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TwoLineListItem;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MensajesTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void llenarAlmacen() {
        Robolectric.setupContentProvider(AlmacenTelefono.class, "sms;com.android.contacts");
        // Two messages share 5551234 and the contact's number matches the middle one; the
        // filtering tests count on this order.
        guardar("sms/", "address", "5551234", "body", "Hola");
        guardar("sms/", "address", "5559876", "body", "Nos vemos");
        guardar("sms/", "address", "5551234", "body", "Adios");
        guardar("com.android.contacts/data/phones", "display_name", "Ana", "data1", "5559876");
        shadowOf(app).grantPermissions(READ_SMS, RECEIVE_SMS, SEND_SMS, READ_CONTACTS);
    }

    void guardar(String uri, String columna1, String valor1, String columna2, String valor2) {
        ContentValues valores = new ContentValues();
        valores.put(columna1, valor1);
        valores.put(columna2, valor2);
        app.getContentResolver().insert(Uri.parse("content://" + uri), valores);
    }

    MainActivity abrir(String numero) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("numero", numero)).setup().get();
    }

    String filas(MainActivity activity) {
        // Runs pending main-thread work so the list is filled and laid out before its children are
        // counted; each row is a TwoLineListItem because the adapter inflates simple_list_item_2.
        shadowOf(Looper.getMainLooper()).idle();
        String filas = "";
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            TwoLineListItem fila = (TwoLineListItem) activity.recyclerView.getChildAt(i);
            filas += fila.getText1().getText() + ": " + fila.getText2().getText() + "\n";
        }
        return filas;
    }

    @Test
    public void abreConTodosLosSms() {
        MainActivity activity = abrir(null);
        String filas = filas(activity);
        System.out.print("numeroT: \"" + activity.numero.getText() + "\"\n" + filas);
        assertEquals("5551234: Hola\n5559876: Nos vemos\n5551234: Adios\n", filas);

        // With READ_SMS denied, a new activity shows the toast and asks for READ_SMS alone;
        // granting it and replaying code 255 with result 0, which is PERMISSION_GRANTED, must load
        // the list. split drops the trailing empty string, so three rows give 3.
        shadowOf(app).denyPermissions(READ_SMS);
        activity = abrir(null);
        assertEquals("No cuenta con los permisos", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{READ_SMS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(READ_SMS);
        activity.onRequestPermissionsResult(255, new String[]{READ_SMS}, new int[]{0});
        assertEquals(3, filas(activity).split("\n").length);
    }

    @Test
    public void abreEnUnNumero() {
        // A numero extra fills the number field and keeps only that sender's two messages.
        MainActivity activity = abrir("5551234");
        assertEquals("5551234", activity.numero.getText().toString());
        assertEquals("5551234: Hola\n5551234: Adios\n", filas(activity));
    }

    @Test
    public void eligeUnContacto() {
        MainActivity activity = abrir(null);
        activity.buscar.performClick();
        // Contactos is started with the intent MainActivity sent for a result; backing out returns
        // RESULT_CANCELED with no data and leaves all three rows.
        Intent pedido = shadowOf(activity).getNextStartedActivityForResult().intent;
        Contactos contactos = Robolectric.buildActivity(Contactos.class, pedido).setup().get();
        contactos.onBackPressed();
        shadowOf(activity).receiveResult(pedido, shadowOf(contactos).getResultCode(), null);
        assertEquals(3, filas(activity).split("\n").length);

        contactos = Robolectric.buildActivity(Contactos.class, pedido).setup().get();
        // Position 0 is the only contact, Ana, so 5559876 comes back, fills the field and narrows
        // the list to one message.
        contactos.lista.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pedido, shadowOf(contactos).getResultCode(), shadowOf(contactos).getResultIntent());
        assertEquals("5559876", activity.numero.getText().toString());
        assertEquals("5559876: Nos vemos\n", filas(activity));
    }

    @Test
    public void enviaSoloConNumero() {
        abrir(null).enviar.performClick();
        assertEquals("Mensaje no enviado, datos incorrectos.", ShadowToast.getTextOfLatestToast());
        MainActivity activity = abrir("5551234");
        activity.mensaje.setText("Hola");
        activity.enviar.performClick();
        ShadowSmsManager.TextSmsParams enviado = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234 Hola", enviado.getDestinationAddress() + " " + enviado.getText());
        assertEquals("Mensaje Enviado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificaElSmsRecibido() {
        ShadowNotificationManager notificaciones = shadowOf(app.getSystemService(NotificationManager.class));
        Intent recibido = new Intent("android.provider.Telephony.SMS_RECEIVED");
        app.sendBroadcast(recibido);
        shadowOf(Looper.getMainLooper()).idle();
        // A broadcast without a pdus extra must post nothing.
        assertEquals(0, notificaciones.size());

        // 5551234 sends "Hola".
        byte[] pdu = HexFormat.of().parseHex("00040781551532F4000862216121435000080048006F006C0061");
        app.sendBroadcast(recibido.putExtra("pdus", new Object[]{pdu}));
        shadowOf(Looper.getMainLooper()).idle();
        // The message is expected as notification 21, titled with the sender, with the body as its
        // text and a content intent that opens MainActivity on that number.
        Notification notificacion = notificaciones.getNotification(21);
        assertEquals("Mensaje de 5551234", notificacion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hola", notificacion.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent abre = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), abre.getComponent().getClassName());
        assertEquals("5551234", abre.getStringExtra("numero"));
    }
}
