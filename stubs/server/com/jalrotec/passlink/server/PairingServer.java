// Stand-in for the PassLink server, which can't be had: registers devices and issues pairing codes, in memory.
// Run by hand with `java PairingServer.java [port]`; the tests start it in-process.
package com.jalrotec.passlink.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PairingServer {

	private static final Pattern REG_ID = Pattern.compile("\"regId\":\"([^\"]+)\"");
	private final SecureRandom random = new SecureRandom();
	/** GCM registration id of each device, by pairing key */
	private final Map<String, String> devices = new ConcurrentHashMap<>();
	private final HttpServer http;

	public PairingServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/register", exchange -> {
			Matcher m = REG_ID.matcher(body(exchange));
			boolean valid = m.find();
			String pairKey = UUID.randomUUID().toString();
			if (valid)
				devices.put(pairKey, m.group(1));
			answer(exchange, valid, "\"pairKey\":\"" + pairKey + "\",");
		});
		// The body is the pairing key as a JSON string
		http.createContext("/newcode", exchange -> answer(exchange, devices.containsKey(body(exchange).replace("\"", "")), ""));
		http.start();
	}

	private static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
	}

	/** Answers a new code valid for ten minutes, or 404 */
	private void answer(HttpExchange exchange, boolean ok, String fields) throws IOException {
		long validUntil = System.currentTimeMillis() / 1000 + 600;
		byte[] json = String.format("{%s\"pairCode\":\"%06d\",\"codeValidUntilStamp\":\"%d\",\"codeValidUntil\":\"%s\"}",
				fields, random.nextInt(1000000), validUntil, new Date(validUntil * 1000)).getBytes("UTF-8");
		exchange.sendResponseHeaders(ok ? 200 : 404, ok ? json.length : -1);
		if (ok)
			exchange.getResponseBody().write(json);
		exchange.close();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new PairingServer(port);
		System.out.println("Pairing server on http://localhost:" + port + "/");
	}
}
