/*
 * Opens the local SQLite database and runs raw SQL for the screens. openDataBase must be called
 * before either ejecuta method, because both use the db field it sets. Raising DB_VERSION makes
 * onUpgrade create the two service-product tables, ignoring the error if they already exist.
 * Callers close the helper when they finish.
 */
package es.landezo.ittcontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConexionBD extends SQLiteOpenHelper{

	private static final String DB_NAME = "ittcontrol.db";
	private static final int DB_VERSION = 7;
	public SQLiteDatabase db;

	ConexionBD(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION); 
	}

	//----Método para abrir la conexión con la BD
	public void openDataBase() throws SQLException{
		// Opening for writing also runs onCreate or onUpgrade when the stored version differs.
		db = getWritableDatabase(); 
	}

	// ------------Se creará la Base de datos si no lo estuviera ya
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only on first creation. Articulo and NuevoPrecio are keyed by idArticulo, and the
		// service-product tables by the pair of ids.
		db.execSQL("CREATE TABLE Configuracion(" +
				"url varchar," +
				"usuario varchar,"+
				"password varchar"+
				")");
		
		db.execSQL("CREATE TABLE Articulo(" +
			"idArticulo varchar primary key," +
			"descripcion varchar,"+
			"referencia varchar,"+
			"pvp float,"+
			"stock float,"+
			"pvpminimo float"+
			")");
		
		db.execSQL("CREATE TABLE NuevoPrecio(" +
				"idArticulo varchar primary key," +
				"pvp float,"+
				"pvpminimo float"+
				")");
		
		db.execSQL("CREATE TABLE ServicioProductoArticulo(" +
				"idServicioProducto varchar," +
				"idArticulo varchar,"+
				"nombre varchar,"+
				"pvp float,"+
				"primary key(idServicioProducto,idArticulo)"+
				")");
		
		db.execSQL("CREATE TABLE NuevoPrecioServicioProducto(" +
				"idServicioProducto varchar," +
				"idArticulo varchar,"+
				"pvp float,"+
				"primary key(idServicioProducto,idArticulo)"+
				")");
	}

	// ----------------------------------------------------------Actualiza la BD si fuera necesario
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// En caso de que no exista la tabla ServicioProductoArticulo aún, se crea
		try { db.execSQL("CREATE TABLE ServicioProductoArticulo(" +
				"idServicioProducto varchar," +
				"idArticulo varchar,"+
				"nombre varchar,"+
				"pvp float,"+
				"primary key(idServicioProducto,idArticulo)"+
				")");
		} catch(Exception e) {}
		
		// En caso de que no exista la tabla NuevoPrecioServicioProducto aún, se crea
		try { db.execSQL("CREATE TABLE NuevoPrecioServicioProducto(" +
				"idServicioProducto varchar," +
				"idArticulo varchar,"+
				"pvp float,"+
				"primary key(idServicioProducto,idArticulo)"+
				")");
		} catch(Exception e) {}
		
	}

	// --------------------------------------------------------------Ejecuta consultas a la BD
	public Cursor ejecutaConsulta(String sql) {
		// Returns null when the query throws, so callers must check for null before reading.
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(sql, null);
		}
		catch (Exception e) {}
		return cursor;	
	}
	
	/**
	 * Returns 0 on success and 1 on any failure. No caller shown checks it, so a failed statement
	 * inside a transaction still commits with the rest.
	 */
	public int ejecutaActualizacion(String sql) {
		try{
			db.execSQL(sql);
			return 0;
		} catch(SQLException ex) {
			System.err.println(ex.getMessage());
			return 1;
		} catch(Exception e) {
			return 1;
		}		
	}
}
