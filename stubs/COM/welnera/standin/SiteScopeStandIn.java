/* Stand-in for a monitoring server ("SiteScope"): a plain HTTP server on localhost that answers
 * what the console's client code sends, keeping its data in memory (StandInStore). It serves
 *   GET  /SiteScope/                            the start page showing "SiteScope <version>"
 *   POST /SiteScope/cgi/go.exe/SiteScope        page=xmlApi (the 7.x XML API)
 *   GET  /SiteScope/cgi/go.exe/SiteScope?page=FileCommand&file=..&operation=getFile|getFileCompressed
 *   POST /SiteScope/services/<API name>         the 8.x SOAP API, only when the version is 8 or later
 *   GET  /SiteScope/htdocs/<account>/SiteScope.html, .../Detail<group id>.html   the server's pages
 *   GET  /SiteScope/servlet/GetSiteScopePage?_name=..&_class=..&_targetList=..  a report page
 *   GET  /SiteScope/servlet/GetSiteScopePage/htdocs/Reports-<id>/index.html   a report's own page
 *   GET  /SiteScope/servlet/GetSiteScopePage/?page=log|ping|DNS   the log of the operations it
 *        received, the tool pages (StandInTools)
 * (the pages from StandInPages) and, when a legacy port is set, the XML API and the htdocs pages
 * alone on that port (as an 8.x server keeps its old
 * port for older clients). It does not monitor anything; asked for real-time status it sends
 * heartbeats to the console's listener, and a monitor's status after each run (StandInStatusPush).
 * Start: java -cp <classpath> COM.welnera.standin.SiteScopeStandIn [port=8888] [version=8.0.0.0] [legacyPort=0] */
package COM.welnera.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class SiteScopeStandIn
{
	private final StandInStore store;
	private final String version;
	private final StandInXmlApi xmlApi;
	private final StandInSoapApi soapApi;
	private final StandInPages pages;
	private final HttpServer server;
	private HttpServer legacyServer;

	/**
	 * Port 0 takes a free port (see getPort). legacyPort 0 opens no legacy port, -1 a free one.
	 */
	public SiteScopeStandIn(int port, String version, int legacyPort) throws IOException
	{
		this.version = version;
		store = new StandInStore(version);
		xmlApi = new StandInXmlApi(store);
		pages = new StandInPages(store, version);
		soapApi = Integer.parseInt(version.split("\\.")[0]) >= 8 ? new StandInSoapApi(store) : null;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/SiteScope", exchange -> handle(exchange, true));
		// requests side by side (the store is synchronized), so a URL step can read this server's own pages
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		if (legacyPort != 0)
		{
			legacyServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Math.max(legacyPort, 0)), 0);
			legacyServer.createContext("/SiteScope/cgi/go.exe/SiteScope", exchange -> handle(exchange, false));
			legacyServer.createContext("/SiteScope/htdocs/", exchange -> handle(exchange, false));
			legacyServer.start();
			store.setLegacyPort(getLegacyPort());
		}
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/**
	 * The legacy XML API port, or 0 when there is none.
	 */
	public int getLegacyPort()
	{
		return legacyServer == null ? 0 : legacyServer.getAddress().getPort();
	}

	public StandInStore getStore()
	{
		return store;
	}

	public void stop()
	{
		server.stop(0);
		if (legacyServer != null)
			legacyServer.stop(0);
	}

	private void handle(HttpExchange exchange, boolean mainPort) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			if (path.equals("/SiteScope/cgi/go.exe/SiteScope"))
			{
				Map form = form(exchange.getRequestURI().getRawQuery());
				if ("POST".equals(exchange.getRequestMethod()))
					form.putAll(form(new String(read(exchange.getRequestBody()), "UTF-8")));
				if ("xmlApi".equals(form.get("page")) && form.get("xml") != null)
					send(exchange, 200, "text/xml; charset=UTF-8", xmlApi.answer((String) form.get("xml")).getBytes("UTF-8"));
				else if ("FileCommand".equals(form.get("page")))
					sendFile(exchange, form);
				else
					send(exchange, 400, "text/plain", "Unknown page".getBytes("UTF-8"));
			}
			else if (path.matches("/SiteScope/htdocs/[^/]+/[^/]+"))
			{
				String page = pages.htdocs(path.substring(path.lastIndexOf('/') + 1));
				if (page == null)
					send(exchange, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
				else
					send(exchange, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
			}
			else if (mainPort && path.equals("/SiteScope/servlet/GetSiteScopePage"))
				send(exchange, 200, "text/html; charset=UTF-8", pages.report(form(exchange.getRequestURI().getRawQuery())).getBytes("UTF-8"));
			else if (mainPort && path.startsWith("/SiteScope/servlet/GetSiteScopePage/"))
				servletPage(exchange, path.substring("/SiteScope/servlet/GetSiteScopePage".length()));
			else if (mainPort && (path.equals("/SiteScope") || path.equals("/SiteScope/")))
				send(exchange, 200, "text/html; charset=UTF-8", ("<html><head><title>SiteScope " + version
					+ "</title></head><body>SiteScope " + version + " (stand-in)</body></html>").getBytes("UTF-8"));
			else if (mainPort && soapApi != null && path.startsWith("/SiteScope/services/") && "POST".equals(exchange.getRequestMethod()))
			{
				Object[] answer = soapApi.invoke(path.substring("/SiteScope/services/".length()), exchange.getRequestHeaders().getFirst("Host"),
					exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
				send(exchange, ((Integer) answer[0]).intValue(), (String) answer[1], (byte[]) answer[2]);
			}
			else
				send(exchange, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	// GetSiteScopePage/<path>: a page of htdocs (a report's page), or GetSiteScopePage/?page=.. (StandInPages.servletPage)
	private void servletPage(HttpExchange exchange, String path) throws Exception
	{
		String page = path.startsWith("/htdocs/") ? pages.reportPage("/SiteScope" + path)
			: path.equals("/") ? pages.servletPage(form(exchange.getRequestURI().getRawQuery())) : null;
		if (page == null)
			send(exchange, 404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
		else
			send(exchange, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
	}

	// the file named by "file", gzipped for operation=getFileCompressed
	private void sendFile(HttpExchange exchange, Map form) throws IOException
	{
		String content;
		try
		{
			content = store.getFile((String) form.get("file"));
		}
		catch (Exception e)
		{
			send(exchange, 404, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
			return;
		}
		byte[] bytes = content.getBytes("UTF-8");
		if ("getFileCompressed".equals(form.get("operation")))
		{
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(bytes);
			gzip.close();
			bytes = zipped.toByteArray();
		}
		send(exchange, 200, "application/octet-stream", bytes);
	}

	private static Map form(String encoded) throws IOException
	{
		Map form = new HashMap();
		if (encoded == null)
			return form;
		String[] pairs = encoded.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1)
			out.write(buf, 0, len);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception
	{
		Map settings = new HashMap();
		settings.put("port", "8888");
		settings.put("version", "8.0.0.0");
		settings.put("legacyPort", "0");
		for (int i = 0; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			if (eq > 0)
				settings.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		SiteScopeStandIn standIn = new SiteScopeStandIn(Integer.parseInt((String) settings.get("port")),
			(String) settings.get("version"), Integer.parseInt((String) settings.get("legacyPort")));
		System.out.println("Stand-in SiteScope " + settings.get("version") + " on http://localhost:" + standIn.getPort() + "/SiteScope/"
			+ (standIn.getLegacyPort() > 0 ? ", XML API also on port " + standIn.getLegacyPort() : ""));
	}
}
