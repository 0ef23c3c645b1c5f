package servidor;

import com.google.gson.JsonObject;

import static servidor.RutasConductor.copiarParametros;
import static servidor.RutasConductor.entero;

/** Pre-registration: countries with their cities, referral codes, and the forms sent. */
final class RutasRegistro {
    private RutasRegistro() {
    }

    static void registrar(Servidor s) {
        Datos d = s.datos;
        s.ruta("pais/listar", p -> Servidor.respuesta(1, "", "lPaises", d.lista("paises")));
        s.ruta("referido/consultar", p -> {
            JsonObject codigo = d.buscar("codigosReferido", "codigo", String.valueOf(p.get("codigo")).trim().toUpperCase());
            if (codigo == null) return Servidor.respuesta(-1, "El código de referido ingresado no existe.");
            JsonObject respuesta = Servidor.respuesta(1, "Código válido.");
            respuesta.addProperty("idCodigo", codigo.get("id_referido_codigo").getAsInt());
            return respuesta;
        });
        s.ruta("referido/listar", p -> {
            JsonObject respuesta = Servidor.respuesta(1, "", "lC", d.filtrar("codigosReferido", "idConductor", entero(p, "idUsuario")));
            respuesta.add("lI", d.filtrar("insignias", "idConductor", entero(p, "idUsuario")));
            respuesta.addProperty("titulo", "Refiere y gana");
            respuesta.addProperty("mensaje", "Comparte tu código con clientes y conductores; ganas insignias por cada referido.");
            respuesta.addProperty("label", "Tus códigos");
            return respuesta;
        });
        s.ruta("referido/editar", p -> {
            String nuevo = String.valueOf(p.get("codigo")).trim().toUpperCase();
            JsonObject codigo = d.buscar("codigosReferido", "id_referido_codigo", entero(p, "id_referido_codigo"));
            if (codigo == null || codigo.get("idConductor").getAsInt() != entero(p, "idUsuario")) {
                return Servidor.respuesta(-1, "El código no le pertenece.");
            }
            JsonObject enUso = d.buscar("codigosReferido", "codigo", nuevo);
            if (enUso != null && enUso != codigo) return Servidor.respuesta(-1, "El código " + nuevo + " ya está en uso.");
            codigo.addProperty("codigo", nuevo);
            return Servidor.respuesta(1, "Código actualizado.");
        });
        s.ruta("contactenos/enviar", p -> {
            d.registrar("contactenos", copiarParametros(p));
            JsonObject respuesta = new JsonObject();
            respuesta.addProperty("estado", 1);
            return respuesta;
        });
    }
}
