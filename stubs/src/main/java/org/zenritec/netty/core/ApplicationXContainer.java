/* Stand-in for the maker's base library: the application container of a Netty server (no members used here). */
package org.zenritec.netty.core;

/**
 * The application container a Netty server hosts.
 */
public class ApplicationXContainer {
}
