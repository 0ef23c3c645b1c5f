package com.solnevel.conductor.modelo;

/** Answer to a rating of the driver. */
public class ResponseValorar extends Respuesta {
}
