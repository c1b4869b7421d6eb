/*
 * Checks ConfiguracionActivity: its version label, the URL it saves for LoginActivity to read
 * back, and the update button, which downloads the APK through ServidorStub as HTTP proxy and
 * opens the installer, or toasts the exception's message when the server is down.
 */
package es.landezo.ittcontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import servidor.ServidorStub;

public class ConfiguracionActivityTest extends PruebaBase {

	@Test
	public void muestraLaVersionYGuardaLaUrlQueLoginLeeDespues() {
		guardaUrl();
		ConfiguracionActivity c = Robolectric.setupActivity(ConfiguracionActivity.class);
		assertEquals("ITTControl 1.20", ((TextView) c.findViewById(R.id.lblConfiguracionVersion)).getText().toString());
		assertEquals(urlws(), ((TextView) c.findViewById(R.id.txtConfiguracionUrl)).getText().toString());

		// With the in-memory URL cleared, LoginActivity must restore the one guardaUrl saved in
		// the database.
		Comun.urlws = "";
		Robolectric.setupActivity(LoginActivity.class);
		assertEquals(urlws(), Comun.urlws);
	}

	@Test
	public void actualizarDescargaLaAplicacionYAbreElInstalador() throws Exception {
		ConfiguracionActivity c = Robolectric.setupActivity(ConfiguracionActivity.class);
		c.findViewById(R.id.btnConfiguracionActualizar).performClick();
		espera(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// The installer's file must hold the same bytes as the APK served, so the download was
		// written whole.
		assertArrayEquals(Files.readAllBytes(new File(ServidorStub.CARPETA, "ITTControl.apk").toPath()),
				Files.readAllBytes(new File(i.getData().getPath()).toPath()));
	}

	@Test
	public void actualizarSinServidorMuestraElError() throws Exception {
		servidor.parar();
		ConfiguracionActivity c = Robolectric.setupActivity(ConfiguracionActivity.class);
		c.findViewById(R.id.btnConfiguracionActualizar).performClick();
		espera(() -> toast() != null);
		assertEquals("Connection refused", toast());
		assertNull(shadowOf(c).getNextStartedActivity());
	}
}
