/*
 * Routes callbacks from many unrelated interfaces through one small object that holds a payload
 * and an integer tag. These callbacks cover dependency components, Firestore client calls and task
 * continuations, auth and maps channel messages, player listener events, config activation and
 * index backfilling. Each interface method casts the payload to the type its branch expects and
 * runs that branch against the argument it receives. Methods with a switch pick the branch by tag,
 * and the default arm takes every tag not listed; methods without a switch ignore the tag. Nothing
 * is kept between calls beyond the payload, and several branches change fields of the payload
 * object itself.
 */
package app.dispatch;

import remote.Serializer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import util.Mapper;
import util.Computation;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageRegistrar;

import media.MediaInfo;
import media.VideoDimensions;
import media.PlayerListener;

import extractor.StreamInfo;

import mediautil.ListenerEvent;

import authapi.MultiFactorResolver;
import authapi.PhoneCredential;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import player.PlaybackEngine;
import player.LoadHandler;
import player.RendererFactory;

import authimpl.RefreshScheduler;

import proto.Logger;
import proto.BatchGetResponse;

import shared.ComponentContainer;
import shared.RowDecoder;
import shared.BlobReader;

import org.json.JSONException;
import org.json.JSONObject;

import firestoreapi.QueryRef;
import firestoreapi.DocumentLookup;
import firestoreapi.DocumentRef;

import authplugin.PhoneCredentialMessage;

import codec.CodecUtil;
import codec.CodecScorer;

import firestoreclient.CoreQuery;
import firestoreclient.Transaction;
import firestoreclient.SnapshotView;
import firestoreclient.ClientCall;

import work.QueryTask;

import localstore.DocumentsView;

import lazy.Provider;

import base.ImmutableArrayList;
import base.ListBuilder;
import base.BaseImmutableList;

import mutations.PatchMutation;

import trackselection.TrackInfoFactory;

import maps.RendererType;
import maps.ResultCallback;

/**
 * One instance can be passed around as any of these interfaces, but only the branches that match
 * its tag make sense for it; a tag and payload pairing that does not match the cast in the invoked
 * branch fails with ClassCastException.
 */
