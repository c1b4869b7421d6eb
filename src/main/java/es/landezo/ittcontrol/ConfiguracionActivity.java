/*
 * Lets the user set the web-service URL and download and install an updated APK. onCreate reads
 * the URL from the single-row Configuracion table into the text field. Guardar rewrites that row
 * and updates Comun.urlws. Actualizar starts ActualizacionTask, which shows a progress dialog,
 * copies the APK to external storage on a background thread, and then either opens the package
 * installer on that file or shows the error in a toast. The dialog field is shared by the task and
 * onDestroy.
 */
package es.landezo.ittcontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfiguracionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracion);
		
		TextView lblVersion = (TextView) findViewById(R.id.lblConfiguracionVersion);
		lblVersion.setText("ITTControl "+Comun.version);
		
		// Only the first row is read; if the table is empty, the field keeps its layout default.
		ConexionBD dba = new ConexionBD(getApplicationContext());
		dba.openDataBase();
		Cursor c = dba.ejecutaConsulta("SELECT url from Configuracion");
		if(c!=null){
			if(c.moveToNext()){
				EditText txtUrl = (EditText) findViewById(R.id.txtConfiguracionUrl);
				txtUrl.setText(c.getString(0));
			}
			c.close();
		}
		dba.close();
		
		Button btnGuardar = (Button) findViewById(R.id.btnConfiguracionGuardar);
		btnGuardar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EditText txtUrl = (EditText) findViewById(R.id.txtConfiguracionUrl);
				ConexionBD dba = new ConexionBD(getApplicationContext());
				dba.openDataBase();
				// Deleting before inserting keeps the table at one row, but it also wipes the
				// stored usuario and password columns, so LoginActivity's offline check fails
				// until the next successful online login.
				dba.ejecutaActualizacion("DELETE FROM Configuracion");
				// Las comillas simples se duplican para no romper el literal SQL
				dba.ejecutaActualizacion("INSERT INTO Configuracion (url) VALUES('"+txtUrl.getText().toString().replace("'", "''")+"')");
				// The unescaped text goes to Comun.urlws, so the in-memory value matches what
				// SQLite actually stores.
				Comun.urlws=txtUrl.getText().toString();
				dba.close();
			}
		});
		
		Button btnActualizar = (Button) findViewById(R.id.btnConfiguracionActualizar);
		btnActualizar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new ActualizacionTask().execute();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed here so it does not outlive the activity if the activity is
		// destroyed mid-download.
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	
	/**
	 * The result string is a status: an empty string means the file was written, and anything else
	 * is an error text for the toast.
	 */
	private class ActualizacionTask extends AsyncTask<String, Void, String> {

		/**
		 * Antes de ejecutar la tarea
		 */
		@Override
		protected void onPreExecute() {
			dialog=new ProgressDialog(ConfiguracionActivity.this);
			dialog.setMessage("Descargando Actualización...");
			dialog.show();
		}

		/**
		 * Durante la ejecución de la tarea
		 */
		@Override
		protected String doInBackground(String... params) {
			String mensaje="";
			String urlActualizacion="http://www.vendor.example/files/PDA/ITTControl.apk";
			// onPostExecute rebuilds this same path for the installer, so both must change
			// together.
			String rutaDestino=Environment.getExternalStorageDirectory().getPath()+"/ITTControl.apk";
			try {
				URL url = new URL(urlActualizacion);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();
				if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
					InputStream input = new BufferedInputStream(urlConnection.getInputStream());
					OutputStream output = new FileOutputStream(rutaDestino);
					// The file is copied in 1024-byte chunks; count limits each write to the bytes
					// actually read, since the last chunk is usually shorter.
					byte data[] = new byte[1024];
					int count;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
				} else {
					// On a non-200 reply, such as a 404, nothing is written and the HTTP reason
					// phrase becomes the error.
					mensaje=urlConnection.getResponseMessage();
				}
			} catch (MalformedURLException e) {
				mensaje=e.getMessage();
			} catch (IOException e) {
				mensaje=e.getMessage();
			} catch (Exception e) {
				mensaje=e.getMessage();
			}
			// getMessage() can return null; replacing it keeps the equals call in onPostExecute
			// from failing and keeps a failure from looking like success.
			if (mensaje==null) mensaje="Error en la ejecución del programa";
			return mensaje;
		}
		
		/**
		 * Al finalizar la tarea
		 */
		@Override
		protected void onPostExecute(String mensaje) {
			if(dialog!=null){
				dialog.dismiss();
			}
			// The empty-string marker triggers the package-archive view intent on the downloaded
			// file.
			if(mensaje.equals("")){
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()+"/ITTControl.apk"));
				i.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(i);
			} else {
				Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private ProgressDialog dialog;
	
}
