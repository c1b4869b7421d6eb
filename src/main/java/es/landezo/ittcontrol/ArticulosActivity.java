/*
 * Shows the article list with a text filter, saves price edits to the local NuevoPrecio table and
 * uploads them to the web service. The list is cached in Comun.listaArticulos: onCreate reuses it
 * when present, and otherwise LlenaArticulosTask fills it from the local Articulo table in offline
 * mode or from two service queries. Saving writes the edited prices locally first and then starts
 * GrabaTarifasTask, which sends service-product prices and then article prices. Both tasks share
 * the dialog field, and pendiente drives the pending-sync icon.
 */
package es.landezo.ittcontrol;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import es.landezo.ittcontrol.adapters.ArticuloAdapter;
import es.landezo.ittcontrol.entities.ArticuloReducido;
import es.landezo.ittcontrol.entities.GrabarTarifas;
import es.landezo.ittcontrol.entities.LineaArticulo;
import es.landezo.ittcontrol.entities.ListaArticulosRespuesta;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ArticulosActivity extends Activity {
	ArticuloAdapter adapter;
	private ListView lv;
	private ProgressDialog dialog; 
	/**
	 * Set by getNuevosPrecios when any stored price row exists, and cleared only after a
	 * successful upload.
	 */
	public boolean pendiente=false;
	private ImageView imgPendientes;
	
	/**
	 * Builds the custom action bar, wires filtering and saving, and either loads the list or shows
	 * the cached one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articulos);
		
		ActionBar actionBar = this.getActionBar();
	    actionBar.setCustomView(R.layout.menu_busca_articulos);
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		lv=(ListView)findViewById(R.id.lvBuscaArticulosArticulos);
		
		EditText txtCondicion=(EditText)findViewById(R.id.txtMenuListaArticulosFiltro);
		
		txtCondicion.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// adapter is null until a list is shown, so typing before the load finishes
				// filters nothing.
				if(adapter!=null) {
					adapter.getFilter().filter(s.toString());
				}
			}    

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}   
		});
		
		ImageView btnGuardar=(ImageView)findViewById(R.id.btnBuscaArticulosGuardar);
		btnGuardar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no list loaded the save button does nothing, and no upload is started.
				if (Comun.listaArticulos!=null) {
					ConexionBD bd=new ConexionBD(getApplicationContext());
					bd.openDataBase();
					bd.db.beginTransaction();
					for(ArticuloReducido a:Comun.listaArticulos) {
						// Only articles with an edited price are written. A missing half becomes
						// 0, so an entry of pvp 12.5 with no minimum is stored as (id, 12.5, 0.0).
						// An article whose two values are both 0 is skipped.
						if (a.getNuevoPvp()!=null || a.getNuevoPvpMinimo()!=null) {
							if (a.getNuevoPvp()==null) a.setNuevoPvp(0f);
							if (a.getNuevoPvpMinimo()==null) a.setNuevoPvpMinimo(0f);
							if ((a.getNuevoPvp()>0)||(a.getNuevoPvpMinimo()>0)) {
								// NuevoPrecio is keyed by idArticulo, so replace into overwrites
								// an earlier pending price for the same article instead of adding
								// a second row.
								bd.ejecutaActualizacion("replace into NuevoPrecio (idArticulo,pvp,pvpminimo) values('"+String.valueOf(a.getIdArticulo()).replaceAll("'", "''")+"',"+a.getNuevoPvp()+","+a.getNuevoPvpMinimo()+")");
							}
						}
					}
					// Marking the transaction successful before endTransaction makes all the
					// replaced rows commit together.
					bd.db.setTransactionSuccessful();
					bd.db.endTransaction();
					bd.close();
					// The upload starts only after the local write, so the prices stay stored even
					// if sending fails.
					new GrabaTarifasTask().execute();
				}
			}
		});
		
		
		imgPendientes=(ImageView)findViewById(R.id.btnBuscaArticulosSincPdtes);
		
		// The cache outlives this activity. The network or database load runs only when no list
		// has been cached yet.
		if (Comun.listaArticulos==null) {
			new LlenaArticulosTask().execute();
		} else {
			getNuevosPrecios(Comun.listaArticulos);
			adapter=new ArticuloAdapter(this, Comun.listaArticulos);
			lv.setAdapter(adapter);
		}
		// On the cached path getNuevosPrecios has already set pendiente. On the loading path it is
		// still false here, and onPostExecute sets the icon again later.
		if (pendiente) {
			imgPendientes.setVisibility(View.VISIBLE);
		} else {
			imgPendientes.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes a dialog still showing from either task when the activity goes away.
		if(dialog!=null) dialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Copies every pending NuevoPrecio row onto the matching article in l. Matching uses indexOf,
	 * so it depends on ArticuloReducido.equals. Any row sets pendiente, even one whose article is
	 * not in the list.
	 */
	private void getNuevosPrecios(List<ArticuloReducido> l) {
		ConexionBD bd=new ConexionBD(getApplicationContext());
		bd.openDataBase();
		Cursor c=bd.ejecutaConsulta("SELECT idArticulo,pvp,pvpminimo from NuevoPrecio");
		if (c!=null) {
			while(c.moveToNext()) {
				ArticuloReducido a=new ArticuloReducido();
				a.setIdArticulo(c.getString(0));
				a.setNuevoPvp(c.getFloat(1));
				a.setNuevoPvpMinimo(c.getFloat(2));
				int indice=l.indexOf(a);
				if (indice>=0) {
					l.get(indice).setNuevoPvp(a.getNuevoPvp());
					l.get(indice).setNuevoPvpMinimo(a.getNuevoPvpMinimo());
				}
				pendiente=true;
			}
			c.close();
		}
		bd.close();
	}
	
	/**
	 * Loads the article list off the UI thread into Comun.listaArticulos and mirrors it into the
	 * Articulo table.
	 */
	private class LlenaArticulosTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ArticulosActivity.this);
			dialog.setMessage("Buscando artículos...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			URL url;
			String mensaje="Error en la ejecución del programa";

			// Offline mode builds the list only from the Articulo table. That table is emptied
			// after a successful upload, so the list can be empty.
			if (Comun.modoOffline) {
				Comun.listaArticulos=new ArrayList<ArticuloReducido>();
				ConexionBD bd=new ConexionBD(getApplicationContext());
				bd.openDataBase();
				Cursor c=bd.ejecutaConsulta("SELECT idArticulo,descripcion,referencia,pvp,pvpMinimo,stock from Articulo");
				if (c!=null) {
					while(c.moveToNext()) {
						ArticuloReducido a=new ArticuloReducido();
						a.setIdArticulo(c.getString(0));
						a.setDescripcion(c.getString(1));
						a.setReferencia(c.getString(2));
						a.setPvp(c.getFloat(3));
						a.setPvpMinimo(c.getFloat(4));
						a.setStock(c.getFloat(5));
						Comun.listaArticulos.add(a);
					}
					c.close();
				}
				bd.close();
			} else {
				// primero recogemos los artículos de la familia 710 (codificamos en condicion el codigo a buscar)
				try {
					// The first query replaces the list only when the reply has id 1 and articles.
					// Any failure leaves the list unchanged and records the error text.
					url = new URL(Comun.urlws+"listaarticulosampliada?usuario="+URLEncoder.encode(Comun.usuario)+"&password="+URLEncoder.encode(Comun.password)+"&claveBusqueda=familia&condicion=710");
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Accept", "application/json");
					urlConnection.connect();
					if (urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
						InputStream is=urlConnection.getInputStream();
						if (is!=null) {	
							try {
								ObjectMapper mapper = new ObjectMapper();
								mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
								// Lets a reply holding a single article object still deserialize
								// as a list.
								mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
								ListaArticulosRespuesta ret = mapper.readValue(is, ListaArticulosRespuesta.class);
								if (ret.getRespuesta().getId()==1) {
									if (ret.getArticulos()!=null) Comun.listaArticulos=ret.getArticulos(); 
								} else {
									mensaje=ret.getRespuesta().getMensaje();
								}
							} catch (Exception e) {
								mensaje="Error de conexión";
							}
							is.close();
						} else {
							mensaje="Error de conexión";
						}
						urlConnection.disconnect();
					} else {
						// A non-200 status reports the HTTP reason phrase instead.
						mensaje=urlConnection.getResponseMessage();
					}
				} catch (MalformedURLException e) {
					mensaje="Error de conexión";
				} catch (IOException e) {
					mensaje="Error de conexión";
				} catch (Exception e) {
					mensaje="Error de conexión";
				}

				// después recogemos los artículos de la familia 740 (codificamos en condicion el codigo a buscar)
				try {
					url = new URL(Comun.urlws+"listaarticulosampliada?usuario="+URLEncoder.encode(Comun.usuario)+"&password="+URLEncoder.encode(Comun.password)+"&claveBusqueda=familia&condicion=740");
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Accept", "application/json");
					urlConnection.connect();
					if (urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
						InputStream is=urlConnection.getInputStream();
						if (is!=null) {	
							try {
								ObjectMapper mapper = new ObjectMapper();
								mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
								mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
								ListaArticulosRespuesta ret = mapper.readValue(is, ListaArticulosRespuesta.class);
								if (ret.getRespuesta().getId()==1) {
									if (ret.getArticulos()!=null) {
										List<ArticuloReducido> l=ret.getArticulos();
										// If the first query produced nothing, this one starts a
										// new list, so the result can hold either family alone.
										if (Comun.listaArticulos==null) {
											Comun.listaArticulos=new ArrayList<>();
										}
										for (ArticuloReducido a:l) Comun.listaArticulos.add(a); 
									}
								} else {
									mensaje=ret.getRespuesta().getMensaje();
								}
							} catch (Exception e) {
								// sin la familia 740 la lista no se muestra ni se guarda sobre la anterior
								Comun.listaArticulos=null;
								mensaje="Error de conexión";
							}
							is.close();
						} else {
							mensaje="Error de conexión";
						}
						urlConnection.disconnect();
					} else {
						mensaje=urlConnection.getResponseMessage();
					}
				} catch (MalformedURLException e) {
					mensaje="Error de conexión";
				} catch (IOException e) {
					mensaje="Error de conexión";
				} catch (Exception e) {
					mensaje="Error de conexión";
				}
			}

			// Any non-empty result replaces the Articulo table, including in offline mode, where
			// it rewrites the rows just read.
			if (Comun.listaArticulos!=null) {
				if (Comun.listaArticulos.size()>0) insertaArticulos(Comun.listaArticulos);
			}

			// mensaje is returned even on success. onPostExecute shows it only when no list was
			// built.
			return mensaje;
		}


		@Override
		protected void onPostExecute(String mensaje) {
			if(dialog!=null) dialog.dismiss();
			//  NOTE________________________________________________________ Muestra el listado de artículos
			if (Comun.listaArticulos!=null) {
				// Pending local prices are merged in before display, so unsent edits stay visible
				// after a reload.
				getNuevosPrecios(Comun.listaArticulos);
				adapter=new ArticuloAdapter(ArticulosActivity.this, Comun.listaArticulos);
				lv.setAdapter(adapter);
				if (pendiente) {
					imgPendientes.setVisibility(View.VISIBLE);
				} else {
					imgPendientes.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
			}        
		}

		// NOTE _____________________________________________ inserta los artículos en la base de datos
		private void insertaArticulos(List<ArticuloReducido> l) {
			// Replaces the Articulo table in one transaction. Quotes are doubled for the SQL
			// literal, and a null text field becomes the text null through String.valueOf.
			// pvpMinimo matches the pvpminimo column because SQLite column names ignore case.
			ConexionBD bd=new ConexionBD(getApplicationContext());
			bd.openDataBase();
			bd.db.beginTransaction();
			bd.ejecutaActualizacion("delete from Articulo");
			for(ArticuloReducido a:l) {
				bd.ejecutaActualizacion("insert into Articulo (idArticulo,descripcion,referencia,pvp,pvpMinimo,stock) values('"+String.valueOf(a.getIdArticulo()).replaceAll("'", "''")+"','"+String.valueOf(a.getDescripcion()).replaceAll("'", "''")+"','"+String.valueOf(a.getReferencia()).replaceAll("'", "''")+"',"+a.getPvp()+","+a.getPvpMinimo()+","+a.getStock()+")");
			}
			bd.db.setTransactionSuccessful();
			bd.db.endTransaction();
			bd.close();
		}

	}
	
	// NOTE _________________________________________ Graba en la nube las modificaciones de los precios
		private class GrabaTarifasTask extends AsyncTask<Void, Void, String> {

			/**
			 * Uploads in two phases. Service-product prices go first, and article prices are sent
			 * only when that phase answers exactly OK or had nothing to send.
			 */
			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(ArticulosActivity.this);
				dialog.setMessage("Enviando Tarifas...");
				dialog.show();
			}
			
			@Override
			protected String doInBackground(Void... params)  { 
				HttpPost post;
				String mensaje="Error en la ejecución del programa";
				// Sin conexión no hay agente: los precios quedan en NuevoPrecio hasta la próxima sesión
				if (Comun.agenteActual==null) return "Error de conexión";
				
				List<LineaArticulo> ls=new ArrayList<>();
				
				ConexionBD bd=new ConexionBD(getApplicationContext());
				bd.openDataBase();
				Cursor c=bd.ejecutaConsulta("SELECT idServicioProducto,idArticulo,pvp from NuevoPrecioServicioProducto");
				if (c!=null) {
					while(c.moveToNext()) {
						LineaArticulo la=new LineaArticulo();
						la.setArticulo(new ArticuloReducido());
						// The service-product id travels in the article's referencia field, and
						// its price travels in unidad1.
						la.getArticulo().setReferencia(c.getString(0));
						la.getArticulo().setIdArticulo(c.getString(1));
						la.setUnidad1(c.getFloat(2));
						ls.add(la);
					}
					c.close();
				}
				bd.close();
				
				if (ls.size()>0) {
					HttpClient httpclient = new DefaultHttpClient();
					post = new HttpPost(Comun.urlws+"grabaprecioservicios");
					ObjectMapper mapper=new ObjectMapper();
					GrabarTarifas gc=new GrabarTarifas();
					gc.setUsuario(Comun.agenteActual.getIdAgente());
					gc.setPassword(Comun.agenteActual.getPassword());
					gc.setLineas(ls);
					try {
						StringBody ret = new StringBody(mapper.writeValueAsString(gc));
						mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
						mapper.configure(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS, true);

						MultipartEntity reqEntity = new MultipartEntity();
						reqEntity.addPart("precios", ret);
						post.setEntity(reqEntity);

						HttpResponse response = httpclient.execute(post);
						HttpEntity resEntity = response.getEntity();
						BufferedReader buf=new BufferedReader(new InputStreamReader(resEntity.getContent()));
						// The first line of the reply becomes the result. Any exception leaves the
						// default error text, which stops the second phase.
						mensaje=buf.readLine();
					} catch (JsonGenerationException e) {
					} catch (JsonMappingException e) {
					} catch (UnsupportedEncodingException e) {
					} catch (IOException e) {
					} catch (Exception e) {
					}
					httpclient.getConnectionManager().shutdown();
				} else {
					// With no service-product prices, the first phase counts as successful.
					mensaje="OK";
				}
				
				
				// An exact match is needed here, while onPostExecute accepts any reply starting
				// with OK.
				if (mensaje.equals("OK")) {
					HttpClient httpclient = new DefaultHttpClient();
					post = new HttpPost(Comun.urlws+"grabatarifas");
					ObjectMapper mapper=new ObjectMapper();
					GrabarTarifas gc=new GrabarTarifas();
					gc.setUsuario(Comun.agenteActual.getIdAgente());
					gc.setPassword(Comun.agenteActual.getPassword());
					List<LineaArticulo> l=new ArrayList<>();
					for(ArticuloReducido ar:Comun.listaArticulos) {
						// Null prices are set to 0 in the shared cached list itself, not in a
						// copy.
						if (ar.getNuevoPvp()==null) ar.setNuevoPvp(0f);
						if (ar.getNuevoPvpMinimo()==null) ar.setNuevoPvpMinimo(0f);
						if ((ar.getNuevoPvp()>0)||(ar.getNuevoPvpMinimo()>0)) {
							LineaArticulo la=new LineaArticulo();
							la.setArticulo(ar);
							// unidad1 carries the new pvp and unidad2 the new minimum.
							la.setUnidad1(ar.getNuevoPvp());
							la.setUnidad2(ar.getNuevoPvpMinimo());
							l.add(la);
						}
					}
					// With no edited articles nothing is posted and mensaje keeps the OK from the
					// first phase, so the success path still runs.
					if (l.size()>0) {
						gc.setLineas(l);
						mensaje="Error en la ejecución del programa";
						try {
							StringBody ret = new StringBody(mapper.writeValueAsString(gc));
							mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
							mapper.configure(SerializationFeature.WRITE_EMPTY_JSON_ARRAYS, true);

							MultipartEntity reqEntity = new MultipartEntity();
							reqEntity.addPart("tarifas", ret);
							post.setEntity(reqEntity);

							HttpResponse response = httpclient.execute(post);
							HttpEntity resEntity = response.getEntity();
							BufferedReader buf=new BufferedReader(new InputStreamReader(resEntity.getContent()));
							mensaje=buf.readLine();
						} catch (JsonGenerationException e) {
						} catch (JsonMappingException e) {
						} catch (UnsupportedEncodingException e) {
						} catch (IOException e) {
						} catch (Exception e) {
						}
						httpclient.getConnectionManager().shutdown();
					} 
					// A reply with no line at all becomes the default error text.
					if (mensaje==null) mensaje="Error en la ejecución del programa";
				}
				return mensaje;
			}
			
			@Override
			protected void onPostExecute(String mensaje) {
				if(dialog!=null) dialog.dismiss();
				// Success empties Articulo and NuevoPrecio and clears the in-memory edits, so
				// nothing stays pending.
				if(mensaje.startsWith("OK")) {
					Toast.makeText(getApplicationContext(), "Enviado correctamente", Toast.LENGTH_SHORT).show();
					ConexionBD bd=new ConexionBD(getApplicationContext());
					bd.openDataBase();
					bd.db.beginTransaction();
					bd.ejecutaActualizacion("delete from Articulo");
					bd.ejecutaActualizacion("delete from NuevoPrecio");
					bd.db.setTransactionSuccessful();
					bd.db.endTransaction();
					bd.close();
					pendiente=false;
					for(ArticuloReducido a:Comun.listaArticulos) {
						a.setNuevoPvp(null);
						a.setNuevoPvpMinimo(null);
					}
					// pendiente was just set to false, so this always hides the icon.
					if (pendiente) {
						imgPendientes.setVisibility(View.VISIBLE);
					} else {
						imgPendientes.setVisibility(View.GONE);
					}
				} else {
					// On failure the NuevoPrecio rows are kept, so they are sent again on the next
					// save.
					Toast.makeText(getApplicationContext(),mensaje, Toast.LENGTH_LONG).show();
				}
			}
		}

}
