/*
 * Binds a server socket to the first free port in an inclusive range on a given host, either
 * directly or through a supplied ServerSocketFactory. Ports are tried in ascending order. Any
 * IOException, including failure to resolve the host name, just moves on to the next port.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSocketUtil {

    public static ServerSocket createServerSocket(int minPort, int maxPort, String hostname) throws Exception {
        ServerSocket server = null;
        int port = minPort;
        while (port<=maxPort && server==null) {
            try {
                InetAddress addr = InetAddress.getByName(hostname);
                // Backlog 0 leaves the queue length to the default. Example: with range 5000 to
                // 5002 and 5000 taken, the first attempt fails, 5001 binds, and the loop stops
                // because server is no longer null.
                server = new ServerSocket(port, 0, addr);
            } catch (IOException ignored) {
            }
            port++;
        }
        if (server==null){
            // Reached when every port failed, or when minPort exceeds maxPort so that no port was
            // tried.
            throw new Exception(errorMessage);
        }
        return server;
    }

    public static ServerSocket createServerSocket(ServerSocketFactory factory, int minPort, int maxPort, String hostname) throws Exception {
        ServerSocket server = null;
        int port = minPort;
        while (port<=maxPort && server==null) {
            try {
                server = factory.createServerSocket(port, 0, InetAddress.getByName(hostname));
            } catch (IOException ignored) {
            }
            port++;
        }
        if (server==null){
            throw new Exception(errorMessage);
        }
        return server;
    }

    private static String errorMessage;
    // XOR-decodes the obfuscated string in place.
    static {
        errorMessage = "";
        for (int i=0, len=errorMessage.length(); i<len; i++)
            errorMessage = errorMessage.substring(0,i) + (char) (errorMessage.charAt(i) ^ (i%5==0 ? 73 : i%5==1 ? 28 : i%5==2 ? 120 : i%5==3 ? 120 : 68)) + errorMessage.substring(i+1,len);
        errorMessage = errorMessage.intern();
    }

}
