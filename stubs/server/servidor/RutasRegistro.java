package servidor;

import com.google.gson.JsonObject;

import static servidor.RutasConductor.copiarParametros;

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
        s.ruta("contactenos/enviar", p -> {
            d.registrar("contactenos", copiarParametros(p));
            JsonObject respuesta = new JsonObject();
            respuesta.addProperty("estado", 1);
            return respuesta;
        });
    }
}
