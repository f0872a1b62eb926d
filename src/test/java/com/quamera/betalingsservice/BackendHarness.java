package com.quamera.betalingsservice;

import com.google.gson.Gson;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the backend stand-in (stubs/backend) once, in a JVM of its own on 127.0.0.1:443, before the
 * tests run, and stops it when they end. The test JVM reaches it under the app's own host names
 * through the hosts file and trust store that tools/backend-cert.sh makes (surefire's argLine).
 */
public class BackendHarness extends RunListener {

    private static final String DIR = "target/backend";
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        String classPath = new File("target/classes").getAbsolutePath() + File.pathSeparator
                + new File(Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
                "backend.BackendServer", "443", DIR + "/backend.p12", "changeit", "stubs/backend/seed.json")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = output.readLine()) != null && !line.contains("READY")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("the backend stand-in did not start");
        }
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }
}
