/*
 * Holds an article's data as a mutable object identified by idArticulo, linking one ArticuloStock
 * and a collection of ServicioProductoArticulo entries, both stored by reference. Callers either
 * use the constructors to set id and the float values at once or fill fields through setters
 * afterwards. Primitive fields (idOrigen, pvp and the two conversions) default to zero, while
 * wrapper and reference fields default to null, so only the latter can show that a value was never
 * set. equals and hashCode depend solely on idArticulo.
 */
package es.landezo.ittcontrol.entities;

import java.util.Collection;

public class Articulo {

    /**
     * Kept as a direct reference to the given object; nothing here checks that its own idArticulo
     * matches this article's.
     */
    private ArticuloStock articuloStock;
    private String controlCaducidad;
    private String controlLotes;
    private String controlSeries;
    private String descripcion;
    private String descripcionReducida;
    private String estado;
    private String grupoDescuentos;
    private String grupoPuntoVerde;
    private String idFamilia;
    /**
     * Integer, so null marks an unset value, unlike idOrigen, whose int type cannot tell unset
     * apart from 0.
     */
    private Integer idIva;
    private String idModelo;
    private int idOrigen;
    private String idSubfamilia;
    private String presentacion;
    private String referencia;
    private String referenciaLimpia;
    /**
     * Null until set; the setter keeps the caller's collection and the getter hands it back, so
     * additions through either side change this article's entries. Because
     * ServicioProductoArticulo equality rests on servicioProducto only, a Set here would keep one
     * entry per servicioProducto.
     */
    private Collection<ServicioProductoArticulo> servicioProductoArticuloCollection;
    private String tipoPrecio;
    private String tipoPromocion;
    private String unidadPrecio;
    private Integer unidadesPrecio;
    private String idArticulo;
    /**
     * These float fields start at 0.0f and are filled together by the four-argument constructor or
     * one by one through their setters.
     */
    private float pvp;
    private float conversion1;
    private float conversion2;

    public Articulo() {
    }

    /**
     * Sets only the id; the floats remain 0.0f and every other field null.
     */
    public Articulo(String idArticulo) {
        this.idArticulo = idArticulo;
    }

    public Articulo(String idArticulo, float pvp, float conversion1, float conversion2) {
        this.idArticulo = idArticulo;
        this.pvp = pvp;
        this.conversion1 = conversion1;
        this.conversion2 = conversion2;
    }

    //<editor-fold defaultstate="collapsed" desc="Gets y sets">
    public String getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(String idArticulo) {
        this.idArticulo = idArticulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcionReducida() {
        return descripcionReducida;
    }

    public void setDescripcionReducida(String descripcionReducida) {
        this.descripcionReducida = descripcionReducida;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(String idFamilia) {
        this.idFamilia = idFamilia;
    }

    public String getIdSubfamilia() {
        return idSubfamilia;
    }

    public void setIdSubfamilia(String idSubfamilia) {
        this.idSubfamilia = idSubfamilia;
    }

    public String getIdModelo() {
        return idModelo;
    }

    public void setIdModelo(String idModelo) {
        this.idModelo = idModelo;
    }

    public float getPvp() {
        return pvp;
    }

    public void setPvp(float pvp) {
        this.pvp = pvp;
    }

    public Integer getUnidadesPrecio() {
        return unidadesPrecio;
    }

    public void setUnidadesPrecio(Integer unidadesPrecio) {
        this.unidadesPrecio = unidadesPrecio;
    }

    public String getUnidadPrecio() {
        return unidadPrecio;
    }

    public void setUnidadPrecio(String unidadPrecio) {
        this.unidadPrecio = unidadPrecio;
    }

    public float getConversion1() {
        return conversion1;
    }

    public void setConversion1(float conversion1) {
        this.conversion1 = conversion1;
    }

    public float getConversion2() {
        return conversion2;
    }

    public void setConversion2(float conversion2) {
        this.conversion2 = conversion2;
    }

    public String getControlLotes() {
        return controlLotes;
    }

    public void setControlLotes(String controlLotes) {
        this.controlLotes = controlLotes;
    }

    public String getControlCaducidad() {
        return controlCaducidad;
    }

    public void setControlCaducidad(String controlCaducidad) {
        this.controlCaducidad = controlCaducidad;
    }

    public String getControlSeries() {
        return controlSeries;
    }

    public void setControlSeries(String controlSeries) {
        this.controlSeries = controlSeries;
    }
    public Integer getIdIva() {
        return idIva;
    }

    public void setIdIva(Integer idIva) {
        this.idIva = idIva;
    }

    public String getPresentacion() {
        return presentacion;
    }

    public void setPresentacion(String presentacion) {
        this.presentacion = presentacion;
    }

    public String getGrupoDescuentos() {
        return grupoDescuentos;
    }

    public void setGrupoDescuentos(String grupoDescuentos) {
        this.grupoDescuentos = grupoDescuentos;
    }

    public String getGrupoPuntoVerde() {
        return grupoPuntoVerde;
    }

    public void setGrupoPuntoVerde(String grupoPuntoVerde) {
        this.grupoPuntoVerde = grupoPuntoVerde;
    }

    public String getTipoPrecio() {
        return tipoPrecio;
    }

    public void setTipoPrecio(String tipoPrecio) {
        this.tipoPrecio = tipoPrecio;
    }

    public String getTipoPromocion() {
        return tipoPromocion;
    }

    public void setTipoPromocion(String tipoPromocion) {
        this.tipoPromocion = tipoPromocion;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public ArticuloStock getArticuloStock() {
        return articuloStock;
    }

    public void setArticuloStock(ArticuloStock articuloStock) {
        this.articuloStock = articuloStock;
    }
    //</editor-fold>

    @Override
    public int hashCode() {
        // Equals idArticulo.hashCode(), or 0 for a null id, which keeps it consistent with equals
        // below.
        int hash = 0;
        hash += (idArticulo != null ? idArticulo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Articulo)) {
            // instanceof rejects null and other types, but accepts subclasses of Articulo.
            return false;
        }
        Articulo other = (Articulo) object;
        // Ids are compared with String.equals; two articles both lacking an id pass this test and
        // are considered equal.
        if ((this.idArticulo == null && other.idArticulo != null) || (this.idArticulo != null && !this.idArticulo.equals(other.idArticulo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so articles with the same id print identically whatever their other
        // fields hold.
        return "es.landezo.ittcontrol.entities.Articulo[ idArticulo=" + idArticulo + " ]";
    }

    public String getReferenciaLimpia() {
        return referenciaLimpia;
    }

    public void setReferenciaLimpia(String referenciaLimpia) {
        this.referenciaLimpia = referenciaLimpia;
    }

    /**
     * int getter, so an article whose origin was never set reports 0.
     */
    public int getIdOrigen() {
        return idOrigen;
    }

    public void setIdOrigen(int idOrigen) {
        this.idOrigen = idOrigen;
    }

    public Collection<ServicioProductoArticulo> getServicioProductoArticuloCollection() {
        return servicioProductoArticuloCollection;
    }

    public void setServicioProductoArticuloCollection(Collection<ServicioProductoArticulo> servicioProductoArticuloCollection) {
        this.servicioProductoArticuloCollection = servicioProductoArticuloCollection;
    }
    
}
