/*
 * Checks JSONParser.makeServiceCall against a local echo server, which answers each request with
 * its method, raw query, Content-Type header and body, joined by spaces. GET sends the parameters
 * in the query string, POST sends them as a form-encoded body, a call without parameters sends
 * neither, and a call to a stopped server returns null.
 */
package com.galterel.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galterel.videoplayer.util.JSONParser;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    @Test
    public void getSendsParamsInQueryAndPostAsForm() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress; binding to
        // loopback keeps the server on this machine.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/echo", exchange -> {
            // getRawQuery and getFirst give null when the query or header is absent, and string
            // concatenation prints that as "null", as the GET expectations show.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        echo.start();
        try {
            String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo";
            List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"));
            JSONParser parser = new JSONParser();

            // The space in "x y" arrives as "+", the form-encoding of a space.
            assertEquals("GET a=1&b=x+y null ", parser.makeServiceCall(url, JSONParser.GET, params));
            assertEquals("POST null application/x-www-form-urlencoded a=1&b=x+y",
                    parser.makeServiceCall(url, JSONParser.POST, params));
            assertEquals("GET null null ", parser.makeServiceCall(url, JSONParser.GET));

            // The server is stopped before the last call, so that request fails and
            // makeServiceCall's null result is what gets checked.
            echo.stop(0);
            assertNull(parser.makeServiceCall(url, JSONParser.GET));
        } finally {
            // Runs even when an assertion fails first, so the server does not stay bound.
            echo.stop(0);
        }
    }
}
