package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

/** The stub server on a free loopback port for a test class, with the app's weather cache setting pointed at it. */
public class StubServerRule extends ExternalResource {
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        server = StubServer.start(0);
        System.setProperty("weather.cache.domain", domain());
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("weather.cache.domain");
    }

    public String domain() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }
}
