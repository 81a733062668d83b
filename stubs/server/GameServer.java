// Stand-in for the game's server (README): it answers every request that reaches it, the game's
// parameters and promotions alike, with the lines of a plain text file, one "KEY: value" a line,
// each sent as the UTF record that HCLib reads. The file is read again for each request.
// The game's requests reach it only through the JVM's proxy setting (pom.xml, -Dserver.port).
//
//     java -Dserver.port=8099 stubs/server/GameServer.java stubs/server/example.txt

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GameServer {

	public static void main(String[] args) throws IOException {
		Path file = Paths.get(args[0]);
		int port = Integer.getInteger("server.port", 8099);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(reply);
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				if (!line.isBlank()) {
					out.writeUTF(line);
				}
			}
			exchange.sendResponseHeaders(200, reply.size());
			exchange.getResponseBody().write(reply.toByteArray());
			exchange.close();
			System.out.println("answered a " + exchange.getRequestMethod() + " with " + file);
		});
		server.start();
		System.out.println("serving " + file + " on 127.0.0.1:" + port);
	}
}
