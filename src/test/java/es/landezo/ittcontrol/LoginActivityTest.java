/*
 * Covers LoginActivity: its fields and menu, refusal without a saved URL, online login saving the
 * last credentials in Configuracion, rejection of a wrong password even when it matches the stored
 * one, and the uncaught-exception handler it registers, whose traces reach ServidorStub's log
 * file.
 */
package es.landezo.ittcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends PruebaBase {

	@Test
	public void arrancaConSusCamposYSuMenuYPideConfigurarLaConexion() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertNotNull((EditText) login.findViewById(R.id.txtLoginUsuario));
		assertNotNull((EditText) login.findViewById(R.id.txtLoginPassword));

		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(login, login.findViewById(R.id.btnLoginEntrar)).getMenu();
		login.onCreateOptionsMenu(menu);
		assertTrue(login.onOptionsItemSelected(menu.findItem(R.id.menuInicioConfiguracion)));
		assertEquals(ConfiguracionActivity.class.getName(), siguienteActividad().getComponent().getClassName());

		// With no URL saved, Entrar only toasts and opens nothing.
		login.findViewById(R.id.btnLoginEntrar).performClick();
		assertEquals("Debe configurar la conexión", toast());
	}

	@Test
	public void entraConUsuarioYContrasenaDelAgente() throws Exception {
		guardaUrl();
		Intent i = entra("047", "clave047");
		assertEquals(ArticulosActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("[047|clave047]", filas("SELECT usuario,password FROM Configuracion").toString());
		// Comun.usuario becomes the agent's web-service user ws047, not the login name 047.
		assertEquals("ws047", Comun.usuario);
	}

	@Test
	public void rechazaUnaContrasenaIncorrecta() throws Exception {
		guardaUrl();
		assertNull(entra("047", "mala"));
		assertEquals("Usuario y/o contraseña incorrectos", toast());

		// la contraseña de la última entrada ya no vale en el servidor
		ConexionBD bd = new ConexionBD(RuntimeEnvironment.getApplication());
		bd.openDataBase();
		// Configuracion now holds exactly the pair tried, yet the server's refusal decides and the
		// app does not fall back to offline mode.
		bd.db.execSQL("UPDATE Configuracion SET usuario=?,password=?", new Object[] {"047", "mala"});
		bd.close();
		assertNull(entra("047", "mala"));
		assertEquals("Usuario y/o contraseña incorrectos", toast());
		assertFalse(Comun.modoOffline);
	}

	@Test
	public void unaExcepcionSinCapturarLlegaAlLogDelServidor() throws Exception {
		Robolectric.setupActivity(LoginActivity.class);
		Thread t = new Thread(() -> {
			throw new IllegalStateException("fallo de prueba");
		});
		t.start();
		// join returns after the dying thread's handler ran and its POST finished, so the log is
		// complete when read.
		t.join();
		String contenido = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// ServidorStub writes the query's version and imei ahead of the trace.
		assertTrue(contenido, contenido.startsWith("version=1.20 imei="));
		assertTrue(contenido, contenido.contains("java.lang.IllegalStateException: fallo de prueba"));
	}
}
