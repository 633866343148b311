/* Stand-in for the maker's plugin library: what a plugin registration carries. */
package org.zenritec.plugin.factory;

/**
 * Registration details handed to a plugin registrar.
 */
public class PluginRegistryInfo {
}
