/*
 * Backs a ListView of chat messages with the caller's own list, which removeAll and add change in
 * place; neither of them notifies the list. getView aligns each row by who sent it and shows
 * either the text or a voice label. A tap on a voice label streams the audio from the socket
 * server's base address plus the message's path, through a new MediaPlayer that releases itself
 * when done.
 */
package com.solnevel.conductor.adaptadoreslista;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.modelo.ChatMessage;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The chat's messages: the driver's on the right, the client's on the left; a voice message plays
 * when tapped.
 */
public class ChatAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChatMessage> mensajes;

    public ChatAdapter(Context context, ArrayList<ChatMessage> mensajes) {
        this.context = context;
        this.mensajes = mensajes;
    }

    @Override
    public int getCount() {
        return mensajes.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return mensajes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    public void removeAll() {
        mensajes.clear();
    }

    public void add(ArrayList<ChatMessage> nuevos) {
        mensajes.addAll(nuevos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView; every field is set again for each row, including the click listener,
        // so a recycled row keeps nothing from its previous message.
        View fila = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        final ChatMessage mensaje = getItem(position);
        ((LinearLayout) fila).setGravity(mensaje.isConductor() ? Gravity.END : Gravity.START);
        TextView texto = fila.findViewById(R.id.tv_mensaje);
        texto.setBackgroundResource(mensaje.isConductor() ? R.color.chat_conductor : R.color.chat_cliente);
        // A message with an audio path (getA) shows the voice label instead of its text.
        texto.setText(mensaje.getA() == null ? mensaje.getM() : context.getString(R.string.str_mensaje_voz));
        // null clears a listener left behind by a recycled voice row.
        texto.setOnClickListener(mensaje.getA() == null ? null : v -> reproducir(mensaje.getA()));
        ((TextView) fila.findViewById(R.id.tv_hora)).setText(mensaje.getH());
        return fila;
    }

    private void reproducir(String audio) {
        // A new player for each tap, so taps one after another play at the same time.
        MediaPlayer reproductor = new MediaPlayer();
        try {
            reproductor.setDataSource(VariablesGlobales.IP_SERVICIOS_SOCKET + audio);
            // prepareAsync returns at once; start runs when the stream is ready, and release on
            // completion frees the player.
            reproductor.setOnPreparedListener(MediaPlayer::start);
            reproductor.setOnCompletionListener(MediaPlayer::release);
            reproductor.prepareAsync();
        } catch (IOException e) {
            // When setDataSource throws, the player is never started, so it is released here.
            reproductor.release();
        }
    }
}
