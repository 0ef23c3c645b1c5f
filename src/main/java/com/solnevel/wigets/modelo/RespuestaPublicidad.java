package com.solnevel.wigets.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current ad of a city: its banner b, and the local copy of its file (video or GIF).
 */
public class RespuestaPublicidad implements Parcelable {
    private int en;
    private B b;
    private String rutaRecurso;

    protected RespuestaPublicidad(Parcel in) {
        en = in.readInt();
        b = new B();
        b.tipo = in.readInt();
        b.recurso = in.readString();
        b.tiempo = in.readInt();
        b.cerrado = in.readInt();
        rutaRecurso = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(en);
        dest.writeInt(b.tipo);
        dest.writeString(b.recurso);
        dest.writeInt(b.tiempo);
        dest.writeInt(b.cerrado);
        dest.writeString(rutaRecurso);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RespuestaPublicidad> CREATOR = new Creator<RespuestaPublicidad>() {
        @Override
        public RespuestaPublicidad createFromParcel(Parcel in) {
            return new RespuestaPublicidad(in);
        }

        @Override
        public RespuestaPublicidad[] newArray(int size) {
            return new RespuestaPublicidad[size];
        }
    };

    public int getEn() {
        return en;
    }

    public B getB() {
        return b;
    }

    public String getRutaRecurso() {
        return rutaRecurso;
    }

    public void setRutaRecurso(String rutaRecurso) {
        this.rutaRecurso = rutaRecurso;
    }

    /**
     * The banner: tipo 1 video, 2 image, 3 GIF; its resource's URL; tiempo in seconds and the close
     * rule cerrado (1 close button after the time, 2 closes itself after the time, 3 close button
     * at once).
     */
    public static class B {
        private int tipo, tiempo, cerrado;
        private String recurso;

        public int getTipo() {
            return tipo;
        }

        public String getRecurso() {
            return recurso;
        }

        public int getTiempo() {
            return tiempo;
        }

        public int getCerrado() {
            return cerrado;
        }
    }
}
