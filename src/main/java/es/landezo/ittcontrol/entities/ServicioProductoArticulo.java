/*
 * Pairs a base price and an optional new price with a ServicioProducto for an article. precio
 * defaults to 0 while nuevoPrecio stays null until set. Equality and hashing delegate entirely to
 * the servicioProducto's own equals and hashCode.
 */
package es.landezo.ittcontrol.entities;

public class ServicioProductoArticulo {

  private float precio;
  private Float nuevoPrecio;
  private ServicioProducto servicioProducto;

  public float getPrecio() {
    return precio;
  }

  public void setPrecio(float precio) {
    this.precio = precio;
  }

  public Float getNuevoPrecio() {
    return nuevoPrecio;
  }

  public void setNuevoPrecio(Float nuevoPrecio) {
    this.nuevoPrecio = nuevoPrecio;
  }

  public ServicioProducto getServicioProducto() {
    return servicioProducto;
  }

  public void setServicioProducto(ServicioProducto servicioProducto) {
    this.servicioProducto = servicioProducto;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null servicioProducto hashes to 31, since 31 * 1 + 0.
    result = prime * result + ((servicioProducto == null) ? 0 : servicioProducto.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj)
      return true;
    if(obj == null)
      return false;
    // Exact class check, so subclass instances never compare equal to this class.
    if(getClass() != obj.getClass())
      return false;
    ServicioProductoArticulo other = (ServicioProductoArticulo) obj;
    if(servicioProducto == null) {
      if(other.servicioProducto != null)
        return false;
    } else if(!servicioProducto.equals(other.servicioProducto))
      return false;
    return true;
  }

}
