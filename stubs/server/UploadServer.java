package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the shop's upload server (stubs/: there is no server here). It takes UploadTask's
 * multipart POST at /api/saveData.do, stores the da_file part in its folder and answers
 * {"Result":{"isSuccess":"01"}} when the stored file is an SQLite database, "00" otherwise.
 * Run: java stubs/server/UploadServer.java [port]  (7010 unless given, on 127.0.0.1; files go to a temp folder)
 */
public class UploadServer {
	private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.ISO_8859_1);
	private final HttpServer http;
	private final File dir;
	/** The stored files, oldest first. */
	public final List<File> received = new CopyOnWriteArrayList<File>();

	public UploadServer(String host, int port, File dir) throws IOException {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/api/saveData.do", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		boolean database = false;
		try (InputStream in = ex.getRequestBody()) {
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] data = filePart(in.readAllBytes(), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			if (data != null) {
				File file = new File(dir, "upload_" + (received.size() + 1) + ".db");
				Files.write(file.toPath(), data);
				received.add(file);
				database = data.length >= 16 && Arrays.equals(Arrays.copyOf(data, 16), SQLITE_HEADER);
			}
		} catch (Exception e) {
			System.err.println("UploadServer: " + e);
		}
		byte[] answer = ("{\"Result\":{\"isSuccess\":\"" + (database ? "01" : "00") + "\"}}").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The content of the multipart body's da_file part, null when it has none. */
	private static byte[] filePart(byte[] body, String boundary) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (start >= 0) {
			int content = indexOf(body, headerEnd, start);
			int end = content < 0 ? -1 : indexOf(body, delimiter, content);
			if (end < 0) {
				return null;
			}
			String headers = new String(body, start, content - start, StandardCharsets.ISO_8859_1);
			if (headers.contains("name=\"da_file\"")) {
				return Arrays.copyOfRange(body, content + 4, end);
			}
			start = end + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7010;
		File dir = Files.createTempDirectory("uploads").toFile();
		new UploadServer("127.0.0.1", port, dir);
		System.out.println("UploadServer on port " + port + ", POST /api/saveData.do, files in " + dir);
	}
}
