/* Stand-in for the maker's base library: the MQTT protocol settings of a Netty server (no members used here). */
package org.zenritec.netty.core.protocol.mqtt.config;

/**
 * The MQTT protocol settings of a Netty server.
 */
public class NettyServerMqttInfo {
}
