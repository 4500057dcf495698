// Stand-in for org.java_websocket.drafts.Draft, concretely Draft_17 / RFC 6455 (Java-WebSocket 1.3.0).
package a.b.b;

import a.b.g;

import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;

import java.util.List;

public abstract class a_2 extends Draft_17 {

    /** createFrames(String, boolean). */
    public List<Framedata> a(String text, boolean mask) {
        return createFrames(text, mask);
    }

    /** setParseMode(Role). */
    public void setRole(g role) {
        setParseMode(role.real);
    }
}
