/*
 * Drives ArticulosActivity and FichaArticuloActivity under Robolectric against PruebaBase's
 * ServidorStub, checking how families 710 and 740 are listed, stored in Articulo and filtered, and
 * how edited prices pass through NuevoPrecio and NuevoPrecioServicioProducto to the service. Every
 * test starts with entraEnLinea, since listing and sending use the credentials that login leaves
 * in Comun. Some tests then point Comun.urlws at a local HttpServer that answers each family with
 * a fixed text.
 */
package es.landezo.ittcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import es.landezo.ittcontrol.entities.ArticuloReducido;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ArticulosActivityTest extends PruebaBase {

	private HttpServer familias;

	/** Points the app at a web service on a free loopback port that answers each family with the text given. */
	private void familiasResponden(String familia710, String familia740) throws IOException {
		// Port 0 lets the system pick a free loopback port, read back below for the URL.
		familias = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		familias.createContext("/", ex -> {
			// Only a query whose last parameter is condicion=710 gets familia710; every other
			// request, the 740 one included, gets familia740. The length is in UTF-8 bytes, so
			// accented text gets the right Content-Length.
			byte[] cuerpo = (ex.getRequestURI().getQuery().endsWith("condicion=710") ? familia710 : familia740).getBytes("UTF-8");
			ex.sendResponseHeaders(200, cuerpo.length);
			ex.getResponseBody().write(cuerpo);
			ex.close();
		});
		familias.start();
		// Set after login, so only the activity's later requests come here; context "/" takes them
		// whatever path the app appends.
		Comun.urlws = "http://127.0.0.1:" + familias.getAddress().getPort() + "/";
	}

	@After
	public void paraFamilias() {
		if (familias != null) familias.stop(0);
	}

	/**
	 * Reads the adapter, not laid-out rows, so it needs no populateItems and sees exactly what the
	 * filter keeps.
	 */
	private static List<String> ids(ListView lv) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ids.add(((ArticuloReducido) lv.getAdapter().getItem(i)).getIdArticulo());
		}
		return ids;
	}

	@Test
	public void listaLasFamilias710y740YLasGuardaEnArticulo() throws Exception {
		entraEnLinea();
		ListView lv = lista(abreArticulos());
		// The list keeps family 710 before 740, while the table below is ordered by id, where '7'
		// sorts before 'F' and 740002 precedes FA740A.
		assertEquals(Arrays.asList("710001", "710002", "FA740A", "740002"), ids(lv));
		// Id, description, pvp and minimum, then two empty EditTexts for a new pvp and a new
		// minimum; stock is stored but not shown.
		assertEquals(Arrays.asList("710001", "Aceite motor 5W30", "12.5", "10.0", "", ""), textos(lv.getChildAt(0)));
		assertEquals("[710001|Aceite motor 5W30|12.5|10|40, 710002|Aceite motor 10W40|9.9|8|25, "
				+ "740002|Filtro de habitáculo|22|19|7, FA740A|Filtro de aire|18|15|12]",
				filas("SELECT idArticulo,descripcion,pvp,pvpminimo,stock FROM Articulo ORDER BY 1").toString());
	}

	@Test
	public void unArticuloSinDescripcionSeListaSeGuardaYSeFiltra() throws Exception {
		entraEnLinea();
		familiasResponden("{\"respuesta\":{\"id\":1},\"articulos\":[{\"idArticulo\":\"710009\",\"pvp\":1,\"pvpMinimo\":1}]}",
				"{\"respuesta\":{\"id\":1},\"articulos\":[{\"idArticulo\":\"740009\",\"descripcion\":\"Filtro\",\"pvp\":2,\"pvpMinimo\":1}]}");
		ArticulosActivity a = abreArticulos();
		ListView lv = lista(a);
		assertEquals(Arrays.asList("710009", "740009"), ids(lv));
		assertEquals("[710009, 740009]", filas("SELECT idArticulo FROM Articulo ORDER BY 1").toString());
		((EditText) a.findViewById(R.id.txtMenuListaArticulosFiltro)).setText("filtro");
		// "filtro" matches "Filtro", so matching ignores case; the article without a description
		// is skipped, not a failure.
		espera(() -> lv.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("740009"), ids(lv));
	}

	@Test
	public void siLaFamilia740NoSeEntiendeNoMuestraNiGuardaLaListaIncompleta() throws Exception {
		entraEnLinea();
		abreArticulos();
		// The first opening filled Articulo with four rows; clearing the in-memory list makes the
		// next one request both families from familiasResponden's server.
		Comun.listaArticulos = null;
		familiasResponden("{\"respuesta\":{\"id\":1},\"articulos\":[{\"idArticulo\":\"710009\",\"descripcion\":\"Aceite\",\"pvp\":1,\"pvpMinimo\":1}]}", "<html>");
		ArticulosActivity a = abreArticulos();
		// Family 740's "<html>" is not JSON: the whole list is dropped and Articulo keeps its four
		// earlier rows rather than the 710 answer alone.
		assertEquals("Error de conexión", toast());
		assertNull(lista(a).getAdapter());
		assertEquals(4, filas("SELECT idArticulo FROM Articulo").size());
	}

	@Test
	public void conCredencialesDelServicioMalasMuestraSuMensaje() throws Exception {
		entraEnLinea();
		// ServidorStub checks the list's credentials against usuarioWS and passwordWS; its
		// respuesta id 2 carries the message that gets toasted.
		Comun.password = "mala";
		abreArticulos();
		assertEquals("Usuario del servicio incorrecto", toast());
	}

	@Test
	public void elFiltroBuscaPorDescripcionYPorIdConLetras() throws Exception {
		entraEnLinea();
		ArticulosActivity a = abreArticulos();
		ListView lv = lista(a);
		EditText filtro = (EditText) a.findViewById(R.id.txtMenuListaArticulosFiltro);
		filtro.setText("aceite");
		espera(() -> lv.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("710001", "710002"), ids(lv));
		// "Fa7" matches only the id FA740A, so ids are searched too, ignoring case.
		filtro.setText("Fa7");
		espera(() -> lv.getAdapter().getCount() == 1);
		shadowOf(lv).populateItems();
		assertEquals(Arrays.asList("FA740A"), ids(lv));
	}

	@Test
	public void guardarEnviaLosNuevosPreciosAlServicio() throws Exception {
		entraEnLinea();
		ArticulosActivity a = abreArticulos();
		ListView lv = lista(a);
		vistas(lv.getChildAt(0), EditText.class).get(0).setText("13.5");
		vistas(lv.getChildAt(2), EditText.class).get(1).setText("16");
		a.findViewById(R.id.btnBuscaArticulosGuardar).performClick();
		// Rows are written on the click, before the send; a blank field is stored as 0.
		assertEquals("[710001|13.5|0, FA740A|0|16]", filas("SELECT idArticulo,pvp,pvpminimo FROM NuevoPrecio ORDER BY 1").toString());

		espera(() -> toast() != null);
		assertEquals("Enviado correctamente", toast());
		assertEquals(13.5, articuloServidor("710001").get("pvp").asDouble(), 0);
		// FA740A keeps pvp 18 because its unidad1 is 0, and ServidorStub applies only values above
		// 0.
		assertEquals(18.0, articuloServidor("FA740A").get("pvp").asDouble(), 0);
		assertEquals(View.GONE, a.findViewById(R.id.btnBuscaArticulosSincPdtes).getVisibility());
		assertTrue(filas("SELECT * FROM NuevoPrecio").isEmpty());
	}

	@Test
	public void siSeCortaLaConexionAlEnviarLosPreciosQuedanPendientes() throws Exception {
		entraEnLinea();
		ArticulosActivity a = abreArticulos();
		vistas(lista(a).getChildAt(0), EditText.class).get(0).setText("13.5");
		// The app is still online, so the refused connection gives the generic toast, not offline
		// mode's "Error de conexión".
		servidor.parar();
		a.findViewById(R.id.btnBuscaArticulosGuardar).performClick();
		espera(() -> toast() != null);
		assertEquals("Error en la ejecución del programa", toast());
		assertEquals("[710001|13.5|0]", filas("SELECT idArticulo,pvp,pvpminimo FROM NuevoPrecio").toString());
	}

	@Test
	public void unRechazoDelServicioMuestraSuMensajeYGuardaLosPrecios() throws Exception {
		entraEnLinea();
		// The list still loads with the web-service credentials, but the save carries
		// agenteActual's password, which ServidorStub refuses with text that becomes the toast.
		Comun.agenteActual.setPassword("otra");
		ArticulosActivity a = abreArticulos();
		ListView lv = lista(a);
		vistas(lv.getChildAt(1), EditText.class).get(0).setText("11");
		a.findViewById(R.id.btnBuscaArticulosGuardar).performClick();
		espera(() -> toast() != null);
		assertEquals("Usuario y/o contraseña incorrectos", toast());
		assertEquals("[710002|11|0]", filas("SELECT idArticulo,pvp,pvpminimo FROM NuevoPrecio").toString());
		assertEquals(9.9, articuloServidor("710002").get("pvp").asDouble(), 0);
	}

	@Test
	public void elBotonDeLaFilaAbreLaFichaDelArticulo() throws Exception {
		entraEnLinea();
		ArticulosActivity a = abreArticulos();
		ListView lv = lista(a);
		vistas(lv.getChildAt(0), ImageButton.class).get(0).performClick();
		compruebaFicha710001(abreFicha(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	public void losPreciosDeServiciosDeLaFichaSeGuardanYSeEnvian() throws Exception {
		entraEnLinea();
		ArticulosActivity a = abreArticulos();
		Intent i = new Intent(a, FichaArticuloActivity.class).putExtra("idArticulo", "710001");
		FichaArticuloActivity f = abreFicha(i);
		ListView servicios = servicios(f);
		vistas(servicios.getChildAt(0), EditText.class).get(0).setText("9.5");
		f.findViewById(R.id.btnGuardar).performClick();
		// Saving the card only stores the price locally and finishes the activity.
		assertTrue(f.isFinishing());
		assertEquals("[MO|710001|9.5]", filas("SELECT idServicioProducto,idArticulo,pvp FROM NuevoPrecioServicioProducto").toString());

		servicios = servicios(abreFicha(i));
		assertEquals(Arrays.asList("MO", "Mano de obra", "8.0", "9.5"), textos(servicios.getChildAt(0)));

		// The list's Guardar also sends pending service prices.
		a.findViewById(R.id.btnBuscaArticulosGuardar).performClick();
		espera(() -> toast() != null);
		assertEquals("Enviado correctamente", toast());
		assertEquals(9.5, articuloServidor("710001").get("servicioProductoArticuloCollection").get(0).get("precio").asDouble(), 0);
	}

	@Test
	public void guardarLaFichaMientrasCargaNoGrabaLosServiciosDeOtroArticulo() throws Exception {
		entraEnLinea();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FichaArticuloActivity.class);
		FichaArticuloActivity f = abreFicha(new Intent(i).putExtra("idArticulo", "710001"));
		vistas(servicios(f).getChildAt(0), EditText.class).get(0).setText("9.5");
		// sale sin guardar y abre otra ficha, que aún está cargando
		ShadowPausedAsyncTask.overrideExecutor(tarea -> { });
		// The executor that drops every task keeps this card's AsyncTask from running, so its
		// services never load; setup replaces abreFicha, which would wait forever for an adapter.
		// Guardar must then not store the 9.5 typed into 710001's card.
		FichaArticuloActivity otra = Robolectric.buildActivity(FichaArticuloActivity.class, new Intent(i).putExtra("idArticulo", "FA740A")).setup().get();
		otra.findViewById(R.id.btnGuardar).performClick();
		assertTrue(filas("SELECT * FROM NuevoPrecioServicioProducto").isEmpty());
	}
}
