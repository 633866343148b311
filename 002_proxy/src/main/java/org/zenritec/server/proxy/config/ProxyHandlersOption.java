/*
 * Settings for the idle handler: whether it is enabled and its reader and writer idle times in
 * seconds. HANDLERS_OPTIONS_KEY names the nested JSON object that holds the other three keys.
 */
package org.zenritec.server.proxy.config;

import java.io.Serializable;

public interface ProxyHandlersOption extends Serializable {

    String HANDLERS_OPTIONS_KEY = "handlers";
    String IDLE_ENABLED_OPTION = "idleEnabled";
    String IDLE_READER_TIME_SECONDS_OPTION = "idleReaderTimeSeconds";
    String IDLE_WRITER_TIME_SECONDS_OPTION = "idleWriterTimeSeconds";

    short getId();

    boolean isIdleEnabled();

    void setIdleEnabled(boolean idleEnabled);

    int getIdleReaderTimeSeconds();

    void setIdleReaderTimeSeconds(int idleReaderTimeSeconds);

    int getIdleWriterTimeSeconds();

    void setIdleWriterTimeSeconds(int idleWriterTimeSeconds);
}
