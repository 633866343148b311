/* Stand-in for the maker's base library: kinds of configuration content. */
package org.zenritec.core.config.conf;

/**
 * The kind of a configuration's content.
 */
public enum ConfType {

    JSON,

    TEXT
}
