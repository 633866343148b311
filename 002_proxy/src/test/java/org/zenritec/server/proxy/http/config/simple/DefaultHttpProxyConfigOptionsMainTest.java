/*
 * Runs DefaultHttpProxyConfigOptions.main with System.out captured and expects exactly two lines
 * reading true.
 */
package org.zenritec.server.proxy.http.config.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The JSON, Properties and YAML twins bind to equal options.
 */
class DefaultHttpProxyConfigOptionsMainTest {

    @Test
    void mainPrintsTrueTwice() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            DefaultHttpProxyConfigOptions.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps later output normal even when main throws.
            System.setOut(original);
        }
        // Only lines that are exactly true count; a line with other text around it does not.
        long trueLines = out.toString(StandardCharsets.UTF_8).lines().filter("true"::equals).count();
        assertEquals(2, trueLines);
    }
}
