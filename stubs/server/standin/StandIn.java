/*
 * Stand-in for the scope device and the cloud, for tests and the start. It is not the real
 * device or service: it is written from the app's own HTTP calls and answers from the state it
 * holds. One HttpServer plays both; runs reach it through -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>, so each request line carries the absolute URL. The Host header tells
 * the scope (the fixed address the code names) from the cloud (any other host).
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandIn
{
	/** The network the simulated phone is on: the scope's Wi-Fi, another (internet) Wi-Fi, or none. */
	public enum Network { SCOPE, INTERNET, NONE }

	static final String SCOPE_HOST = "192.168.1.1";
	/** Percent an install climbs per progress/ call. */
	static final int INSTALL_STEP = 25;

	private HttpServer server;
	private ExecutorService pool;
	private Network network = Network.NONE;

	private String serial = "", version = "", platform;
	private String passcode;
	private String passcodeState = "Off";
	private String defaultSettings = "[]";
	private JSONArray settings = new JSONArray();
	private final Map<String, byte[]> media = new LinkedHashMap<>();
	private final List<String> gpsPosts = new ArrayList<>();
	private String uploadName;
	private byte[] upload;
	private boolean installing;
	private int installPercent;
	private String installVersion;

	private final List<CloudPackage> packages = new ArrayList<>();

	private static final class CloudPackage
	{
		String serial, platform, version, file, notes;
		byte[] bytes;

		String notesFile()
		{
			int dot = file.lastIndexOf('.');
			return (dot < 0 ? file : file.substring(0, dot)) + ".html";
		}
	}

	private static final class Reply
	{
		final int code;
		final String type;
		final byte[] body;

		Reply(int code, String type, byte[] body)
		{
			this.code = code;
			this.type = type;
			this.body = body;
		}

		Reply(int code, String text)
		{
			this(code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply json(Object json)
		{
			return new Reply(200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- API for tests and the start

	/** Listens on 127.0.0.1 at the port (0 picks one) and returns the port. */
	public synchronized int start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop()
	{
		if (server != null)
		{
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public synchronized void setNetwork(Network network) { this.network = network; }

	public synchronized Network getNetwork() { return network; }

	public synchronized void setScope(String serial, String version, String platform)
	{
		this.serial = serial;
		this.version = version;
		this.platform = platform;
	}

	public synchronized String getVersion() { return version; }

	/** Sets the code (the scope is then Unlocked), or with null turns the passcode Off. */
	public synchronized void setPasscode(String code)
	{
		passcode = code;
		passcodeState = code == null ? "Off" : "Unlocked";
	}

	public synchronized String getPasscode() { return passcode; }

	/** Off, Unlocked or Locked. */
	public synchronized String getPasscodeState() { return passcodeState; }

	/** As after a restart: a scope holding a code is Locked. */
	public synchronized void restart()
	{
		if (passcode != null)
		{
			passcodeState = "Locked";
		}
	}

	/** Sets the settings (a JSON array of config items); they are also the factory defaults. */
	public synchronized void setSettings(String jsonArray) throws Exception
	{
		settings = new JSONArray(jsonArray);
		defaultSettings = jsonArray;
	}

	/** The current_value of the item with the id, or null. */
	public synchronized String getSetting(String id) throws Exception
	{
		for (int i = 0; i < settings.length(); i++)
		{
			JSONObject item = settings.getJSONObject(i);
			if (id.equals(item.optString("id")))
			{
				return item.getString("current_value");
			}
		}
		return null;
	}

	public synchronized void addMedia(String name, byte[] bytes) { media.put(name, bytes); }

	public synchronized List<String> listMedia() { return new ArrayList<>(media.keySet()); }

	/** The bodies of the gps/ posts, oldest first. */
	public synchronized List<String> getGpsPosts() { return new ArrayList<>(gpsPosts); }

	/** The file name of the last package uploaded to the scope (null for none or a raw upload). */
	public synchronized String getUploadName() { return uploadName; }

	/** Adds a cloud package for the serial (platform null: any); the last one added is the newest. */
	public synchronized void addPackage(String serial, String platform, String version, String file,
			byte[] bytes, String notesHtml)
	{
		CloudPackage p = new CloudPackage();
		p.serial = serial;
		p.platform = platform;
		p.version = version;
		p.file = file;
		p.bytes = bytes;
		p.notes = notesHtml;
		packages.add(p);
	}

	public static String md5(byte[] bytes)
	{
		try
		{
			byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
			return String.format("%032x", new BigInteger(1, d));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null)
			{
				host = String.valueOf(ex.getRequestURI().getHost());
			}
			boolean toScope = SCOPE_HOST.equals(host.replaceFirst(":\\d+$", ""));
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Reply reply;
			synchronized (this)
			{
				if (network != (toScope ? Network.SCOPE : Network.INTERNET))
				{
					reply = new Reply(502, "host unreachable");
				}
				else if (toScope)
				{
					reply = scope(method, path, body, ex.getRequestHeaders());
				}
				else
				{
					reply = cloud(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders());
				}
			}
			send(ex, reply, method.equals("HEAD"));
		}
		catch (Exception e)
		{
			send(ex, new Reply(500, String.valueOf(e)), false);
		}
		finally
		{
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Reply reply, boolean head) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if (head)
		{
			ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
			ex.sendResponseHeaders(reply.code, -1);
			return;
		}
		ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		ex.getResponseBody().write(reply.body);
	}

	private Reply scope(String method, String path, byte[] body, Headers headers) throws Exception
	{
		if (method.equals("GET"))
		{
			switch (path)
			{
			case "/serial_num/":
				return Reply.json(new JSONObject().put("serial_num", serial));
			case "/version/":
				return Reply.json(new JSONObject().put("version", version).putOpt("platform", platform));
			case "/get_passcode/":
				return Reply.json(new JSONObject().put("Passcode", passcodeState));
			case "/config/":
				for (int i = 0; i < settings.length(); i++)
				{
					JSONObject item = settings.getJSONObject(i);
					if ("passcode_switch".equalsIgnoreCase(item.optString("type")))
					{
						item.put("current_value", passcode == null ? "OFF" : "ON");
					}
				}
				return Reply.json(settings);
			case "/media/":
				JSONArray list = new JSONArray();
				for (Map.Entry<String, byte[]> e : media.entrySet())
				{
					list.put(new JSONObject().put("name", e.getKey()).put("size", e.getValue().length));
				}
				return Reply.json(list);
			case "/progress/":
				return progress();
			case "/unwatch/":
				installing = false;
				return Reply.json(new JSONObject());
			default:
				byte[] file = path.startsWith("/media/") ? media.get(path.substring(7)) : null;
				return file == null ? new Reply(404, "not found")
						: new Reply(200, "application/octet-stream", file);
			}
		}
		if (!method.equals("POST"))
		{
			return new Reply(405, "method not allowed");
		}
		if (path.equals("/pkg-upload/"))
		{
			return packageUpload(body, headers.getFirst("Content-Type"));
		}
		JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
		switch (path)
		{
		case "/delete/":
			return media.remove(json.getString("media")) == null ? new Reply(404, "no such media")
					: Reply.json(new JSONObject());
		case "/set_passcode/":
			String code = json.getString("Passcode");
			if (!passcodeState.equals("Locked") || code.equals(passcode))
			{
				passcode = code;
				passcodeState = "Unlocked";
			}
			return Reply.json(new JSONObject().put("Passcode", passcodeState));
		case "/clear_passcode/":
			if (passcode != null && json.getString("Passcode").equals(passcode))
			{
				passcode = null;
				passcodeState = "Off";
			}
			return Reply.json(new JSONObject().put("Passcode", passcodeState));
		case "/set_factory_defaults/":
			if (!"ON".equals(json.optString("Factory_defaults")))
			{
				return new Reply(400, "bad request");
			}
			settings = new JSONArray(defaultSettings);
			passcode = null;
			passcodeState = "Off";
			return Reply.json(new JSONObject());
		case "/gps/":
			gpsPosts.add(json.toString());
			return Reply.json(new JSONObject());
		case "/updatescope/":
			String file = json.getString("file");
			if (upload == null || (uploadName != null && !uploadName.equals(file)))
			{
				return new Reply(404, "no such package");
			}
			installing = true;
			installPercent = 0;
			installVersion = null;
			String sum = md5(upload);
			for (CloudPackage p : packages)
			{
				if (md5(p.bytes).equals(sum))
				{
					installVersion = p.version;
				}
			}
			return Reply.json(new JSONObject());
		default:
			return postSetting(path, json);
		}
	}

	/** Sets the current_value of each item at the path whose name is a key of the body. */
	private Reply postSetting(String path, JSONObject json) throws Exception
	{
		boolean found = false;
		for (int i = 0; i < settings.length(); i++)
		{
			JSONObject item = settings.getJSONObject(i);
			String name = item.optString("name");
			if (path.equals(item.optString("base_url_path")) && json.has(name))
			{
				item.put("current_value", json.getString(name));
				found = true;
			}
		}
		return found ? Reply.json(new JSONObject()) : new Reply(404, "not found");
	}

	/** Takes the package as one multipart part (its file name kept) or as the raw body. */
	private Reply packageUpload(byte[] body, String type)
	{
		String name = null;
		byte[] bytes = body;
		if (type != null && type.startsWith("multipart/"))
		{
			String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
			int end = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), start);
			if (start < 4 || end < 0)
			{
				return new Reply(400, "bad multipart body");
			}
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"")
					.matcher(new String(body, 0, start, StandardCharsets.ISO_8859_1));
			name = m.find() ? m.group(1) : null;
			bytes = Arrays.copyOfRange(body, start, end);
		}
		uploadName = name;
		upload = bytes;
		return Reply.json(new JSONObject());
	}

	/** Each call climbs by INSTALL_STEP; at 100 the scope takes the package's version. */
	private Reply progress() throws Exception
	{
		if (!installing || installVersion == null)
		{
			return Reply.json(new JSONObject().put("progress", "fail"));
		}
		installPercent = Math.min(100, installPercent + INSTALL_STEP);
		if (installPercent == 100)
		{
			version = installVersion;
		}
		return Reply.json(new JSONObject().put("progress", installPercent));
	}

	private Reply cloud(String path, String rawQuery, Headers headers) throws Exception
	{
		if (path.equals("/update/"))
		{
			Map<String, String> query = new HashMap<>();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			String s = query.get("serial_num"), pf = query.get("platform");
			CloudPackage newest = null;
			for (CloudPackage p : packages)
			{
				if (p.serial.equals(s) && (p.platform == null || pf == null || p.platform.equals(pf)))
				{
					newest = p;
				}
			}
			if (newest == null)
			{
				return new Reply(404, "no package");
			}
			String accept = headers.getFirst("Accept");
			if (accept != null && accept.contains("json"))
			{
				return Reply.json(new JSONObject().put("build", newest.version).put("file", newest.file)
						.put("checksum", md5(newest.bytes)).put("size", newest.bytes.length)
						.put("notes", newest.notesFile()));
			}
			return new Reply(200, newest.version + " " + newest.file + " " + md5(newest.bytes) + " "
					+ newest.bytes.length);
		}
		String name = path.substring(1);
		for (CloudPackage p : packages)
		{
			if (p.file.equals(name))
			{
				return new Reply(200, "application/octet-stream", p.bytes);
			}
			if (p.notesFile().equals(name) && p.notes != null)
			{
				return new Reply(200, "text/html", p.notes.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new Reply(404, "not found");
	}

	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
			{
				if (data[i + j] != pattern[j])
				{
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
