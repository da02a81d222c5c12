import java.io.File;
import java.nio.charset.StandardCharsets;

/** Runs one program's main in a child JVM started the way the README starts it. */
class ProgramRun {

  final int exitCode;
  final String output;

  ProgramRun(File workDir, String mainClass) throws Exception {
    String root = new File("").getAbsolutePath();
    Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Djdk.net.hosts.file=" + root + "/stubs/hosts",
        "-cp", root + "/target/classes:" + root + "/target/dependency/*", mainClass)
        .directory(workDir).redirectErrorStream(true).start();
    output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    exitCode = process.waitFor();
  }
}
