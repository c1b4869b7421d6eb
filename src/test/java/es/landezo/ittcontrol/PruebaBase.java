/*
 * Before each test it clears Comun and starts ServidorStub; its helpers act as a user would,
 * clicking through the activities. Every wait goes through espera, which runs the main looper so
 * AsyncTask results reach the views; filas reads the app's SQLite database and vistas and textos
 * read rows. Tests call guardaUrl before entra, and entra before abreArticulos, since each step
 * uses what the previous one stored.
 */
package es.landezo.ittcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorStub;

/**
 * Each test gets the stand-in server on a free loopback port, with the vendor's host reached
 * through it as the JVM's HTTP proxy, and the app as a new process finds it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

	protected ServidorStub servidor;
	protected File log;

	@Before
	public void arrancaServidor() throws IOException {
		// Clears the Comun state that static fields keep from an earlier test in the same JVM.
		nuevaSesion();
		log = File.createTempFile("logsITTControl", ".txt");
		servidor = new ServidorStub(0, log);
		// Java's default http.nonProxyHosts covers localhost and 127.*, so urlws requests go
		// straight to ServidorStub, while other hosts reach it as proxy, where it serves them by
		// path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getPuerto()));
	}

	@After
	public void paraServidor() {
		servidor.parar();
		// Cleared so no later test routes through this stopped server's port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** What a restart of the app's process clears; the database stays. */
	protected static void nuevaSesion() {
		Comun.modoOffline = false;
		Comun.agenteActual = null;
		Comun.listaArticulos = null;
		Comun.listaServicios = null;
	}

	protected String urlws() {
		// Matches the path of the contexts ServidorStub registers.
		return "http://127.0.0.1:" + servidor.getPuerto() + "/GAutoWeb/webresources/";
	}

	/** Runs the main looper until the condition holds, while AsyncTasks work in the background. */
	protected static void espera(Callable<Boolean> condicion) throws Exception {
		// Up to 1000 rounds of idle plus 10 ms, about 10 s, before failing; the check follows each
		// idle, so a condition already true returns without sleeping.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("No llegó a cumplirse la condición");
	}

	protected static String toast() {
		// Null when no toast was shown since the last ShadowToast.reset.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent siguienteActividad() {
		// Consumes the intent: each started activity is returned once, then the next one, then
		// null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected void guardaUrl() {
		ConfiguracionActivity c = Robolectric.setupActivity(ConfiguracionActivity.class);
		((EditText) c.findViewById(R.id.txtConfiguracionUrl)).setText(urlws());
		c.findViewById(R.id.btnConfiguracionGuardar).performClick();
	}

	/** Entrar in LoginActivity: the activity that it opens, or null when it only shows a toast. */
	protected Intent entra(String usuario, String password) throws Exception {
		// Otherwise a toast from an earlier step would end the wait as if this login had shown it.
		ShadowToast.reset();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.txtLoginUsuario)).setText(usuario);
		((EditText) login.findViewById(R.id.txtLoginPassword)).setText(password);
		login.findViewById(R.id.btnLoginEntrar).performClick();
		final List<Intent> abierta = new ArrayList<>();
		espera(() -> {
			Intent i = siguienteActividad();
			// Kept here because siguienteActividad consumes the intent; asking again after the
			// wait would give null.
			if (i != null) abierta.add(i);
			return i != null || toast() != null;
		});
		return abierta.isEmpty() ? null : abierta.get(0);
	}

	/** Online login of agent 047 against the stand-in. */
	protected void entraEnLinea() throws Exception {
		guardaUrl();
		entra("047", "clave047");
	}

	/** ArticulosActivity once its list, with its rows laid out, or its toast shows. */
	protected static ArticulosActivity abreArticulos() throws Exception {
		ArticulosActivity a = Robolectric.setupActivity(ArticulosActivity.class);
		ListView lv = lista(a);
		espera(() -> lv.getAdapter() != null || toast() != null);
		// Robolectric lays out no ListView rows by itself, so getChildAt needs populateItems
		// first.
		shadowOf(lv).populateItems();
		return a;
	}

	protected static ListView lista(ArticulosActivity a) {
		return (ListView) a.findViewById(R.id.lvBuscaArticulosArticulos);
	}

	/** The article card of the intent, with its services' rows laid out. */
	protected static FichaArticuloActivity abreFicha(Intent i) throws Exception {
		FichaArticuloActivity f = Robolectric.buildActivity(FichaArticuloActivity.class, i).setup().get();
		ListView lv = servicios(f);
		// Only the adapter ends this wait, so a card that never loads makes espera fail after
		// about 10 s.
		espera(() -> lv.getAdapter() != null);
		shadowOf(lv).populateItems();
		return f;
	}

	protected static ListView servicios(FichaArticuloActivity f) {
		return (ListView) f.findViewById(R.id.lvServiciosArticulos);
	}

	/** What the article card shows: code, reference, description, PVP and stock. */
	protected static List<String> ficha(FichaArticuloActivity f) {
		List<String> l = new ArrayList<>();
		for (int id : new int[] {R.id.lblArticuloCodigo, R.id.lblArticuloReferencia, R.id.lblArticuloDescripcion, R.id.lblArticuloPVP, R.id.lblArticuloStock}) {
			l.add(((TextView) f.findViewById(id)).getText().toString());
		}
		return l;
	}

	/** Article 710001's card as datos.json gives it: its five fields and its two services, no new price. */
	protected static void compruebaFicha710001(FichaArticuloActivity f) {
		assertEquals(Arrays.asList("710001", "AC5W30", "Aceite motor 5W30", "12.5", "40.0"), ficha(f));
		ListView lv = servicios(f);
		// Each service row shows id, name, server price and an empty EditText for a new price.
		assertEquals(Arrays.asList("MO", "Mano de obra", "8.0", ""), textos(lv.getChildAt(0)));
		assertEquals(Arrays.asList("CAMBIO", "Cambio de aceite", "15.0", ""), textos(lv.getChildAt(1)));
	}

	/** The rows of a query on the app's database, columns joined with "|". */
	protected static List<String> filas(String sql) {
		ConexionBD bd = new ConexionBD(RuntimeEnvironment.getApplication());
		bd.openDataBase();
		Cursor c = bd.ejecutaConsulta(sql);
		List<String> filas = new ArrayList<>();
		while (c.moveToNext()) {
			StringBuilder fila = new StringBuilder(c.getString(0));
			for (int i = 1; i < c.getColumnCount(); i++) {
				// A NULL in a column after the first is appended as "null".
				fila.append('|').append(c.getString(i));
			}
			filas.add(fila.toString());
		}
		c.close();
		// Each call opens and closes its own connection, so it sees what the app committed so far.
		bd.close();
		return filas;
	}

	/** The views of a type in a row, in layout order (getView replaces their ids). */
	protected static <T extends View> List<T> vistas(View v, Class<T> tipo) {
		List<T> l = new ArrayList<>();
		// Depth-first, parent before children, so indexes follow the layout from top to bottom.
		if (tipo.isInstance(v)) {
			l.add(tipo.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				l.addAll(vistas(((ViewGroup) v).getChildAt(i), tipo));
			}
		}
		return l;
	}

	protected static List<String> textos(View fila) {
		List<String> l = new ArrayList<>();
		// EditText and Button are TextViews too, so their texts come along with the labels.
		for (TextView t : vistas(fila, TextView.class)) {
			l.add(t.getText().toString());
		}
		return l;
	}

	/** An article as the stand-in's web service gives it now. */
	protected JsonNode articuloServidor(String idArticulo) throws IOException {
		return new ObjectMapper().readTree(new URL(urlws() + "articuloe?usuario=047&password=clave047&empresa=1&idArticulo=" + idArticulo));
	}
}
