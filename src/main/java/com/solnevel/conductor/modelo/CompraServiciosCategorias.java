/*
 * Holds the purchasable service categories, with the inherited state en and message m. Each
 * category can travel between Android components as a Parcelable: writeToParcel flattens it, and
 * CREATOR rebuilds it through the protected constructor, which reads the fields back.
 */
package com.solnevel.conductor.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** The categories of services the driver can buy with the card (1 fuel, 2 spare parts). */
public class CompraServiciosCategorias extends Respuesta {
    private List<LC> lC;

    public List<LC> getLC() {
        return lC;
    }

    /** A category with its number of services. */
    public static class LC implements Parcelable {
        private int idCategoria, total;
        private String categoria, detalle;

        /**
         * Reads two ints, then two strings, in exactly the order writeToParcel writes them;
         * reordering either side would shift every value.
         */
        protected LC(Parcel in) {
            idCategoria = in.readInt();
            total = in.readInt();
            categoria = in.readString();
            detalle = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(idCategoria);
            dest.writeInt(total);
            dest.writeString(categoria);
            dest.writeString(detalle);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this static field to rebuild LC items, and arrays of them, from a Parcel.
         */
        public static final Creator<LC> CREATOR = new Creator<LC>() {
            @Override
            public LC createFromParcel(Parcel in) {
                return new LC(in);
            }

            @Override
            public LC[] newArray(int size) {
                return new LC[size];
            }
        };

        public int getIdCategoria() {
            return idCategoria;
        }

        public int getTotal() {
            return total;
        }

        public String getCategoria() {
            return categoria;
        }

        public String getDetalle() {
            return detalle;
        }
    }
}
