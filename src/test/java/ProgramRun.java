import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs one program's main in a child JVM started the way the README starts it, with options. */
class ProgramRun {

  static final String JAVA_BIN = System.getProperty("java.home") + "/bin/";

  final int exitCode;
  final String output;

  ProgramRun(File workDir, String mainClass, String... options) throws Exception {
    String root = new File("").getAbsolutePath();
    List<String> command = new ArrayList<>(List.of(JAVA_BIN + "java",
        "-Djdk.net.hosts.file=" + root + "/stubs/hosts"));
    command.addAll(Arrays.asList(options));
    command.addAll(List.of(
        "-cp", root + "/target/classes:" + root + "/target/dependency/*", mainClass));
    Process process = new ProcessBuilder(command)
        .directory(workDir).redirectErrorStream(true).start();
    output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    exitCode = process.waitFor();
  }

  /** Runs keytool on a JKS store with password changeit in dir. */
  static void keytool(File dir, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(JAVA_BIN + "keytool", "-noprompt",
        "-storetype", "JKS", "-storepass", "changeit"));
    command.addAll(Arrays.asList(args));
    assertEquals(0, new ProcessBuilder(command).directory(dir).inheritIO().start().waitFor());
  }
}
