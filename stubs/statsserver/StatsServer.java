/*
 * Stand-in for the stats server, which can't be had here: the JDK's HTTP server on 127.0.0.1.
 * /GOClientData/DR keeps each record posted to it (gunzipped when is_zip=1) and answers
 * {"upload_status":"OK"}; /GOClientData/ComCtrl keeps each query and answers upload_status OK with
 * the is_display_market value it is set up with.
 */
package statsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class StatsServer {

	private final HttpServer mServer;
	private final List<String> mRecords = new ArrayList<String>();
	private final List<String> mControlQueries = new ArrayList<String>();
	private int mIsDisplayMarket;

	public StatsServer(int port, int isDisplayMarket) throws IOException {
		mIsDisplayMarket = isDisplayMarket;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/GOClientData/DR", exchange -> {
			InputStream in = exchange.getRequestBody();
			String query = exchange.getRequestURI().getQuery();
			if (query != null && query.contains("is_zip=1")) {
				in = new GZIPInputStream(in);
			}
			keep(mRecords, new String(readAll(in), "UTF-8"));
			answer(exchange, "{\"upload_status\":\"OK\"}");
		});
		mServer.createContext("/GOClientData/ComCtrl", exchange -> {
			keep(mControlQueries, exchange.getRequestURI().getQuery());
			answer(exchange, "{\"upload_status\":\"OK\",\"is_display_market\":" + mIsDisplayMarket + "}");
		});
		mServer.start();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/GOClientData/";
	}

	/** Waits up to millis for count records, then returns those kept so far. */
	public List<String> awaitRecords(int count, long millis) throws InterruptedException {
		return await(mRecords, count, millis);
	}

	public List<String> awaitControlQueries(int count, long millis) throws InterruptedException {
		return await(mControlQueries, count, millis);
	}

	public void stop() {
		mServer.stop(0);
	}

	private void keep(List<String> list, String value) {
		synchronized (list) {
			list.add(value);
			list.notifyAll();
		}
	}

	/** Waits in 50 ms steps, counted rather than clocked: Robolectric's clock stands still. */
	private static List<String> await(List<String> list, int count, long millis)
			throws InterruptedException {
		synchronized (list) {
			for (long i = 0; i < millis / 50 && list.size() < count; i++) {
				list.wait(50);
			}
			return new ArrayList<String>(list);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
