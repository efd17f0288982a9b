/*
 * Sets and reads the TLS ALPN protocol list through two Method handles supplied by the caller, so
 * the platform's ALPN calls are made reflectively. configureTlsExtensions turns the protocols into
 * names, passes them to the setter on the socket's SSLParameters, then writes the parameters back
 * to the socket. getSelectedProtocol calls the getter on the socket itself. Reflection failures
 * surface as assertion errors.
 */
package okhttp3.internal.platform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.Util;

public final class ReflectiveAlpn extends Platform {
    public final Method setProtocolsMethod;
    public final Method getProtocolsMethod;

    public ReflectiveAlpn(Method setProtocolsMethod, Method getProtocolsMethod) {
        this.setProtocolsMethod = setProtocolsMethod;
        this.getProtocolsMethod = getProtocolsMethod;
    }

    @Override
    public void configureTlsExtensions(SSLSocket socket, String hostname, List<Protocol> protocols) {
        try {
            SSLParameters parameters = socket.getSSLParameters();
            List<String> names = Platform.alpnProtocolNames(protocols);
            // The cast to Object makes invoke receive the String array as one argument instead of
            // spreading it into separate varargs.
            setProtocolsMethod.invoke(parameters, (Object) names.toArray(new String[names.size()]));
            // Writing the parameters back is what applies the protocol list to the socket.
            socket.setSSLParameters(parameters);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw Util.assertionError("unable to set ssl parameters", e);
        }
    }

    @Override
    @Nullable
    public String getSelectedProtocol(SSLSocket socket) {
        try {
            String name = (String) getProtocolsMethod.invoke(socket);
            if (name == null) {
                return null;
            }
            // An empty name is reported as null, meaning no protocol was negotiated.
            if (name.equals("")) {
                return null;
            }
            return name;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw Util.assertionError("unable to get selected protocols", e);
        }
    }
}
