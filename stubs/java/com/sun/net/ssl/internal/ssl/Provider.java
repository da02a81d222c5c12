/*
 * Stand-in for JSSE 1.0's provider class, which Java 17 no longer has. It only carries the name
 * "SunJSSE", so Security.addProvider finds the JDK's own SunJSSE already installed and leaves it
 * in place; that provider does the TLS work.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

  public Provider() {
    super("SunJSSE", "1.0", "Stand-in for the JSSE 1.0 provider");
  }
}
