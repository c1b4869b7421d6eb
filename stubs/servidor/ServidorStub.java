/*
 * Stand-in for the two servers that the app talks to and that can't be had here: the web service
 * (GAutoWeb/webresources/...) and the vendor's host (files/PDA/...), which the app reaches through
 * the JVM's http.proxyHost/http.proxyPort set to this server. Its agents and articles come from
 * datos.json beside it and live in memory, so what is posted shows in later answers. Stack traces
 * posted to the vendor's log are appended to the log file given.
 *
 * Start: ServidorStub PORT [LOG]
 */
package servidor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorStub {

	public static final File CARPETA = new File("stubs/servidor");
	private static final String WS = "/GAutoWeb/webresources/";

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode datos;
	private final File log;
	private final HttpServer server;

	public ServidorStub(int puerto, File log) throws IOException {
		this.datos = mapper.readTree(new File(CARPETA, "datos.json"));
		this.log = log;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		server.createContext(WS + "logine", new Manejador() {
			void atiende(HttpExchange ex, Map<String, String> p) throws IOException {
				JsonNode agente = agente(p.get("usuario"), p.get("password"), "idAgente", "password");
				if (agente == null) {
					responde(ex, 401, "Unauthorized", "text/plain");
				} else {
					responde(ex, 200, mapper.writeValueAsString(agente), "application/json");
				}
			}
		});
		server.createContext(WS + "listaarticulosampliada", new Manejador() {
			void atiende(HttpExchange ex, Map<String, String> p) throws IOException {
				ObjectNode ret = mapper.createObjectNode();
				if (agente(p.get("usuario"), p.get("password"), "usuarioWS", "passwordWS") == null) {
					ret.putObject("respuesta").put("id", 2).put("mensaje", "Usuario del servicio incorrecto");
				} else {
					ret.putObject("respuesta").put("id", 1).put("mensaje", "OK");
					ArrayNode lista = ret.putArray("articulos");
					for (JsonNode a : datos.get("articulos")) {
						if ("familia".equals(p.get("claveBusqueda")) && a.get("familia").asText().equals(p.get("condicion"))) {
							ObjectNode r = lista.addObject();
							for (String campo : new String[] {"idArticulo", "descripcion", "referencia", "pvp", "pvpMinimo", "stock"}) {
								r.set(campo, a.get(campo));
							}
						}
					}
				}
				responde(ex, 200, mapper.writeValueAsString(ret), "application/json");
			}
		});
		server.createContext(WS + "articuloe", new Manejador() {
			void atiende(HttpExchange ex, Map<String, String> p) throws IOException {
				JsonNode a = articulo(p.get("idArticulo"));
				if (agente(p.get("usuario"), p.get("password"), "idAgente", "password") == null || a == null) {
					responde(ex, 404, "Not Found", "text/plain");
					return;
				}
				ObjectNode ret = mapper.createObjectNode();
				for (String campo : new String[] {"idArticulo", "descripcion", "referencia", "pvp"}) {
					ret.set(campo, a.get(campo));
				}
				ret.set("idFamilia", a.get("familia"));
				ret.putObject("articuloStock").put("idArticulo", a.get("idArticulo").asText()).set("unidad1", a.get("stock"));
				ArrayNode servicios = ret.putArray("servicioProductoArticuloCollection");
				for (JsonNode s : a.get("servicios")) {
					ObjectNode spa = servicios.addObject();
					spa.set("precio", s.get("precio"));
					spa.putObject("servicioProducto").put("idServicioProducto", s.get("idServicioProducto").asText()).set("nombre", s.get("nombre"));
				}
				responde(ex, 200, mapper.writeValueAsString(ret), "application/json");
			}
		});
		// Each line names a service of an article: articulo.referencia is its idServicioProducto
		server.createContext(WS + "grabaprecioservicios", new Manejador() {
			void atiende(HttpExchange ex, Map<String, String> p) throws IOException {
				JsonNode lineas = lineas(ex, "precios");
				if (lineas == null) {
					responde(ex, 200, "Usuario y/o contraseña incorrectos", "text/plain");
					return;
				}
				List<ObjectNode> servicios = new ArrayList<>();
				for (JsonNode l : lineas) {
					ObjectNode s = null;
					JsonNode a = articulo(l.path("articulo").path("idArticulo").asText());
					for (JsonNode candidato : a == null ? mapper.createArrayNode() : a.get("servicios")) {
						if (candidato.get("idServicioProducto").asText().equals(l.path("articulo").path("referencia").asText())) {
							s = (ObjectNode) candidato;
						}
					}
					if (s == null) {
						responde(ex, 200, "Servicio desconocido: " + l.get("articulo"), "text/plain");
						return;
					}
					servicios.add(s);
				}
				for (int i = 0; i < servicios.size(); i++) {
					servicios.get(i).put("precio", lineas.get(i).get("unidad1").asDouble());
				}
				responde(ex, 200, "OK\n", "text/plain");
			}
		});
		// unidad1 is the new pvp and unidad2 the new pvpMinimo, each applied where above 0
		server.createContext(WS + "grabatarifas", new Manejador() {
			void atiende(HttpExchange ex, Map<String, String> p) throws IOException {
				JsonNode lineas = lineas(ex, "tarifas");
				if (lineas == null) {
					responde(ex, 200, "Usuario y/o contraseña incorrectos", "text/plain");
					return;
				}
				List<ObjectNode> articulos = new ArrayList<>();
				for (JsonNode l : lineas) {
					ObjectNode a = articulo(l.path("articulo").path("idArticulo").asText());
					if (a == null) {
						responde(ex, 200, "Artículo desconocido: " + l.path("articulo").path("idArticulo").asText(), "text/plain");
						return;
					}
					articulos.add(a);
				}
				for (int i = 0; i < articulos.size(); i++) {
					JsonNode l = lineas.get(i);
					if (l.get("unidad1").asDouble() > 0) articulos.get(i).put("pvp", l.get("unidad1").asDouble());
					if (l.get("unidad2").asDouble() > 0) articulos.get(i).put("pvpMinimo", l.get("unidad2").asDouble());
				}
				responde(ex, 200, "OK\n", "text/plain");
			}
		});
		server.createContext("/files/PDA/ITTControl.apk", new Manejador() {
			void atiende(HttpExchange ex, Map<String, String> p) throws IOException {
				byte[] apk = Files.readAllBytes(new File(CARPETA, "ITTControl.apk").toPath());
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				ex.sendResponseHeaders(200, apk.length);
				ex.getResponseBody().write(apk);
				ex.close();
			}
		});
		server.createContext("/files/PDA/logsITTControl/server.php", new Manejador() {
			void atiende(HttpExchange ex, Map<String, String> p) throws IOException {
				Map<String, String> form = parametros(new String(lee(ex.getRequestBody()), StandardCharsets.UTF_8));
				String entrada = "version=" + p.get("version") + " imei=" + p.get("imei") + " os=" + p.get("os") + "\n" + form.get("stacktrace") + "\n";
				FileOutputStream fos = new FileOutputStream(log, true);
				fos.write(entrada.getBytes(StandardCharsets.UTF_8));
				fos.close();
				responde(ex, 200, "OK", "text/plain");
			}
		});
		server.start();
	}

	public int getPuerto() {
		return server.getAddress().getPort();
	}

	public void parar() {
		server.stop(0);
	}

	private ObjectNode agente(String usuario, String password, String campoUsuario, String campoPassword) {
		for (JsonNode a : datos.get("agentes")) {
			if (a.get(campoUsuario).asText().equals(usuario) && a.get(campoPassword).asText().equals(password)) {
				return (ObjectNode) a;
			}
		}
		return null;
	}

	private ObjectNode articulo(String idArticulo) {
		for (JsonNode a : datos.get("articulos")) {
			if (a.get("idArticulo").asText().equals(idArticulo)) {
				return (ObjectNode) a;
			}
		}
		return null;
	}

	/**
	 * The lines of the GrabarTarifas sent in the multipart part given, or null when its usuario and
	 * password are not an agent's idAgente and password.
	 */
	private JsonNode lineas(HttpExchange ex, String parte) throws IOException {
		String tipo = ex.getRequestHeaders().getFirst("Content-Type");
		String limite = "--" + tipo.substring(tipo.indexOf("boundary=") + 9).replace("\"", "");
		String cuerpo = new String(lee(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		for (String trozo : cuerpo.split(limite)) {
			int separa = trozo.indexOf("\r\n\r\n");
			if (separa > 0 && trozo.substring(0, separa).contains("name=\"" + parte + "\"")) {
				JsonNode gc = mapper.readTree(trozo.substring(separa + 4).trim());
				if (agente(gc.path("usuario").asText(), gc.path("password").asText(), "idAgente", "password") == null) {
					return null;
				}
				return gc.path("lineas");
			}
		}
		return null;
	}

	private static byte[] lee(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static Map<String, String> parametros(String query) throws IOException {
		Map<String, String> p = new HashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0) {
					p.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
				}
			}
		}
		return p;
	}

	private static void responde(HttpExchange ex, int estado, String texto, String tipo) throws IOException {
		byte[] cuerpo = texto.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
		ex.sendResponseHeaders(estado, cuerpo.length);
		ex.getResponseBody().write(cuerpo);
		ex.close();
	}

	private abstract static class Manejador implements HttpHandler {
		abstract void atiende(HttpExchange ex, Map<String, String> p) throws IOException;

		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				atiende(ex, parametros(ex.getRequestURI().getRawQuery()));
			} catch (RuntimeException e) {
				responde(ex, 500, String.valueOf(e), "text/plain");
			}
		}
	}

	public static void main(String[] args) throws IOException {
		ServidorStub s = new ServidorStub(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "target/logsITTControl.txt"));
		System.out.println("ServidorStub en http://127.0.0.1:" + s.getPuerto() + WS);
	}
}
