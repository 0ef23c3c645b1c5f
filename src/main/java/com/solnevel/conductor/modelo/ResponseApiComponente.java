package com.solnevel.conductor.modelo;

/** Answer to marking components as read. */
public class ResponseApiComponente extends Respuesta {
}
