package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static servidor.RutasConductor.copiarParametros;
import static servidor.RutasConductor.entero;

/** The city's components, paged, with read marks kept per driver; and the ad service's stand-in. */
final class RutasComponentes {
    private RutasComponentes() {
    }

    static void registrar(Servidor s) {
        Datos d = s.datos;
        s.ruta("componentes/categorias", p -> Servidor.respuesta(1, "", "lC", d.filtrar("componentes", "idCiudad", entero(p, "idCiudad"))));
        s.ruta("componentes/listar", p -> {
            JsonArray pagina = new JsonArray();
            int indice = 0;
            for (JsonElement e : d.filtrar("componentesItems", "idCiudad", entero(p, "idCiudad"))) {
                if (e.getAsJsonObject().get("tipo").getAsInt() != entero(p, "tipo")) continue;
                if (indice++ >= entero(p, "desde") && pagina.size() < entero(p, "cuantos")) pagina.add(e);
            }
            return Servidor.respuesta(1, "", "lIC", pagina);
        });
        s.ruta("componentes/leido", p -> {
            d.registrar("leido", copiarParametros(p));
            return Servidor.respuesta(1, "Marcado.");
        });
        s.ruta("publicidad/ciudad", p -> {
            JsonObject publicidad = d.buscar("publicidad", "idCiudad", entero(p, "idCiudad"));
            if (publicidad == null) return Servidor.respuesta(0, "Sin publicidad.");
            JsonObject respuesta = publicidad.deepCopy();
            respuesta.addProperty("en", 1);
            return respuesta;
        });
    }
}
