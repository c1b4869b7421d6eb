/*
 * Login screen. onCreate clears offline mode, loads the stored web-service URL, and registers a
 * crash reporter tagged with app version, device id and OS release. Entrar copies the typed
 * credentials into Comun and runs LoginTask. On a parsed agent, LoginTask sets Comun.agenteActual
 * and Comun.paramsws, the query suffix that other screens append to web-service URLs.
 * onPostExecute then saves the typed credentials and opens ArticulosActivity. On a connection
 * error, it falls back to offline mode if the credentials match those last saved. The menu opens
 * ConfiguracionActivity.
 */
package es.landezo.ittcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nullwire.trace.ExceptionHandler;

import es.landezo.ittcontrol.entities.Agente;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Reset on every entry so an earlier offline session does not carry over.
		Comun.modoOffline=false;
		ConexionBD dba = new ConexionBD(getApplicationContext());
		dba.openDataBase();
		// Only the url column is read from this cursor; usuario and password are compared later in
		// onPostExecute.
		Cursor c = dba.ejecutaConsulta("SELECT url,ifnull(usuario,''),ifnull(password,'') FROM Configuracion");
		if(c!=null){
			if(c.moveToNext()){
				Comun.urlws=c.getString(0);
			} else {
				// With no stored row the URL is blank, so Entrar only shows the
				// configure-connection toast.
				Comun.urlws="";
				Comun.urlgautoweb="";
			}
			c.close();
		}
		dba.close();
		
		txtUsuario = (EditText) findViewById(R.id.txtLoginUsuario);
		txtPassword = (EditText) findViewById(R.id.txtLoginPassword);
		
		Button btnEntrar = (Button) findViewById(R.id.btnLoginEntrar);
		btnEntrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!Comun.urlws.equals("")){
					Comun.usuario=txtUsuario.getText().toString();
					Comun.password=txtPassword.getText().toString();
					new LoginTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), "Debe configurar la conexión", Toast.LENGTH_SHORT).show();
				}
			}
		});
		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei=mngr.getDeviceId();
		ExceptionHandler.register(this, "http://www.vendor.example/files/PDA/logsITTControl/server.php?version="+Comun.version+"&imei="+imei+"&os="+android.os.Build.VERSION.RELEASE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.inicio, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the configuration item, so other items stay with the default
		// handling.
		boolean devuelveBase=false;
		Intent i;
		switch(item.getItemId()){
		case R.id.menuInicioConfiguracion:
			i=new Intent(getApplicationContext(),ConfiguracionActivity.class);
			startActivity(i);
			devuelveBase=true;
			break;
		}
		return devuelveBase;
	}
	
	public class LoginTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Cleared first so a failed attempt never leaves an earlier agent set; onPostExecute
			// uses it as the success flag.
			Comun.agenteActual=null;
			try {
				String mensaje="Error en la ejecución del programa";
				// URLEncoder.encode uses form encoding. For example, the user a b is sent as a+b.
				URL url = new URL(Comun.urlws+"logine?usuario="+URLEncoder.encode(Comun.usuario)+"&password="+URLEncoder.encode(Comun.password)+"&empresa="+getIndiceEmpresa());
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestProperty("Accept", "application/json");
				urlConnection.connect();
				if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
					ObjectMapper mapper = new ObjectMapper();
					mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
					mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
					Agente ret=mapper.readValue(urlConnection.getInputStream(), Agente.class);
					if(ret!=null){
						Comun.agenteActual=ret;
						Comun.empresa=getIndiceEmpresa();
						// The suffix is built from the typed credentials, before onPostExecute
						// replaces Comun.usuario and Comun.password with the agent's web-service
						// ones.
						Comun.paramsws="?usuario="+URLEncoder.encode(Comun.usuario)+"&password="+URLEncoder.encode(Comun.password)+"&empresa="+Comun.empresa;
					}
				} else {
					mensaje=urlConnection.getResponseMessage();
				}
				urlConnection.disconnect();
				return mensaje;
			} catch(MalformedURLException ex){
				// Every exception, including JSON parse errors, becomes this exact text, which is
				// the string the offline fallback checks for.
				return "Error de conexión";
			} catch(IOException ex){
				return "Error de conexión";
			} catch (Exception ex) {
				return "Error de conexión";
			}
		}
		
		@Override
		protected void onPostExecute(String mensaje) {
			if(Comun.agenteActual!=null){
				ConexionBD dba = new ConexionBD(getApplicationContext());
				dba.openDataBase();
				// Las comillas simples se duplican para no romper el literal SQL
				dba.ejecutaActualizacion("UPDATE Configuracion SET "+
						"usuario='"+Comun.usuario.replace("'", "''")+"',"+
						"password='"+Comun.password.replace("'", "''")+"'");
				dba.close();
				// From here on, Comun.usuario and Comun.password hold the agent's web-service
				// credentials rather than the typed ones.
				Comun.usuario=Comun.agenteActual.getUsuarioWS();
				Comun.password=Comun.agenteActual.getPasswordWS();
				Comun.agente=Comun.agenteActual.getIdAgente();
				Intent i=new Intent(getApplicationContext(),ArticulosActivity.class);
				startActivity(i);
			} else {
				ConexionBD dba = new ConexionBD(getApplicationContext());
				dba.openDataBase();
				Cursor c = dba.ejecutaConsulta("SELECT usuario,password FROM Configuracion");
				if(c!=null){
					// Sin conexión entra el último usuario que entró; si el servidor lo rechaza, no
					if(c.moveToNext()&&"Error de conexión".equals(mensaje)&&Comun.usuario.equals(c.getString(0))&&Comun.password.equals(c.getString(1))){
						Comun.modoOffline=true;
					}
					c.close();
				}
				dba.close();
				if(!Comun.modoOffline){
					// A non-200 reply gives a reason phrase, not the connection text, so it is
					// reported as wrong credentials.
					Toast.makeText(getApplicationContext(), "Error de conexión".equals(mensaje)?mensaje:"Usuario y/o contraseña incorrectos", Toast.LENGTH_SHORT).show();
				} else {
					Intent i=new Intent(getApplicationContext(),ArticulosActivity.class);
					startActivity(i);
				}
			}
		}
	}
	
	private int getIndiceEmpresa() {
		// Always 1; the same value is used in the login URL and stored in Comun.empresa.
		return 1 ;
	}
	
	EditText txtUsuario,txtPassword;
	
}