public final class CallbackDispatcher
        implements components.ComponentFactory,
        messaging.MessageHandler,
        messaging.Reply,
        platform.ViewMatcher,
        Provider,
        ListenerEvent,
        mediautil.Consumer,
        CodecScorer,
        TrackInfoFactory,
        extractor.TimeConverter,
        SuccessContinuation,
        Continuation,
        inject.DeferredHandler,
        Computation,
        Mapper {

    /**
     * Selects which callback body runs.
     */
    public final int tag;

    /**
     * The object the selected callback body works on.
     */
    public final Object payload;

    /**
     * Arguments come payload first and tag second, the reverse of the field order, and nothing
     * checks that the two fit together.
     */
    public CallbackDispatcher(Object payload, int tag) {
        this.tag = tag;
        this.payload = payload;
    }

    @Override
    public Object createComponent(ComponentContainer container) {
        // Tag 0 builds a component from the container; every other tag hands the container to the
        // storage registrar held in payload.
        switch (tag) {
            case 0: {
                // Here the payload is the qualified key that the executor is registered under, so
                // each dispatcher builds the component with the executor binding it was created
                // with.
                components.QualifiedKey executorKey = (components.QualifiedKey) payload;
                return new BackgroundComponent(
                        (Context) container.get(Context.class),
                        ((app.AppInstance) container.get(app.AppInstance.class)).getKey(),
                        container.allProviders(components.QualifiedKey.of(RegisteredComponent.class)),
                        container.provider(heartbeat.InfoProvider.class),
                        (Executor) container.getQualified(executorKey));
            }
            default: {
                StorageRegistrar registrar = (StorageRegistrar) payload;
                return StorageRegistrar.a(registrar, container);
            }
        }
    }

    @Override
    public void accept(Object arg) {
        switch (tag) {
            // Tag 10 reports the exception stored in payload to the sink passed in.
            case 10:
                ((drm.ErrorSink) arg).onError((Exception) payload);
                break;
            case 15: {
                metadata.MetadataReader reader = (metadata.MetadataReader) payload;
                metadata.MetadataSample sample = (metadata.MetadataSample) arg;
                // The sample's value and key are encoded to bytes, and the entry keeps the sample
                // time so that output can be gated on position.
                byte[] data = encoding.EncodingUtil.encode(sample.value, sample.key);
                metadata.MetadataEntry entry =
                        new metadata.MetadataEntry(sample.timeUs, data);
                // The entry is always queued in pending, even when it is also output at once
                // below.
                reader.pending.add(entry);
                // Output happens now only if positionUs holds that fixed value or the sample is
                // not earlier than positionUs; with positionUs 2000000, a sample at 1500000 only
                // waits in pending while one at 2000000 is output.
                if (reader.positionUs == -9223372036854775807L || sample.timeUs >= reader.positionUs) {
                    reader.output(entry);
                }
                break;
            }
            default: {
                // Other tags just collect each sample into the builder held in payload.
                ListBuilder builder = (ListBuilder) payload;
                builder.add((metadata.MetadataSample) arg);
                break;
            }
        }
    }

    @Override
    public Object apply(Object arg) {
        switch (tag) {
            case 0: {
                firestoreapi.AggregateRequest request = (firestoreapi.AggregateRequest) payload;
                firestoreclient.FirestoreClient firestore = (firestoreclient.FirestoreClient) arg;
                CoreQuery query = request.query.coreQuery;
                List fields = request.fields;
                // The client check runs before any work is queued or submitted, here and in tags 1
                // and 2.
                firestore.checkActive();
                // The caller gets this source's task, and the same source is handed to the
                // enqueued QueryTask.
                TaskCompletionSource source = new TaskCompletionSource<>();
                QueryTask queryTask =
                        new QueryTask(firestore, query, fields, source, 1);
                firestore.queue.enqueue(queryTask);
                return source.getTask();
            }
            case 1: {
                DocumentRef documentRef = (DocumentRef) payload;
                firestoreclient.FirestoreClient firestore = (firestoreclient.FirestoreClient) arg;
                firestore.checkActive();
                // Tag 1 submits the document key with the int 0 and maps the worker's task through
                // a TaskMapper; tag 2 submits the core query with the int 1 and returns the
                // worker's task unmapped.
                ClientCall call =
                        new ClientCall(firestore, documentRef.key, 0);
                return firestore.queue.worker.submit(call).continueWith(new player.TaskMapper(0));
            }
            case 2: {
                QueryRef queryRef = (QueryRef) payload;
                firestoreclient.FirestoreClient firestore = (firestoreclient.FirestoreClient) arg;
                firestore.checkActive();
                ClientCall call =
                        new ClientCall(firestore, queryRef.coreQuery, 1);
                return firestore.queue.worker.submit(call);
            }
            case 3: {
                batch.WriteBatch writeBatch = (batch.WriteBatch) payload;
                firestoreclient.FirestoreClient firestore = (firestoreclient.FirestoreClient) arg;
                // Tag 3 writes the batch's mutation list through the client and returns the
                // client's result directly, without the client check the other Firestore branches
                // make.
                return firestore.write(writeBatch.mutations);
            }
            case 4: {
                BlobReader reader = (BlobReader) payload;
                Cursor cursor = (Cursor) arg;
                // Column order differs between the two cursor branches: here the blob is column 0
                // and the int is column 1, while the default branch reads the int from column 0
                // and the blob from column 1.
                byte[] blob = cursor.getBlob(0);
                return reader.read(blob, cursor.getInt(1));
            }
            default: {
                RowDecoder decoder = (RowDecoder) payload;
                Cursor cursor = (Cursor) arg;
                int value = cursor.getInt(0);
                byte[] blob = cursor.getBlob(1);
                return decoder.decode(blob, value);
            }
        }
    }

    @Override
    public boolean matches(View view) {
        Class[] viewTypes = (Class[]) payload;
        boolean matched = false;
        // The loop stops at the first class the view is an instance of; an empty array, or a view
        // that is an instance of none of the classes, gives false, and a null view also gives
        // false because isInstance(null) is false.
        for (int i = 0; i < viewTypes.length; i++) {
            if (viewTypes[i].isInstance(view)) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    @Override
    public void handle(inject.Deferred deferred) {
        switch (tag) {
            case 23: {
                // Tag 23 stores the deferred registry even when it is null, and adds the token
                // source's listener only when a registry is present.
                firestoreauth.TokenSource tokenSource = (firestoreauth.TokenSource) payload;
                // Both branches lock the token source, so the registry or provider swap and
                // listener registration happen as one step with respect to other holders of that
                // lock.
                synchronized (tokenSource) {
                    interop.ListenerRegistry registry = (interop.ListenerRegistry) deferred.get();
                    tokenSource.registry = registry;
                    if (registry != null) {
                        ((config.ConfigHandler) registry).addListener(tokenSource.listener);
                    }
                }
                break;
            }
            default: {
                firestoreauth.AuthTokenSource authSource = (firestoreauth.AuthTokenSource) payload;
                synchronized (authSource) {
                    // The provider field is set before onProviderChanged is called, and the
                    // listener registration below casts that same provider to FirebaseAuth.
                    authSource.authProvider = (authimpl.InternalAuthProvider) deferred.get();
                    authSource.onProviderChanged();
                    firestoreauth.IdTokenListener idTokenListener = authSource.idTokenListener;
                    FirebaseAuth auth = (FirebaseAuth) authSource.authProvider;
                    // A null listener stops here, before anything is added to the auth listener
                    // list.
                    checks.Checks.checkNotNull(idTokenListener);
                    CopyOnWriteArrayList tokenListeners = auth.c;
                    tokenListeners.add(idTokenListener);
                    RefreshScheduler scheduler;
                    // The scheduler is created lazily under the auth object's own lock, so
                    // concurrent callers share one instance; building it needs the auth's app to
                    // be non-null.
                    synchronized (auth) {
                        if (auth.x == null) {
                            app.AppInstance firebaseApp = auth.a;
                            checks.Checks.checkNotNull(firebaseApp);
                            auth.x = new RefreshScheduler(firebaseApp);
                        }
                        scheduler = auth.x;
                    }
                    // The scheduler gets the listener count after this listener was added; for
                    // example 1 if the list was empty before.
                    scheduler.updateListenerCount(tokenListeners.size());
                }
                break;
            }
        }
    }

    @Override
    public ImmutableArrayList createTrackInfos(int groupIndex, media.TrackGroup group, int[] supports) {
        trackselection.SelectionParameters parameters = (trackselection.SelectionParameters) payload;
        ListBuilder builder = BaseImmutableList.builder();
        // One TrackInfo is built per track in the group. supports must have at least
        // group.length entries, or indexing throws.
        for (int i = 0; i < group.length; i++) {
            builder.add(
                    new trackselection.TrackInfo(groupIndex, group, i, parameters, supports[i]
                    )
            );
        }
        return builder.build();
    }


    public void onSnapshotTaken(Bitmap bitmap) {
        ResultCallback callback = (ResultCallback) payload;
        // A null bitmap is reported as a snapshot failure instead of being compressed.
        if (bitmap == null) {
            callback.error(
                    new maps.ChannelError(null, "Snapshot failure", "Unable to take snapshot"));
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so compress ignores the quality value 100; the bytes are copied out
            // before recycle, because the bitmap's pixels may not be used after it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] bitmapData = outputStream.toByteArray();
            bitmap.recycle();
            callback.success(bitmapData);
        }
    }

    @Override
    public int score(Object candidate) {
        media.Format format = (media.Format) payload;
        codec.CodecInfo codecInfo = (codec.CodecInfo) candidate;
        // A codec matches when its MIME type equals the format's or the alternate type derived
        // from the format, and it also reports support for the format with the false flag. Such a
        // codec scores 1 and all others score 0, so the score only separates matching from
        // non-matching codecs.
        boolean mimeTypeMatches = codecInfo.mimeType.equals(format.mimeType) ||
                codecInfo.mimeType.equals(CodecUtil.alternateMimeType(format));
        return mimeTypeMatches && codecInfo.isSupported(format, false) ? 1 : 0;
    }

    @Override
    public long getPosition(long timeUs) {
        StreamInfo streamInfo = (StreamInfo) payload;
        // Converts microseconds to a sample index: with sampleRate 44100 and timeUs 500000, 500000
        // × 44100 / 1000000 = 22050. The result is clamped to 0 through totalSamples − 1, so a
        // time past the end maps to the last sample; multiplying before dividing keeps the integer
        // result exact to the sample.
        return mediautil.MathUtil.constrain(timeUs * streamInfo.sampleRate / 1000000L, 0, streamInfo.totalSamples - 1);
    }

    @Override
    public Object get() {
        // Tags 0 and 1 return the payload itself; other tags read the engine's currentState on
        // each call, so that value is never cached here.
        switch (tag) {
            case 0:
                return (LoadHandler) payload;
            case 1:
                return (RendererFactory) payload;
            default:
                PlaybackEngine playbackManager = (PlaybackEngine) payload;
                return playbackManager.currentState;
        }
    }

    @Override
    public Object compute() {
        final localstore.IndexBackfiller backfiller = (localstore.IndexBackfiller) payload;
        Provider provider = backfiller.indexManagers;
        localstore.IndexManager groupManager = (localstore.IndexManager) provider.get();
        HashSet processedCollections = new HashSet<>();
        // maxDocuments is the credit budget for one run. Each processed collection group spends as
        // many credits as it has changed documents, and the method returns the number of credits
        // spent.
        int originalCredits = backfiller.maxDocuments;
        int remainingCredits = originalCredits;
        // The loop ends when credits run out, when no group is returned, or when a group comes
        // back a second time, so each group is processed at most once per run.
        while (remainingCredits > 0) {
            String collectionGroup = groupManager.nextCollectionGroup();
            if (collectionGroup == null || processedCollections.contains(collectionGroup)) {
                break;
            }
            Logger.log(1, "IndexBackfiller", "Processing collection: %s", collectionGroup);
            // A separate index manager is taken from the same provider for each group; the first
            // one is used only to choose groups.
            localstore.IndexManager indexManager = (localstore.IndexManager) provider.get();
            DocumentsView documentsView = (DocumentsView) backfiller.documentsViews.get();
            firestoremodel.IndexOffset existingOffset = indexManager.getOffset(collectionGroup);
            // Up to remainingCredits documents are read for the group, starting from its stored
            // offset.
            Map documents = documentsView.documentCache.readAll(collectionGroup, existingOffset, remainingCredits);
            Map overlays;
            // Overlays only use the credits the documents left: with 50 credits and 30 documents
            // read, at most 20 overlays are read from the offset's batch id; with 50 documents
            // read, none are read.
            if (remainingCredits - documents.size() > 0) {
                int offsetBatchId = existingOffset.batchId;
                int overlayLimit = remainingCredits - documents.size();
                overlays = documentsView.overlayCache.readOverlays(offsetBatchId, overlayLimit, collectionGroup);
            } else {
                overlays = new HashMap<>();
            }
            int largestBatchId = -1;
            for (mutations.Overlay overlay : (Collection<mutations.Overlay>) overlays.values()) {
                // An overlay whose document was not read yet adds its key: a patch starts from the
                // cached base document, while any other mutation starts from a missing document.
                if (!documents.containsKey(overlay.mutation.key)) {
                    mutations.Mutation mutation = overlay.mutation;
                    firestoremodel.DocumentKey key = mutation.key;
                    documents.put(key, mutation instanceof PatchMutation
                            ? documentsView.documentCache.read(key)
                            : firestoremodel.StoredDocument.missing(key));
                }
                // largestBatchId starts at −1, so with no overlays it stays −1, and the max with
                // the existing batch id below keeps the old one.
                largestBatchId = Math.max(largestBatchId, overlay.batchId);
            }
            // fillOverlays gets every key, including those added from overlays just above.
            documentsView.fillOverlays(overlays, documents.keySet());
            localstore.BackfillResult result = localstore.BackfillResult.of(
                    largestBatchId, documentsView.computeDocuments(documents, overlays, Collections.emptySet()));
            sortedcollections.DocumentMap changedDocuments = result.documents;
            indexManager.updateEntries(changedDocuments);
            Iterator iterator = changedDocuments.iterator();
            // The new offset is the greatest of the existing offset and every changed document's
            // offset, so it never moves backward; with no changed documents it keeps the existing
            // read time and key.
            firestoremodel.IndexOffset newestOffset = existingOffset;
            while (iterator.hasNext()) {
                firestoremodel.IndexOffset candidate = firestoremodel.IndexOffset.fromDocument(
                        (firestoremodel.Document) ((Map.Entry) iterator.next()).getValue());
                if (candidate.compare(newestOffset) > 0) {
                    newestOffset = candidate;
                }
            }
            firestoremodel.IndexOffset updatedOffset = new firestoremodel.IndexOffset(
                    newestOffset.readTime, newestOffset.documentKey, Math.max(result.batchId, existingOffset.batchId));
            Logger.log(1, "IndexBackfiller", "Updating offset: %s", updatedOffset);
            indexManager.updateOffset(collectionGroup, updatedOffset);
            // The group's changed count is subtracted and the group is marked done; a group that
            // changed nothing costs no credits but still cannot run again this time.
            remainingCredits -= changedDocuments.size();
            processedCollections.add(collectionGroup);
        }
        // With 50 credits, groups changing 30 and then 15 documents, and then no next group, the
        // method returns 45.
        return originalCredits - remainingCredits;
    }

    @Override
    public void onMessage(Object message, messaging.Reply reply) {
        // Tag 2 completes a multi-factor sign-in; every other tag initializes the maps renderer.
        switch (tag) {
            case 2: {
                authplugin.ResultSender sender =
                        new authplugin.ResultSender(new ArrayList(), reply, 6);
                // Arguments are positional: the resolver id at 0, an optional phone credential
                // message at 1, and an assertion id at 2.
                ArrayList arguments = (ArrayList) message;
                String resolverId = (String) arguments.get(0);
                PhoneCredentialMessage credentialMessage = (PhoneCredentialMessage) arguments.get(1);
                String assertionId = (String) arguments.get(2);
                MultiFactorResolver resolver = (MultiFactorResolver) authplugin.AuthPlugin.resolvers.get(resolverId);

                // An unknown resolver id is answered with an error through the sender, and nothing
                // else runs.
                if (resolver == null) {
                    sender.error(
                            errors.ErrorMapper.toError(new Exception("Resolver not found")));
                } else {
                    authapi.MultiFactorAssertion assertion;
                    // A credential message takes precedence: its verification id and SMS code
                    // build a phone assertion, and the stored assertion is looked up by id only
                    // when the message is null.
                    if (credentialMessage != null) {
                        assertion = new authapi.PhoneAssertion(
                                PhoneCredential.create(credentialMessage.verificationId, credentialMessage.smsCode));
                    } else {
                        assertion = (authapi.MultiFactorAssertion) authplugin.AuthPlugin.assertions.get(assertionId);
                    }

                    authimpl.ResolverImpl resolverImpl = (authimpl.ResolverImpl) resolver;
                    // The auth instance is looked up by the resolver's app name, so the sign-in
                    // runs on the app the resolver came from.
                    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(
                            app.AppInstance.forName(resolverImpl.appName));
                    authimpl.SessionImpl multiFactorSession = resolverImpl.session;
                    // A stored assertion id that maps to nothing fails this check, as does a null
                    // hint below; each sign-in branch also requires the hint's uid to be
                    // non-empty.
                    checks.Checks.checkNotNull(assertion);
                    authimpl.HintImpl hint =
                            resolverImpl.hint;
                    checks.Checks.checkNotNull(hint);

                    Task signIn;
                    // Phone and TOTP assertions take separate calls, and the TOTP call passes one
                    // extra argument; any other assertion type throws IllegalArgumentException
                    // instead of replying through the sender.
                    if (assertion instanceof authapi.PhoneAssertion) {
                        String uid =
                                hint.uid;
                        checks.Checks.checkNotEmpty(uid);
                        signIn = firebaseAuth.e.zza(
                                firebaseAuth.a,
                                multiFactorSession,
                                (authapi.PhoneAssertion) assertion,
                                uid,
                                new authapi.SignInCallback(firebaseAuth));
                    } else if (assertion instanceof authapi.TotpAssertion) {
                        String uid =
                                hint.uid;
                        checks.Checks.checkNotEmpty(uid);
                        signIn = firebaseAuth.e.zza(
                                firebaseAuth.a,
                                multiFactorSession,
                                (authapi.TotpAssertion) assertion,
                                uid,
                                firebaseAuth.k,
                                new authapi.SignInCallback(firebaseAuth));
                    } else {
                        throw new IllegalArgumentException("multiFactorAssertion must be either " +
                                "PhoneMultiFactorAssertion or TotpMultiFactorAssertion.");
                    }

                    // The sign-in task is continued with a resolver step, and its completion is
                    // handed to a forwarder built around the sender.
                    signIn.continueWithTask(
                                    new continuations.ResolverStep(
                                            resolverImpl, 21))
                                    .addOnCompleteListener(
                                            new authplugin.CompletionForwarder(
                                                    sender, 16));
                }
                break;
            }
            default: {
                maps.RendererInitializer initializer = (maps.RendererInitializer) payload;
                RendererType renderer = (RendererType) ((ArrayList) message).get(0);
                mapsplugin.ResultHandler result =
                        new mapsplugin.ResultHandler(new ArrayList(), reply, 7);
                // A second initialization is refused while the renderer is initialized or a result
                // is pending; pendingResult is static, so this check covers every initializer
                // instance.
                if (initializer.initialized || maps.RendererInitializer.pendingResult != null) {
                    result.error(
                            new maps.ChannelError(null, "Renderer already initialized",
                                    "Renderer initialization called multiple times"));
                    break;
                }
                // The result is stored in the static field before initialize is called, and from
                // then on any repeated call is refused.
                maps.RendererInitializer.pendingResult = result;
                int rendererValue = 0;
                // Renderer mapping: ordinal 0 gives 1, ordinal 1 gives 2, and any other ordinal or
                // a null renderer gives 0.
                if (renderer != null) {
                    int index = renderer.ordinal();
                    if (index == 0) {
                        rendererValue = 1;
                    } else if (index == 1) {
                        rendererValue = 2;
                    }
                }
                mapsinit.MapsLoader.initialize(initializer.context, rendererValue, initializer);
                break;
            }
        }
    }

    @Override
    public void invoke(Object listener) {
        // Each tag passes the payload to one listener method; tag 4 is the only one that unwraps
        // its payload and passes the snapshot's media info, and the default covers every other
        // tag.
        switch (tag) {
            case 0: {
                media.TrackSet tracks = (media.TrackSet) payload;
                ((PlayerListener) listener).onTracksChanged(tracks);
                break;
            }
            case 1: {
                media.AudioSettings audioSettings = (media.AudioSettings) payload;
                ((PlayerListener) listener).onAudioSettingsChanged(audioSettings);
                break;
            }
            case 2: {
                MediaInfo mediaInfo = (MediaInfo) payload;
                ((PlayerListener) listener).onMediaInfoChanged(mediaInfo);
                break;
            }
            case 3: {
                List cues = (List) payload;
                ((PlayerListener) listener).onCues(cues);
                break;
            }
            case 4: {
                player.PlaybackSnapshot snapshot = (player.PlaybackSnapshot) payload;
                ((PlayerListener) listener).onMediaInfoChanged(snapshot.info.mediaInfo);
                break;
            }
            case 5: {
                media.PlaybackParams playbackParams = (media.PlaybackParams) payload;
                ((PlayerListener) listener).onPlaybackParamsChanged(playbackParams);
                break;
            }
            case 6: {
                text.CueGroup cueGroup = (text.CueGroup) payload;
                ((PlayerListener) listener).onCueGroup(cueGroup);
                break;
            }
            case 7: {
                media.DeviceDetails deviceDetails = (media.DeviceDetails) payload;
                ((PlayerListener) listener).onDeviceDetailsChanged(deviceDetails);
                break;
            }
            default: {
                VideoDimensions videoDimensions = (VideoDimensions) payload;
                ((PlayerListener) listener).onVideoDimensionsChanged(videoDimensions);
                break;
            }
        }
    }

    @Override
    public void reply(Object message) {
        // The payload is another dispatcher whose own payload is the callback, so the reply
        // reaches it through two levels of payload.
        CallbackDispatcher dispatcher = (CallbackDispatcher) payload;
        boolean isHandled = false;
        // A null reply, or one whose "handled" field cannot be read as a boolean, counts as not
        // handled; the JSON error is only logged, and the callback is completed in every case.
        if (message != null) {
            try {
                isHandled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((media.HandledCallback) dispatcher.payload).complete(isHandled);
    }

    @Override
    public Task then(Object result) {
        config.ConfigHandler handler = (config.ConfigHandler) payload;
        configapi.Config newConfigs = (configapi.Config) result;

        // The new configs go to the executor task and then become the active config.
        handler.executor.execute(new runnables.IndexedRunnable(20, handler, newConfigs));
        handler.activeConfig = newConfigs;

        config.Expiry expiry = handler.expiry;
        // Configs that are not a snapshot are replaced, for the refresh calculation, by a snapshot
        // built from an empty map.
        config.ConfigSnapshot snapshot = newConfigs instanceof config.ConfigSnapshot ?
                (config.ConfigSnapshot) newConfigs :
                config.ConfigSnapshot.from(Collections.emptyMap());
        // The refresh time is half the lifetime plus 300000 after the fetch; a lifetime of 3600000
        // gives fetchTime + 2100000.
        expiry.refreshAt =
                snapshot.fetchTime + (long) (snapshot.lifetime * 0.5) + 300000L;
        // If that falls past the end of the lifetime, it is moved to 60000 before the end: with a
        // lifetime of 400000, 200000 + 300000 = 500000 is more than 400000, so refreshAt becomes
        // fetchTime + 340000.
        if (expiry.refreshAt
                > snapshot.fetchTime + snapshot.lifetime) {
            expiry.refreshAt =
                    snapshot.fetchTime
                            + snapshot.lifetime
                            - 60000L;
        }

        Iterator iter = handler.subscribers.iterator();
        if (iter.hasNext()) {
            support.Helpers.consume(iter.next());
            throw null;
        }

        // Every listener receives the same event object built from the new configs.
        config.ConfigEvent event = config.ConfigEvent.of(
                newConfigs);

        for (interop.ConfigListener listener : (ArrayList<interop.ConfigListener>) handler.listeners) {
            listener.onConfig(event);
        }
        // The returned task is already complete with the new configs.
        return Tasks.forResult(newConfigs);
    }

    @Override
    public Object then(Task task) throws Exception {
        switch (tag) {
            case 19: {
                DocumentRef documentRef = (DocumentRef) payload;
                firestoremodel.Document doc = (firestoremodel.Document) task.getResult();
                // hasPendingWrites is false when no document was found, and true only for a stored
                // document that reports itself pending.
                boolean hasPendingWrites = (doc != null) && ((firestoremodel.StoredDocument) doc).isPending();
                return new firestoreapi.DocumentResult(
                        documentRef.firestore, documentRef.key, doc, true, hasPendingWrites);
            }
            case 20: {
                FirebaseFirestore firestore = (FirebaseFirestore) payload;
                CoreQuery query = (CoreQuery) task.getResult();
                // A null query gives a null result instead of a reference.
                return query != null ? new QueryRef(query, firestore) : null;
            }
            case 21: {
                QueryRef queryRef = (QueryRef) payload;
                // The result holds a new query reference built from the same core query and
                // Firestore instance.
                return new firestoreapi.QueryResult(
                        new QueryRef(
                                queryRef.coreQuery, queryRef.firestore),
                        (SnapshotView) task.getResult(),
                        queryRef.firestore);
            }
            case 22: {
                DocumentLookup lookup = (DocumentLookup) payload;
                // A failed lookup rethrows its exception, which fails the continuation's task.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                List<firestoremodel.StoredDocument> incomingDocs = (List<firestoremodel.StoredDocument>) task.getResult();
                // A single-document lookup must return exactly one document; any other count is an
                // assertion failure.
                if (incomingDocs.size() != 1) {
                    base.Assertions.fail("Mismatch in docs returned from document lookup.");
                    throw null;
                }
                firestoremodel.StoredDocument document = incomingDocs.get(0);
                // A found document keeps its data, an absent one gives a result with null data for
                // the same key, and any other state is an assertion failure.
                if (document.isFound()) {
                    return new firestoreapi.DocumentResult(
                            lookup.firestore, document.key, document, false, false);
                } else if (document.isAbsent()) {
                    return new firestoreapi.DocumentResult(
                            lookup.firestore, document.key, null, false, false);
                } else {
                    base.Assertions.fail(
                            "BatchGetDocumentsRequest returned unexpected document type: "
                                    + firestoremodel.StoredDocument.class.getCanonicalName());
                    throw null;
                }
            }
            case 25: {
                Transaction transaction = (Transaction) payload;
                // Versions are recorded only for a successful read; a failed task skips the loop.
                if (task.isSuccessful()) {
                    for (firestoremodel.StoredDocument document
                            : (List<firestoremodel.StoredDocument>) task.getResult()) {
                        firestoremodel.Version currentVersion;
                        // Found documents contribute their own version, and absent ones contribute
                        // Version.NONE.
                        if (document.isFound()) {
                            currentVersion = document.version;
                        } else if (document.isAbsent()) {
                            currentVersion = firestoremodel.Version.NONE;
                        } else {
                            base.Assertions.fail("Unexpected document type in transaction: " + document);
                            throw null;
                        }

                        HashMap readVersions = transaction.readVersions;
                        firestoremodel.DocumentKey key = document.key;
                        // The first read of a key records its version, and a later read must match
                        // it: a key read at version 5 and later seen at version 6 throws ABORTED.
                        if (readVersions.containsKey(key)) {
                            firestoremodel.Version readVersion =
                                    (firestoremodel.Version) readVersions.get(key);
                            if (!readVersion.equals(document.version)) {
                                throw new firestoreapi.FirestoreException(
                                        "Document version changed between two reads.",
                                        firestoreapi.Code.ABORTED);
                            }
                        } else {
                            readVersions.put(key, currentVersion);
                        }
                    }
                }
                // The input task is returned unchanged, so callers still see its success or
                // failure.
                return task;
            }
            case 27: {
                remote.Datastore datastore = (remote.Datastore) payload;
                if (!task.isSuccessful()) {
                    // An UNAUTHENTICATED failure invalidates both credential tokens before the
                    // exception is rethrown; other failures are rethrown untouched.
                    if (task.getException() instanceof firestoreapi.FirestoreException
                            && ((firestoreapi.FirestoreException) task.getException()).code
                            == firestoreapi.Code.UNAUTHENTICATED) {
                        remote.CredentialsBundle credentials = datastore.credentials;
                        credentials.authCredentials.invalidateToken();
                        credentials.appCheckCredentials.invalidateToken();
                    }
                    throw task.getException();
                }
                BatchGetResponse response = (BatchGetResponse) task.getResult();
                // The response read time is decoded once and passed to each decoded document.
                firestoremodel.Version readTime =
                        Serializer.decodeVersion(response.getReadTime());
                int count = response.getCount();
                // Documents are decoded in response order into a list presized to the count.
                ArrayList documents = new ArrayList(count);
                for (int i = 0; i < count; i++) {
                    documents.add(
                            Serializer.decodeDocument(
                                    response.getItem(i), readTime));
                }
                return documents;
            }
            default: {
                // Every other tag copies the task's outcome into the source, the result on success
                // and the exception otherwise, and then returns null.
                TaskCompletionSource source = (TaskCompletionSource) payload;
                if (task.isSuccessful()) {
                    source.setResult(task.getResult());
                } else {
                    source.setException(task.getException());
                }
                return null;
            }
        }
    }
}
