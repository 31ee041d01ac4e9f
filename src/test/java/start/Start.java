package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start: runs {@link LaunchScreen} under Robolectric through JUnitCore.
 * mvn -q test-compile exec:exec@start [-Dstart.steps=steps.txt]
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println("FAILED: " + failure.getTestHeader());
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "start: OK" : "start: FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
