/*
 * Describes a bulletin and lets it pass between Android components as a Parcelable. writeToParcel
 * flattens the fields, and CREATOR rebuilds them through the protected constructor in the same
 * order. getlO hands back the answer options and never returns null, so callers can iterate
 * without a check.
 */
package com.solnevel.conductor.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A bulletin for the driver: en 1 when there is a new one. lO holds the options the driver may
 * answer with; without options, the answer is that it was seen.
 */
public class DatosNotificacion implements Parcelable {
    private int en;
    private int idBoletin;
    private String asunto, boletin, url, vinculo, imgBoletin;
    private List<String> lO;

    /**
     * Reads two ints, five strings and the option list in the order writeToParcel writes them; a
     * null list written there comes back null here.
     */
    protected DatosNotificacion(Parcel in) {
        en = in.readInt();
        idBoletin = in.readInt();
        asunto = in.readString();
        boletin = in.readString();
        url = in.readString();
        vinculo = in.readString();
        imgBoletin = in.readString();
        lO = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(en);
        dest.writeInt(idBoletin);
        dest.writeString(asunto);
        dest.writeString(boletin);
        dest.writeString(url);
        dest.writeString(vinculo);
        dest.writeString(imgBoletin);
        dest.writeStringList(lO);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are carried.
        return 0;
    }

    public static final Creator<DatosNotificacion> CREATOR = new Creator<DatosNotificacion>() {
        @Override
        public DatosNotificacion createFromParcel(Parcel in) {
            return new DatosNotificacion(in);
        }

        @Override
        public DatosNotificacion[] newArray(int size) {
            return new DatosNotificacion[size];
        }
    };

    public int getEn() {
        return en;
    }

    public int getIdBoletin() {
        return idBoletin;
    }

    public String getAsunto() {
        return asunto;
    }

    public String getBoletin() {
        return boletin;
    }

    public String getUrl() {
        return url;
    }

    public String getVinculo() {
        return vinculo;
    }

    public String getImgBoletin() {
        return imgBoletin;
    }

    public List<String> getlO() {
        // When lO is null this gives a fresh empty list, so adding to that result does not change
        // the notification.
        return lO == null ? new ArrayList<String>() : lO;
    }
}
