package app.network;

import java.io.IOException;

import m9.r_2;
import m9.s_2;
import m9.v_2;
import m9.y_2;

import q9.f_2;

public final class ConnectInterceptor implements r_2 {

    public final s_2 client;

    public ConnectInterceptor(s_2 client) {
        this.client = client;
    }

    @Override public y_2 a(r_2.a_2 chain) {
        f_2 realChain = (f_2) chain;
        v_2 request = realChain.f;
        e_2 transmitter = realChain.b;

        // Requests other than GET get extensive connection health checks.
        boolean doExtensiveHealthChecks = !request.b.equals("GET");
        q9.c_2 exchange;
        try {
            exchange = transmitter.e(realChain.i,
                    realChain.j, realChain.k,
                    0,
                    client.F, doExtensiveHealthChecks).i(client, chain, transmitter);

            // The exchange is stored while holding the monitor of transmitter.d; other access to
            // transmitter.n should hold the same lock.
            synchronized ( transmitter.d ) {
                transmitter.n = exchange;
            }
        } catch (IOException e) {
            // a declares no checked exceptions, so the IOException is wrapped.
            throw new c_2(e);
        }
        return realChain.b(request, transmitter, exchange, transmitter.b());
    }
}
