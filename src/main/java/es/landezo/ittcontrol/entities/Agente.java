/*
 * Holds one agent's settings as a plain mutable object whose identity is idAgente alone. Every
 * other field is read and written through plain getter/setter pairs, with no validation or
 * coupling between fields. Every field is a reference or wrapper type, so anything never set reads
 * back as null, including the Boolean flags and Integer counters. equals and hashCode use only
 * idAgente, so two instances with the same id but different settings count as the same agent in
 * hash-based collections.
 */
package es.landezo.ittcontrol.entities;

import java.util.Date;

public class Agente {

    /**
     * These control fields mix String and Boolean types; nothing in this class restricts the
     * String values, so their meaning and allowed set come entirely from whoever fills them in.
     */
    private String controlModificacionDescuentos;
    private String controlModificacionPrecios;
    private String controlModificacionPromociones;
    private Boolean controlModificacionTipoContable;
    private Boolean controlPlantilla;
    private String controlPrecioMinimo;
    private String controlVerCostos;
    /**
     * The setter stores the caller's Date object and the getter returns that same object, so
     * changing it afterwards through either reference changes this agent's value.
     */
    private Date fechaMinimaOperacion;
    private String idModoTrabajo;
    private String idTarifa;
    private String idTipoImpresora;
    private String modoAccesoArticulos;
    private String modoAccesoDocumentoAutomatico;
    private String nombre;
    private String nombreUnidad1;
    private String nombreUnidad2;
    private String nombreUnidad3;
    /**
     * The counters are Integer, not int, so an unset counter is null; unboxing it, for example in
     * getNumeradorPedidos() + 1, throws NullPointerException.
     */
    private Integer numeradorAlbaran;
    private Integer numeradorAlbaranB;
    private Integer numeradorCarga;
    private Integer numeradorClienteNuevo;
    private Integer numeradorDescarga;
    private Integer numeradorFacturas;
    private Integer numeradorFacturasB;
    private Integer numeradorPedidos;
    private Integer numeradorPedidosB;
    private Integer numeradorTickets;
    private Integer numeradorTicketsB;
    /**
     * Both credential fields are plain Strings, stored and returned exactly as given, with no
     * transformation in this class.
     */
    private String password;
    private String passwordWS;
    /**
     * Boolean wrappers allow three states here: true, false and null when never set, so a check
     * such as if (getResponsableVentas()) fails with NullPointerException on an unset agent.
     */
    private Boolean responsableVentas;
    private String serieAlbaranes;
    private String serieFacturas;
    private String seriePedidos;
    private String serieTickets;
    private Boolean unidadPrecioNoObligatoria;
    private String usuarioWS;
    private Boolean verNombreFiscal;
    /**
     * The only field that equals and hashCode look at; changing it changes the agent's identity.
     */
    private String idAgente;

    /**
     * Leaves every field null, including idAgente, so instances built this way all compare equal
     * until an id is set.
     */
    public Agente() {
    }

    /**
     * Sets only the identity; every setting remains null until its setter is called.
     */
    public Agente(String idAgente) {
        this.idAgente = idAgente;

    }

    public String getIdAgente() {
        return idAgente;
    }

