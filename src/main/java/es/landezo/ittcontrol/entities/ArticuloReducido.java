/*
 * Carries a reduced article view: texts, a current and minimum price, proposed new values for
 * both, and a stock figure. The price and stock fields are Float, so null separates "not given"
 * from a real 0. Identity is idArticulo alone, compared with an exact class check so subclasses
 * never equal this class.
 */
package es.landezo.ittcontrol.entities;

public class ArticuloReducido {

    private String descripcion;
    private String descripcionReducida;
    private String idArticulo;
    /**
     * A null new price means no change was given, distinct from a new price of 0.
     */
    private Float nuevoPvp;
    private Float nuevoPvpMinimo;
    private Float pvp;
    private Float pvpMinimo;
    private String referencia;
    private Float stock;

    public ArticuloReducido() {
    }

    public ArticuloReducido(String idArticulo) {
        this.idArticulo = idArticulo;
    }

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

    public Float getPvp() {
        return pvp;
    }

    public void setPvp(Float pvp) {
        this.pvp = pvp;
    }

    public Float getPvpMinimo() {
        return pvpMinimo;
    }

    public void setPvpMinimo(Float pvpMinimo) {
        this.pvpMinimo = pvpMinimo;
    }

    public Float getNuevoPvp() {
        return nuevoPvp;
    }

    public void setNuevoPvp(Float nuevoPvp) {
        this.nuevoPvp = nuevoPvp;
    }

    public Float getStock() {
        return stock;
    }

    public void setStock(Float stock) {
        this.stock = stock;
    }

    public Float getNuevoPvpMinimo() {
        return nuevoPvpMinimo;
    }

    public void setNuevoPvpMinimo(Float nuevoPvpMinimo) {
        this.nuevoPvpMinimo = nuevoPvpMinimo;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With prime 31 and starting value 1, a null id gives 31 and any other id gives 31 +
        // idArticulo.hashCode(); for id "A" that is 31 + 65 = 96.
        result = prime * result + ((idArticulo == null) ? 0 : idArticulo.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass equality, not instanceof, so a subclass instance with the same id is still
        // unequal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ArticuloReducido other = (ArticuloReducido) obj;
        // Null ids on both sides count as equal; one null and one set id do not.
        if (idArticulo == null) {
            if (other.idArticulo != null) {
                return false;
            }
        } else if (!idArticulo.equals(other.idArticulo)) {
            return false;
        }
        return true;
    }

}
