/*
 * Plain holder pairing a phone number with its message text.
 */
package com.nordeno.babi_mosso.mensajesdetextore;

public class Mensaje {
    public String numero;
    public String mensaje;

    public Mensaje(String numero, String mensaje) {
        this.numero = numero;
        this.mensaje = mensaje;
    }
}
