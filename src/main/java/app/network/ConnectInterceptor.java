package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpCodec;
import okhttp3.internal.http.RealInterceptorChain;

public final class ConnectInterceptor implements Interceptor {

    public final OkHttpClient client;

    public ConnectInterceptor(OkHttpClient client) {
        this.client = client;
    }

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        StreamAllocation transmitter = realChain.streamAllocation();

        // Requests other than GET get extensive connection health checks.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");
        // newStream finds a healthy connection and stores its codec while holding the connection
        // pool's monitor. An IOException while connecting comes out as a RouteException.
        HttpCodec exchange = transmitter.newStream(client, chain, doExtensiveHealthChecks);
        return realChain.proceed(request, transmitter, exchange, transmitter.connection());
    }
}
