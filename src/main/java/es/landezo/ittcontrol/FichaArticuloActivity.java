/*
 * Shows one article with its service/product prices and lets the user record new prices locally.
 * ArticuloTask loads the article from SQLite when Comun.modoOffline is set, or otherwise as JSON
 * from the web service. onPostExecute fills the labels, caches the services in
 * ServicioProductoArticulo, merges saved new prices, and binds the list. The static
 * Comun.listaServicios is shared state: the task fills it, the adapter displays it, and the save
 * button writes its non-zero new prices to NuevoPrecioServicioProducto, then clears it and closes
 * the screen.
 */
package es.landezo.ittcontrol;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.landezo.ittcontrol.adapters.ServicioProductoArticuloAdapter;
import es.landezo.ittcontrol.entities.Articulo;
import es.landezo.ittcontrol.entities.ArticuloStock;
import es.landezo.ittcontrol.entities.ServicioProducto;
import es.landezo.ittcontrol.entities.ServicioProductoArticulo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FichaArticuloActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ficha_articulo);
		
		ActionBar ac=getActionBar();
		ac.setCustomView(R.layout.menu_aceptar);
		ac.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		Bundle b=getIntent().getExtras();
		// Only the id from the idArticulo extra is known here; the task fills in or replaces
		// everything else.
		articulo=new Articulo(b.getString("idArticulo"));
		
		lv = (ListView) findViewById(R.id.lvServiciosArticulos);
		
		ImageView btnGuardar=(ImageView) findViewById(R.id.btnGuardar);
		btnGuardar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Comun.listaServicios!=null){
					ConexionBD dba = new ConexionBD(getApplicationContext());
					dba.openDataBase();
					// The transaction commits all new-price rows together instead of one write per
					// row.
					dba.db.beginTransaction();
					for(ServicioProductoArticulo a : Comun.listaServicios){
						// A null or zero new price is treated as unchanged. For example, a row
						// with nuevoPrecio 0 writes nothing.
						if(a.getNuevoPrecio()!=null&&a.getNuevoPrecio()!=0){
							dba.ejecutaActualizacion("replace into NuevoPrecioServicioProducto (idServicioProducto,idArticulo,pvp) values('"+
									escapaSql(a.getServicioProducto().getIdServicioProducto())+"','"+
									escapaSql(articulo.getIdArticulo())+"',"+
									a.getNuevoPrecio()+")");
						}
					}
					dba.db.setTransactionSuccessful();
					dba.db.endTransaction();
					dba.close();
					// Clearing empties the list the adapter also holds, so no stale entries
					// survive into the next article.
					Comun.listaServicios.clear();
					finish();
				}
			}
		});
		
		new ArticuloTask().execute();
		
	}
	
	public class ArticuloTask extends AsyncTask<Void, Void, String> {

		// La lista se vacía antes de que Guardar pueda verla: guardar durante la carga no graba nada
		@Override
		protected void onPreExecute() {
			Comun.listaServicios=new ArrayList<ServicioProductoArticulo>();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// In offline mode the data comes from the local tables that insertaServicios and the
			// article cache fill in earlier sessions.
			if(Comun.modoOffline){
				ConexionBD dba = new ConexionBD(getApplicationContext());
				dba.openDataBase();
				Cursor ca = dba.db.rawQuery("SELECT descripcion,referencia,pvp,stock from Articulo where idArticulo=?", new String[]{articulo.getIdArticulo()});
				// If the id is not found, the descriptive fields stay null and only the id shows.
				// Stock fills the first unit from the table and passes 0 for the other two.
				if(ca.moveToNext()){
					articulo.setDescripcion(ca.getString(0));
					articulo.setReferencia(ca.getString(1));
					articulo.setPvp(ca.getFloat(2));
					articulo.setArticuloStock(new ArticuloStock(articulo.getIdArticulo(), ca.getFloat(3), 0, 0));
				}
				ca.close();
				Cursor c = dba.ejecutaConsulta("SELECT idServicioProducto,nombre,pvp from ServicioProductoArticulo where idArticulo='"+escapaSql(articulo.getIdArticulo())+"'");
				// The collection is set even if the cursor is null, so addAll in onPostExecute
				// gets an empty list in offline mode.
				articulo.setServicioProductoArticuloCollection(new ArrayList<ServicioProductoArticulo>());
				if(c!=null){
					while(c.moveToNext()){
						ServicioProductoArticulo a=new ServicioProductoArticulo();
						a.setServicioProducto(new ServicioProducto());
						a.getServicioProducto().setIdServicioProducto(c.getString(0));
						a.getServicioProducto().setNombre(c.getString(1));
						a.setPrecio(c.getFloat(2));
						articulo.getServicioProductoArticuloCollection().add(a);
					}
					c.close();
				}
				dba.close();
			} else {
				String mensaje="Error en la ejecución del programa";
				try{
					URL url = new URL(Comun.urlws+"articuloe"+Comun.paramsws+"&idArticulo="+articulo.getIdArticulo());
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					// articulo is cleared after its id is already in the URL. Any exception or
					// non-200 reply therefore leaves it null, which onPostExecute treats as the
					// error case.
					articulo=null;
					urlConnection.setRequestProperty("Accept", "application/json");
					urlConnection.connect();
					if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
						ObjectMapper mapper = new ObjectMapper();
						mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						// This setting lets a lone JSON object be read where the entity expects a
						// collection.
						mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
						articulo=mapper.readValue(urlConnection.getInputStream(), Articulo.class);
					}
					urlConnection.disconnect();
				} catch(MalformedURLException ex){
					mensaje="Error de conexión";
				} catch(IOException ex){
					mensaje="Error de conexión";
				} catch (Exception ex) {
					mensaje="Error de conexión";
				}
				System.out.println(mensaje);
				// The online path returns the message even on success; onPostExecute judges
				// success by articulo, not by this text.
				return mensaje;
			}
			return "";
		}
		
		@Override
		protected void onPostExecute(String mensaje) {
			// A non-null articulo is the success test; offline it is never null.
			if(articulo!=null){
				TextView txtCodigo=(TextView) findViewById(R.id.lblArticuloCodigo);
				txtCodigo.setText(articulo.getIdArticulo());
				TextView txtReferencia=(TextView) findViewById(R.id.lblArticuloReferencia);
				txtReferencia.setText(articulo.getReferencia());
				TextView txtDescripcion=(TextView) findViewById(R.id.lblArticuloDescripcion);
				txtDescripcion.setText(articulo.getDescripcion());
				TextView txtPVP=(TextView) findViewById(R.id.lblArticuloPVP);
				txtPVP.setText(String.valueOf(articulo.getPvp()));
				if(articulo.getArticuloStock()!=null){
					TextView txtStock=(TextView) findViewById(R.id.lblArticuloStock);
					txtStock.setText(String.valueOf(articulo.getArticuloStock().getUnidad1()));
				}
				Comun.listaServicios.addAll(articulo.getServicioProductoArticuloCollection());
				// The loaded services are written to the local cache for later offline visits.
				// Saved new prices are merged only when there is at least one service.
				insertaServicios(Comun.listaServicios);
				if(Comun.listaServicios.size()>0){
					getNuevosPrecios(articulo.getIdArticulo());
				}
				adapter=new ServicioProductoArticuloAdapter(FichaArticuloActivity.this, Comun.listaServicios);
				lv.setAdapter(adapter);
			} else {
				Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Runs on the UI thread. The delete and the inserts share one transaction, so the
		 * article's cached rows are replaced as a whole.
		 */
		private void insertaServicios(List<ServicioProductoArticulo> l){
			ConexionBD dba = new ConexionBD(getApplicationContext());
			dba.openDataBase();
			dba.db.beginTransaction();
			dba.ejecutaActualizacion("delete from ServicioProductoArticulo where idArticulo='"+escapaSql(articulo.getIdArticulo())+"'");
			ServicioProductoArticulo spa;
			for(Iterator<ServicioProductoArticulo> i=l.iterator();i.hasNext();){
				spa=i.next();
				dba.ejecutaActualizacion("insert into ServicioProductoArticulo (idServicioProducto,idArticulo,nombre,pvp) values('"+
						escapaSql(spa.getServicioProducto().getIdServicioProducto())+"','"+
						escapaSql(articulo.getIdArticulo())+"','"+
						escapaSql(spa.getServicioProducto().getNombre())+"',"+
						spa.getPrecio()+")");
			}
			dba.db.setTransactionSuccessful();
			dba.db.endTransaction();
			dba.close();
		}
		
		private void getNuevosPrecios(String idArticulo){
			ConexionBD dba = new ConexionBD(getApplicationContext());
			dba.openDataBase();
			Cursor c = dba.ejecutaConsulta("SELECT idServicioProducto,pvp from NuevoPrecioServicioProducto where idArticulo='"+escapaSql(idArticulo)+"'");
			if(c!=null){
				while(c.moveToNext()){
					ServicioProductoArticulo a=new ServicioProductoArticulo();
					a.setServicioProducto(new ServicioProducto());
					a.getServicioProducto().setIdServicioProducto(c.getString(0));
					a.setNuevoPrecio(c.getFloat(1));
					// The lookup uses a probe that holds only the id and the new price, so a match
					// depends on ServicioProductoArticulo.equals. Saved prices with no match are
					// ignored.
					int indice=Comun.listaServicios.indexOf(a);
					if(indice>=0){
						Comun.listaServicios.get(indice).setNuevoPrecio(a.getNuevoPrecio());
					}
				}
				c.close();
			}
			dba.close();
		}
		
	}
	
	/**
	 * Duplica las comillas simples para usar el valor dentro de un literal SQL
	 */
	private static String escapaSql(String valor){
		// String.valueOf turns null into the text null. For example, O'Neil becomes O''Neil.
		return String.valueOf(valor).replace("'", "''");
	}
	
	/**
	 * Written by the task on a background thread and read by the save button and onPostExecute on
	 * the UI thread.
	 */
	private Articulo articulo;
	private ListView lv;
	private ServicioProductoArticuloAdapter adapter;
	
}
