package com.solnevel.conductor.modelo;

import java.util.List;

/** The categories of components of a city. */
public class ComponentePublicitario extends Respuesta {
    private List<Componente> lC;

    public List<Componente> getlC() {
        return lC;
    }
}
