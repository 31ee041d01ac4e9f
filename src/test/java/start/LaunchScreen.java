package start;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

/**
 * The start (not a surefire test: its name matches no include pattern): launches the launcher
 * (with the link in system property start.link, if any) against the stand-in server, prints the
 * screen and saves a PNG, then runs the steps file (system property start.steps), one a line:
 * type ID TEXT / click ID-OR-SHOWN-TEXT / longclick ID-OR-SHOWN-TEXT / enter ID /
 * swipe ID left|right|down|up / drag LIST-ID FROM-ROW TO-ROW / scroll ID-OR-SHOWN-TEXT / wait MS /
 * back / screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        String shot = System.getProperty("start.screenshot", "start-screenshot.png");
        // the start's phone: a Samsung (release build) with one enrolled finger (the Samsung Pass stand-in in stubs/)
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setTags("release-keys");
        Device device = new Device();
        try {
            System.out.println("stand-in server: " + device.server.url());
            String link = System.getProperty("start.link", "");
            device.launch(link.isEmpty() ? null : link);
            int shots = 0;
            screen(device, shot, shots++);
            String steps = System.getProperty("start.steps", "");
            if (steps.isEmpty()) return;
            for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                String[] words = line.split("\\s+", 3);
                switch (words[0]) {
                    case "type":
                        device.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "click":
                        device.click(line.substring("click".length()).trim());
                        break;
                    case "longclick":
                        device.longClick(line.substring("longclick".length()).trim());
                        break;
                    case "enter":
                        device.enter(words[1]);
                        break;
                    case "swipe":
                        device.swipe(words[1], words[2]);
                        break;
                    case "drag":
                        String[] rows = words[2].split("\\s+");
                        device.drag(words[1], Integer.parseInt(rows[0]), Integer.parseInt(rows[1]));
                        break;
                    case "scroll":
                        device.scroll(line.substring("scroll".length()).trim());
                        break;
                    case "wait":
                        device.idle(Long.parseLong(words[1]));
                        break;
                    case "back":
                        device.back();
                        break;
                    case "screen":
                        screen(device, shot, shots++);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step: " + line);
                }
            }
        } finally {
            device.close();
        }
    }

    private static void screen(Device device, String shot, int n) throws Exception {
        device.print();
        File file = new File(n == 0 ? shot : shot.replaceFirst("(\\.png)?$", "-" + n + ".png"));
        System.out.println("screenshot: " + device.png(file).getAbsolutePath());
    }
}
