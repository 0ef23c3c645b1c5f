package com.solnevel.conductor.modelo;

import java.util.List;

/** The driver's prepaid packages, by type. */
public class RespuestaSaldoPaquetes extends Respuesta {
    private List<LPt> lPt;

    public List<LPt> getLPt() {
        return lPt;
    }

    public static class LPt {
        private String paqueteTipo, descripcion;
        private List<LP> lP;

        public String getPaqueteTipo() {
            return paqueteTipo;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public List<LP> getLP() {
            return lP;
        }
    }

    /**
     * A package: total, credit and promotional credit, the discount per trip referenciaP (a
     * percentage when relacionPorcentaje is 1; none when referenciaD is -1), valid from desde to hasta.
     */
    public static class LP {
        private double creditoTotal, credito, creditoPromocion, referenciaP;
        private int referenciaD, relacionPorcentaje;
        private String desde, hasta;

        public double getCreditoTotal() {
            return creditoTotal;
        }

        public double getCredito() {
            return credito;
        }

        public double getCreditoPromocion() {
            return creditoPromocion;
        }

        public double getReferenciaP() {
            return referenciaP;
        }

        public int getReferenciaD() {
            return referenciaD;
        }

        public int getRelacionPorcentaje() {
            return relacionPorcentaje;
        }

        public String getDesde() {
            return desde;
        }

        public String getHasta() {
            return hasta;
        }
    }
}
