/*
 * Records three float stock quantities for one article, keyed by idArticulo; Articulo holds an
 * instance of it. Quantities default to 0.0f and can be set through the four-argument constructor
 * or their setters. equals and hashCode use only idArticulo, so quantity values never affect
 * identity.
 */
package es.landezo.ittcontrol.entities;

public class ArticuloStock {

    private String idArticulo;
    /**
     * Primitive floats, so a freshly built stock reads 0 in each unit rather than null.
     */
    private float unidad1;
    private float unidad2;
    private float unidad3;

    public ArticuloStock() {
    }

    public ArticuloStock(String idArticulo) {
        this.idArticulo = idArticulo;
    }

    public ArticuloStock(String idArticulo, float unidad1, float unidad2, float unidad3) {
        this.idArticulo = idArticulo;
        this.unidad1 = unidad1;
        this.unidad2 = unidad2;
        this.unidad3 = unidad3;
    }

    //<editor-fold defaultstate="collapsed" desc="Gets y sets">
    public String getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(String idArticulo) {
        this.idArticulo = idArticulo;
    }

    public float getUnidad1() {
        return unidad1;
    }

    public void setUnidad1(float unidad1) {
        this.unidad1 = unidad1;
    }

    public float getUnidad2() {
        return unidad2;
    }

    public void setUnidad2(float unidad2) {
        this.unidad2 = unidad2;
    }

    public float getUnidad3() {
        return unidad3;
    }

    public void setUnidad3(float unidad3) {
        this.unidad3 = unidad3;
    }
    
    //</editor-fold>

    @Override
    public int hashCode() {
        int hash = 0;
        // Result is idArticulo.hashCode(), or 0 when the id is null.
        hash += (idArticulo != null ? idArticulo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ArticuloStock)) {
            return false;
        }
        ArticuloStock other = (ArticuloStock) object;
        // Two records with the same id but different quantities are equal; two records without ids
        // are also equal.
        if ((this.idArticulo == null && other.idArticulo != null) || (this.idArticulo != null && !this.idArticulo.equals(other.idArticulo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "es.lrinformatica.gauto.entities.ArticuloStock[ idArticulo=" + idArticulo + " ]";
    }
    
}
