/*
 * Holds process-wide static state shared across screens: service base URL, credentials, offline
 * flag, current agent and cached lists. The cached lists last as long as the process, and null
 * means not loaded yet.
 */
package es.landezo.ittcontrol;

import android.graphics.Color;

import es.landezo.ittcontrol.entities.Agente;
import es.landezo.ittcontrol.entities.ArticuloReducido;
import es.landezo.ittcontrol.entities.ServicioProductoArticulo;

import java.util.List;

public class Comun {
	public static final String version="1.20";
	public static String urlgautoweb;
	public static int empresa;
	public static String agente="047";
	public static String usuario;
	public static String password;
	public static String paramsws;

	public static String urlws="http://ws.example:9090/GAutoWeb/webresources/";
	
	public static int COLOR_FONDO_UNIDADES=Color.rgb(255,230,153);
	public static boolean modoOffline=false;
		
	public static Agente agenteActual;
	
	public static List<ArticuloReducido> listaArticulos;
	public static List<ServicioProductoArticulo> listaServicios;
}
