/*
 * Checks the offline fallback: with ServidorStub stopped and Comun cleared as on a restart, only
 * the last saved user gets in, and the list, the card with its services and new prices come from
 * the database. Prices stored offline go out in a later online session, and the last test checks
 * which tables ConexionBD adds to a version-5 database.
 */
package es.landezo.ittcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorStub;

/**
 * After an online login against the stand-in, the stand-in stops and the app starts again.
 */
public class ModoOfflineTest extends PruebaBase {

	private void sinServidor() {
		servidor.parar();
		// nuevaSesion clears only Comun, so whatever offline mode shows must come from the
		// database filled while online.
		nuevaSesion();
	}

	@Test
	public void entraConElUltimoUsuarioYListaLosArticulosGuardados() throws Exception {
		entraEnLinea();
		// Opening the list online saves the four articles that the offline list shows.
		abreArticulos();
		sinServidor();

		Intent i = entra("047", "clave047");
		assertEquals(ArticulosActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(Comun.modoOffline);
		ListView lv = lista(abreArticulos());
		assertEquals(4, lv.getAdapter().getCount());

		// Offline, any user other than the last saved one is refused with this toast.
		assertNull(entra("052", "clave052"));
		assertEquals("Error de conexión", toast());
	}

	@Test
	public void laFichaMuestraElArticuloYLosServiciosGuardados() throws Exception {
		entraEnLinea();
		abreArticulos();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FichaArticuloActivity.class).putExtra("idArticulo", "710001");
		// Opening the card online stores the article and services that the offline card shows.
		abreFicha(i);
		sinServidor();

		entra("047", "clave047");
		compruebaFicha710001(abreFicha(i));
	}

	@Test
	public void losPreciosGuardadosSinConexionSeEnvianEnLaSiguienteSesion() throws Exception {
		entraEnLinea();
		abreArticulos();
		// Kept so the new ServidorStub answers at the URL saved in Configuracion and at the proxy
		// port PruebaBase set.
		int puerto = servidor.getPuerto();
		sinServidor();

		entra("047", "clave047");
		ArticulosActivity a = abreArticulos();
		ListView lv = lista(a);
		vistas(lv.getChildAt(0), EditText.class).get(0).setText("13.5");
		a.findViewById(R.id.btnBuscaArticulosGuardar).performClick();
		espera(() -> toast() != null);
		assertEquals("Error de conexión", toast());
		assertEquals("[710001|13.5|0]", filas("SELECT idArticulo,pvp,pvpminimo FROM NuevoPrecio").toString());

		servidor = new ServidorStub(puerto, log);
		nuevaSesion();
		entra("047", "clave047");
		a = abreArticulos();
		// Visible because NuevoPrecio still has a row; Guardar with no new edit sends it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnBuscaArticulosSincPdtes).getVisibility());
		a.findViewById(R.id.btnBuscaArticulosGuardar).performClick();
		espera(() -> toast() != null);
		assertEquals("Enviado correctamente", toast());
		assertEquals(13.5, articuloServidor("710001").get("pvp").asDouble(), 0);
		assertEquals(View.GONE, a.findViewById(R.id.btnBuscaArticulosSincPdtes).getVisibility());
	}

	@Test
	public void abrirUnaBaseDeUnaVersionAnteriorCreaLasTablasQueLeFaltan() {
		// A version-5 database without the service tables; filas opens it through ConexionBD,
		// whose upgrade must add both.
		SQLiteDatabase vieja = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("ittcontrol.db"), null);
		vieja.execSQL("CREATE TABLE Configuracion(url varchar,usuario varchar,password varchar)");
		vieja.execSQL("CREATE TABLE Articulo(idArticulo varchar primary key,descripcion varchar,referencia varchar,pvp float,stock float,pvpminimo float)");
		vieja.execSQL("CREATE TABLE NuevoPrecio(idArticulo varchar primary key,pvp float,pvpminimo float)");
		vieja.setVersion(5);
		vieja.close();

		// SQLite LIKE ignores ASCII case, so '%Servicio%' matches both names.
		assertEquals("[NuevoPrecioServicioProducto, ServicioProductoArticulo]",
				filas("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE '%Servicio%' ORDER BY 1").toString());
	}
}
