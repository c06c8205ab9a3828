/*
 * Runs XLogTest's main in a separate JVM, using the classes directory or jar that holds it as the
 * classpath. It then checks that the combined stdout and stderr contain each expected line after
 * ": XLogTest: ".
 */
package tunix.mzk;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Scanner;
import org.junit.Test;
import robust.shared.XLogTest;

/** Runs robust.shared.XLogTest with java from the built classes. */
public class XLogRunTest {
    @Test
    public void eachLineLedByCallerClass() throws Exception {
        String cp = new File(XLogTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
                "robust.shared.XLogTest").redirectErrorStream(true).start();
        // The \A delimiter reads the whole output as one token; draining it before waitFor keeps
        // the child from blocking on a full pipe.
        String out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(0, p.waitFor());
        for (String s : new String[]{"log1", "log2", "log3:main", "log4:Thread-", "java.lang.ArithmeticException: / by zero"})
            assertTrue(out, out.contains(": XLogTest: " + s));
    }
}
