/*
 * Mutable id and name of a service; since equals and hashCode look at idServicioProducto alone,
 * two instances with equal ids but different names act as one key in a HashSet or HashMap.
 */
package es.landezo.ittcontrol.entities;

/**
 * Service that an article can carry with a price of its own. Equality and hash depend only on
 * idServicioProducto.
 */
public class ServicioProducto {

    private String idServicioProducto;
    private String nombre;

    public String getIdServicioProducto() {
        return idServicioProducto;
    }

    /**
     * Changing the id of an instance already held as a HashSet element or HashMap key changes its
     * hash, so the collection no longer finds it.
     */
    public void setIdServicioProducto(String idServicioProducto) {
        this.idServicioProducto = idServicioProducto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public int hashCode() {
        // A null id gives hash 0, shared by every instance without an id.
        int hash = 0;
        hash += (idServicioProducto != null ? idServicioProducto.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ServicioProducto)) {
            return false;
        }
        ServicioProducto other = (ServicioProducto) object;
        // Two null ids count as equal, and a null id never equals a non-null one in either
        // direction; a null argument already failed the instanceof test.
        if ((this.idServicioProducto == null && other.idServicioProducto != null) || (this.idServicioProducto != null && !this.idServicioProducto.equals(other.idServicioProducto))) {
            return false;
        }
        return true;
    }

}
