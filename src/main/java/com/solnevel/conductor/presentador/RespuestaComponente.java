/*
 * One page of a category's items, as requested by ComponentePresenter.obtenerComponentes. It sits
 * on top of the common reply fields of Respuesta.
 */
package com.solnevel.conductor.presentador;

import com.solnevel.conductor.modelo.ComponenteBase;
import com.solnevel.conductor.modelo.Respuesta;

import java.util.List;

/** A page of a category's items. */
public class RespuestaComponente extends Respuesta {
    private List<ComponenteBase> lIC;

    public List<ComponenteBase> getlIC() {
        return lIC;
    }
}
