/*
 * Checks the CallbackDispatcher paths for building components from a container, reading cursor
 * rows, matching views by class, sending map snapshots, one-time renderer setup and replying with
 * a handled flag. Each test builds a dispatcher from a target object and an int tag, calls one
 * callback method, and compares the outcome with what the target should receive. Robolectric
 * supplies the application context, bitmaps, cursors and views.
 */
package app.dispatch;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import app.AppInstance;
import com.google.firebase.storage.StorageRegistrar;
import components.QualifiedKey;
import heartbeat.InfoProvider;
import java.util.*;
import java.util.concurrent.Executor;
import lazy.Provider;
import maps.ChannelError;
import maps.RendererInitializer;
import maps.RendererType;
import maps.ResultCallback;
import media.HandledCallback;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import shared.BlobReader;
import shared.ComponentContainer;
import shared.RowDecoder;

@RunWith(RobolectricTestRunner.class)
public class ComponentViewCallbacksTest {
    /**
     * Robolectric's application context, used by the container stub and by the views built in the
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void componentsAreBuiltFromTheContainer() {
        AppInstance app = AppInstance.forName("c");
        Executor executor = Runnable::run;
        Provider info = () -> null;
        Set<Object> registered = Set.of(info);
        // Each lookup answers only for the type the component needs and null for anything else, so
        // a lookup under the wrong key shows up as a null field; get gives the context for Context
        // and the app for any other class.
        ComponentContainer container = new ComponentContainer() {
            public Object get(Class type) {
                return type == Context.class ? context : app;
            }

            public Object getQualified(QualifiedKey key) {
                return key.type == Executor.class ? executor : null;
            }

            public Provider provider(Class type) {
                return type == InfoProvider.class ? info : null;
            }

            public Set allProviders(QualifiedKey key) {
                return key.type == RegisteredComponent.class ? registered : null;
            }
        };
        // A qualified Executor key with tag 0 yields a BackgroundComponent whose fields must each
        // come from the matching lookup, with the app name "c" as its key.
        BackgroundComponent component = (BackgroundComponent)
                new CallbackDispatcher(QualifiedKey.of(Executor.class), 0).createComponent(container);
        assertSame(context, component.context);
        assertEquals("c", component.key);
        assertSame(registered, component.consumers);
        assertSame(info, component.infoProvider);
        assertSame(executor, component.executor);
        // Tag 1 with a StorageRegistrar builds a registrar that holds the container's app.
        assertSame(app, ((StorageRegistrar) new CallbackDispatcher(new StorageRegistrar(), 1).createComponent(container)).app);
    }

    /**
     * Moves to the single row because a cursor starts before its first row, where reading a column
     * would throw.
     */
    private static MatrixCursor row(Object... values) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"first", "second"});
        cursor.addRow(values);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void cursorRowsAreReadInEachColumnOrder() {
        // Both readers join the blob text and the int, so the output shows which column was read
        // as which.
        BlobReader reader = (blob, value) -> new String(blob) + value;
        RowDecoder decoder = (blob, value) -> new String(blob) + value;
        try (MatrixCursor blobFirst = row("x".getBytes(), 7); MatrixCursor valueFirst = row(8, "y".getBytes())) {
            // Tag 4 takes the blob from the first column and the int from the second; tag 5 reads
            // them the other way round, giving "x7" and "y8".
            assertEquals("x7", new CallbackDispatcher(reader, 4).apply(blobFirst));
            assertEquals("y8", new CallbackDispatcher(decoder, 5).apply(valueFirst));
        }
    }

    @Test
    public void viewMatchesAnyListedClass() {
        CallbackDispatcher matcher = new CallbackDispatcher(new Class[] {ImageView.class, TextView.class}, 0);
        assertTrue(matcher.matches(new Button(context)));
        assertFalse(matcher.matches(new View(context)));
        assertFalse(new CallbackDispatcher(new Class[0], 0).matches(new Button(context)));
    }

    @Test
    public void snapshotIsSentAsPngOrAnError() {
        List<Object> results = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            public void success(Object result) {
                results.add(result);
            }

            public void error(ChannelError error) {
                results.add(error);
            }
        };
        // A real 2x2 bitmap lets encoding produce PNG bytes, whose first four must match the start
        // of the PNG signature.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        new CallbackDispatcher(callback, 0).onSnapshotTaken(bitmap);
        byte[] png = (byte[]) results.get(0);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // Encoding is expected to recycle the bitmap after the bytes are sent.
        assertTrue(bitmap.isRecycled());
        // A null snapshot reports a ChannelError with the message "Snapshot failure" instead of
        // throwing.
        new CallbackDispatcher(callback, 0).onSnapshotTaken(null);
        assertEquals("Snapshot failure", ((ChannelError) results.get(1)).getMessage());
    }

    @Test
    public void rendererIsInitializedOnce() {
        // pendingResult is static, so it is saved here and restored in finally to keep later tests
        // unaffected.
        ResultCallback before = RendererInitializer.pendingResult;
        try {
            List<Object> replies = new ArrayList<>();
            RendererInitializer legacy = new RendererInitializer(context);
            // A LEGACY request initializes the renderer and replies with that type.
            new CallbackDispatcher(legacy, 0).onMessage(new ArrayList<>(Arrays.asList(RendererType.LEGACY)), replies::add);
            assertTrue(legacy.initialized);
            RendererInitializer fresh = new RendererInitializer(context);
            // A null request on a new initializer first replies LATEST, and the repeat call
            // replies with the two-message error triple.
            new CallbackDispatcher(fresh, 0).onMessage(new ArrayList<>(Arrays.asList((Object) null)), replies::add);
            new CallbackDispatcher(fresh, 0).onMessage(new ArrayList<>(Arrays.asList((Object) null)), replies::add);
            assertEquals(List.of(List.of(RendererType.LEGACY), List.of(RendererType.LATEST), Arrays.asList(null,
                    "Renderer already initialized", "Renderer initialization called multiple times")), replies);
        } finally {
            RendererInitializer.pendingResult = before;
        }
    }

    @Test
    public void replyCompletesWithTheHandledFlag() throws Exception {
        List<Boolean> handled = new ArrayList<>();
        // The outer dispatcher wraps an inner one that holds the HandledCallback, so each reply
        // passes through two layers before reaching the list.
        CallbackDispatcher reply = new CallbackDispatcher(new CallbackDispatcher((HandledCallback) handled::add, 0), 0);
        reply.reply(new JSONObject("{\"handled\": true}"));
        reply.reply(null);
        // Only a JSON object with handled set to true counts; null and an object without the key
        // both give false.
        reply.reply(new JSONObject());
        assertEquals(List.of(true, false, false), handled);
    }
}
