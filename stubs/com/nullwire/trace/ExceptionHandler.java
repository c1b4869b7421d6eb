/*
 * Stand-in for the outside library com.nullwire.trace, which no registry serves: only the member
 * that the app calls, written from that call. Once registered, an uncaught exception's stack
 * trace is sent by HTTP POST to the given URL, then handed to the handler that was there before.
 */
package com.nullwire.trace;

import android.content.Context;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private String url;
	private final Thread.UncaughtExceptionHandler anterior;

	private ExceptionHandler(String url, Thread.UncaughtExceptionHandler anterior) {
		this.url = url;
		this.anterior = anterior;
	}

	/**
	 * Registering again only changes the URL, so a trace is never sent twice.
	 */
	public static void register(Context context, String url) {
		Thread.UncaughtExceptionHandler actual = Thread.getDefaultUncaughtExceptionHandler();
		if (actual instanceof ExceptionHandler) {
			((ExceptionHandler) actual).url = url;
		} else {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(url, actual));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter traza = new StringWriter();
		ex.printStackTrace(new PrintWriter(traza));
		try {
			HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
			conexion.setDoOutput(true);
			conexion.setRequestMethod("POST");
			conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conexion.getOutputStream();
			os.write(("stacktrace=" + URLEncoder.encode(traza.toString(), "UTF-8")).getBytes("UTF-8"));
			os.close();
			conexion.getResponseCode();
			conexion.disconnect();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		if (anterior != null) {
			anterior.uncaughtException(thread, ex);
		} else {
			System.err.print(traza);
		}
	}
}
