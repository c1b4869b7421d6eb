package es.landezo.ittcontrol.entities;

/**
 * Has no equals or hashCode, so comparison is by identity.
 */
public class Respuesta {

    /**
     * Primitive, so an unset id reads 0 and the message reads null.
     */
    protected int id;
    protected String mensaje;

    /**
     * Gets the value of the id property.
     *
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     */
    public void setId(int value) {
        this.id = value;
    }

    /**
     * Gets the value of the mensaje property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMensaje() {
        return mensaje;
    }

    /**
     * Sets the value of the mensaje property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMensaje(String value) {
        this.mensaje = value;
    }

}
