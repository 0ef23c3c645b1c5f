package com.solnevel.conductor.extras;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

/**
 * Helpers shared by the screens.
 */
public class Utilidades {

    /** Version name of the installed app, or "" when it can't be read. */
    public String obtenerVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String obtenerTerminos() {
        return "http://www.empresa.example/terminos";
    }

    public String obtenerPoliticas() {
        return "http://www.empresa.example/politicas";
    }

    /** Shows the whole text underlined, as a link that the caller makes clickable. */
    public void subrayarTextoConAcciones(String texto, TextView textView) {
        SpannableString subrayado = new SpannableString(texto);
        subrayado.setSpan(new UnderlineSpan(), 0, texto.length(), 0);
        textView.setText(subrayado);
    }

    public boolean estaInstaladaAplicacion(String paquete, Context context) {
        try {
            context.getPackageManager().getPackageInfo(paquete, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Turns a local Ecuadorian number into the international form WhatsApp links take:
     * "0990000000" gives "593990000000".
     */
    public String obtenerNumero(String numero) {
        String digitos = numero.replaceAll("[^0-9]", "");
        return digitos.startsWith("0") ? "593" + digitos.substring(1) : digitos;
    }

    /** Maker and model of the device, e.g. "Samsung SM-A105". */
    public String getDeviceName() {
        String modelo = Build.MODEL;
        if (modelo.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) {
            return capitalizar(modelo);
        }
        return capitalizar(Build.MANUFACTURER) + " " + modelo;
    }

    private String capitalizar(String texto) {
        return texto == null || texto.isEmpty() ? "" : Character.toUpperCase(texto.charAt(0)) + texto.substring(1);
    }

    /**
     * Screens call this when they come to the front to hide the floating shortcut button; this app
     * shows no floating button, so there is nothing to hide.
     */
    public void hideFloatingView(Context context) {
    }
}
