/*
 * Checks the CallbackDispatcher paths used by media playback: error delivery, metadata output,
 * sample collection, player listener events, track info creation, codec scoring, stream positions
 * and simple providers. Each test wraps a payload with a tag, calls one callback method, and
 * checks what reaches the sink, reader, listener or caller.
 */
package app.dispatch;

import static org.junit.Assert.*;

import base.ImmutableArrayList;
import base.ListBuilder;
import codec.CodecInfo;
import drm.ErrorSink;
import extractor.StreamInfo;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.*;
import media.*;
import metadata.MetadataEntry;
import metadata.MetadataReader;
import metadata.MetadataSample;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import player.*;
import text.CueGroup;
import trackselection.SelectionParameters;
import trackselection.TrackInfo;

@RunWith(RobolectricTestRunner.class)
public class MediaCallbacksTest {
    @Test
    public void errorReachesTheSink() {
        Exception error = new Exception();
        List<Exception> errors = new ArrayList<>();
        // Tag 10 with an exception passes it to the ErrorSink given to accept.
        new CallbackDispatcher(error, 10).accept((ErrorSink) errors::add);
        assertEquals(List.of(error), errors);
    }

    @Test
    public void metadataIsOutputFromTheReadersPosition() {
        MetadataReader reader = new MetadataReader();
        CallbackDispatcher read = new CallbackDispatcher(reader, 15);
        // Tag 15 outputs an entry as key=value in UTF-8, and the é checks that encoding.
        read.accept(new MetadataSample(100, "title", "Sé"));
        assertArrayEquals("title=Sé".getBytes(StandardCharsets.UTF_8), ((MetadataEntry) reader.outputs.get(0)).data);
        // After the position moves to 1000, the sample at 2000 is output and the one at 500 is
        // not, while all three samples stay pending.
        reader.positionUs = 1000;
        read.accept(new MetadataSample(2000, "k", "v"));
        read.accept(new MetadataSample(500, "k", "v"));
        assertEquals(3, reader.pending.size());
        assertEquals(2000, ((MetadataEntry) reader.outputs.get(1)).timeUs);
        assertEquals(2, reader.outputs.size());
    }

    @Test
    public void samplesAreCollectedInOrder() {
        ListBuilder builder = new ListBuilder();
        MetadataSample first = new MetadataSample(1, "a", "1");
        MetadataSample second = new MetadataSample(2, "b", "2");
        // Tag 0 with a ListBuilder adds each accepted sample, keeping arrival order.
        CallbackDispatcher collect = new CallbackDispatcher(builder, 0);
        collect.accept(first);
        collect.accept(second);
        assertEquals(List.of(first, second), builder.build());
    }

    @Test
    public void eachEventReachesItsListenerMethod() {
        List<Object> calls = new ArrayList<>();
        // The proxy records each called method's name and its first argument, so any listener
        // method can be checked without writing an implementation.
        PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PlayerListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    calls.add(args[0]);
                    return null;
                });
        MediaInfo info = new MediaInfo();
        // Payloads and expected methods share an index with the tag, so tag n sends payloads[n] to
        // methods[n].
        Object[] payloads = {new TrackSet(), new AudioSettings(), info, List.of(),
                new PlaybackSnapshot(new PlaybackInfo(info)), new PlaybackParams(), new CueGroup(),
                new DeviceDetails(), new VideoDimensions()};
        String[] methods = {"onTracksChanged", "onAudioSettingsChanged", "onMediaInfoChanged", "onCues",
                "onMediaInfoChanged", "onPlaybackParamsChanged", "onCueGroup", "onDeviceDetailsChanged",
                "onVideoDimensionsChanged"};
        for (int tag = 0; tag <= 8; tag++) {
            calls.clear();
            new CallbackDispatcher(payloads[tag], tag).invoke(listener);
            // Tag 4 is the one case where the listener gets not the payload but the snapshot's
            // media info.
            assertEquals(List.of(methods[tag], tag == 4 ? info : payloads[tag]), calls);
        }
    }

    @Test
    public void trackInfosFollowTheGroupsSupports() {
        TrackGroup group = new TrackGroup(new Format("video/avc", 640, 480), new Format("video/avc", 1280, 720));
        SelectionParameters parameters = new SelectionParameters();
        // Supports {4, 3} must give two infos in track order, each keeping the group, the
        // parameters and its own support value.
        ImmutableArrayList infos = new CallbackDispatcher(parameters, 0).createTrackInfos(3, group, new int[] {4, 3});
        assertEquals(2, infos.size());
        for (int i = 0; i < 2; i++) {
            TrackInfo info = (TrackInfo) infos.get(i);
            assertEquals(i, info.trackIndex);
            assertEquals(4 - i, info.support);
            assertSame(group, info.group);
            assertSame(parameters, info.parameters);
        }
        // The returned list is immutable, so adding throws UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> infos.add(null));
    }

    @Test
    public void codecScoresOnlyForItsMimeTypeWithinItsMaxima() {
        CallbackDispatcher video = new CallbackDispatcher(new Format("video/avc", 1280, 720), 0);
        // A codec scores 1 only when its mime type matches and its maxima cover 1280x720; smaller
        // maxima or another mime type give 0.
        assertEquals(1, video.score(new CodecInfo("video/avc", 1920, 1080, false)));
        assertEquals(0, video.score(new CodecInfo("video/avc", 640, 480, false)));
        assertEquals(0, video.score(new CodecInfo("video/hevc", 1920, 1080, false)));
        // An audio/eac3-joc format still scores 1 on an audio/eac3 codec.
        assertEquals(1, new CallbackDispatcher(new Format("audio/eac3-joc", 0, 0), 0)
                .score(new CodecInfo("audio/eac3", 0, 0, false)));
    }

    @Test
    public void positionIsClampedToTheStream() {
        CallbackDispatcher stream = new CallbackDispatcher(new StreamInfo(44100, 1000000), 0);
        // 22050 equals 500000 * 44100 / 1000000; results are clamped to between 0 and one less
        // than the second value, which gives 0 when that value is 0.
        assertEquals(22050, stream.getPosition(500000));
        assertEquals(0, stream.getPosition(-1000));
        assertEquals(999999, stream.getPosition(60000000));
        assertEquals(0, new CallbackDispatcher(new StreamInfo(44100, 0), 0).getPosition(500000));
    }

    @Test
    public void providersGiveThePayloadOrTheEnginesState() {
        LoadHandler handler = new LoadHandler() { };
        RendererFactory factory = new RendererFactory() { };
        PlaybackEngine engine = new PlaybackEngine();
        engine.currentState = new PlaybackSnapshot(null);
        // Tags 0 and 1 return the wrapped object itself, while tag 2 returns the engine's current
        // state instead of the engine.
        assertSame(handler, new CallbackDispatcher(handler, 0).get());
        assertSame(factory, new CallbackDispatcher(factory, 1).get());
        assertSame(engine.currentState, new CallbackDispatcher(engine, 2).get());
    }
}
