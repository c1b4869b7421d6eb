package es.landezo.ittcontrol.entities;

/**
 * Has no equals or hashCode, so two lines are equal only when they are the same instance.
 */
public class LineaArticulo {

    protected ArticuloReducido articulo;
    /**
     * Quantities are double, while ArticuloStock holds float. Widening float to double is exact,
     * but narrowing back may lose precision.
     */
    protected double unidad1;
    protected double unidad2;
    protected double unidad3;

    /**
     * Gets the value of the articulo property.
     *
     * @return possible object is {@link ArticuloReducido }
     *
     */
    public ArticuloReducido getArticulo() {
        return articulo;
    }

    /**
     * Sets the value of the articulo property.
     *
     * @param articulo allowed object is {@link ArticuloReducido }
     *
     */
    public void setArticulo(ArticuloReducido articulo) {
        this.articulo = articulo;
    }

    /**
     * Gets the value of the unidad1 property.
     *
     */
    public double getUnidad1() {
        return unidad1;
    }

    /**
     * Sets the value of the unidad1 property.
     *
     */
    public void setUnidad1(double value) {
        this.unidad1 = value;
    }

    /**
     * Gets the value of the unidad2 property.
     *
     */
    public double getUnidad2() {
        return unidad2;
    }

    /**
     * Sets the value of the unidad2 property.
     *
     */
    public void setUnidad2(double value) {
        this.unidad2 = value;
    }

    /**
     * Gets the value of the unidad3 property.
     *
     */
    public double getUnidad3() {
        return unidad3;
    }

    /**
     * Sets the value of the unidad3 property.
     *
     */
    public void setUnidad3(double value) {
        this.unidad3 = value;
    }

}
