package com.dravevel.android.tulufan;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the backend replacement (stubs/server/server.py) once per JVM on the port of the app's
 * backend setting (system property tulufan.requesturl, read by Constant.REQUESTURL), which the build
 * sets to a free port before the tests start.
 */
public final class Backend {

	private Backend() {
	}

	/** Returns the server's base URL, starting the server on first use. */
	public static synchronized String start() {
		String url = System.getProperty("tulufan.requesturl");
		if (System.getProperty("tulufan.state") != null) {
			return url;
		}
		try {
			String wanted = String.valueOf(java.net.URI.create(url).getPort());
			final Process process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", wanted)
					.redirectErrorStream(true).start();
			final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String state = null;
			while (state == null) {
				String line = out.readLine();
				if (line == null) {
					throw new IllegalStateException("backend replacement did not start");
				}
				if (line.startsWith("state ")) {
					state = line.substring("state ".length()).trim();
				}
			}
			Thread drain = new Thread(() -> {
				try {
					while (out.readLine() != null) {
					}
				} catch (Exception ignored) {
				}
			});
			drain.setDaemon(true);
			drain.start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			System.setProperty("tulufan.state", new File(state).getAbsolutePath());
			return url;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the backend replacement answers for the path (GET), as JSON. */
	public static org.json.JSONObject answer(String path) throws Exception {
		try (java.io.InputStream in = new java.net.URL(start() + path).openStream()) {
			return new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The folder where the server keeps what it was sent (messages, uploads). */
	public static File stateDir() {
		start();
		return new File(System.getProperty("tulufan.state"));
	}
}
