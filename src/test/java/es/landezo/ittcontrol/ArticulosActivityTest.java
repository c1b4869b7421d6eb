package es.landezo.ittcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import es.landezo.ittcontrol.entities.ArticuloReducido;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ArticulosActivityTest extends PruebaBase {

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
		assertEquals(Arrays.asList("710001", "710002", "FA740A", "740002"), ids(lv));
		assertEquals(Arrays.asList("710001", "Aceite motor 5W30", "12.5", "10.0", "", ""), textos(lv.getChildAt(0)));
		assertEquals("[710001|Aceite motor 5W30|12.5|10|40, 710002|Aceite motor 10W40|9.9|8|25, "
				+ "740002|Filtro de habitáculo|22|19|7, FA740A|Filtro de aire|18|15|12]",
				filas("SELECT idArticulo,descripcion,pvp,pvpminimo,stock FROM Articulo ORDER BY 1").toString());
	}

	@Test
	public void conCredencialesDelServicioMalasMuestraSuMensaje() throws Exception {
		entraEnLinea();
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
		assertEquals("[710001|13.5|0, FA740A|0|16]", filas("SELECT idArticulo,pvp,pvpminimo FROM NuevoPrecio ORDER BY 1").toString());

		espera(() -> toast() != null);
		assertEquals("Enviado correctamente", toast());
		assertEquals(13.5, articuloServidor("710001").get("pvp").asDouble(), 0);
		assertEquals(18.0, articuloServidor("FA740A").get("pvp").asDouble(), 0);
		assertEquals(View.GONE, a.findViewById(R.id.btnBuscaArticulosSincPdtes).getVisibility());
		assertTrue(filas("SELECT * FROM NuevoPrecio").isEmpty());
	}

	@Test
	public void unRechazoDelServicioMuestraSuMensajeYGuardaLosPrecios() throws Exception {
		entraEnLinea();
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
		FichaArticuloActivity f = abreFicha(shadowOf(a).getNextStartedActivity());
		assertEquals("710001", ((TextView) f.findViewById(R.id.lblArticuloCodigo)).getText().toString());
		assertEquals("AC5W30", ((TextView) f.findViewById(R.id.lblArticuloReferencia)).getText().toString());
		assertEquals("Aceite motor 5W30", ((TextView) f.findViewById(R.id.lblArticuloDescripcion)).getText().toString());
		assertEquals("12.5", ((TextView) f.findViewById(R.id.lblArticuloPVP)).getText().toString());
		assertEquals("40.0", ((TextView) f.findViewById(R.id.lblArticuloStock)).getText().toString());
		ListView servicios = servicios(f);
		assertEquals(Arrays.asList("MO", "Mano de obra", "8.0", ""), textos(servicios.getChildAt(0)));
		assertEquals(Arrays.asList("CAMBIO", "Cambio de aceite", "15.0", ""), textos(servicios.getChildAt(1)));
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
		assertTrue(f.isFinishing());
		assertEquals("[MO|710001|9.5]", filas("SELECT idServicioProducto,idArticulo,pvp FROM NuevoPrecioServicioProducto").toString());

		servicios = servicios(abreFicha(i));
		assertEquals(Arrays.asList("MO", "Mano de obra", "8.0", "9.5"), textos(servicios.getChildAt(0)));

		a.findViewById(R.id.btnBuscaArticulosGuardar).performClick();
		espera(() -> toast() != null);
		assertEquals("Enviado correctamente", toast());
		assertEquals(9.5, articuloServidor("710001").get("servicioProductoArticuloCollection").get(0).get("precio").asDouble(), 0);
	}
}
