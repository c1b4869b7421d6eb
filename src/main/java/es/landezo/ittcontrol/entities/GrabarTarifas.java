/*
 * Holds the agent's login pair and the LineaArticulo rows as plain mutable fields with no checks;
 * getLineas returns the very list given to setLineas, or null if none was set, and ServidorStub
 * reads these three fields by these names.
 */
package es.landezo.ittcontrol.entities;

import java.util.List;

/**
 * New prices sent to the web service, with the agent's credentials.
 */
public class GrabarTarifas {

    protected String usuario;
    protected String password;
    protected List<LineaArticulo> lineas;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String value) {
        this.usuario = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public List<LineaArticulo> getLineas() {
        return lineas;
    }

    public void setLineas(List<LineaArticulo> value) {
        this.lineas = value;
    }

}