    /**
     * Changing the id of an agent already used as a HashMap key or HashSet element alters its
     * hash, so later lookups by that object can miss it.
     */
    public void setIdAgente(String idAgente) {
        this.idAgente = idAgente;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getIdModoTrabajo() {
        return idModoTrabajo;
    }

    public void setIdModoTrabajo(String idModoTrabajo) {
        this.idModoTrabajo = idModoTrabajo;
    }

    public Boolean getUnidadPrecioNoObligatoria() {
        return unidadPrecioNoObligatoria;
    }

    public void setUnidadPrecioNoObligatoria(Boolean unidadPrecioNoObligatoria) {
        this.unidadPrecioNoObligatoria = unidadPrecioNoObligatoria;
    }

    public Boolean getResponsableVentas() {
        return responsableVentas;
    }

    public void setResponsableVentas(Boolean responsableVentas) {
        this.responsableVentas = responsableVentas;
    }

    public String getIdTipoImpresora() {
        return idTipoImpresora;
    }

    public void setIdTipoImpresora(String idTipoImpresora) {
        this.idTipoImpresora = idTipoImpresora;
    }

    public String getControlPrecioMinimo() {
        return controlPrecioMinimo;
    }

    public void setControlPrecioMinimo(String controlPrecioMinimo) {
        this.controlPrecioMinimo = controlPrecioMinimo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSeriePedidos() {
        return seriePedidos;
    }

    public void setSeriePedidos(String seriePedidos) {
        this.seriePedidos = seriePedidos;
    }

    public Integer getNumeradorPedidos() {
        return numeradorPedidos;
    }

    public void setNumeradorPedidos(Integer numeradorPedidos) {
        this.numeradorPedidos = numeradorPedidos;
    }

    public Integer getNumeradorPedidosB() {
        return numeradorPedidosB;
    }

    public void setNumeradorPedidosB(Integer numeradorPedidosB) {
        this.numeradorPedidosB = numeradorPedidosB;
    }

    public String getSerieAlbaranes() {
        return serieAlbaranes;
    }

    public void setSerieAlbaranes(String serieAlbaranes) {
        this.serieAlbaranes = serieAlbaranes;
    }

    public Integer getNumeradorAlbaran() {
        return numeradorAlbaran;
    }

    public void setNumeradorAlbaran(Integer numeradorAlbaran) {
        this.numeradorAlbaran = numeradorAlbaran;
    }

    public Integer getNumeradorAlbaranB() {
        return numeradorAlbaranB;
    }

    public void setNumeradorAlbaranB(Integer numeradorAlbaranB) {
        this.numeradorAlbaranB = numeradorAlbaranB;
    }

    public String getSerieFacturas() {
        return serieFacturas;
    }

    public void setSerieFacturas(String serieFacturas) {
        this.serieFacturas = serieFacturas;
    }

    public Integer getNumeradorFacturas() {
        return numeradorFacturas;
    }

    public void setNumeradorFacturas(Integer numeradorFacturas) {
        this.numeradorFacturas = numeradorFacturas;
    }

    public Integer getNumeradorFacturasB() {
        return numeradorFacturasB;
    }

    public void setNumeradorFacturasB(Integer numeradorFacturasB) {
        this.numeradorFacturasB = numeradorFacturasB;
    }

    public String getSerieTickets() {
        return serieTickets;
    }

    public void setSerieTickets(String serieTickets) {
        this.serieTickets = serieTickets;
    }

    public Integer getNumeradorTickets() {
        return numeradorTickets;
    }

    public void setNumeradorTickets(Integer numeradorTickets) {
        this.numeradorTickets = numeradorTickets;
    }

    public Integer getNumeradorTicketsB() {
        return numeradorTicketsB;
    }

    public void setNumeradorTicketsB(Integer numeradorTicketsB) {
        this.numeradorTicketsB = numeradorTicketsB;
    }

    public Integer getNumeradorCarga() {
        return numeradorCarga;
    }

    public void setNumeradorCarga(Integer numeradorCarga) {
        this.numeradorCarga = numeradorCarga;
    }

    public Integer getNumeradorDescarga() {
        return numeradorDescarga;
    }

    public void setNumeradorDescarga(Integer numeradorDescarga) {
        this.numeradorDescarga = numeradorDescarga;
    }

    public String getNombreUnidad1() {
        return nombreUnidad1;
    }

    public void setNombreUnidad1(String nombreUnidad1) {
        this.nombreUnidad1 = nombreUnidad1;
    }

    public String getNombreUnidad2() {
        return nombreUnidad2;
    }

    public void setNombreUnidad2(String nombreUnidad2) {
        this.nombreUnidad2 = nombreUnidad2;
    }

    public String getNombreUnidad3() {
        return nombreUnidad3;
    }

    public void setNombreUnidad3(String nombreUnidad3) {
        this.nombreUnidad3 = nombreUnidad3;
    }

    public String getIdTarifa() {
        return idTarifa;
    }

    public void setIdTarifa(String idTarifa) {
        this.idTarifa = idTarifa;
    }

    public Date getFechaMinimaOperacion() {
        return fechaMinimaOperacion;
    }

    public void setFechaMinimaOperacion(Date fechaMinimaOperacion) {
        this.fechaMinimaOperacion = fechaMinimaOperacion;
    }

    public Integer getNumeradorClienteNuevo() {
        return numeradorClienteNuevo;
    }

    public void setNumeradorClienteNuevo(Integer numeradorClienteNuevo) {
        this.numeradorClienteNuevo = numeradorClienteNuevo;
    }

    public Boolean getControlPlantilla() {
        return controlPlantilla;
    }

    public void setControlPlantilla(Boolean controlPlantilla) {
        this.controlPlantilla = controlPlantilla;
    }

    public String getModoAccesoArticulos() {
        return modoAccesoArticulos;
    }

    public void setModoAccesoArticulos(String modoAccesoArticulos) {
        this.modoAccesoArticulos = modoAccesoArticulos;
    }

    public String getModoAccesoDocumentoAutomatico() {
        return modoAccesoDocumentoAutomatico;
    }

    public void setModoAccesoDocumentoAutomatico(String modoAccesoDocumentoAutomatico) {
        this.modoAccesoDocumentoAutomatico = modoAccesoDocumentoAutomatico;
    }

    public String getControlModificacionPrecios() {
        return controlModificacionPrecios;
    }

    public void setControlModificacionPrecios(String controlModificacionPrecios) {
        this.controlModificacionPrecios = controlModificacionPrecios;
    }

    public String getControlModificacionPromociones() {
        return controlModificacionPromociones;
    }

    public void setControlModificacionPromociones(String controlModificacionPromociones) {
        this.controlModificacionPromociones = controlModificacionPromociones;
    }

    public String getControlModificacionDescuentos() {
        return controlModificacionDescuentos;
    }

    public void setControlModificacionDescuentos(String controlModificacionDescuentos) {
        this.controlModificacionDescuentos = controlModificacionDescuentos;
    }

    public String getControlVerCostos() {
        return controlVerCostos;
    }

    public void setControlVerCostos(String controlVerCostos) {
        this.controlVerCostos = controlVerCostos;
    }

    public Boolean getControlModificacionTipoContable() {
        return controlModificacionTipoContable;
    }

    public void setControlModificacionTipoContable(Boolean controlModificacionTipoContable) {
        this.controlModificacionTipoContable = controlModificacionTipoContable;
    }

    public Boolean getVerNombreFiscal() {
        return verNombreFiscal;
    }

    public void setVerNombreFiscal(Boolean verNombreFiscal) {
        this.verNombreFiscal = verNombreFiscal;
    }

    public String getUsuarioWS() {
        return usuarioWS;
    }

    public void setUsuarioWS(String usuarioWS) {
        this.usuarioWS = usuarioWS;
    }

    public String getPasswordWS() {
        return passwordWS;
    }

    public void setPasswordWS(String passwordWS) {
        this.passwordWS = passwordWS;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and adds the id's hash, so the result is just idAgente.hashCode(), or 0 for
        // a null id; for id "A" it is 65.
        int hash = 0;
        hash += (idAgente != null ? idAgente.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Agente)) {
            // instanceof is false for null, so equals(null) returns false here without reaching
            // the field comparison.
            return false;
        }
        Agente other = (Agente) object;
        // Returns false when exactly one id is null or when both are set and differ; when both ids
        // are null, neither clause holds and the objects are equal. For this id "A" and other id
        // null, the second clause calls "A".equals(null), which is false, so the result is false.
        if ((this.idAgente == null && other.idAgente != null) || (this.idAgente != null && !this.idAgente.equals(other.idAgente))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id appears in the text; for id "7" the output ends with "[ idAgente=7 ]", and
        // the other settings are never shown.
        return "es.lrinformatica.gauto.entities.Agente[ idAgente=" + idAgente + " ]";
    }

}
