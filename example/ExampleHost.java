// The example: it does the game SDK host's part, and the game's, under Robolectric (the Android
// host here). It is no test: run it as the README says, with -Dinput=FILE.
import android.app.Activity;
import android.os.Looper;

import com.netease.ntunisdk.SdkAdMob;

import gameserver.GameServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Wait, overview belongs only where first code line is numbered; the first code line here is an
 * unnumbered import, so no overview.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Every callback's JSON as it arrives; the listener may run off the main thread, so its adds
     * and the size reads in settle both lock on this list.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * Order id of the latest callback that carried one; it starts empty, so a request using
     * ${orderId} before any such callback gets an empty id.
     */
    private String lastOrderId = "";

    @Test
    public void run() throws Exception {
        // Lines starting with { are requests, sent later in file order; other lines holding = and
        // not starting with # are settings; all else is skipped.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("input", "example/sample.txt")));
        // Sends Android log output, the AdvDrpf records among it, to the console.
        ShadowLog.stream = System.out;
        GameServer server = new GameServer(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The host loads the channel, gives it its settings and registers the game for callbacks.
        SdkAdMob channel = new SdkAdMob(activity);
        channel.setPropStr("UNISDK_JF_GAS3_URL", server.getBaseUrl());
        List<String> requests = new ArrayList<>();
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("{")) {
                requests.add(line);
            } else if (line.contains("=") && !line.startsWith("#")) {
                // Split at the first = only, so a line A=b=c sets key A to the value b=c.
                String[] setting = line.split("=", 2);
                // Only the exact lowercase words become features; TRUE or 1 stay string settings.
                if ("true".equals(setting[1]) || "false".equals(setting[1])) {
                    channel.setFeature(setting[0], Boolean.parseBoolean(setting[1]));
                } else {
                    channel.setPropStr(setting[0], setting[1]);
                }
            }
        }
        channel.setExtendFuncListener(json -> {
            System.out.println("[game] <- " + json);
            synchronized (received) {
                received.add(json);
            }
            try {
                // optString keeps the previous id when a callback has no orderId; a callback that
                // is not JSON throws on the thread that delivered it.
                lastOrderId = new JSONObject(json).optString("orderId", lastOrderId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        channel.init(code -> System.out.println("[game] init code " + code));
        // settle ends early only after some callback arrives, so if init sends none through the
        // listener this waits the full 3 s.
        settle();

        for (String request : requests) {
            // The game shows the order that it last heard of.
            request = request.replace("${orderId}", lastOrderId);
            System.out.println("[game] -> extendFunc " + request);
            channel.extendFunc(request);
            settle();
        }
        server.stop();
    }

    /** Runs the main looper until callbacks have come and then 300 ms pass quietly, 3 s at most. */
    private void settle() throws InterruptedException {
        // before marks the callbacks counted already; a quiet spell ends the wait only once the
        // count has passed it. Callbacks at 100 ms and 150 ms, then none, end it near 500 ms.
        int before = received.size();
        int seen = before;
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - start < 3000) {
            // Runs the tasks posted to the main looper; the sleep gives worker threads time to
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            int now;
            synchronized (received) {
                now = received.size();
            }
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (now > before && System.currentTimeMillis() - quietSince > 300) {
                return;
            }
        }
    }
}
