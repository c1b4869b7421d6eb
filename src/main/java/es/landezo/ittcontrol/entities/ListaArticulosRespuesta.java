/*
 * Plain holder pairing a Respuesta status with the ArticuloReducido list; nothing here ties the
 * two, and ServidorStub leaves articulos out entirely when respuesta reports a refusal.
 */
package es.landezo.ittcontrol.entities;

import java.util.List;

/**
 * Answer of the web service to a search of articles: its result and the articles found.
 */
public class ListaArticulosRespuesta {

    protected Respuesta respuesta;
    protected List<ArticuloReducido> articulos;

    public Respuesta getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(Respuesta value) {
        this.respuesta = value;
    }

    public List<ArticuloReducido> getArticulos() {
        return articulos;
    }

    public void setArticulos(List<ArticuloReducido> value) {
        this.articulos = value;
    }

}
