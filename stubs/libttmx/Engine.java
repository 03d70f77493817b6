/*
 * Stand-in for the native engine libTTMX, which this machine lacks.
 * The shadows beside this class catch every native method of the Java side;
 * each call is kept here with its arguments and printed, one line a call.
 * The stand-in answers nothing on the engine's behalf.
 */
package libttmx;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Engine {
    /** What the engine was told, in order: "name(arg, arg)". */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    private Engine() {}

    public static void told(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) line.append(", ");
            Object arg = args[i];
            line.append(arg instanceof byte[] ? new String((byte[]) arg, StandardCharsets.UTF_8) : String.valueOf(arg));
        }
        String call = line.append(')').toString();
        calls.add(call);
        System.out.println("[libTTMX] " + call);
    }
}
